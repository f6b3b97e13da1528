/*
 * Robolectric tests of an activity's photos, reminder and notes, each driven through the detail
 * page reached from the org's home. Each test first registers the other users, logs in the device
 * user, creates the org and the activity, and seeds other users' data straight through call
 * (addPhoto, a NoteBean). Only then does it open the UI. photoFile writes a real JPEG so a gallery
 * result can be faked. Results are checked twice: on screen, and on the server through detail and
 * call. captions and notes turn lists into ordered strings for assertEquals.
 */
package com.evlario.activity;

import static com.evlario.activity.EventsTest.detail;
import static com.evlario.activity.EventsTest.label;
import static com.evlario.activity.EventsTest.newActivity;
import static com.evlario.activity.EventsTest.openActivity;
import static com.evlario.activity.EventsTest.plan;
import static com.evlario.activity.EventsTest.post;
import static com.evlario.activity.EventsTest.rowOf;
import static com.evlario.activity.EventsTest.type;
import static com.evlario.activity.OrgAdminTest.orgHome;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.telsanix.RequestBean.ActIconItem;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.RequestBean.NoteBean;
import com.telsanix.ResponseBean.GroupActivityImageInfo;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.NoteResponse;
import com.telsanix.ResponseBean.PostImageResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** An activity's photos, its reminder, and the notes a user keeps on it. */
@Config(qualifiers = "h2000dp")
public class EventsPhotoNoteTest extends AppTest {

	/** A photo in a folder of the phone, as a file picker gives it back. */
	static Uri photoFile(String name) throws Exception {
		// The file goes in the app's cache directory under name plus ".jpg", so callers append a
		// user id to keep names apart.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 60x40 bitmap is compressed at quality 90, so the file holds decodable JPEG data rather
		// than empty bytes.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Closing flushes the stream before the Uri is handed to the activity that reads the file.
		out.close();
		return Uri.fromFile(photo);
	}

	/** A photo added to the activity from the user's device, with its caption. */
	static void addPhoto(long userId, long orgId, long activityId, String caption) throws Exception {
		ImageList image = new ImageList();
		// The image is uploaded first, and the imageID parsed from the PostImageResponse JSON is
		// what the second request refers to.
		image.imageID = new Gson().fromJson(call("SendImage/x.jpg", ""), PostImageResponse.class).imageID;
		image.imageDescription = caption;
		GroupActivityImageInfo info = new GroupActivityImageInfo();
		// The ids are narrowed to int because the bean fields are int, so an id beyond int range
		// would wrap.
		info.userID = (int) userId;
		info.groupID = (int) orgId;
		// The activity id fills both groupMessageID and appointmentID, as applyFrom in the sign-up
		// tests does too.
		info.groupMessageID = (int) activityId;
		info.appointmentID = (int) activityId;
		info.imageList = Arrays.asList(image);
		// The reply only has to contain the quoted "ok" for the photo to count as added.
		assertTrue(call("AddGroupActivityImage/strInfo", info).contains("\"ok\""));
	}

	/**
	 * Descriptions are kept in list order, so a comparison with Arrays.asList checks order as
	 * well; no images give an empty list.
	 */
	static List<String> captions(List<ActIconItem> images) {
		List<String> captions = new ArrayList<String>();
		for (ActIconItem image : images) {
			captions.add(image.description);
		}
		return captions;
	}

	/** The notes a NoteActivity lists. */
	static List<String> notes(ListView list) {
		List<String> notes = new ArrayList<String>();
		// getCount includes header and footer views, so the instanceof check keeps only real note
		// rows.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof NoteResponse.NoteResponseBean) {
				notes.add(((NoteResponse.NoteResponseBean) list.getItemAtPosition(i)).note);
			}
		}
		return notes;
	}

	@Test
	public void aMemberUploadsACaptionedPhotoSeesTheOthersAndDeletesOnlyTheirOwn() throws Exception {
		long admin = registerUser(newPhone(), "曹发起", "secret1");
		long other = registerUser(newPhone(), "魏成员", "secret1");
		long me = loggedIn("许成员");
		String org = "徒步群" + me;
		// other and me come after the fixed arguments, which puts both in the org; me is the
		// viewer and other owns the seeded photo.
		long orgId = createOrg(admin, org, true, 6, "南京", 1, other, me);
		long id = newActivity(admin, orgId, "长城徒步", 2, 0);
		// The photo is seeded before the page opens, so the detail grid's first load already shows
		// exactly one image.
		addPhoto(other, orgId, id, "出发前");

		ActivityController<ActDetailActivity> detail = openActivity(orgHome(org), "长城徒步");
		assertEquals(1, ((GridView) detail.get().findViewById(R.id.act_gv_icon_list)).getAdapter().getCount());
		detail.get().findViewById(R.id.actdeatil_icon_rl).performClick();
		final ManagerActIconActivity photos = next(detail.get(), ManagerActIconActivity.class);
		final ListView list = (ListView) photos.findViewById(R.id.listview);
		// The wait ends only once the single seeded row is bound and the upload header carries its
		// text, so the row lookup below finds a view.
		waitFor(() -> list.getChildCount() == 1 && label(photos, R.id.textView1).equals("上传照片"));
		// another member's photo can't be deleted
		assertEquals(View.GONE, rowOf(list, R.id.text_view, "出发前").findViewById(R.id.button_delete).getVisibility());

		photos.findViewById(R.id.textView1).performClick();
		// The upload header opens a popup window, and choosing a photo is a button inside that
		// popup's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_photo)
				.performClick();
		Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// receiveResult hands the activity the file Uri, as a gallery picker would, in answer to
		// the ACTION_GET_CONTENT request just checked.
		shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photoFile("summit" + me)));
		final EditActIconActivity edit = next(photos, EditActIconActivity.class);
		type(edit, R.id.main_et, "到达山顶");
		edit.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The caption editor finishes once its save is done; returnResult then passes its result
		// to the photo list, which reloads to two rows.
		waitFor(() -> edit.isFinishing());
		returnResult(photos, edit);
		waitFor(() -> list.getChildCount() == 2 && rowOf(list, R.id.text_view, "到达山顶") != null);

		// their own photo can be
		View mine = rowOf(list, R.id.text_view, "到达山顶");
		// Unlike the other member's row, the user's own row shows the delete button.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.button_delete).getVisibility());
		mine.findViewById(R.id.button_delete).performClick();
		waitFor(() -> list.getCount() == 1);
		// The server copy is checked too: after the delete only the other member's caption
		// remains.
		assertEquals(Arrays.asList("出发前"), captions(detail(id, me).activityImageList));
	}

	@Test
	public void aReminderSetBeforeTheActivityFiresAtThatTimeButNotOneAlreadyPast() throws Exception {
		long admin = registerUser(newPhone(), "黄发起", "secret1");
		long me = loggedIn("林成员");
		String org = "茶友会" + me;
		long orgId = createOrg(admin, org, true, 5, "南京", 1, me);
		// it begins in 40 minutes
		Calendar start = Calendar.getInstance();
		// Seconds and milliseconds are zeroed because plan.time keeps only hours and minutes, so
		// the expected trigger time can be computed to the millisecond.
		start.add(Calendar.MINUTE, 40);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// plan builds the activity without posting it, so its date and time can be replaced before
		// post sends it.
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
		// One hour before a start 40 minutes away lies 20 minutes in the past, so it is refused
		// with a toast and no alarm.
		before.setCurrentHour(1);
		before.setCurrentMinute(0);
		dialog.findViewById(R.id.select_time_yes).performClick();
		assertEquals("提醒时间不得早于当前时间", toast());
		// peekNextScheduledAlarm leaves the queue untouched, so this only proves nothing was
		// scheduled.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// half an hour before (as the dialog proposes)
		before.setCurrentHour(0);
		// Thirty minutes before a start 40 minutes away is 10 minutes from now, which is accepted.
		before.setCurrentMinute(30);
		dialog.findViewById(R.id.select_time_yes).performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The trigger is start minus 30 × 60000 ms; for a start at 14:40:00 that is 14:10:00
		// exactly.
		assertEquals(start.getTimeInMillis() - 30 * 60000L, alarm.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

		// at that time the receiver rings
		RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// The toast names the activity's initiator and the chosen 30 minutes.
		assertEquals("黄发起发起的活动将在30分钟后开始", toast());
		NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("活动提醒", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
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
		// type 2 with targetID set to the activity is the kind of note the page reads back in the
		// GetNote query below.
		theirs.type = 2;
		theirs.targetID = (int) id;
		theirs.note = "别人的笔记";
		// The other member's note is stored before the page opens, so the empty list that follows
		// shows it isn't listed for this user.
		assertTrue(call("AddNote/strNoteInfo", theirs).contains("\"ok\""));

		ActDetailActivity detail = openActivity(orgHome(org), "湿地观鸟").get();
		detail.findViewById(R.id.button_note).performClick();
		final NoteActivity notes = next(detail, NoteActivity.class);
		assertEquals("活动备注", label(notes, R.id.tvtitle_tv_head));
		final ListView list = (ListView) notes.findViewById(R.id.note_lv);
		// The footer count dropping to zero is taken as the load having ended; only then is the
		// empty list meaningful.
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
		// The newer note is listed first.
		waitFor(() -> notes(list).equals(Arrays.asList("穿防水鞋", "带望远镜")));

		rowOf(list, R.id.noteitem_tv_note, "带望远镜").findViewById(R.id.noteitem_btn_delete).performClick();
		waitFor(() -> notes(list).equals(Arrays.asList("穿防水鞋")));
		// Deleting a note of one's own leaves the other member's note on the server.
		assertTrue(call("GetNote?userID=" + other + "&targetID=" + id + "&type=2", null).contains("别人的笔记"));
	}
}
