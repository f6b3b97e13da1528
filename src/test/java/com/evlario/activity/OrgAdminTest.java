/*
 * Drives the org screens in Robolectric as different roles and checks what each role sees and may
 * change. Each test first sets up users, an org and roles on the server with registerUser,
 * createOrg, makeAdmin, addExperts and raw call requests. It then logs in as one user and opens
 * the screen under test, either from the org home page or straight from an intent. The static
 * helpers are the shared steps: orgHome opens the org, menu picks a menu entry, names reads a tile
 * grid and tap taps a tile. Results are checked on screen with waitFor and then again on the
 * server through call. The tall h2000dp configuration matters because many checks count laid-out
 * child views, and only rows that fit on screen are laid out.
 */
package com.evlario.activity;

import static com.evlario.activity.FriendsTest.befriend;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.returnResult;
import static com.evlario.activity.OrgsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.RequestBean.DataString;
import com.bean.darenlist;
import com.bean.imagea;
import com.evlario.host.AppTest;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrganizationResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The org's people as its creator, admins and members see and manage them: members, admins, experts, fans. */
@Config(qualifiers = "h2000dp")
public class OrgAdminTest extends AppTest {

	/** The org's home page, opened from the 我的组织 tab as its creator, an admin or a member taps it. */
	static OrgMainOneActivity orgHome(String name) throws Exception {
		// The loop below reads the list straight away, so it would find nothing if it ran before
		// the org's name appears in the tab's text.
		final Activity myOrgs = tab(home(), "我的组织");
		waitFor(() -> text(myOrgs).contains(name));
		ListView list = (ListView) myOrgs.findViewById(R.id.myorg_org_lv);
		// Every row whose name matches is clicked, not just the first. Rows whose item is not an
		// Organization fail the instanceof check and are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof OrganizationResponse.Organization
					&& name.equals(((OrganizationResponse.Organization) item).groupName)) {
				// A null view is passed, so the click listener gets only the position and the id,
				// both i.
				list.performItemClick(null, i, i);
			}
		}
		// Waiting for the name makes sure the home page has shown its data before callers click
		// its counts or menu.
		final OrgMainOneActivity org = next(myOrgs, OrgMainOneActivity.class);
		waitFor(() -> text(org).contains(name));
		return org;
	}

	/** Taps an item of the home page's function menu (the top-right button). */
	static void menu(OrgMainOneActivity org, String item) {
		org.findViewById(R.id.menu).performClick();
		// The button opens a dialog, and idling the main looper lets it appear before
		// getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched on the name of the DataString each row holds, so the label must
			// match exactly.
			if (item.equals(((DataString) list.getItemAtPosition(i)).name)) {
				list.performItemClick(list.getChildAt(i), i, i);
				// The looper is idled again so the chosen entry's action, such as starting the
				// people screen, has run before the caller asks for the next activity.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// An absent label fails here at once, instead of failing later at a step that looks for a
		// screen that never opened.
		fail("no menu item " + item);
	}

	/** The names on a grid of people tiles, without its "+" and "-" tiles. */
	static List<String> names(Activity activity, int grid) {
		List<String> names = new ArrayList<String>();
		GridView view = (GridView) activity.findViewById(grid);
		// The null-adapter check makes a grid that is not filled yet read as empty, so a size
		// condition simply reads zero.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			// Grid items are either imagea or com.bean.image; any other item type throws
			// ClassCastException at this cast.
			String name = item instanceof imagea ? ((imagea) item).getNickName() : ((com.bean.image) item).getNickName();
			// The add and remove tiles are adapter items too, so they are dropped. For example, a
			// grid of the creator, two members, "+" and "-" yields three names.
			if (!name.equals("+") && !name.equals("-")) {
				names.add(name);
			}
		}
		return names;
	}

	/** Taps the tile of a grid that shows the user id, or the "+" or "-" tile. */
	static void tap(Activity activity, int grid, String userId) {
		GridView view = (GridView) activity.findViewById(grid);
		// Only laid-out child views are searched, so the tile must be on screen. Tiles are matched
		// on their user_id text, which is also how the "+" and "-" tiles are found.
		for (int i = 0; i < view.getChildCount(); i++) {
			View tile = view.getChildAt(i);
			if (userId.equals(((TextView) tile.findViewById(R.id.user_id)).getText().toString())) {
				// Child views are numbered from the first visible row, so the adapter position is
				// that row plus the child index. For example, child 2 with first visible row 5 is
				// item 7.
				view.performItemClick(tile, view.getFirstVisiblePosition() + i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no tile " + userId);
	}

	/** Makes members experts, as an admin's device does. */
	static String addExperts(long adminId, long orgId, long... users) throws Exception {
		darenlist list = new darenlist();
		// The ids are narrowed to int to fit the request fields, so an id above Integer.MAX_VALUE
		// would wrap.
		list.groupID = (int) orgId;
		list.userID = (int) adminId;
		list.userIDList = new ArrayList<Integer>();
		for (long user : users) {
			list.userIDList.add((int) user);
		}
		// Sends the darenlist request to AddDaren/strInfo and returns whatever call returns.
		return call("AddDaren/strInfo", list);
	}

	static String makeAdmin(long userId, long orgId) throws Exception {
		// Sets the role on the server through the query string, with the roleType and status
		// values passed as given. The tests expect the user in the admin grid afterwards.
		return call("SetRoleInGroupS?userID=" + userId + "&groupID=" + orgId + "&roleType=3&status=1", null);
	}

	@Test
	public void theCreatorSeesAdminsMembersExpertsAndSubOrgsAndSearchesMembers() throws Exception {
		// Three members: one to promote to admin, one to make an expert and one left plain, so
		// each grid below has distinct expected contents.
		long li = registerUser(newPhone(), "李管", "secret1");
		long zhang = registerUser(newPhone(), "张达", "secret1");
		long zhao = registerUser(newPhone(), "赵员", "secret1");
		long me = loggedIn("王主");
		String name = "书友会" + me;
		long org = createOrg(me, name, true, 12, "南京", 1, li, zhang, zhao);
		// This org is created with the first org's id where other calls pass 1. It is the sub-org
		// whose name the people screen must show.
		createOrg(me, "读书分会", true, 12, "南京", org);
		// Roles are set before the screen opens, so the first load already reflects them.
		makeAdmin(li, org);
		addExperts(me, org, zhang);

		OrgMainOneActivity home = orgHome(name);
		// For the creator, tapping the member count opens adminimages, the managing version of the
		// people screen.
		home.findViewById(R.id.orghome_tv_memcount).performClick();
		final adminimages people = next(home, adminimages.class);
		// The wait covers every grid and the sub-org name, so the exact-order asserts below run on
		// a fully loaded screen.
		waitFor(() -> names(people, R.id.tj_grid).size() == 4 && names(people, R.id.tj_grid_gl).size() == 2
				&& names(people, R.id.tj_grid_dr).size() == 1 && text(people).contains("读书分会"));
		// The creator counts as both a member and an admin, and the tj_grid_gl_s grid holds the
		// creator alone.
		assertEquals(Arrays.asList("王主", "李管", "张达", "赵员"), names(people, R.id.tj_grid));
		assertEquals(Arrays.asList("王主", "李管"), names(people, R.id.tj_grid_gl));
		assertEquals(Arrays.asList("王主"), names(people, R.id.tj_grid_gl_s));
		assertEquals(Arrays.asList("张达"), names(people, R.id.tj_grid_dr));

		((EditText) people.findViewById(R.id.searchbar_et)).setText("赵");
		people.findViewById(R.id.search_imageview).performClick();
		// The search results go to their own grid, tj_grid_find, which holds only the matching
		// member.
		waitFor(() -> names(people, R.id.tj_grid_find).equals(Arrays.asList("赵员")));

		// a member's tile opens their profile
		((EditText) people.findViewById(R.id.searchbar_et)).setText("");
		// An empty search brings the full member grid back. tap needs it shown because it searches
		// only laid-out tiles.
		people.findViewById(R.id.search_imageview).performClick();
		waitFor(() -> people.findViewById(R.id.tj_grid).isShown() && names(people, R.id.tj_grid).size() == 4);
		tap(people, R.id.tj_grid, String.valueOf(zhao));
		PersonalDataActivity profile = next(people, PersonalDataActivity.class);
		// The profile gets the tapped person as a serialized Friends extra named friend.
		assertEquals(zhao, ((Friends) profile.getIntent().getSerializableExtra("friend")).userID);
	}

	@Test
	public void aMemberRenamesThemselvesInTheOrgAndAsksAnotherMemberToBeFriends() throws Exception {
		long boss = registerUser(newPhone(), "周主", "secret1");
		long sun = registerUser(newPhone(), "孙友", "secret1");
		long me = loggedIn("钱员");
		String name = "跑团" + me;
		// Another user creates the org, so the logged-in user is a plain member and the count
		// opens Memberimages rather than adminimages.
		createOrg(boss, name, true, 12, "南京", 1, me, sun);

		OrgMainOneActivity home = orgHome(name);
		home.findViewById(R.id.orghome_tv_memcount).performClick();
		final Memberimages people = next(home, Memberimages.class);
		waitFor(() -> names(people, R.id.tj_grid).size() == 3 && names(people, R.id.tj_grid_gl).size() == 1);
		// The creator comes first, then the members in the order they were passed to createOrg.
		assertEquals(Arrays.asList("周主", "钱员", "孙友"), names(people, R.id.tj_grid));

		// For a member, the top-right title button opens the rename screen, prefilled with their
		// current name in the org.
		people.findViewById(R.id.tvtitle_tv_righttop).performClick();
		final EditOrgGroupActivity rename = next(people, EditOrgGroupActivity.class);
		final EditText field = (EditText) rename.findViewById(R.id.et);
		waitFor(() -> field.getText().toString().equals("钱员"));
		field.setText("钱小二");
		rename.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The rename screen finishes once saving succeeds. returnResult is called with both
		// screens before the grid is checked for the new name.
		waitFor(() -> rename.isFinishing());
		assertEquals("修改成功", toast());
		returnResult(people, rename);
		waitFor(() -> names(people, R.id.tj_grid).contains("钱小二"));

		tap(people, R.id.tj_grid, String.valueOf(sun));
		final PersonalDataActivity profile = next(people, PersonalDataActivity.class);
		// The add-friend button shows only after the profile has loaded, so the test waits for it
		// before clicking.
		waitFor(() -> profile.findViewById(R.id.personal_data_btn_add).isShown());
		profile.findViewById(R.id.personal_data_btn_add).performClick();
		// The click opens an alert dialog whose custom view is the EditText for the request
		// message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("同在跑团");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "好友请求已发送".equals(toast()));
		// The request is checked from the recipient's side: their pending list must name the
		// sender and carry the message.
		String received = call("GetFriendNeedVerifyList?userID=" + sun, null);
		assertTrue(received, received.contains("\"verifyUserID\":" + me) && received.contains("同在跑团"));
	}

	@Test
	public void theCreatorAddsFriendsAndAPersonByHandAndRemovesAMember() throws Exception {
		long zhou = registerUser(newPhone(), "周友", "secret1");
		long wu = registerUser(newPhone(), "吴友", "secret1");
		long zheng = registerUser(newPhone(), "郑员", "secret1");
		long me = loggedIn("冯主");
		// The two friends are not members, so they are the only candidates on the add-from-friends
		// screen, which is why it waits for exactly two rows.
		befriend(me, zhou);
		befriend(me, wu);
		String name = "球队" + me;
		long org = createOrg(me, name, true, 12, "南京", 1, zheng);

		OrgMainOneActivity home = orgHome(name);
		menu(home, "成员管理");
		final adminimages people = next(home, adminimages.class);
		// The grid holds the creator and one member, and the creator is the only admin.
		waitFor(() -> names(people, R.id.tj_grid).size() == 2 && names(people, R.id.tj_grid_gl).size() == 1);

		// from the friends
		tap(people, R.id.tj_grid, "+");
		final AddRootMemberActivity add = next(people, AddRootMemberActivity.class);
		final ListView friends = (ListView) add.findViewById(R.id.listview);
		waitFor(() -> friends.getChildCount() == 2);
		// Rows are matched on the Friends userID rather than by position, and only one friend is
		// ticked.
		for (int i = 0; i < 2; i++) {
			if (((Friends) friends.getItemAtPosition(i)).userID == zhou) {
				friends.getChildAt(i).findViewById(R.id.release_range_list_select).performClick();
			}
		}
		add.findViewById(R.id.dataok).performClick();
		waitFor(() -> add.isFinishing());
		returnResult(people, add);
		// The added friend appears after the existing members.
		waitFor(() -> names(people, R.id.tj_grid).equals(Arrays.asList("冯主", "郑员", "周友")));

		// by hand
		tap(people, R.id.tj_grid, "+");
		AddRootMemberActivity add2 = next(people, AddRootMemberActivity.class);
		// This time the add screen's top-right button opens the form for entering a person by
		// hand.
		add2.findViewById(R.id.tvtitle_tv_righttop).performClick();
		final addnewmem byHand = next(add2, addnewmem.class);
		((EditText) byHand.findViewById(R.id.name)).setText("韩新");
		((EditText) byHand.findViewById(R.id.phone)).setText(newPhone());
		((EditText) byHand.findViewById(R.id.jj)).setText("新来的");
		byHand.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> byHand.isFinishing());
		// returnResult gets the add screen, not the form, because the add screen is the one the
		// people screen started.
		returnResult(people, add2);
		waitFor(() -> names(people, R.id.tj_grid).contains("韩新"));

		// removed in the "-" mode
		tap(people, R.id.tj_grid, "-");
		// Remove mode is reached when the first tile shows its delete icon. Waiting for it makes
		// the next tap remove the member rather than open a profile.
		waitFor(() -> ((GridView) people.findViewById(R.id.tj_grid)).getChildAt(0)
				.findViewById(R.id.chatgroup_memitem_iv_delicon).isShown());
		tap(people, R.id.tj_grid, String.valueOf(zheng));
		waitFor(() -> "删除成功".equals(toast()));
		waitFor(() -> !names(people, R.id.tj_grid).contains("郑员"));
		// The friend added earlier must still be a member on the server, so the removal touched
		// only the tapped person.
		assertTrue(call("GetGroupMemberByGroupID?groupID=" + org, null).contains("\"userID\":" + zhou));
	}

	@Test
	public void theCreatorMakesAMemberAnAdminAndTakesItBack() throws Exception {
		long chu = registerUser(newPhone(), "褚员", "secret1");
		long wei = registerUser(newPhone(), "卫员", "secret1");
		long me = loggedIn("蒋主");
		String name = "车友会" + me;
		long org = createOrg(me, name, true, 12, "南京", 1, chu, wei);

		OrgMainOneActivity home = orgHome(name);
		menu(home, "成员管理");
		final adminimages people = next(home, adminimages.class);
		waitFor(() -> names(people, R.id.tj_grid).size() == 3 && names(people, R.id.tj_grid_gl).size() == 1);

		// The admin grid's "+" lists the members who are not admins, here the two plain members.
		tap(people, R.id.tj_grid_gl, "+");
		final AddGroupMemberActivity add = next(people, AddGroupMemberActivity.class);
		final ListView members = (ListView) add.findViewById(R.id.listview);
		waitFor(() -> members.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			if (((OrgPerson) members.getItemAtPosition(i)).userID == wei) {
				members.getChildAt(i).findViewById(R.id.release_range_list_select).performClick();
			}
		}
		// On this screen the top-right title button confirms the choice, where the friend picker
		// uses dataok.
		add.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> add.isFinishing());
		returnResult(people, add);
		waitFor(() -> names(people, R.id.tj_grid_gl).equals(Arrays.asList("蒋主", "卫员")));

		tap(people, R.id.tj_grid_gl, "-");
		tap(people, R.id.tj_grid_gl, String.valueOf(wei));
		waitFor(() -> "删除成功".equals(toast()));
		waitFor(() -> names(people, R.id.tj_grid_gl).equals(Arrays.asList("蒋主")));
		// After removal from the admin grid the person is still a member on the server, so only
		// the role was taken back.
		assertTrue(call("GetGroupMemberByGroupID?groupID=" + org, null).contains("\"userID\":" + wei));
	}

	@Test
	public void theCreatorAddsExpertsFromMembersAndByHandAndDeletesOne() throws Exception {
		long yang = registerUser(newPhone(), "杨员", "secret1");
		long zhu = registerUser(newPhone(), "朱员", "secret1");
		long me = loggedIn("秦主");
		String name = "棋社" + me;
		long org = createOrg(me, name, true, 12, "南京", 1, yang, zhu);
		// One member is already an expert, which leaves the creator and the other member as the
		// two candidates.
		addExperts(me, org, yang);

		OrgMainOneActivity home = orgHome(name);
		// The expert count on the org home opens the Darengl screen.
		home.findViewById(R.id.orghome_tv_drcount).performClick();
		final Darengl experts = next(home, Darengl.class);
		waitFor(() -> names(experts, R.id.tj_grid).equals(Arrays.asList("杨员")));

		// from the members who are not experts yet
		tap(experts, R.id.tj_grid, "+");
		final AddGroupMemberActivity add = next(experts, AddGroupMemberActivity.class);
		final ListView members = (ListView) add.findViewById(R.id.listview);
		waitFor(() -> members.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			if (((OrgPerson) members.getItemAtPosition(i)).userID == zhu) {
				members.getChildAt(i).findViewById(R.id.release_range_list_select).performClick();
			}
		}
		add.findViewById(R.id.dataok).performClick();
		waitFor(() -> add.isFinishing());
		returnResult(experts, add);
		waitFor(() -> names(experts, R.id.tj_grid).equals(Arrays.asList("杨员", "朱员")));

		// deleted in the "-" mode
		tap(experts, R.id.tj_grid, "-");
		tap(experts, R.id.tj_grid, String.valueOf(yang));
		waitFor(() -> "删除成功".equals(toast()));
		waitFor(() -> names(experts, R.id.tj_grid).equals(Arrays.asList("朱员")));

		// by hand, from the members screen's 达人 "+"
		home = orgHome(name);
		menu(home, "成员管理");
		final adminimages people = next(home, adminimages.class);
		waitFor(() -> names(people, R.id.tj_grid_dr).equals(Arrays.asList("朱员")));
		tap(people, R.id.tj_grid_dr, "+");
		AddGroupMemberActivity add2 = next(people, AddGroupMemberActivity.class);
		add2.findViewById(R.id.tvtitle_tv_righttop).performClick();
		final addnewdaren byHand = next(add2, addnewdaren.class);
		// returnResult comes before the form is filled here, and the hand-entered expert is
		// checked on the server's expert list rather than on screen.
		returnResult(people, add2);
		((EditText) byHand.findViewById(R.id.name)).setText("许大师");
		((EditText) byHand.findViewById(R.id.jj)).setText("围棋九段");
		byHand.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> byHand.isFinishing());
		assertTrue(call("GetGroupDaRenList?groupID=" + org, null).contains("许大师"));
	}

	@Test
	public void aMemberSeesTheOrgsFansAndRecommendersAndSearchesThem() throws Exception {
		long boss = registerUser(newPhone(), "曹主", "secret1");
		long fan = registerUser(newPhone(), "严粉", "secret1");
		long hua = registerUser(newPhone(), "华荐", "secret1");
		long jin = registerUser(newPhone(), "金荐", "secret1");
		long me = loggedIn("魏员");
		String name = "茶社" + me;
		long org = createOrg(boss, name, true, 12, "南京", 1, me);
		// The join application makes the fan, and RecommendGroup records the two recommenders, all
		// directly on the server.
		call("AddUserAppl?groupID=" + org + "&userID=" + fan + "&name=&reason=&note=&workType=0", null);
		call("RecommendGroup?userid=" + hua + "&groupid=" + org + "&status=1", "");
		call("RecommendGroup?userid=" + jin + "&groupid=" + org + "&status=1", "");

		OrgMainOneActivity home = orgHome(name);
		home.findViewById(R.id.orghome_tv_watchcount).performClick();
		final fensimanager fans = next(home, fensimanager.class);
		waitFor(() -> text(fans).contains("严粉"));
		// The heading shows the fan count in brackets, here one.
		assertTrue(text(fans).contains("粉丝(1)"));

		home.findViewById(R.id.orghome_tv_tjcount).performClick();
		final TuijianMember recommenders = next(home, TuijianMember.class);
		// Recommenders are listed in the order they recommended.
		waitFor(() -> names(recommenders, R.id.tj_grid).equals(Arrays.asList("华荐", "金荐")));
		((EditText) recommenders.findViewById(R.id.searchbar_et)).setText("金");
		recommenders.findViewById(R.id.search_imageview).performClick();
		waitFor(() -> names(recommenders, R.id.tj_grid).equals(Arrays.asList("金荐")));
		// A tile found by search opens the profile just as a grid tile does.
		tap(recommenders, R.id.tj_grid, String.valueOf(jin));
		PersonalDataActivity profile = next(recommenders, PersonalDataActivity.class);
		assertEquals(jin, ((Friends) profile.getIntent().getSerializableExtra("friend")).userID);
	}

	@Test
	public void theMemberListTakesAMemberOffTheOrgsBlacklistAndItsSearchRemovesAMember() throws Exception {
		long li = registerUser(newPhone(), "李管", "secret1");
		long hei = registerUser(newPhone(), "黑员", "secret1");
		long zheng = registerUser(newPhone(), "郑员", "secret1");
		long me = loggedIn("陆主");
		long org = createOrg(me, "登山队" + me, true, 12, "南京", 1, li, hei, zheng);
		makeAdmin(li, org);
		// Blacklisting one member makes their row show the take-off-blacklist button while the
		// other rows hide it.
		call("SetUserInBlackList?userID=" + hei + "&groupID=" + org, null);

		// as a chat's "add from an org" opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgMemberActivity.class)
				.putExtra("isSelected", true).putExtra("userId", me).putExtra("groupId", (int) org);
		// The screen is built from an intent rather than through the org home. The group id must
		// be an int extra, and the user id stays a long.
		final OrgMemberActivity members = Robolectric.buildActivity(OrgMemberActivity.class, intent).setup().get();
		final ListView admins = (ListView) members.findViewById(R.id.orgmems_lv);
		final ListView all = (ListView) members.findViewById(R.id.orgmems_all_lv);
		// The admin list holds the creator and the admin, and the full list holds the two
		// remaining members.
		waitFor(() -> admins.getChildCount() == 2 && all.isShown() && all.getChildCount() == 2);
		// textsOf and row come from OrgAdminManageTest. Each admin row's text must include the
		// name followed by "|".
		assertTrue(OrgAdminManageTest.textsOf(admins).contains("陆主|") && OrgAdminManageTest.textsOf(admins).contains("李管|"));
		View out = OrgAdminManageTest.row(all, "黑员").findViewById(R.id.adminandmember_btn_set_out_blacklist);
		assertTrue(out.isShown());
		assertFalse(OrgAdminManageTest.row(all, "郑员").findViewById(R.id.adminandmember_btn_set_out_blacklist).isShown());
		out.performClick();
		// After the click the row stays, still one of two, but its blacklist button hides.
		waitFor(() -> all.getChildCount() == 2
				&& !OrgAdminManageTest.row(all, "黑员").findViewById(R.id.adminandmember_btn_set_out_blacklist).isShown());

		((EditText) members.findViewById(R.id.searchbar_et)).setText("郑");
		members.findViewById(R.id.search_imageview).performClick();
		// Searching opens a separate result screen, and its rows carry a delete button.
		final SearchOrgMemberResult found = next(members, SearchOrgMemberResult.class);
		final ListView list = (ListView) found.findViewById(R.id.orgmems_lv);
		waitFor(() -> list.getChildCount() == 1);
		OrgAdminManageTest.row(list, "郑员").findViewById(R.id.adminandmember_btn_delete).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertFalse(call("GetGroupMemberByGroupID?groupID=" + org, null).contains("\"userID\":" + zheng));
	}

	@Test
	public void aPlainMemberMayNotRemoveMembersOrAdmins() throws Exception {
		long boss = registerUser(newPhone(), "彭主", "secret1");
		long li = registerUser(newPhone(), "李管", "secret1");
		long zheng = registerUser(newPhone(), "郑员", "secret1");
		long me = loggedIn("韦员");
		// The logged-in user joins as a plain member alongside an admin and another member.
		long org = createOrg(boss, "公开群" + me, true, 12, "南京", 1, li, zheng, me);
		makeAdmin(li, org);

		// the member list's search, as a chat opens it, shows delete on the other members' rows
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgMemberActivity.class)
				.putExtra("isSelected", true).putExtra("userId", me).putExtra("groupId", (int) org);
		final OrgMemberActivity members = Robolectric.buildActivity(OrgMemberActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) members.findViewById(R.id.orgmems_lv)).getChildCount() == 2);
		((EditText) members.findViewById(R.id.searchbar_et)).setText("员");
		// Both plain members' names contain 员, so two rows come back, one of them the user's own.
		members.findViewById(R.id.search_imageview).performClick();
		SearchOrgMemberResult found = next(members, SearchOrgMemberResult.class);
		final ListView list = (ListView) found.findViewById(R.id.orgmems_lv);
		waitFor(() -> list.getChildCount() == 2);
		OrgAdminManageTest.row(list, "郑员").findViewById(R.id.adminandmember_btn_delete).performClick();
		// The refusal arrives only as a toast.
		waitFor(() -> "您无权删除该成员".equals(toast()));
		((EditText) members.findViewById(R.id.searchbar_et)).setText("李");
		members.findViewById(R.id.search_imageview).performClick();
		// Each search opens a new result screen, so next is called again.
		found = next(members, SearchOrgMemberResult.class);
		final ListView list2 = (ListView) found.findViewById(R.id.orgmems_lv);
		waitFor(() -> list2.getChildCount() == 1);
		OrgAdminManageTest.row(list2, "李管").findViewById(R.id.adminandmember_btn_delete).performClick();
		waitFor(() -> "只有创建者才能删除管理员".equals(toast()));
		// Both the admin and the member must still be on the server after the refused deletes.
		assertTrue(call("GetAdminList?groupID=" + org + "&myUserID=" + boss, null).contains("\"userID\":" + li));
		assertTrue(call("GetGroupMemberByGroupID?groupID=" + org, null).contains("\"userID\":" + zheng));
	}

	@Test
	public void aPlainMemberMayNotSetExpertsButMayAddMembersToAnInternalOrg() throws Exception {
		long boss = registerUser(newPhone(), "彭主", "secret1");
		long zheng = registerUser(newPhone(), "郑员", "secret1");
		long friend = registerUser(newPhone(), "鲁友", "secret1");
		long me = loggedIn("韦员");
		befriend(me, friend);
		long org = createOrg(boss, "公开群" + me, true, 12, "南京", 1, zheng, me);
		addExperts(boss, org, zheng);

		// the 达人 screen shows everyone its "+" and "-"
		OrgMainOneActivity home = orgHome("公开群" + me);
		home.findViewById(R.id.orghome_tv_drcount).performClick();
		final Darengl experts = next(home, Darengl.class);
		waitFor(() -> names(experts, R.id.tj_grid).equals(Arrays.asList("郑员")));
		tap(experts, R.id.tj_grid, "+");
		final AddGroupMemberActivity add = next(experts, AddGroupMemberActivity.class);
		final ListView candidates = (ListView) add.findViewById(R.id.listview);
		waitFor(() -> candidates.getChildCount() == 2);
		// Both candidates are ticked and submitted, yet the check below expects the expert list
		// unchanged.
		candidates.getChildAt(0).findViewById(R.id.release_range_list_select).performClick();
		candidates.getChildAt(1).findViewById(R.id.release_range_list_select).performClick();
		add.findViewById(R.id.dataok).performClick();
		waitFor(() -> add.isFinishing());
		tap(experts, R.id.tj_grid, "-");
		// A plain member's delete is also expected to have no effect.
		tap(experts, R.id.tj_grid, String.valueOf(zheng));
		final long until = System.currentTimeMillis() + 1500; // a refusal changes nothing on the screen
		waitFor(() -> System.currentTimeMillis() > until);
		String list = call("GetGroupDaRenList?groupID=" + org, null);
		// Splitting on user_ID gives two pieces when the key occurs exactly once, so the original
		// expert is still the only one.
		assertTrue(list, list.contains("\"user_ID\":" + zheng) && list.split("user_ID").length == 2);

		// in an internal org the member grid has a "+" for its members
		long inside = createOrg(boss, "内部群" + me, false, 12, "南京", 1, me);
		home = orgHome("内部群" + me);
		home.findViewById(R.id.orghome_tv_memcount).performClick();
		final Memberimages people = next(home, Memberimages.class);
		// The grid holds two people: the creator and the logged-in member.
		waitFor(() -> names(people, R.id.tj_grid).size() == 2);
		tap(people, R.id.tj_grid, "+");
		final AddRootMemberActivity addFriend = next(people, AddRootMemberActivity.class);
		final ListView friends = (ListView) addFriend.findViewById(R.id.listview);
		// The logged-in user's one friend is not a member, so the friend is the only candidate.
		waitFor(() -> friends.getChildCount() == 1);
		friends.getChildAt(0).findViewById(R.id.release_range_list_select).performClick();
		addFriend.findViewById(R.id.dataok).performClick();
		waitFor(() -> addFriend.isFinishing());
		// The server lists the friend as a member, so the plain member's addition was applied.
		assertTrue(call("GetGroupMemberByGroupID?groupID=" + inside, null).contains("\"userID\":" + friend));
	}
}
