package com.evlario.activity;

import static com.evlario.activity.OrgAdminTest.menu;
import static com.evlario.activity.OrgAdminTest.orgHome;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.returnResult;
import static com.evlario.activity.OrgsTest.text;
import static com.evlario.activity.OrgsHomeTest.fromFind;
import static com.evlario.activity.OrgsHomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.telsanix.RequestBean.ActIconItem;
import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.RequestBean.NoteBean;
import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.ApplyInfo;
import com.telsanix.ResponseBean.ContactUserList;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.NoteResponse;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.ResponseBean.DetailActResponse;
import com.telsanix.ResponseBean.GroupActivityImageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** An org's activities: create, edit, see, follow, sign up, handle sign-ups, photos, reminders and notes. */
@Config(qualifiers = "h2000dp")
public class EventsTest extends AppTest {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A picture in the phone's gallery, as the picker gives it back (a media store entry). */
	static Uri galleryPhoto(Activity screen, String id) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(photo,
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		return photo;
	}

	/** The rows of a list (its adapter's items' texts as shown): the row whose name shows the text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.release_range_name);
			if (name != null && text.equals(name.getText().toString())) {
				return row;
			}
		}
		fail("no row " + text);
		return null;
	}

	/** The activity's detail as the stand-in gives it to the user. */
	static DetailActResponse.DetailAct detail(long activityId, long userId) throws Exception {
		return new Gson().fromJson(call("GetDetailActivityInfo?groupMessageID=" + activityId + "&appointmentID="
				+ activityId + "&inquireUserID=" + userId, null), DetailActResponse.class).result.get(0);
	}

	/** The activity of that title on a list of activities, or null. */
	static ActResponse.Act act(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ActResponse.Act && title.equals(((ActResponse.Act) item).title)) {
				return (ActResponse.Act) item;
			}
		}
		return null;
	}

	static List<String> names(List<ActDetailUser> people) {
		List<String> names = new ArrayList<String>();
		for (ActDetailUser p : people) {
			names.add(p.userName);
		}
		return names;
	}

	/** An activity as an admin's device sends it: on a day from today at 10:00, AA 30 a head. */
	static NewGroupActivity plan(long adminId, long orgId, String title, int daysFromToday, int peopleLimit, long... contacts) {
		NewGroupActivity activity = new NewGroupActivity();
		activity.userID = adminId;
		activity.groupID = (int) orgId;
		activity.theme = title;
		activity.description = title + "，欢迎参加";
		activity.place = "山脚茶社";
		activity.address = "中山路1号";
		activity.IsPublic = 1;
		activity.costType = 2;
		activity.cost = "30";
		activity.peopleLimit = peopleLimit;
		activity.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
		activity.time = "10:00";
		activity.contactUserList = new ArrayList<ContactUserList>();
		for (long contact : contacts) {
			ContactUserList user = new ContactUserList();
			user.userID = (int) contact;
			activity.contactUserList.add(user);
		}
		return activity;
	}

	/** Posts the activity; returns its id. */
	static long post(NewGroupActivity activity) throws Exception {
		ResponseResult reply = new Gson().fromJson(call("AddNewGroupActivity/strInfo", activity), ResponseResult.class);
		assertEquals(reply.result, "ok", reply.status);
		return Long.parseLong(reply.result);
	}

	static long newActivity(long adminId, long orgId, String title, int daysFromToday, int peopleLimit, long... contacts)
			throws Exception {
		return post(plan(adminId, orgId, title, daysFromToday, peopleLimit, contacts));
	}

	/**
	 * The activity's detail page as a user reaches it: the org's 活动 list on its home page, the
	 * activity's post, then its 查看详情; with its controller, to come back to it.
	 */
	static ActivityController<ActDetailActivity> openActivity(OrgMainOneActivity home, String title) throws Exception {
		home.findViewById(R.id.org_main_one_rb2).performClick();
		AnnAndActAndDiscussActivity acts = next(home, AnnAndActAndDiscussActivity.class);
		final ListView list = (ListView) acts.findViewById(R.id.aaa_lv);
		waitFor(() -> act(list, title) != null);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == act(list, title)) {
				list.performItemClick(null, i, i);
			}
		}
		final MyDynamicDetailActivity post = next(acts, MyDynamicDetailActivity.class);
		waitFor(() -> post.findViewById(R.id.look_detail).isShown());
		post.findViewById(R.id.look_detail).performClick();
		ActivityController<ActDetailActivity> detail = shown(post, ActDetailActivity.class);
		waitFor(() -> text(detail.get()).contains(title) && !label(detail.get(), R.id.button_actdetail_watch).equals("关注"));
		return detail;
	}

	/** The user comes back to the detail page, which loads it again, until the sign-up button reads so. */
	static void back(ActivityController<ActDetailActivity> detail, String signUp) throws Exception {
		detail.pause().resume();
		waitFor(() -> label(detail.get(), R.id.button_actdetail_sign_up).equals(signUp));
	}

	/** The names on a grid of people (ActPeopleGvAdapter). */
	static List<String> grid(Activity screen, int id) {
		List<String> names = new ArrayList<String>();
		GridView grid = (GridView) screen.findViewById(id);
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((ActDetailUser) grid.getAdapter().getItem(i)).userName);
		}
		return names;
	}

	static String label(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aMemberSeesAnActivityFromTheOrgsListAndFollowsAndUnfollowsIt() throws Exception {
		long admin = registerUser(newPhone(), "周发起", "secret1");
		long contact = registerUser(newPhone(), "吴联系", "secret1");
		long me = loggedIn("郑成员");
		String org = "读书会" + me;
		long orgId = createOrg(admin, org, true, 5, "南京", 1, contact, me);
		long id = newActivity(admin, orgId, "夜读经典", 2, 0, contact);

		final ActDetailActivity detail = openActivity(orgHome(org), "夜读经典").get();
		assertEquals("周发起", label(detail, R.id.textview_actdetail_organizer));
		assertEquals(org, label(detail, R.id.textview_actdetail_orgname));
		assertEquals("山脚茶社", label(detail, R.id.textview_actdetail_restaurantName));
		assertEquals("中山路1号", label(detail, R.id.textview_actdetail_address));
		assertEquals("AA    30", label(detail, R.id.textview_actdetail_cosetype));
		assertTrue(label(detail, R.id.textview_actdetail_date).endsWith(" 10:00"));
		assertEquals(Arrays.asList("吴联系"), grid(detail, R.id.act_contect_user));

		// its contacts, in full
		detail.findViewById(R.id.contect_iv).performClick();
		HaveSignUpUserActivity contacts = next(detail, HaveSignUpUserActivity.class);
		assertEquals("联系人", label(contacts, R.id.tvtitle_tv_head));
		assertEquals(Arrays.asList("吴联系"), grid(contacts, R.id.sign_gv));

		// follow, then stop following
		assertEquals("关注活动", label(detail, R.id.button_actdetail_watch));
		detail.findViewById(R.id.button_actdetail_watch).performClick();
		waitFor(() -> label(detail, R.id.button_actdetail_watch).equals("取消关注"));
		assertEquals(1, detail(id, me).watchType);
		detail.findViewById(R.id.button_actdetail_watch).performClick();
		waitFor(() -> label(detail, R.id.button_actdetail_watch).equals("关注活动"));
		assertEquals(0, detail(id, me).watchType);
	}

	@Test
	public void someoneAppliesToAPublicOrgsActivityMessagingItsContactsAndTakesItBack() throws Exception {
		long admin = registerUser(newPhone(), "钱发起", "secret1");
		long sun = registerUser(newPhone(), "孙联系", "secret1");
		long li = registerUser(newPhone(), "李联系", "secret1");
		long me = loggedIn("冯想去");
		long orgId = createOrg(admin, "骑行社" + me, true, 6, "南京", 1, sun, li);
		long id = newActivity(admin, orgId, "环湖骑行", 3, 0, sun, li);

		ActivityController<ActDetailActivity> detail = openActivity(fromFind(orgId).get(), "环湖骑行");
		detail.get().findViewById(R.id.button_actdetail_sign_up).performClick();
		final WantSignUpUserActivity apply = next(detail.get(), WantSignUpUserActivity.class);
		type(apply, R.id.sign_up_note, "周末有空");
		apply.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> apply.isFinishing());
		assertEquals("申请已提交，请等待管理员审核", toast());
		// each contact is told
		for (long contact : new long[] { sun, li }) {
			waitFor(() -> call("SelectMessageBetween?myUserID=" + contact + "&friendUserID=" + me, null)
					.contains("我是冯想去，想参加骑行社" + me + "组织的环湖骑行活动"));
		}
		assertEquals(1, detail(id, me).inJoinType);

		// back on the detail page the request can be taken back
		back(detail, "取消申请");
		detail.get().findViewById(R.id.button_actdetail_sign_up).performClick();
		waitFor(() -> label(detail.get(), R.id.button_actdetail_sign_up).equals("报名"));
		assertEquals(0, detail(id, me).inJoinType);
		assertTrue(call("GetInjoinActivityList?activityID=" + id, null).contains("\"result\":[]"));
	}

	/** A request to join the activity, from the user's device. */
	static void applyFrom(long userId, long activityId, String reason) throws Exception {
		ApplyInfo info = new ApplyInfo();
		info.userID = (int) userId;
		info.groupMessageID = (int) activityId;
		info.appointmentID = (int) activityId;
		info.reason = reason;
		info.note = reason;
		info.type = 1;
		assertTrue(call("ApplyInJoinActivity/strInfo", info).contains("\"ok\""));
	}

	/** Chooses an entry of the menu dialog shown last. */
	static void choose(String entry) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < entries.getCount(); i++) {
			if (entry.equals(((DataString) entries.getItemAtPosition(i)).name)) {
				entries.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu entry " + entry);
	}

	/** Opens the menu of an activity on the admins' list and chooses an entry. */
	static void actMenu(ManagerActionActivity acts, String title, String entry) throws Exception {
		final ListView list = (ListView) acts.findViewById(R.id.aaa_lv);
		waitFor(() -> rowOf(list, R.id.actitem_tv_actname, title) != null);
		rowOf(list, R.id.actitem_tv_actname, title).findViewById(R.id.actitem_button_caozuo).performClick();
		choose(entry);
	}

	/** The row of a list whose text view of that id shows the text, or null. */
	static View rowOf(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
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
		rowOf(waiting, R.id.user_name, "周申请").findViewById(R.id.act_apply_agree).performClick();
		waitFor(() -> call("SelectMessageBetween?myUserID=" + zhou + "&friendUserID=" + me, null)
				.contains("我是" + org + "组织的管理员陈管理，您参加新年合唱活动的邀请已确认"));
		rowOf(waiting, R.id.user_name, "吴申请").findViewById(R.id.act_apply_delete).performClick();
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
		waitFor(() -> label(modify, R.id.modify_act_sign_up_user).equals("已报名：周申请"));
		modify.findViewById(R.id.modify_act_sign_up_user).performClick();
		DeleteActHaveJoinActivity joined = next(modify, DeleteActHaveJoinActivity.class);
		final ListView people = (ListView) joined.findViewById(R.id.lv);
		shadowOf(Looper.getMainLooper()).idle();
		people.getChildAt(0).findViewById(R.id.act_apply_delete).performClick();
		waitFor(() -> people.getCount() == 0);
		joined.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		returnResult(modify, joined);
		waitFor(() -> label(modify, R.id.modify_act_sign_up_user).equals("已报名："));
		assertTrue(detail(id, me).memberUserList.isEmpty());
	}

	@Test
	public void anAdminEditsAnActivitysTitleCostContactsAndAPictureCaption() throws Exception {
		long li = registerUser(newPhone(), "李原联系", "secret1");
		long zhang = registerUser(newPhone(), "张新联系", "secret1");
		long me = loggedIn("韩管理");
		String org = "摄影社" + me;
		long orgId = createOrg(me, org, true, 4, "南京", 1, li, zhang);
		NewGroupActivity plan = plan(me, orgId, "春季外拍", 6, 0, li);
		ImageList picture = new ImageList();
		picture.imageID = new Gson().fromJson(call("SendImage/x.jpg", ""), PostImageResponse.class).imageID;
		picture.imageDescription = "旧说明";
		plan.imageList = Arrays.asList(picture);
		long id = post(plan);

		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		actMenu(acts, "春季外拍", "修改");
		final ModifyActActivity modify = next(acts, ModifyActActivity.class);
		waitFor(() -> label(modify, R.id.modify_act_contacts_user).equals("联系人：李原联系")
				&& ((ListView) modify.findViewById(R.id.icon_listview)).getChildCount() == 1);
		type(modify, R.id.manager_add_act_actname, "春季外拍（改期）");

		// the cost: still AA (as it was), 40 a head now
		modify.findViewById(R.id.modify_act_rl_choose_cose).performClick();
		ModifyActCoseTypeActivity cost = next(modify, ModifyActCoseTypeActivity.class);
		assertEquals("30", label(cost, R.id.et1));
		type(cost, R.id.et1, "40");
		cost.findViewById(R.id.tvtitle_tv_righttop).performClick();
		returnResult(modify, cost);

		// a second contact, from the org's members
		modify.findViewById(R.id.modify_act_contacts_user).performClick();
		ManagerHaveAddContacts people = next(modify, ManagerHaveAddContacts.class);
		GridView grid = (GridView) people.findViewById(R.id.handler_people_gv);
		grid.performItemClick(null, 1, 1); // the "+" after the one contact
		shadowOf(Looper.getMainLooper()).idle();
		final ManagerPrivateContactsActivity members = next(people, ManagerPrivateContactsActivity.class);
		final ListView list = (ListView) members.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 3);
		row(list, "张新联系").findViewById(R.id.release_range_list_select).performClick();
		members.findViewById(R.id.btn_ok).performClick();
		returnResult(people, members);
		people.findViewById(R.id.tvtitle_tv_righttop).performClick();
		returnResult(modify, people);
		assertEquals("联系人：李原联系、张新联系", label(modify, R.id.modify_act_contacts_user));

		// the picture's caption
		((ListView) modify.findViewById(R.id.icon_listview)).getChildAt(0).findViewById(R.id.ann_item_text_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ActEditIconContentActivity caption = next(modify, ActEditIconContentActivity.class);
		type(caption, R.id.ann_edit_text, "山顶合影");
		caption.findViewById(R.id.tvtitle_tv_righttop).performClick();
		returnResult(modify, caption);

		modify.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> modify.isFinishing());
		assertEquals("修改成功", toast());
		DetailActResponse.DetailAct d = detail(id, me);
		assertEquals("春季外拍（改期）", d.title);
		assertEquals(2, d.CostType);
		assertEquals("40", d.Cost);
		assertEquals(Arrays.asList("李原联系", "张新联系"), names(d.contactUserList));
		assertEquals(1, d.activityImageList.size());
		assertEquals("山顶合影", d.activityImageList.get(0).description);
		assertEquals(picture.imageID, d.activityImageList.get(0).ImageID);
	}

	/** The titles of a list of activities, top first. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof ActResponse.Act) {
				titles.add(((ActResponse.Act) list.getItemAtPosition(i)).title);
			}
		}
		return titles;
	}

	@Test
	public void anAdminPinsAnActivityAboveTheNewerOnesUnpinsItAndDeletesOne() throws Exception {
		long me = loggedIn("蒋管理");
		String org = "游泳队" + me;
		long orgId = createOrg(me, org, true, 6, "南京", 1);
		newActivity(me, orgId, "秋游", 4, 0);
		newActivity(me, orgId, "冬泳", 5, 0);
		newActivity(me, orgId, "春跑", 6, 0);

		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		final ListView list = (ListView) acts.findViewById(R.id.aaa_lv);
		waitFor(() -> titles(list).size() == 3);
		assertEquals(Arrays.asList("春跑", "冬泳", "秋游"), titles(list));

		actMenu(acts, "秋游", "置顶");
		waitFor(() -> titles(list).equals(Arrays.asList("秋游", "春跑", "冬泳")));
		actMenu(acts, "秋游", "取消置顶");
		waitFor(() -> titles(list).equals(Arrays.asList("春跑", "冬泳", "秋游")));

		actMenu(acts, "冬泳", "删除");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> titles(list).equals(Arrays.asList("春跑", "秋游")));
	}

	/** A photo in a folder of the phone, as a file picker gives it back. */
	static Uri photoFile(String name) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Uri.fromFile(photo);
	}

	/** A photo added to the activity from the user's device, with its caption. */
	static void addPhoto(long userId, long orgId, long activityId, String caption) throws Exception {
		ImageList image = new ImageList();
		image.imageID = new Gson().fromJson(call("SendImage/x.jpg", ""), PostImageResponse.class).imageID;
		image.imageDescription = caption;
		GroupActivityImageInfo info = new GroupActivityImageInfo();
		info.userID = (int) userId;
		info.groupID = (int) orgId;
		info.groupMessageID = (int) activityId;
		info.appointmentID = (int) activityId;
		info.imageList = Arrays.asList(image);
		assertTrue(call("AddGroupActivityImage/strInfo", info).contains("\"ok\""));
	}

	@Test
	public void aMemberUploadsACaptionedPhotoSeesTheOthersAndDeletesOnlyTheirOwn() throws Exception {
		long admin = registerUser(newPhone(), "曹发起", "secret1");
		long other = registerUser(newPhone(), "魏成员", "secret1");
		long me = loggedIn("许成员");
		String org = "徒步群" + me;
		long orgId = createOrg(admin, org, true, 6, "南京", 1, other, me);
		long id = newActivity(admin, orgId, "长城徒步", 2, 0);
		addPhoto(other, orgId, id, "出发前");

		ActivityController<ActDetailActivity> detail = openActivity(orgHome(org), "长城徒步");
		assertEquals(1, ((GridView) detail.get().findViewById(R.id.act_gv_icon_list)).getAdapter().getCount());
		detail.get().findViewById(R.id.actdeatil_icon_rl).performClick();
		final ManagerActIconActivity photos = next(detail.get(), ManagerActIconActivity.class);
		final ListView list = (ListView) photos.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 1 && label(photos, R.id.textView1).equals("上传照片"));
		// another member's photo can't be deleted
		assertEquals(View.GONE, rowOf(list, R.id.text_view, "出发前").findViewById(R.id.button_delete).getVisibility());

		photos.findViewById(R.id.textView1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_photo)
				.performClick();
		Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photoFile("summit" + me)));
		final EditActIconActivity edit = next(photos, EditActIconActivity.class);
		type(edit, R.id.main_et, "到达山顶");
		edit.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> edit.isFinishing());
		returnResult(photos, edit);
		waitFor(() -> list.getChildCount() == 2 && rowOf(list, R.id.text_view, "到达山顶") != null);

		// their own photo can be
		View mine = rowOf(list, R.id.text_view, "到达山顶");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.button_delete).getVisibility());
		mine.findViewById(R.id.button_delete).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals(Arrays.asList("出发前"), captions(detail(id, me).activityImageList));
	}

	static List<String> captions(List<ActIconItem> images) {
		List<String> captions = new ArrayList<String>();
		for (ActIconItem image : images) {
			captions.add(image.description);
		}
		return captions;
	}

	@Test
	public void aReminderSetBeforeTheActivityFiresAtThatTimeButNotOneAlreadyPast() throws Exception {
		long admin = registerUser(newPhone(), "黄发起", "secret1");
		long me = loggedIn("林成员");
		String org = "茶友会" + me;
		long orgId = createOrg(admin, org, true, 5, "南京", 1, me);
		// it begins in 40 minutes
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, 40);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		NewGroupActivity plan = plan(admin, orgId, "品茶会", 0, 0);
		plan.date = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
		plan.time = new SimpleDateFormat("HH:mm").format(start.getTime());
		post(plan);
		ActDetailActivity detail = openActivity(orgHome(org), "品茶会").get();
		AlarmManager alarms = (AlarmManager) detail.getSystemService(Context.ALARM_SERVICE);

		// an hour before: already past
		detail.findViewById(R.id.button_actdetail_notice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker before = (TimePicker) dialog.findViewById(R.id.select_timerpicker);
		before.setCurrentHour(1);
		before.setCurrentMinute(0);
		dialog.findViewById(R.id.select_time_yes).performClick();
		assertEquals("提醒时间不得早于当前时间", toast());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// half an hour before (as the dialog proposes)
		before.setCurrentHour(0);
		before.setCurrentMinute(30);
		dialog.findViewById(R.id.select_time_yes).performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(start.getTimeInMillis() - 30 * 60000L, alarm.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

		// at that time the receiver rings
		RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("黄发起发起的活动将在30分钟后开始", toast());
		NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("活动提醒", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	/** The notes a NoteActivity lists. */
	static List<String> notes(ListView list) {
		List<String> notes = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof NoteResponse.NoteResponseBean) {
				notes.add(((NoteResponse.NoteResponseBean) list.getItemAtPosition(i)).note);
			}
		}
		return notes;
	}

	@Test
	public void aMemberKeepsNotesOnAnActivityThatOnlyTheySee() throws Exception {
		long admin = registerUser(newPhone(), "马发起", "secret1");
		long other = registerUser(newPhone(), "罗成员", "secret1");
		long me = loggedIn("梁成员");
		String org = "观鸟会" + me;
		long orgId = createOrg(admin, org, true, 5, "南京", 1, other, me);
		long id = newActivity(admin, orgId, "湿地观鸟", 2, 0);
		NoteBean theirs = new NoteBean();
		theirs.userID = (int) other;
		theirs.type = 2;
		theirs.targetID = (int) id;
		theirs.note = "别人的笔记";
		assertTrue(call("AddNote/strNoteInfo", theirs).contains("\"ok\""));

		ActDetailActivity detail = openActivity(orgHome(org), "湿地观鸟").get();
		detail.findViewById(R.id.button_note).performClick();
		final NoteActivity notes = next(detail, NoteActivity.class);
		assertEquals("活动备注", label(notes, R.id.tvtitle_tv_head));
		final ListView list = (ListView) notes.findViewById(R.id.note_lv);
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertTrue(notes(list).isEmpty());

		// an empty note is refused on the spot
		type(notes, R.id.note_et_addnote, "  ");
		notes.findViewById(R.id.note_btn_addnote).performClick();
		assertEquals("添加备注内容不能为空", dialogMessage());

		type(notes, R.id.note_et_addnote, "带望远镜");
		notes.findViewById(R.id.note_btn_addnote).performClick();
		waitFor(() -> notes(list).equals(Arrays.asList("带望远镜")));
		assertEquals("添加成功", toast());
		type(notes, R.id.note_et_addnote, "穿防水鞋");
		notes.findViewById(R.id.note_btn_addnote).performClick();
		waitFor(() -> notes(list).equals(Arrays.asList("穿防水鞋", "带望远镜")));

		rowOf(list, R.id.noteitem_tv_note, "带望远镜").findViewById(R.id.noteitem_btn_delete).performClick();
		waitFor(() -> notes(list).equals(Arrays.asList("穿防水鞋")));
		assertTrue(call("GetNote?userID=" + other + "&targetID=" + id + "&type=2", null).contains("别人的笔记"));
	}

	@Test
	public void anAdminCreatesAnActivityWithAPosterContactsAndAnInviteeFoundBySearch() throws Exception {
		long li = registerUser(newPhone(), "李联系", "secret1");
		long zhao = registerUser(newPhone(), "赵受邀", "secret1");
		long me = loggedIn("王队长");
		String org = "登山队" + me;
		createOrg(me, org, true, 6, "南京", 1, li, zhao);
		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		acts.findViewById(R.id.tvtitle_tv_righttop).performClick();
		final ManagerUpdateAddActionActivity add = next(acts, ManagerUpdateAddActionActivity.class);
		type(add, R.id.newact_et_actname, "紫金山登山");
		type(add, R.id.newact_et_desception, "早上集合，一起登顶");
		type(add, R.id.newact_et_address, "中山门");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		add.findViewById(R.id.newact_tv_plandate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

		// the publish range: the org itself
		add.findViewById(R.id.new_act_range).performClick();
		final ManagerPrivateRelaseRangeActivity range = next(add, ManagerPrivateRelaseRangeActivity.class);
		final ListView ranges = (ListView) range.findViewById(R.id.listview);
		waitFor(() -> ranges.getChildCount() == 1);
		ranges.performItemClick(ranges.getChildAt(0), 0, 0);
		returnResult(add, range);
		assertEquals(org, ((TextView) add.findViewById(R.id.newact_tv_range)).getText().toString());

		// a contact ticked among the members
		add.findViewById(R.id.newact_btn_add_contacts).performClick();
		final ManagerPrivateContactsActivity contacts = next(add, ManagerPrivateContactsActivity.class);
		final ListView members = (ListView) contacts.findViewById(R.id.listview);
		waitFor(() -> members.getChildCount() == 3);
		row(members, "李联系").findViewById(R.id.release_range_list_select).performClick();
		contacts.findViewById(R.id.btn_ok).performClick();
		returnResult(add, contacts);

		// an invitee found by the members' search
		add.findViewById(R.id.newact_btn_add_invites).performClick();
		final ManagerPrivateContactsActivity invites = next(add, ManagerPrivateContactsActivity.class);
		final ListView people = (ListView) invites.findViewById(R.id.listview);
		waitFor(() -> people.getChildCount() == 3);
		type(invites, R.id.searchbar_et, "赵");
		invites.findViewById(R.id.search_imageview).performClick();
		SearchResultForPeople found = next(invites, SearchResultForPeople.class);
		ListView results = (ListView) found.findViewById(R.id.listview);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.getCount());
		results.performItemClick(results.getChildAt(0), 0, 0);
		returnResult(invites, found);
		invites.findViewById(R.id.btn_ok).performClick();
		returnResult(add, invites);

		// the poster, from the gallery
		add.findViewById(R.id.newact_iv_addposter).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPhoto(add, "71")));

		add.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> add.isFinishing());

		// the new activity is on the org's list, with its contact, invitee and poster
		menu(home, "管理活动");
		final ListView list = (ListView) next(home, ManagerActionActivity.class).findViewById(R.id.aaa_lv);
		waitFor(() -> act(list, "紫金山登山") != null);
		ActResponse.Act act = act(list, "紫金山登山");
		assertTrue(act.imageId > 0);
		DetailActResponse.DetailAct d = detail(act.activityID, me);
		assertEquals(Arrays.asList("李联系"), names(d.contactUserList));
		assertEquals(Arrays.asList("李联系", "赵受邀"), names(d.memberUserList));
		assertEquals(String.format("%04d/%02d/%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH)), d.bookingTime.substring(0, 10));
		assertEquals("中山门", d.address);
		assertEquals(zhao, d.memberUserList.get(1).userID);
	}
}
