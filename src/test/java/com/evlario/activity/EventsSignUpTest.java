/*
 * Tests of signing up for an org's activity and of admins handling the requests and the people
 * signed up. applyFrom sends a request as another user straight to the server. back makes the
 * detail page reload by pausing and resuming it. Each test seeds users, the org, the activity and
 * any requests before opening a screen. It then checks labels and toasts, and through call and
 * detail the server's lists and the messages between two users (SelectMessageBetween).
 */
package com.evlario.activity;

import static com.evlario.activity.EventsPhotoNoteTest.addPhoto;
import static com.evlario.activity.EventsTest.actMenu;
import static com.evlario.activity.EventsTest.detail;
import static com.evlario.activity.EventsTest.grid;
import static com.evlario.activity.EventsTest.label;
import static com.evlario.activity.EventsTest.names;
import static com.evlario.activity.EventsTest.newActivity;
import static com.evlario.activity.EventsTest.openActivity;
import static com.evlario.activity.EventsTest.rowOf;
import static com.evlario.activity.EventsTest.type;
import static com.evlario.activity.OrgAdminTest.menu;
import static com.evlario.activity.OrgAdminTest.orgHome;
import static com.evlario.activity.OrgsHomeTest.fromFind;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evlario.host.AppTest;
import com.telsanix.RequestBean.DataString;
import com.telsanix.ResponseBean.ApplyInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Signing up for an org's activity, taking it back, and the org's admins handling the requests and participants. */
@Config(qualifiers = "h2000dp")
public class EventsSignUpTest extends AppTest {

	/** A request to join the activity, from the user's device. */
	static void applyFrom(long userId, long activityId, String reason) throws Exception {
		ApplyInfo info = new ApplyInfo();
		info.userID = (int) userId;
		info.groupMessageID = (int) activityId;
		info.appointmentID = (int) activityId;
		info.reason = reason;
		// The reason is copied into note as well, so both fields carry the same text.
		info.note = reason;
		// type 1 makes a request that waits for an admin; the internal-org test sends type 2,
		// which signs up at once or is refused.
		info.type = 1;
		assertTrue(call("ApplyInJoinActivity/strInfo", info).contains("\"ok\""));
	}

	/** The user comes back to the detail page, which loads it again, until the sign-up button reads so. */
	static void back(ActivityController<ActDetailActivity> detail, String signUp) throws Exception {
		// Pausing then resuming the controller makes the page load again; the wait ends when the
		// sign-up button shows the expected label.
		detail.pause().resume();
		waitFor(() -> label(detail.get(), R.id.button_actdetail_sign_up).equals(signUp));
	}

	@Test
	public void someoneAppliesToAPublicOrgsActivityMessagingItsContactsAndTakesItBack() throws Exception {
		long admin = registerUser(newPhone(), "钱发起", "secret1");
		long sun = registerUser(newPhone(), "孙联系", "secret1");
		long li = registerUser(newPhone(), "李联系", "secret1");
		long me = loggedIn("冯想去");
		long orgId = createOrg(admin, "骑行社" + me, true, 6, "南京", 1, sun, li);
		// The two contacts are passed both as org members and to the new activity; the loop below
		// expects a message to reach each of them.
		long id = newActivity(admin, orgId, "环湖骑行", 3, 0, sun, li);

		// The page is reached from the org found by id rather than from a membership, since the
		// device user isn't in the org.
		ActivityController<ActDetailActivity> detail = openActivity(fromFind(orgId).get(), "环湖骑行");
		detail.get().findViewById(R.id.button_actdetail_sign_up).performClick();
		final WantSignUpUserActivity apply = next(detail.get(), WantSignUpUserActivity.class);
		type(apply, R.id.sign_up_note, "周末有空");
		apply.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> apply.isFinishing());
		assertEquals("申请已提交，请等待管理员审核", toast());
		// each contact is told
		for (long contact : new long[] { sun, li }) {
			// contact is a fresh variable on each pass, so the lambda captures it directly; the
			// wait repeats until the message text arrives.
			waitFor(() -> call("SelectMessageBetween?myUserID=" + contact + "&friendUserID=" + me, null)
					.contains("我是冯想去，想参加骑行社" + me + "组织的环湖骑行活动"));
		}
		// inJoinType 1 marks the request as pending; after it is taken back it reads 0 and the
		// activity's request list is empty.
		assertEquals(1, detail(id, me).inJoinType);

		// back on the detail page the request can be taken back
		back(detail, "取消申请");
		detail.get().findViewById(R.id.button_actdetail_sign_up).performClick();
		waitFor(() -> label(detail.get(), R.id.button_actdetail_sign_up).equals("报名"));
		assertEquals(0, detail(id, me).inJoinType);
		assertTrue(call("GetInjoinActivityList?activityID=" + id, null).contains("\"result\":[]"));
	}

	@Test
	public void anAdminApprovesAndRejectsRequestsMessagingTheApplicantAndTakesAParticipantOff() throws Exception {
		long zhou = registerUser(newPhone(), "周申请", "secret1");
		long wu = registerUser(newPhone(), "吴申请", "secret1");
		long me = loggedIn("陈管理");
		String org = "合唱团" + me;
		long orgId = createOrg(me, org, true, 7, "南京", 1);
		long id = newActivity(me, orgId, "新年合唱", 5, 0);
		applyFrom(zhou, id, "我会唱歌");
		applyFrom(wu, id, "想试试");

		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		actMenu(acts, "新年合唱", "报名处理");
		ManagerActApplyActivity requests = next(acts, ManagerActApplyActivity.class);
		final ListView waiting = (ListView) requests.findViewById(R.id.act_apply_lv);
		waitFor(() -> waiting.getChildCount() == 2);
		// Approving sends the applicant a confirmation message from the admin.
		rowOf(waiting, R.id.user_name, "周申请").findViewById(R.id.act_apply_agree).performClick();
		waitFor(() -> call("SelectMessageBetween?myUserID=" + zhou + "&friendUserID=" + me, null)
				.contains("我是" + org + "组织的管理员陈管理，您参加新年合唱活动的邀请已确认"));
		rowOf(waiting, R.id.user_name, "吴申请").findViewById(R.id.act_apply_delete).performClick();
		// Rejecting sets the request's status to 2 and leaves the applicant with no message, as
		// the next two checks confirm.
		waitFor(() -> call("GetInjoinActivityList?activityID=" + id, null).contains("\"status\":2"));
		assertEquals(Arrays.asList("周申请"), names(detail(id, me).memberUserList));
		assertTrue(call("SelectMessageBetween?myUserID=" + wu + "&friendUserID=" + me, null).contains("\"result\":[]"));
		// both are handled now
		requests.findViewById(R.id.rgtitle_rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, waiting.getCount());

		// the admin takes the participant off the activity again: 修改, then its sign-ups
		actMenu(acts, "新年合唱", "修改");
		final ModifyActActivity modify = next(acts, ModifyActActivity.class);
		// The modify screen lists signed-up names after a fixed prefix; once the last one is
		// removed, only the prefix remains.
		waitFor(() -> label(modify, R.id.modify_act_sign_up_user).equals("已报名：周申请"));
		modify.findViewById(R.id.modify_act_sign_up_user).performClick();
		DeleteActHaveJoinActivity joined = next(modify, DeleteActHaveJoinActivity.class);
		final ListView people = (ListView) joined.findViewById(R.id.lv);
		shadowOf(Looper.getMainLooper()).idle();
		// The list is idled first so that row 0 exists before its delete button is pressed.
		people.getChildAt(0).findViewById(R.id.act_apply_delete).performClick();
		waitFor(() -> people.getCount() == 0);
		joined.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		// The screen is closed with its back button and its result is handed to the modify screen,
		// which then reloads the sign-ups.
		returnResult(modify, joined);
		waitFor(() -> label(modify, R.id.modify_act_sign_up_user).equals("已报名："));
		assertTrue(detail(id, me).memberUserList.isEmpty());
	}

	@Test
	public void membersOfAnInternalOrgSignUpAtOnceUntilItIsFullAndNotOnceItIsPast() throws Exception {
		long admin = registerUser(newPhone(), "唐发起", "secret1");
		long other = registerUser(newPhone(), "宋成员", "secret1");
		long third = registerUser(newPhone(), "元成员", "secret1");
		long me = loggedIn("明成员");
		String org = "内部羽毛球" + me;
		// false makes the org internal; other, third and me are its members.
		long orgId = createOrg(admin, org, false, 6, "南京", 1, other, third, me);
		long id = newActivity(admin, orgId, "周末羽毛球", 3, 2);
		long past = newActivity(admin, orgId, "上周羽毛球", -2, 0);
		ApplyInfo info = new ApplyInfo();
		info.userID = (int) other;
		info.groupMessageID = (int) id;
		info.appointmentID = (int) id;
		info.type = 2;
		// A type 2 request from a member of an internal org is accepted at once, with no admin
		// step.
		assertTrue(call("ApplyInJoinActivity/strInfo", info).contains("报名成功"));

		OrgMainOneActivity home = orgHome(org);
		final ActDetailActivity detail = openActivity(home, "周末羽毛球").get();
		waitFor(() -> grid(detail, R.id.act_sign_up_user).equals(Arrays.asList("宋成员")));
		detail.findViewById(R.id.button_actdetail_sign_up).performClick();
		waitFor(() -> label(detail, R.id.button_actdetail_sign_up).equals("取消申请"));
		assertEquals("报名成功", toast());
		// The user's own sign-up appears after the earlier one in the detail grid, and the
		// signed-up screen shows the same order.
		waitFor(() -> grid(detail, R.id.act_sign_up_user).equals(Arrays.asList("宋成员", "明成员")));
		detail.findViewById(R.id.detail_signup_rl).performClick();
		HaveSignUpUserActivity signedUp = next(detail, HaveSignUpUserActivity.class);
		assertEquals("已报名用户", label(signedUp, R.id.tvtitle_tv_head));
		assertEquals(Arrays.asList("宋成员", "明成员"), grid(signedUp, R.id.sign_gv));

		// two may take part: a third is refused
		info.userID = (int) third;
		assertTrue(call("ApplyInJoinActivity/strInfo", info).contains("报名人数已满"));
		// nor may anyone sign up once it began
		ActDetailActivity over = openActivity(home, "上周羽毛球").get();
		over.findViewById(R.id.button_actdetail_sign_up).performClick();
		assertEquals("该活动已过期~", toast());
		// Switching the ids to the activity that already began gets the server's ended reply,
		// matching the toast the page shows.
		info.groupMessageID = (int) past;
		info.appointmentID = (int) past;
		assertTrue(call("ApplyInJoinActivity/strInfo", info).contains("该活动已结束"));
	}

	@Test
	public void onlyAdminsManageActivitiesAndAnAdminCantApproveARequestOnceItIsFull() throws Exception {
		// The phone numbers are kept so the test can log in as the member and then as the admin
		// again.
		String adminPhone = newPhone();
		long admin = registerUser(adminPhone, "董管理", "secret1");
		String memberPhone = newPhone();
		long member = registerUser(memberPhone, "袁成员", "secret1");
		long early = registerUser(newPhone(), "邓早报", "secret1");
		long late = registerUser(newPhone(), "许晚报", "secret1");
		String org = "戏剧社" + admin;
		long orgId = createOrg(admin, org, true, 7, "南京", 1, member);
		long id = newActivity(admin, orgId, "话剧排练", 4, 1);
		applyFrom(early, id, "我演过");
		applyFrom(late, id, "我也想");
		addPhoto(member, orgId, id, "排练照");

		// a member's menu has no 管理活动
		logIn(memberPhone, "secret1");
		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < entries.getCount(); i++) {
			names.add(((DataString) entries.getItemAtPosition(i)).name);
		}
		// The menu's entries are read from its dialog; passing names as the message prints them if
		// the check fails.
		assertTrue(names.toString(), names.contains("成员") && !names.contains("管理活动"));

		// the admin approves one request; the activity is full then, and the other is refused
		logIn(adminPhone, "secret1");
		home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		actMenu(acts, "话剧排练", "报名处理");
		ManagerActApplyActivity requests = next(acts, ManagerActApplyActivity.class);
		final ListView waiting = (ListView) requests.findViewById(R.id.act_apply_lv);
		waitFor(() -> waiting.getChildCount() == 2);
		rowOf(waiting, R.id.user_name, "邓早报").findViewById(R.id.act_apply_agree).performClick();
		// The approved request leaves the waiting list, and the activity, which the test treats as
		// having one place, is then full.
		waitFor(() -> waiting.getCount() == 1);
		rowOf(waiting, R.id.user_name, "许晚报").findViewById(R.id.act_apply_agree).performClick();
		// the refused request stays waiting
		waitForReplies();
		assertEquals(1, waiting.getCount());
		assertEquals(Arrays.asList("邓早报"), names(detail(id, admin).memberUserList));
		// The regex requires status 0 inside the same JSON object as that user's name, since [^}]*
		// can't cross into the next object.
		assertTrue(call("GetInjoinActivityList?activityID=" + id, null).matches(".*\"userName\":\"许晚报\"[^}]*\"status\":0.*"));
		waitFor(() -> call("SelectMessageBetween?myUserID=" + early + "&friendUserID=" + admin, null).contains("已确认"));
		assertTrue(call("SelectMessageBetween?myUserID=" + late + "&friendUserID=" + admin, null).contains("\"result\":[]"));

		// and deletes a member's photo
		ActDetailActivity detail = openActivity(home, "话剧排练").get();
		detail.findViewById(R.id.actdeatil_icon_rl).performClick();
		ManagerActIconActivity photos = next(detail, ManagerActIconActivity.class);
		final ListView list = (ListView) photos.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 1);
		// Unlike a member, the admin can delete another member's photo, and the server list of
		// images is empty afterwards.
		rowOf(list, R.id.text_view, "排练照").findViewById(R.id.button_delete).performClick();
		waitFor(() -> list.getCount() == 0);
		assertTrue(detail(id, admin).activityImageList.isEmpty());
	}
}
