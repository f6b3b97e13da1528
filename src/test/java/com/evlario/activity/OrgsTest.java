/*
 * Covers creating orgs, the "my orgs" lists and the create form's checks, and provides the shared
 * helpers that other org tests import. loggedIn, createOrg and createActivity set up users, orgs
 * and activities on the server directly, apart from any screen, so a test starts from known data
 * and then drives only the screens it checks. returnResult and text let a test pass results
 * between shadowed activities and search all of a screen's text at once. Names are suffixed with
 * the user's id so that repeated runs against the same server do not collide.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.google.gson.Gson;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.CreateOrgRequest;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.ResponseMessage;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The org jobs: create an org, my orgs, find orgs, an org's home page, join, watch, recommend, leave. */
@Config(qualifiers = "h2000dp")
public class OrgsTest extends AppTest {

	/** A user registered and logged in on this device; returns the id. */
	static long loggedIn(String name) throws Exception {
		// Each call registers a new phone, so every test gets a user of its own; the password is
		// the one the other tests use.
		String phone = newPhone();
		long id = registerUser(phone, name, "secret1");
		logIn(phone, "secret1");
		return id;
	}

	/** Hands the result that the child screen set back to the screen that started it. */
	static void returnResult(Activity from, Activity child) {
		// The child's own intent is passed as the request, which lets the shadow match it to the
		// request code the parent used when it started the child.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		// Idling the main looper runs whatever the parent posted while handling the result, so the
		// next step sees its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An org created by another user's device: public or not, in a category and city, with members. */
	static long createOrg(long userId, String name, boolean isPublic, int category, String city, long parentId,
			long... members) throws Exception {
		CreateOrgRequest request = new CreateOrgRequest();
		request.userID = (int) userId;
		request.ownerId = (int) userId;
		request.name = name;
		// The public flag is sent as 1 or 0; the description is the name plus a fixed suffix,
		// which tests later look for on pages and cards.
		request.isRequirement = isPublic ? 1 : 0;
		request.categoryId = category;
		request.city = city;
		request.parentID = (int) parentId;
		request.description = name + "的简介";
		request.groupPhone = "";
		// With no members given, the list is sent empty rather than null.
		request.memberUserList = new ArrayList<ContactUserList>();
		for (long member : members) {
			ContactUserList user = new ContactUserList();
			user.userID = (int) member;
			request.memberUserList.add(user);
		}
		ResponseMessage reply = new Gson().fromJson(call("AddGroup/strFileInfo", request), ResponseMessage.class);
		// On success the reply's status is ok and its message carries the new org's id, which is
		// parsed next; on failure the message is shown as the assertion text.
		assertEquals(reply.message, "ok", reply.status);
		return Long.parseLong(reply.message);
	}

	/** An activity of an org, posted by one of its admins, on a day from today, with participants. */
	static void createActivity(long adminId, long orgId, String title, int daysFromToday, long... participants)
			throws Exception {
		NewGroupActivity activity = new NewGroupActivity();
		activity.userID = adminId;
		activity.groupID = (int) orgId;
		activity.theme = title;
		activity.description = title + "，欢迎参加";
		activity.address = "中山路1号";
		activity.IsPublic = 1;
		// The offset is multiplied as a long, so large day counts do not overflow an int; -3 gives
		// the date three days back, formatted in the default time zone.
		activity.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
		activity.time = "10:00";
		activity.contactUserList = new ArrayList<com.telsanix.ResponseBean.ContactUserList>();
		for (long participant : participants) {
			com.telsanix.ResponseBean.ContactUserList user = new com.telsanix.ResponseBean.ContactUserList();
			user.userID = (int) participant;
			activity.contactUserList.add(user);
		}
		assertTrue(call("AddNewGroupActivity/strInfo", activity).contains("\"ok\""));
	}

	static String text(Activity activity) {
		// Texts are joined with a bar so that a search cannot match across the end of one view and
		// the start of the next, unless it contains a bar itself.
		return String.join("|", Screen.texts(activity));
	}

	@Test
	public void createAnOrgFromMyOrgsWithLogoCategoryCityAndAnInvitedFriend() throws Exception {
		long me = loggedIn("王创建");
		long friend = registerUser(newPhone(), "李朋友", "secret1");
		Activity myOrgs = tab(home(), "我的组织");
		myOrgs.findViewById(R.id.rgtitle_iv_righttop).performClick();
		final CreateOrgActivity create = next(myOrgs, CreateOrgActivity.class);
		String name = "兴趣组" + me;
		((EditText) create.findViewById(R.id.createorg_et_orgname)).setText(name);
		// the category: 兴趣
		GridView categories = (GridView) create.findViewById(R.id.create_org_gv_cateroty);
		// The category grid's sixth cell is tapped, chosen by position in the grid rather than by
		// label.
		categories.getChildAt(5).findViewById(R.id.orgcatitem_btn).performClick();
		// the description, on its own screen
		create.findViewById(R.id.createorg_rl_description).performClick();
		CreateOrgDescriptionActivity describe = next(create, CreateOrgDescriptionActivity.class);
		((EditText) describe.findViewById(R.id.createorgdes_et)).setText("周末一起爬山");
		describe.findViewById(R.id.tvtitle_tv_righttop).performClick();
		returnResult(create, describe);
		// the city, from the list read from assets/city.txt
		waitFor(() -> !userConfig().getString("cityListMap", "").isEmpty());
		create.findViewById(R.id.createorg_rl_city).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		ListView cityList = (ListView) cities.findViewById(R.id.city_list_view);
		int nanjing = -1;
		// The loop has no break, so it keeps the last row equal to the city, or -1 if none
		// matches.
		for (int i = 0; i < cityList.getCount(); i++) {
			if ("南京".equals(cityList.getItemAtPosition(i))) {
				nanjing = i;
			}
		}
		// Selecting the row and idling lays it out, so the child at the row's position minus the
		// first visible one is the row's own view.
		cityList.setSelection(nanjing);
		shadowOf(Looper.getMainLooper()).idle();
		cityList.performItemClick(cityList.getChildAt(nanjing - cityList.getFirstVisiblePosition()), nanjing, nanjing);
		shadowOf(Looper.getMainLooper()).idle();
		// the logo: picked from the gallery, then cropped
		create.findViewById(R.id.createorg_rl_icon).performClick();
		// The second item of the logo dialog picks from the gallery; the gallery result leads to a
		// crop request, and the crop returns the bitmap as the data extra.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
		shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		// a friend to invite, as the friend picker returns them
		create.findViewById(R.id.createorg_rl_invitefriend).performClick();
		Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
		Friends chosen = new Friends();
		chosen.userID = friend;
		chosen.name = "李朋友";
		ArrayList<Friends> chosenList = new ArrayList<Friends>();
		chosenList.add(chosen);
		// The picker's result is a serializable list of friends under this key, built here with
		// the one friend to invite.
		shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("friendsList", chosenList));

		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> create.isFinishing());
		assertEquals("您创建的组织已提交审核", toast());

		// The tab is fetched again so that the list shown is the one loaded after the new org was
		// created.
		myOrgs = tab(home(), "我的组织");
		final Activity mine = myOrgs;
		waitFor(() -> text(mine).contains(name));
		String list = call("GetGroupListByCategoryID?categoryID=12&page=1", null);
		long orgId = orgIdIn(list, name);
		String details = call("GetDetailGroupInfoByGroupID?groupID=" + orgId + "&userID=" + me, null);
		assertTrue(details.contains("\"city\":\"南京\""));
		assertTrue(details.contains("\"description\":\"周末一起爬山\""));
		// A logo upload shows as an image id whose first digit is 1 to 9.
		assertTrue(details.matches(".*\"imageId\":[1-9].*"));
		// Two members means the creator plus the invited friend; the friend also gets an
		// invitation message naming the creator and the org.
		assertTrue(call("GetGroupMembersCountByGroupID?groupID=" + orgId, null).contains("\"groupMemberCount\":2"));
		assertTrue(call("GetMyTalkList?myUserID=" + friend, null).contains("我是王创建,邀请你加入组织(" + name + ")"));
	}

	/** The id of the org with that name in a JSON list of orgs. */
	static long orgIdIn(String json, String name) {
		int at = json.indexOf("\"groupName\":\"" + name + "\"");
		int key = json.lastIndexOf("\"groupID\":", at);
		// Ten is the length of the key text, so the substring runs from the id's first digit to
		// the next comma; with "groupID":57, it returns 57. It relies on each entry's id coming
		// before its name.
		return Long.parseLong(json.substring(key + 10, json.indexOf(',', key)));
	}

	@Test
	public void myOrgsListsCreatedJoinedAndWatchedOrgsAndMyActivitiesByPeriod() throws Exception {
		long other = registerUser(newPhone(), "赵其他", "secret1");
		long me = loggedIn("钱自己");
		// Four orgs set the lists apart: one the user created, one with the user as a member, one
		// applied to through AddUserAppl and one unrelated.
		long mine = createOrg(me, "我建的" + me, true, 5, "南京", 1);
		long joined = createOrg(other, "我加入的" + me, true, 5, "南京", 1, me);
		long watched = createOrg(other, "我关注的" + me, true, 5, "南京", 1);
		createOrg(other, "无关的" + me, true, 5, "南京", 1);
		call("AddUserAppl?groupID=" + watched + "&userID=" + me + "&name=&reason=&note=&workType=0", null);
		// Activities are dated three days ahead, three days back, and a day ahead with and without
		// the user taking part, to sort them into upcoming and expired.
		createActivity(me, mine, "读书会" + me, 3);
		createActivity(me, mine, "旧读书会" + me, -3);
		createActivity(other, joined, "登山" + me, 1, me);
		createActivity(other, watched, "别人的活动" + me, 1);

		final Activity myOrgs = tab(home(), "我的组织");
		waitFor(() -> text(myOrgs).contains("我关注的" + me));
		assertTrue(text(myOrgs).contains("我建的" + me));
		assertTrue(text(myOrgs).contains("我加入的" + me));
		assertFalse(text(myOrgs).contains("无关的" + me));

		((RadioGroup) myOrgs.findViewById(R.id.rgtitle_rg_head)).check(R.id.rgtitle_rb2);
		waitFor(() -> text(myOrgs).contains("登山" + me));
		assertTrue(text(myOrgs).contains("读书会" + me));
		assertFalse(text(myOrgs).contains("旧读书会" + me));
		assertFalse(text(myOrgs).contains("别人的活动" + me));

		myOrgs.findViewById(R.id.rgtitle_iv_righttops).performClick();
		// The first item of the top-right menu opens the expired list and the second opens all
		// activities, each in a new list screen.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		final MyOrgouttime expired = next(myOrgs, MyOrgouttime.class);
		waitFor(() -> text(expired).contains("旧读书会" + me));
		assertFalse(text(expired).contains("登山" + me));

		myOrgs.findViewById(R.id.rgtitle_iv_righttops).performClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		final MyOrgouttime all = next(myOrgs, MyOrgouttime.class);
		waitFor(() -> text(all).contains("旧读书会" + me) && text(all).contains("登山" + me));
		((EditText) all.findViewById(R.id.searchbar_et)).setText("登山");
		all.findViewById(R.id.search_imageview).performClick();
		// Waiting for the absence of the shorter title also covers the older title, which contains
		// it.
		waitFor(() -> !text(all).contains("读书会" + me));
		assertTrue(text(all).contains("登山" + me));
	}

	@Test
	public void createRefusesAnEmptyNameOrCityAndANameTakenAlready() throws Exception {
		long me = loggedIn("冯重");
		// Another user owns an org with this name first, so the form must refuse it as taken.
		createOrg(registerUser(newPhone(), "陶先", "secret1"), "棋社" + me, true, 12, "南京", 1);
		Activity myOrgs = tab(home(), "我的组织");
		myOrgs.findViewById(R.id.rgtitle_iv_righttop).performClick();
		final CreateOrgActivity create = next(myOrgs, CreateOrgActivity.class);
		// Saving with nothing filled in stops at the name, then at the city once a name is typed.
		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		assertEquals("组织名称不能为空!", toast());
		((EditText) create.findViewById(R.id.createorg_et_orgname)).setText("棋社" + me);
		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		assertEquals("组织所在城市不能为空!", toast());

		waitFor(() -> !userConfig().getString("cityListMap", "").isEmpty());
		create.findViewById(R.id.createorg_rl_city).performClick();
		ListView cityList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list_view);
		shadowOf(Looper.getMainLooper()).idle();
		cityList.performItemClick(cityList.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		create.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The duplicate is reported only after the server replies, and the form stays open.
		waitFor(() -> "该组织名称已存在".equals(toast()));
		assertFalse(create.isFinishing());
	}
}
