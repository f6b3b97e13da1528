/*
 * Tests an org creator's admin tasks end to end: handling reports of org messages, handling join
 * requests, editing the org's info and dissolving an org. Setup goes straight through service
 * calls, such as registering users, creating the org with its members, posting messages and filing
 * applications. The screens are then driven as the logged-in creator. Results are read back from
 * service replies by matching JSON fragments, often in a loop with waitFor because the saves
 * finish in the background. The report screen is built directly from an intent, since the test
 * hands it a message to report instead of reaching it through the app's screens.
 */
package com.evlario.activity;

import static com.evlario.activity.OrgAdminTest.menu;
import static com.evlario.activity.OrgAdminTest.orgHome;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.ResponseBean.ResponseMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Running an org: its members list and blacklist, reports of its messages, its info, dissolving it. */
@Config(qualifiers = "h2000dp")
public class OrgAdminManageTest extends AppTest {

	/** A discussion (type 8) or news (type 2) posted in the org by a user's device; returns its id. */
	static long post(long userId, long orgId, int type, String title) throws Exception {
		// Checks no status: the reply's message is parsed as the new id, so a refused post fails
		// here with a number format error.
		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.userID = userId;
		request.groupID = (int) orgId;
		request.type = type;
		request.title = title;
		request.msg = title + "的内容";
		request.ispublic = 1;
		// News goes to AddInformation and any other type to AddNotifyORDiscuss.
		String reply = call(type == 2 ? "AddInformation/strInfo" : "AddNotifyORDiscuss/strInfo", request);
		return Long.parseLong(new Gson().fromJson(reply, ResponseMessage.class).message);
	}

	/** The report screen as it is given a message to report (no screen of the app starts it). */
	static ReportMessageActivity reportScreen(long me, long orgId, String orgName, long messageId, int type, String title) {
		// The group and message ids go in as ints, since those are the extras the screen is given.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReportMessageActivity.class)
				.putExtra("REPORT_USERID", me).putExtra("REPORT_GROUPMESSAGEID", (int) messageId)
				.putExtra("TITLE_NAME", title).putExtra("GROUP_ID", (int) orgId).putExtra("GROUP_NAME", orgName)
				.putExtra("REPORT_MESSAGE_TYPE", type);
		// setup takes the activity through create, start and resume, so it is ready to tap.
		return Robolectric.buildActivity(ReportMessageActivity.class, intent).setup().get();
	}

	/** The row of a list whose texts hold the text. */
	static View row(ListView list, String text) {
		// Unlike NewsTest.row it doesn't idle the looper first; callers wait for the rows
		// beforehand.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textsOf(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/**
	 * Unlike NewsTest.texts, hidden TextViews count too; each text ends with '|', so a search
	 * can't match across two views unless it holds the separator.
	 */
	static String textsOf(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts.append(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	@Test
	public void aMemberReportsMessagesAndTheCreatorDeletesOneAndKeepsTheOther() throws Exception {
		// The boss's phone is kept so the test can log in as the boss after the reports are filed.
		String bossPhone = newPhone();
		long boss = registerUser(bossPhone, "严主", "secret1");
		long other = registerUser(newPhone(), "乐员", "secret1");
		long me = loggedIn("于员");
		String name = "摄影社" + me;
		// The creator adds both other users as members, so the reporter and the discussion's
		// author belong to the org.
		long org = createOrg(boss, name, true, 12, "南京", 1, me, other);
		long discussion = post(other, org, 8, "广告帖");
		long news = post(boss, org, 2, "活动通知");

		ReportMessageActivity report = reportScreen(me, org, name, discussion, 8, "广告帖");
		((android.widget.CheckBox) report.findViewById(R.id.report_cb3)).setChecked(true);
		report.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> report.isFinishing());
		assertEquals("感谢您的举报，组织管理员会及时处理", toast());
		final ReportMessageActivity report2 = reportScreen(me, org, name, news, 2, "活动通知");
		((EditText) report2.findViewById(R.id.report_et)).setText("内容不实");
		report2.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> report2.isFinishing());
		// The report reaches the boss as a chat notice; waiting for it ensures both reports are
		// stored before switching user.
		waitFor(() -> call("GetMyTalkList?myUserID=" + boss, null).contains("举报了组织" + name));

		logIn(bossPhone, "secret1");
		OrgMainOneActivity home = orgHome(name);
		menu(home, "举报处理");
		final ManagerReportActivity reports = next(home, ManagerReportActivity.class);
		final ListView list = (ListView) reports.findViewById(R.id.report_lv);
		// Both reports are listed, one row each.
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(text(reports).contains("垃圾信息") && text(reports).contains("内容不实"));

		row(list, "广告帖").findViewById(R.id.radio_delete).performClick();
		// A report moves to the handled list (type 1) once the choice is saved, so the wait ends
		// only then.
		waitFor(() -> call("GetMessageReportByGroupID?groupID=" + org + "&type=1", null).contains("广告帖"));
		menu(home, "举报处理");
		// The report screen is reopened so the remaining list comes from the server, showing only
		// the unhandled news report.
		final ListView list2 = (ListView) next(home, ManagerReportActivity.class).findViewById(R.id.report_lv);
		waitFor(() -> list2.getChildCount() == 1 && textsOf(list2).contains("活动通知"));
		row(list2, "活动通知").findViewById(R.id.radio_retain).performClick();
		waitFor(() -> call("GetMessageReportByGroupID?groupID=" + org + "&type=1", null).contains("活动通知"));

		String handled = call("GetMessageReportByGroupID?groupID=" + org + "&type=1", null);
		// The [^}]* keeps each match inside one JSON object, so the status is read from the same
		// report as the id: deleting leaves status 0 and keeping leaves 1.
		assertTrue(handled, handled.matches(".*\"groupMessageID\":" + discussion + ",[^}]*\"status\":0.*"));
		assertTrue(handled, handled.matches(".*\"groupMessageID\":" + news + ",[^}]*\"status\":1.*"));
		// Nothing is pending (type 0) after both were handled.
		assertTrue(call("GetMessageReportByGroupID?groupID=" + org + "&type=0", null).contains("\"result\":[]"));
		String news2 = call("GetGroupInformationListExtend?groupID=" + org + "&userID=" + me + "&page=1", null);
		assertTrue(news2.contains("活动通知"));
		// the reporter is told (each fetch hands over what waits)
		final StringBuilder told = new StringBuilder();
		waitFor(() -> told.append(call("SelectMessageBetween?myUserID=" + me + "&friendUserID=" + boss, null))
				.indexOf("我们删除了关于" + name + "下的广告帖") >= 0 && told.indexOf("我们保留了关于" + name + "下的活动通知") >= 0);
	}

	@Test
	public void theCreatorEditsAnInternalOrgsInfoCategoryAndLogo() throws Exception {
		long me = loggedIn("孔主");
		String name = "内部群" + me;
		long org = createOrg(me, name, false, 12, "南京", 1);

		OrgMainOneActivity home = orgHome(name);
		menu(home, "编辑组织信息");
		final ManagerOrgInfoActivity edit = next(home, ManagerOrgInfoActivity.class);
		((EditText) edit.findViewById(R.id.createorg_et_orgaddress)).setText("中山路8号");
		((EditText) edit.findViewById(R.id.createorg_et_groupphone)).setText("025-1234");
		GridView categories = (GridView) edit.findViewById(R.id.create_org_gv_cateroty);
		// The seventh category button is pressed; the saved category id is checked later.
		categories.getChildAt(6).findViewById(R.id.orgcatitem_btn).performClick(); // 企业
		edit.findViewById(R.id.createorg_rl_icon).performClick();
		// Item 1 of the icon dialog starts a gallery pick; the content URI returned needs no
		// registered data, since the crop step supplies the bitmap.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// The gallery result starts a crop, whose "data" extra carries the 20×20 logo bitmap.
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		edit.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("修改成功", toast());

		String details = call("GetDetailGroupInfoByGroupID?groupID=" + org + "&userID=" + me, null);
		assertTrue(details, details.contains("\"address\":\"中山路8号\"") && details.contains("\"groupPhone\":\"025-1234\""));
		// The org was created with false as its third argument and isRequirement comes back 0.
		assertTrue(details, details.contains("\"categoryid\":14") && details.contains("\"isRequirement\":0"));
		// A nonzero imageId shows the logo was uploaded and linked.
		assertFalse(details, details.contains("\"imageId\":0"));

		// saved again, the info keeps the org's category
		home = orgHome(name);
		menu(home, "编辑组织信息");
		final ManagerOrgInfoActivity again = next(home, ManagerOrgInfoActivity.class);
		// Saving only once the logo has loaded makes sure the form is filled from the stored info,
		// so a save without any changes must keep category 14.
		waitFor(() -> ((ImageView) again.findViewById(R.id.createorg_iv_icon)).getDrawable() != null);
		again.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> again.isFinishing());
		assertTrue(call("GetDetailGroupInfoByGroupID?groupID=" + org + "&userID=" + me, null).contains("\"categoryid\":14"));
	}

	@Test
	public void theCreatorDissolvesAPrivateOrgButNotAnotherKind() throws Exception {
		long me = loggedIn("钟主");
		String club = "俱乐部" + me;
		String mine = "私人圈" + me;
		long clubId = createOrg(me, club, true, 12, "南京", 1);
		// The two orgs differ only in createOrg's fourth argument, which decides whether
		// dissolving is allowed.
		long mineId = createOrg(me, mine, true, 10, "南京", 1);

		OrgMainOneActivity home = orgHome(club);
		menu(home, "编辑组织信息");
		ManagerOrgInfoActivity edit = next(home, ManagerOrgInfoActivity.class);
		// For the club the dismiss button only shows a message; the detail lookup still answers
		// "ok", so the org remains.
		edit.findViewById(R.id.dismiss_btn).performClick();
		assertEquals(club + "非私人组织，如确需删除，请与示范软件工作室联系", dialogMessage());
		assertTrue(call("GetDetailGroupInfoByGroupID?groupID=" + clubId + "&userID=" + me, null).contains("\"ok\""));

		home = orgHome(mine);
		menu(home, "编辑组织信息");
		final ManagerOrgInfoActivity edit2 = next(home, ManagerOrgInfoActivity.class);
		// For the other org the dismiss button asks for confirmation, and confirming dissolves it
		// and closes the screen.
		edit2.findViewById(R.id.dismiss_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> edit2.isFinishing());
		assertEquals("组织已解散", toast());
		// Once dissolved, a detail lookup answers "error" and the org has left the creator's list.
		assertTrue(call("GetDetailGroupInfoByGroupID?groupID=" + mineId + "&userID=" + me, null).contains("\"error\""));
		assertFalse(call("GetUserRootGroupListByType?userID=" + me + "&worktype=2", null).contains(mine));
	}
	@Test
	public void theCreatorLetsOneApplicantInAndTurnsTheOtherDown() throws Exception {
		long tao = registerUser(newPhone(), "陶申", "secret1");
		long jiang = registerUser(newPhone(), "姜申", "secret1");
		long me = loggedIn("戚主");
		String name = "合唱团" + me;
		long org = createOrg(me, name, true, 12, "南京", 1);
		// The applications are filed directly; the reasons are URL-encoded because they go into
		// the query string.
		call("AddUserAppl?groupID=" + org + "&userID=" + tao + "&name=&reason=" + enc("喜欢唱歌") + "&note=&workType=1", null);
		call("AddUserAppl?groupID=" + org + "&userID=" + jiang + "&name=&reason=" + enc("路过") + "&note=&workType=1", null);

		OrgMainOneActivity home = orgHome(name);
		menu(home, "加入组织处理");
		final ManagerJoinApplyActivity requests = next(home, ManagerJoinApplyActivity.class);
		final ListView list = (ListView) requests.findViewById(R.id.apply_lv);
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(text(requests).contains("喜欢唱歌") && text(requests).contains("路过"));

		// Agreeing to the first row removes it; 路过 being left shows the first row was the other
		// applicant.
		list.getChildAt(0).findViewById(R.id.act_apply_agree).performClick();
		waitFor(() -> list.getChildCount() == 1 && text(requests).contains("路过"));
		// Turning down the last request empties the list, and the screen then closes itself.
		list.getChildAt(0).findViewById(R.id.act_apply_delete).performClick();
		waitFor(() -> requests.isFinishing());

		String members = call("GetGroupMemberByGroupID?groupID=" + org, null);
		assertTrue(members.contains("\"userID\":" + tao));
		assertFalse(members.contains("\"userID\":" + jiang));
		// Turning someone down leaves no link at all, so their userInGroupType comes back empty.
		assertTrue(call("GetDetailGroupInfoByGroupID?groupID=" + org + "&userID=" + jiang, null)
				.contains("\"userInGroupType\":\"\""));
		// Neither request is still pending.
		assertTrue(call("GetInjoinGroupsList?groupID=" + org, null).contains("\"result\":[]"));
	}

	static String enc(String s) throws Exception {
		// UTF-8 encoding keeps Chinese text intact in a query parameter.
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void aRequestWithdrawnMeanwhileIsNotLetIn() throws Exception {
		long ma = registerUser(newPhone(), "马申", "secret1");
		long me = loggedIn("苗主");
		String name = "书法社" + me;
		long org = createOrg(me, name, true, 12, "南京", 1);
		call("AddUserAppl?groupID=" + org + "&userID=" + ma + "&name=&reason=&note=&workType=1", null);

		OrgMainOneActivity home = orgHome(name);
		menu(home, "加入组织处理");
		final ManagerJoinApplyActivity requests = next(home, ManagerJoinApplyActivity.class);
		final ListView list = (ListView) requests.findViewById(R.id.apply_lv);
		waitFor(() -> list.getChildCount() == 1);
		// The withdrawal reaches the server after the list has loaded, so the screen still shows
		// the request the admin then agrees to.
		call("CancelJoinGroup?groupID=" + org + "&userID=" + ma, null);
		list.getChildAt(0).findViewById(R.id.act_apply_agree).performClick();
		// There is nothing on the screen to wait for, so the test simply waits 1.5 seconds for the
		// reply to arrive.
		final long until = System.currentTimeMillis() + 1500; // the refusal changes nothing on the screen
		waitFor(() -> System.currentTimeMillis() > until);
		// The agreement doesn't add the applicant, and the screen stays open since its list wasn't
		// emptied.
		assertFalse(call("GetGroupMemberByGroupID?groupID=" + org, null).contains("\"userID\":" + ma));
		assertFalse(requests.isFinishing());
	}
}
