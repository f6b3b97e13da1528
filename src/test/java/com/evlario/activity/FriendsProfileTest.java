/*
 * Robolectric tests of a person's profile screen and of what can be done from it: details, posts,
 * orgs, the route to their address, watching, recommending, the remark name, deleting, sending
 * their card, the relation page and the blacklist. Most tests set up data by calling server
 * endpoints directly with request beans, open the profile through FriendsTest.profileOf, act on
 * the UI, then check both the shown text and the server's replies. more() drives the profile's
 * popup menu; the positions the tests use are 0 for the card, 1 for the remark name, 2 for delete
 * and 3 for the blacklist. Results from child screens are routed back with receiveResult, because
 * Robolectric does not deliver them by itself.
 */
package com.evlario.activity;

import static com.evlario.activity.FriendsTest.befriend;
import static com.evlario.activity.FriendsTest.friendList;
import static com.evlario.activity.FriendsTest.profileOf;
import static com.evlario.activity.FriendsTest.tapFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.google.gson.Gson;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.FriendCircleRequest;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.RequestBean.CreateOrgRequest;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UserInfoResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A person's profile: details, posts, orgs, watch, recommend, remark name, delete, card, relation, blacklist. */
public class FriendsProfileTest extends AppTest {

	/** Taps the item at position in the profile's "more" menu. */
	static void more(PersonalDataActivity profile, int position) {
		// The top-right icon shows a PopupWindow; the latest one known to the application shadow
		// is taken and its grid clicked at position, which passes the same value as the item id.
		profile.findViewById(R.id.tvtitle_iv_righttop).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView menu = (GridView) pop.getContentView().findViewById(R.id.popsetting_gv);
		menu.performItemClick(null, position, position);
	}

	/**
	 * Reads a view's shown text; the id must name a TextView or a subclass, or the cast throws.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aFriendsProfileShowsDetailsPostsAndOrgs() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "蒋一", "secret1");
		long friend = registerUser(newPhone(), "沈二", "secret1");
		befriend(me, friend);
		// Only the city and address are set; the address is the destination of the route checked
		// at the end of this test.
		UserInfoResponse info = new UserInfoResponse();
		info.userId = friend;
		info.city = "上海";
		info.address = "南京市玄武区 珠江路88号"; // a restaurant's address, typed with a space
		call("ChangeUserInfo/ChangeUserInfo", info);
		FriendCircleRequest post = new FriendCircleRequest();
		post.userID = (int) friend;
		post.msg = "今天去爬山";
		post.IsPublic = 1;
		call("AddCircleMessageInfo/strInfo", post);
		CreateOrgRequest org = new CreateOrgRequest();
		org.userID = (int) friend;
		org.name = "登山协会" + friend;
		org.city = "上海";
		org.parentID = 1;
		org.isRequirement = 1;
		// The friend creates this org; the org grid below expects two entries, this one and the
		// one from createOrg.
		call("AddGroup/strFileInfo", org);
		long reading = OrgsTest.createOrg(me, "读书会" + friend, true, 6, "上海", 1, friend);
		// The friend recommends the second org, so the recommended grid expects exactly one entry,
		// with that org's name.
		call("RecommendGroup?userid=" + friend + "&groupid=" + reading + "&status=1", "");
		logIn(phone, "secret1");

		final PersonalDataActivity profile = profileOf("沈二");
		assertEquals(String.valueOf(friend), text(profile, R.id.personal_data_tv_user_orgid));
		assertEquals("上海", text(profile, R.id.personal_data_tv_user_address));
		waitFor(() -> ((GridView) profile.findViewById(R.id.personal_data_gv_org)).getCount() == 2);
		final GridView recommended = (GridView) profile.findViewById(R.id.personal_tj_gv_org);
		waitFor(() -> recommended.getCount() == 1);
		assertEquals("读书会" + friend, ((OrganizationResponse.Organization) recommended.getItemAtPosition(0)).groupName);
		profile.findViewById(R.id.personal_data_rl_statu).performClick();
		final MyPrivateStatusActivity posts = next(profile, MyPrivateStatusActivity.class);
		waitFor(() -> Screen.texts(posts).contains("今天去爬山"));
		// frequency must be exactly 1, which catches the post being listed twice after repeated
		// loads.
		assertEquals(1, Collections.frequency(Screen.texts(posts), "今天去爬山"));
		profile.findViewById(R.id.personal_data_ll_org).performClick();
		Personjoinorg orgs = next(profile, Personjoinorg.class);
		// the joined org, and the created one once at most (it is there when the joined list came first)
		assertEquals(1, Collections.frequency(Screen.texts(orgs), "读书会" + friend));
		assertTrue(Collections.frequency(Screen.texts(orgs), "登山协会" + friend) <= 1);

		// 位置: the way from here to the friend's address
		RestaurantsMapTest.allowLocation();
		profile.findViewById(R.id.personal_data_btn_location).performClick();
		BaiduMapActivity map = next(profile, BaiduMapActivity.class);
		final MapView mapView = (MapView) map.findViewById(R.id.map_View);
		// The device is placed at 32.0400, 118.7830; the wait needs both a route and the map
		// centred on 32.0532, 118.7905, the point for the friend's address.
		RestaurantsMapTest.at(32.0400, 118.7830);
		waitFor(() -> RestaurantsMapTest.route(mapView) != null
				&& RestaurantsMapTest.centredOn(mapView, RestaurantsMapTest.point(32.0532, 118.7905)));
		int metres = RestaurantsMapTest.busRouteMetres(map);
		// The bus route length must fall between 1500 and 1800 metres; the message shows the
		// measured length when it fails.
		assertTrue(metres + " m", metres > 1500 && metres < 1800);
	}

	@Test
	public void aFriendIsWatchedAndRecommendedAndTheRecommenderOpens() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "韩三", "secret1");
		long friend = registerUser(newPhone(), "杨四", "secret1");
		befriend(me, friend);
		logIn(phone, "secret1");
		final PersonalDataActivity profile = profileOf("杨四");

		// After watching, the watched count must reach 1 and the toast must report success.
		profile.findViewById(R.id.personal_data_btn_attention).performClick();
		waitFor(() -> "1".equals(text(profile, R.id.personal_data_tv_watched_count)));
		assertEquals("关注成功", toast());

		// The recommend button opens a dialog whose view is an EditText for the reason; the
		// positive button sends it, and the button's label then changes to the cancel label.
		profile.findViewById(R.id.personal_data_btn_tui).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("为人可靠");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1".equals(text(profile, R.id.personal_data_tv_user_tjcount)) && "取消推荐".equals(text(profile, R.id.personal_data_btn_tui)));
		assertEquals("推荐成功", toast());

		GridView recommenders = (GridView) profile.findViewById(R.id.personal_tjgr_gv_org);
		waitFor(() -> recommenders.getChildCount() == 1);
		// The only recommender is the logged-in user, so tapping that tile opens a profile whose
		// "friend" extra carries me.
		recommenders.performItemClick(recommenders.getChildAt(0), 0, 0);
		PersonalDataActivity recommender = next(profile, PersonalDataActivity.class);
		assertEquals(me, ((Friends) recommender.getIntent().getSerializableExtra("friend")).userID);

		profile.findViewById(R.id.personal_tjgr_ll_org).performClick();
		final Tuijperson list = next(profile, Tuijperson.class);
		// The recommender list shows the reason after a fixed prefix, next to the recommender's
		// name.
		waitFor(() -> Screen.texts(list).contains("推荐理由：为人可靠"));
		assertTrue(Screen.texts(list).contains("韩三"));
	}

	@Test
	public void aRemarkNameIsSetThenTheFriendIsDeleted() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "朱五", "secret1");
		long friend = registerUser(newPhone(), "秦六", "secret1");
		befriend(me, friend);
		logIn(phone, "secret1");
		final PersonalDataActivity profile = profileOf("秦六");

		// Position 1 opens the remark-name screen; its Intent is only peeked so that next() can
		// still build it and the result can be routed back later.
		more(profile, 1);
		Intent started = shadowOf(profile).peekNextStartedActivity();
		final NoteNameSettingActivity note = next(profile, NoteNameSettingActivity.class);
		// the friend ends the friendship meanwhile: the server refuses, and the screen says so
		call("DeleteFriend?userID=" + friend + "&friendID=" + me, null);
		((EditText) note.findViewById(R.id.notenameset_et)).setText("老 秦");
		note.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "对方不是你的好友".equals(toast()));
		// The refused save leaves the screen open, so the same screen can retry once the
		// friendship is restored.
		assertFalse(note.isFinishing());

		befriend(me, friend);
		note.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> note.isFinishing());
		// Routing the result back makes the profile show the new name, inner space included, and
		// the server stores the same value.
		shadowOf(profile).receiveResult(started, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		assertEquals("老 秦", text(profile, R.id.personal_data_tv_username));
		assertTrue(call("GetDetailInfoByUserID?readUserID=" + friend + "&myUserID=" + me, null).contains("老 秦"));

		// Position 2 deletes the friend; the add button reappearing and the friend's list losing
		// me show that both sides of the friendship are removed.
		more(profile, 2);
		waitFor(() -> "删除好友成功".equals(toast()));
		assertTrue(profile.findViewById(R.id.personal_data_btn_add).isShown());
		assertFalse(call("MyFriendList?userID=" + friend + "&page=1", null).contains("朱五"));
	}

	@Test
	public void aFriendsCardIsSentToAnotherFriend() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "尤七", "secret1");
		long friend = registerUser(newPhone(), "许八", "secret1");
		long other = registerUser(newPhone(), "何九", "secret1");
		befriend(me, friend);
		befriend(me, other);
		logIn(phone, "secret1");
		PersonalDataActivity profile = profileOf("许八");

		// Position 0 starts the friend picker to choose who gets this person's card.
		more(profile, 0);
		Intent started = shadowOf(profile).peekNextStartedActivity();
		final MyFriendActivity picker = next(profile, MyFriendActivity.class);
		tapFriend((ListView) picker.findViewById(R.id.myfriend_lv_contact), "何九");
		// The picker finishes as soon as a friend is tapped.
		assertTrue(picker.isFinishing());
		shadowOf(profile).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// With the picker's result, the profile opens a chat with the picked friend under "friend"
		// and the profile's person under "idcard".
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other, ((Friends) chat.getSerializableExtra("friend")).userID);
		assertEquals(friend, ((Friends) chat.getSerializableExtra("idcard")).userID);
	}

	@Test
	public void aFriendIsPickedForACardByName() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "柏九", "secret1");
		long friend = registerUser(newPhone(), "水十", "secret1");
		befriend(me, friend);
		befriend(me, registerUser(newPhone(), "窦十一", "secret1"));
		logIn(phone, "secret1");
		// The card picker is built directly; its grid first shows both friends of the logged-in
		// user.
		final sendcardtomsg picker = Robolectric.buildActivity(sendcardtomsg.class).setup().get();
		final GridView grid = (GridView) picker.findViewById(R.id.tj_grid);
		waitFor(() -> grid.getChildCount() == 2);
		((EditText) picker.findViewById(R.id.searchbar_et)).setText("水");
		picker.findViewById(R.id.search_imageview).performClick();
		// Searching for the single character narrows the grid to the one friend whose name
		// contains it.
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The picker's result code equals its REQUEST_CODE_GET_FRIEND_INFO constant, not
		// RESULT_OK.
		assertEquals(sendcardtomsg.REQUEST_CODE_GET_FRIEND_INFO, shadowOf(picker).getResultCode());
		assertEquals(friend, ((Friends) shadowOf(picker).getResultIntent().getSerializableExtra("friend")).userID);
	}

	/** Describes a user through the stand-in's profile endpoint. */
	static void describe(long userId, String city, String industry, String university) throws Exception {
		// Only the city, industry and university are set; the rest of the bean keeps its defaults.
		UserInfoResponse info = new UserInfoResponse();
		info.userId = userId;
		info.city = city;
		info.industry = industry;
		info.university = university;
		call("ChangeUserInfo/ChangeUserInfo", info);
	}

	@Test
	public void theRelationPageShowsWhatTwoPeopleShare() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "吕十", "secret1");
		long friend = registerUser(newPhone(), "施十一", "secret1");
		describe(me, "杭州", "教育", "浙江大学");
		describe(friend, "杭州", "金融", "浙江大学");
		// The friendship is made by hand rather than with befriend so the request carries
		// sourceType 3, which decides the source label checked on the relation page.
		FriendVerifyRequest request = new FriendVerifyRequest();
		request.myuserID = (int) me;
		request.myFriendID = (int) friend;
		request.sourceType = 3;
		call("UserFriendVerify/strInfo", request);
		call("SetMyUserFriendVerify?myuserID=" + friend + "&myFriendID=" + me + "&noteName=", null);
		// Three users become friends of both sides; the friend id in each name keeps the names
		// unique across tests.
		String[] common = new String[3];
		for (int i = 0; i < 3; i++) {
			common[i] = "共友" + i + "号" + friend;
			long both = registerUser(newPhone(), common[i], "secret1");
			befriend(me, both);
			befriend(friend, both);
		}
		CreateOrgRequest org = new CreateOrgRequest();
		org.userID = (int) friend;
		org.name = "校友会" + friend;
		org.city = "杭州";
		org.parentID = 1;
		org.isRequirement = 1;
		ContactUserList member = new ContactUserList();
		member.userID = (int) me;
		// Listing me as a member at creation makes this org shared by both people.
		org.memberUserList = new ArrayList<ContactUserList>(Collections.singletonList(member));
		// The new org's id comes back as a string in the reply's message field and is parsed for
		// the activity bean.
		String orgId = new Gson().fromJson(call("AddGroup/strFileInfo", org), ResponseMessage.class).message;
		NewGroupActivity act = new NewGroupActivity();
		act.groupID = Integer.parseInt(orgId);
		act.userID = friend;
		act.theme = "秋游" + friend;
		act.contactUserList = new ArrayList<com.telsanix.ResponseBean.ContactUserList>();
		// Both people take part in the activity, so it counts as shared.
		for (long id : new long[] { me, friend }) {
			com.telsanix.ResponseBean.ContactUserList taking = new com.telsanix.ResponseBean.ContactUserList();
			taking.userID = (int) id;
			act.contactUserList.add(taking);
		}
		call("AddNewGroupActivity/strInfo", act);
		logIn(phone, "secret1");
		PersonalDataActivity profile = profileOf("施十一");

		profile.findViewById(R.id.personal_data_iv_relation).performClick();
		final RelationActivity relation = next(profile, RelationActivity.class);
		// The wait needs the shared city, university, org, activity and the third common friend
		// all on screen.
		waitFor(() -> Screen.texts(relation).containsAll(Arrays.asList("杭州", "浙江大学", "校友会" + friend, "秋游" + friend, common[2])));
		assertTrue(Screen.texts(relation).contains("组织号添加"));
		assertFalse(relation.findViewById(R.id.relation_ll_company).isShown());
		assertTrue(relation.findViewById(R.id.relation_btn_send_message).isShown());

		// The "more" link opens the full list of common friends, which must show all three.
		relation.findViewById(R.id.relation_tv_friendmore).performClick();
		CommonFriendMoreActivity friends = next(relation, CommonFriendMoreActivity.class);
		assertTrue(Screen.texts(friends).containsAll(Arrays.asList(common)));
	}

	@Test
	public void aFriendIsBlacklistedFromTheProfileThenTakenOff() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "张十二", "secret1");
		long friend = registerUser(newPhone(), "孔十三", "secret1");
		befriend(me, friend);
		logIn(phone, "secret1");
		PersonalDataActivity profile = profileOf("孔十三");

		// Position 3 blacklists the friend, which also removes them from my friend list on the
		// server.
		more(profile, 3);
		waitFor(() -> "已加入黑名单".equals(toast()));
		assertFalse(call("MyFriendList?userID=" + me + "&page=1", null).contains("孔十三"));

		Activity friends = friendList();
		friends.findViewById(R.id.myfriendheadview_ll_lablack).performClick();
		final Lablacklist blacklist = next(friends, Lablacklist.class);
		final GridView grid = (GridView) blacklist.findViewById(R.id.tj_grid);
		// The grid must hold two tiles, one of them showing the blacklisted friend.
		waitFor(() -> grid.getChildCount() == 2 && Screen.texts(blacklist).contains("孔十三"));
		// The second tile is tapped, then the first, and the confirm dialog shown last is
		// accepted; after that the grid empties.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok).performClick();
		waitFor(() -> "已移出黑名单".equals(toast()));
		waitFor(() -> grid.getChildCount() == 0);
	}

	@Test
	public void whatOneMayDoToAPersonIsChecked() throws Exception {
		long me = registerUser(newPhone(), "鲁一", "secret1");
		long other = registerUser(newPhone(), "韦二", "secret1");
		assertTrue(call("ChangeFriendNoteName?myuserID=" + me + "&myFriendUserID=" + other + "&noteName=x", null).contains("对方不是你的好友"));
		assertTrue(call("DeleteFriend?userID=" + me + "&friendID=" + other, null).contains("对方不是你的好友"));
		assertTrue(call("AddWatchByPeople?groupID=&watchUserID=" + me + "&userID=" + me, null).contains("不能关注自己"));
		call("AddWatchByPeople?groupID=&watchUserID=" + other + "&userID=" + me, null);
		assertTrue(call("AddWatchByPeople?groupID=&watchUserID=" + other + "&userID=" + me, null).contains("已经关注过了"));
		assertTrue(call("RecommendUser?userid=" + me + "&toUserid=" + me + "&status=1&reason=", null).contains("不能推荐自己"));
		call("RecommendUser?userid=" + me + "&toUserid=" + other + "&status=1&reason=", null);
		assertTrue(call("RecommendUser?userid=" + me + "&toUserid=" + other + "&status=1&reason=", null).contains("已经推荐过了"));

		assertTrue(call("BlackUser?userID=" + other + "&toUserID=" + other + "&status=1&friendStatus=0", null).contains("不能将自己加入黑名单"));
		call("BlackUser?userID=" + other + "&toUserID=" + me + "&status=1&friendStatus=0", null);
		// Blacklisting the same person twice is refused, and while the entry stands the
		// blacklisted user's friend request is refused.
		assertTrue(call("BlackUser?userID=" + other + "&toUserID=" + me + "&status=1&friendStatus=0", null).contains("对方已在黑名单中"));
		assertTrue(FriendsTest.ask(me, other).contains("对方拒绝添加你为好友"));
		call("BlackUser?userID=" + other + "&toUserID=" + me + "&status=0&friendStatus=0", null);
		// Removing an entry that is already gone is refused, after which a friend request is
		// accepted.
		assertTrue(call("BlackUser?userID=" + other + "&toUserID=" + me + "&status=0&friendStatus=0", null).contains("对方不在黑名单中"));
		assertTrue(FriendsTest.ask(me, other).contains("\"ok\""));
	}
}
