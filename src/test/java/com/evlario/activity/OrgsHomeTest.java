/*
 * Drives an org's home page through Robolectric against the server that the tests call directly:
 * helpers seed orgs and news through server calls, reach the page by tapping its row in a list,
 * then tap its buttons and menu. Each test waits for the page's replies before asserting, and
 * after a tap it checks the screen and, where the page alone cannot prove it, a fresh server
 * query. The static helpers (shown, open, fromFind, menu, art, postNews) are shared, and open only
 * returns once the page holds its details, since taps before then are not acted on.
 */
package com.evlario.activity;

import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evlario.host.AppTest;
import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.util.SlipButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** An org's home page, and joining, watching, recommending and leaving an org from it. */
@Config(qualifiers = "h2000dp")
public class OrgsHomeTest extends AppTest {

	/** The activity that the given one started last, built and shown, with its controller (to come back to it). */
	static <T extends Activity> ActivityController<T> shown(Activity from, Class<T> type) {
		// The shadow records every started intent, so this takes the one the last tap produced and
		// fails early if it targets another class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The page is rebuilt from that same intent, so its extras, such as the org id, reach it
		// as they would on a device; setup takes it through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the org from a list of orgs (on "找组织" or "我的组织") as the user taps it, once its details are in. */
	static ActivityController<OrgMainOneActivity> open(Activity from, ListView list, long orgId) throws Exception {
		// The list fills in from a reply, so the row is waited for and then looked up again,
		// because the position found inside the wait is not kept.
		waitFor(() -> position(list, orgId) >= 0);
		int at = position(list, orgId);
		// The index comes from getAdapter, which on a ListView counts header rows too, so it lines
		// up with the position that performItemClick expects.
		list.performItemClick(null, at, at);
		final ActivityController<OrgMainOneActivity> org = shown(from, OrgMainOneActivity.class);
		// the page takes taps once its details have come
		waitFor(() -> text(org.get()).contains("推荐(") && ReflectionHelpers.getField(org.get(), "orgDetailInfo") != null);
		return org;
	}

	/**
	 * Returns the adapter position of the org with that id, or -1 while the adapter is unset, the
	 * list is empty or the org is not among its rows.
	 */
	private static int position(ListView list, long orgId) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The instanceof check skips rows that are not orgs, such as null or header items, so
			// they cannot match or throw on the cast.
			if (item instanceof OrganizationResponse.Organization
					&& ((OrganizationResponse.Organization) item).groupID == orgId) {
				return i;
			}
		}
		return -1;
	}

	/** The org's home page for the user logged in, reached from the newest orgs on "找组织". */
	static ActivityController<OrgMainOneActivity> fromFind(long orgId) throws Exception {
		// Sorting by time puts newly created orgs in the list, which is where a test's fresh org
		// can be found.
		FindOrgActivity find = (FindOrgActivity) tab(home(), "找组织");
		find.findViewById(R.id.findorg_org_rb_time).performClick();
		return open(find, (ListView) find.findViewById(R.id.findorg_org_lv_alllist), orgId);
	}

	/** Taps an item of the home page's menu. */
	static void menu(OrgMainOneActivity org, String item) {
		org.findViewById(R.id.menu).performClick();
		// The menu opens as a dialog, so its rows are read from the latest dialog shown, not from
		// the page.
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < items.getCount(); i++) {
			// Matches the label exactly; the loop stops at the first match, and an absent label
			// fails the test rather than tapping nothing.
			if (item.equals(((DataString) items.getItemAtPosition(i)).name)) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** The drawable that a button's background was made from: its art carries the button's word. */
	static int art(OrgMainOneActivity org, int button) {
		// The background's shadow keeps the resource id it was inflated from, so a test can tell
		// which art a button shows (join against leave, watch against unwatch) without reading
		// pixels.
		return shadowOf(org.findViewById(button).getBackground()).getCreatedFromResId();
	}

	static void postNews(long adminId, long orgId, String title) throws Exception {
		DiscussOrNotifyRequest news = new DiscussOrNotifyRequest();
		news.userID = adminId;
		// The request's groupID is an int, so the long id is narrowed; the body is the title with
		// a fixed suffix so it stays unique per test.
		news.groupID = (int) orgId;
		news.type = 2;
		news.ispublic = 1;
		news.title = title;
		news.msg = title + "的内容";
		// The reply is only checked for a quoted ok, so a failed post stops the test here and not
		// later on a missing news item.
		assertTrue(call("AddInformation/strInfo", news).contains("\"ok\""));
	}

	@Test
	public void homePageShowsDetailsCountsNewsSubOrgsAndQrCode() throws Exception {
		long a = registerUser(newPhone(), "何创", "secret1");
		long b = registerUser(newPhone(), "吕员", "secret1");
		long c = registerUser(newPhone(), "施粉", "secret1");
		long me = loggedIn("张看");
		// The org gets b as a member besides its creator a, and a sub-org under it; the page's
		// member, recommend and news counts are asserted against this setup.
		long orgId = createOrg(a, "摄影协会" + me, true, 4, "南京", 1, b);
		long subId = createOrg(a, "人像组" + me, true, 4, "南京", orgId);
		call("AddUserAppl?groupID=" + orgId + "&userID=" + c + "&name=&reason=&note=&workType=0", null);
		call("RecommendGroup?userid=" + c + "&groupid=" + orgId + "&status=1", "");
		postNews(a, orgId, "春季影展" + me);

		final OrgMainOneActivity org = fromFind(orgId).get();
		// The page fills in from several replies, so the assertions below wait for both the news
		// title and the fan count first.
		waitFor(() -> text(org).contains("春季影展" + me) && text(org).contains("1粉丝"));
		String page = text(org);
		assertTrue(page.contains("摄影协会" + me));
		assertTrue(page.contains("摄影协会" + me + "的简介"));
		assertTrue(page.contains("2成员"));
		assertTrue(page.contains("推荐(1)"));
		assertTrue(page.contains("资讯(1)"));
		assertTrue(page.contains("0达人"));
		org.findViewById(R.id.btn_org_website).performClick();
		// An org with no website set gives a toast on the website button instead of opening
		// anything.
		assertEquals("该组织还未设置组织网址信息", toast());

		menu(org, "组织");
		final ToSubOrgActivity subs = next(org, ToSubOrgActivity.class);
		waitFor(() -> text(subs).contains("人像组" + me));
		ListView subList = (ListView) subs.findViewById(R.id.sub_listview);
		subList.performItemClick(null, 0, 0);
		// The sub-org's page is started with the id as an int extra, read back with -1 as default
		// so a missing extra fails the equality.
		assertEquals(subId, next(subs, OrgMainOneActivity.class).getIntent().getIntExtra("groupId", -1));

		menu(org, "组织二维码");
		My2DCodeActivity code = next(org, My2DCodeActivity.class);
		assertTrue(text(code).contains("摄影协会" + me));
		assertTrue(text(code).contains("组织号 " + orgId));

	}

	@Test
	public void theCreatorSetsTheCardAndTheCover() throws Exception {
		long me = loggedIn("孔创");
		long orgId = createOrg(me, "书法社" + me, true, 4, "南京", 1);
		final Activity myOrgs = tab(home(), "我的组织");
		ActivityController<OrgMainOneActivity> home = open(myOrgs, (ListView) myOrgs.findViewById(R.id.myorg_org_lv), orgId);
		final OrgMainOneActivity org = home.get();

		menu(org, "组织名片");
		ActivityController<OrgCard> cardScreen = shown(org, OrgCard.class);
		final OrgCard card = cardScreen.get();
		waitFor(() -> text(card).contains("书法社" + me + "的简介"));
		card.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The card screen opens its settings only after its own reply, so the next started
		// activity is peeked, without taking it, until it is the settings screen.
		waitFor(() -> shadowOf(card).peekNextStartedActivity().getComponent().getClassName().endsWith("Orgcardset"));
		final Orgcardset settings = next(card, Orgcardset.class);
		SlipButton description = (SlipButton) settings.findViewById(R.id.org_jj);
		description.performClick();
		settings.findViewById(R.id.tvtitle_iv_righttop).performClick();
		waitFor(() -> settings.isFinishing());
		// Cycling the card screen through pause and resume is what the wait below relies on to see
		// the description switched off.
		cardScreen.pause().resume();
		waitFor(() -> !text(card).contains("书法社" + me + "的简介"));

		org.findViewById(R.id.orghome_bg_button).performClick();
		SelectBackgroundActivity backgrounds = next(org, SelectBackgroundActivity.class);
		GridView grid = (GridView) backgrounds.findViewById(R.id.select_background_gv);
		// The third tile is tapped; idling the main looper runs the work the tap posted, after
		// which the picker must be finishing.
		grid.getChildAt(2).findViewById(R.id.backgrounditem_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(backgrounds.isFinishing());
		home.pause().resume();
		// The regex demands a first digit of 1 to 9, so a zero or absent background id keeps the
		// wait going.
		waitFor(() -> call("GetDetailGroupInfoByGroupID?groupID=" + orgId + "&userID=" + me, null)
				.matches(".*\"backgroundImageID\":[1-9].*"));
	}

	@Test
	public void applyToJoinWithAReasonMessagesTheAdminsThenCancelTheRequest() throws Exception {
		long a = registerUser(newPhone(), "曹管", "secret1");
		long me = loggedIn("严申");
		long orgId = createOrg(a, "合唱团" + me, true, 12, "南京", 1);
		ActivityController<OrgMainOneActivity> page = fromFind(orgId);
		final OrgMainOneActivity org = page.get();

		org.findViewById(R.id.orghome_btn_join).performClick();
		// The page is paused before the apply screen and resumed only after the result is handed
		// back, the order Android uses to deliver a result before onResume.
		page.pause();
		final JoinOrgApplyActivity apply = next(org, JoinOrgApplyActivity.class);
		// Sending before the admins list has come would leave no one to message, so the reason is
		// typed only after the field is set.
		waitFor(() -> ReflectionHelpers.getField(apply, "list") != null); // the admins
		((EditText) apply.findViewById(R.id.et)).setText("我会唱男高音");
		apply.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> apply.isFinishing());
		OrgsTest.returnResult(org, apply);
		page.resume();
		// The request reaches the admin as a message that carries the applicant's name, the org's
		// name and id, and the reason typed.
		waitFor(() -> call("GetMyTalkList?myUserID=" + a, null).contains("我是严申,想加入组织合唱团" + me + "(" + orgId + "),申请理由：我会唱男高音"));
		final String state = "GetDetailGroupInfoByGroupID?groupID=" + orgId + "&userID=" + me;
		assertTrue(call(state, null).contains("\"userInGroupType\":\"4\""));
		assertFalse(org.findViewById(R.id.orghome_btn_watch).isShown());

		// the page has reloaded: its join button now takes the request back
		waitFor(() -> (Integer) ReflectionHelpers.getField(org, "joinf") == 0);
		org.findViewById(R.id.orghome_btn_join).performClick();
		waitFor(() -> org.findViewById(R.id.orghome_btn_watch).isShown());
		// After cancelling, the server reports an empty membership type, and the watch button
		// returns because the user is no longer a pending applicant.
		assertTrue(call(state, null).contains("\"userInGroupType\":\"\""));
	}

	@Test
	public void watchUnwatchRecommendAndLeaveAnOrg() throws Exception {
		long a = registerUser(newPhone(), "金创", "secret1");
		long me = loggedIn("魏员");
		long orgId = createOrg(a, "读书会" + me, true, 12, "南京", 1, me);
		createOrg(a, "茶社" + me, true, 12, "南京", 1);
		// The tea org's id is taken as one past the book club's, which holds only while no other
		// org is created on the server between the two createOrg calls.
		long teaId = orgId + 1;

		final OrgMainOneActivity tea = fromFind(teaId).get();
		tea.findViewById(R.id.orghome_btn_watch).performClick();
		waitFor(() -> text(tea).contains("1粉丝") && art(tea, R.id.orghome_btn_watch) == R.drawable.qxgz); // 取消关注
		tea.findViewById(R.id.orghome_btn_tuijian).performClick();
		waitFor(() -> "推荐成功".equals(toast()));
		waitFor(() -> text(tea).contains("推荐(1)"));
		tea.findViewById(R.id.orghome_btn_watch).performClick();
		// The unwatch is checked on the server's fan count, not on the page, before the
		// recommendation is taken back.
		waitFor(() -> call("GetGroupWatchCountByGroupID?groupID=" + teaId, null).contains("\"groupWatchCount\":0"));
		tea.findViewById(R.id.orghome_btn_tuijian).performClick();
		waitFor(() -> "已取消推荐".equals(toast()) && text(tea).contains("推荐(0)"));
		tea.findViewById(R.id.orghome_tv_watchcount).performClick();
		final fensimanager fans = next(tea, fensimanager.class);
		waitFor(() -> text(fans).contains("粉丝(0)"));

		final OrgMainOneActivity books = fromFind(orgId).get();
		// The user was added as a member at creation, so the page shows two members and its join
		// button carries the leave art.
		waitFor(() -> text(books).contains("2成员") && art(books, R.id.orghome_btn_join) == R.drawable.tc); // 退出
		books.findViewById(R.id.orghome_btn_join).performClick();
		waitFor(() -> text(books).contains("1成员"));
		final Activity myOrgs = tab(home(), "我的组织");
		// The list may show its empty text or just the other orgs; either way the assertion after
		// it checks the left org is gone.
		waitFor(() -> text(myOrgs).contains("暂无") || !text(myOrgs).contains("读书会" + me));
		assertFalse(text(myOrgs).contains("读书会" + me));
	}

	@Test
	public void itsCreatorCreatesASubOrgFromTheMenuInTheOrgsCity() throws Exception {
		long me = loggedIn("钟创");
		long orgId = createOrg(me, "登山总会" + me, true, 12, "杭州", 1);
		final Activity myOrgs = tab(home(), "我的组织");
		ActivityController<OrgMainOneActivity> page = open(myOrgs, (ListView) myOrgs.findViewById(R.id.myorg_org_lv), orgId);
		final OrgMainOneActivity org = page.get();
		// The creator sees neither join nor watch, which the creator's own page is checked for
		// before the menu is used.
		assertFalse(org.findViewById(R.id.orghome_btn_join).isShown());
		assertFalse(org.findViewById(R.id.orghome_btn_watch).isShown());

		menu(org, "创建子组织");
		page.pause();
		final CreateOrgActivity create = next(org, CreateOrgActivity.class);
		// The create screen opened from the menu starts with the parent org's city filled in.
		assertTrue(text(create).contains("杭州"));
		((EditText) create.findViewById(R.id.createorg_et_orgname)).setText("攀岩分会" + me);
		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> create.isFinishing());
		page.resume();
		waitFor(() -> ReflectionHelpers.getField(org, "suborg") != null); // the page has reloaded its sub-orgs
		menu(org, "组织");
		final ToSubOrgActivity subs = next(org, ToSubOrgActivity.class);
		waitFor(() -> text(subs).contains("攀岩分会" + me));
	}

	@Test
	public void anInternalOrgIsInNoListAndANonMemberGetsNoAdminMenuNorTheMemberList() throws Exception {
		long a = registerUser(newPhone(), "邹创", "secret1");
		long me = loggedIn("喻访");
		long orgId = createOrg(a, "诗社" + me, false, 12, "南京", 1);
		createOrg(a, "诗社分社" + me, false, 12, "南京", orgId);
		FindOrgActivity find = (FindOrgActivity) tab(home(), "找组织");
		find.findViewById(R.id.findorg_org_rb_time).performClick();
		// an internal org is in no list; the app reaches it from a link to it
		Intent link = new Intent(find, OrgMainOneActivity.class).putExtra("groupId", (int) orgId);
		final OrgMainOneActivity org = Robolectric.buildActivity(OrgMainOneActivity.class, link).setup().get();
		waitFor(() -> text(org).contains("诗社" + me));
		assertFalse(text(find).contains("诗社" + me));
		assertTrue(org.findViewById(R.id.orghome_btn_join).isShown());

		org.findViewById(R.id.menu).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			names.append(((DataString) items.getItemAtPosition(i)).name).append('|');
		}
		// A non-member's menu holds exactly these items, in this order, each followed by the
		// separator the loop appends.
		assertEquals("组织|组织二维码|组织名片|", names.toString());
		// The menu dialog is dismissed so that it is not taken for a later dialog.
		ShadowDialog.getLatestDialog().dismiss();

		org.findViewById(R.id.orghome_tv_memcount).performClick();
		assertEquals("您不是该组织成员,无法查看本组织成员信息", toast());
	}

	@Test
	public void backLeavesAnOrgPageWhoseDetailsNeverCome() throws Exception {
		loggedIn("马回");
		// No org is expected to have this id, so the details reply brings nothing and the page
		// must still respond to back.
		Intent link = new Intent(home(), OrgMainOneActivity.class).putExtra("groupId", 99999);
		final OrgMainOneActivity org = Robolectric.buildActivity(OrgMainOneActivity.class, link).setup().get();
		waitFor(() -> text(org).contains("推荐(0)")); // the counts' error reply came, the details' too
		org.findViewById(R.id.orghome_btn_join).performClick();
		// With no details the join tap does nothing, so the page stays open until back is tapped.
		assertFalse(org.isFinishing());
		org.findViewById(R.id.back_button).performClick();
		assertTrue(org.isFinishing());
	}
}
