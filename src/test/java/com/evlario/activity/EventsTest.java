/*
 * Drives the org-activity screens under Robolectric from end to end. Each test first sets up
 * users, orgs and activities through backend endpoints with call. It then opens an admin's 管理活动
 * list or a member's detail page and taps through pickers, menus and dialogs as a user would. The
 * static helpers build and post activity requests, read lists, grids and labels back, and move
 * between screens with next, returnResult and waitFor from the shared test base. Each test checks
 * both what the screens show and what the detail endpoint returns afterwards. The row helpers only
 * see rows that are laid out as child views, and the tall h2000dp screen makes room for them.
 */
package com.evlario.activity;

import static com.evlario.activity.OrgAdminTest.menu;
import static com.evlario.activity.OrgAdminTest.orgHome;
import static com.evlario.activity.OrgsHomeTest.shown;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.returnResult;
import static com.evlario.activity.OrgsTest.text;
import static com.evlario.activity.RestaurantsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.ContactUserList;
import com.telsanix.ResponseBean.DetailActResponse;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.view.MyListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** An org's activities: an admin creates, edits, pins and deletes them; a member sees and follows one. */
@Config(qualifiers = "h2000dp")
public class EventsTest extends AppTest {

	/**
	 * Sets the whole string at once instead of typing keys, so any text watcher fires on the full
	 * value. The view must be an EditText, or the cast throws.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A picture in the phone's gallery, as the picker gives it back (a media store entry). */
	static Uri galleryPhoto(Activity screen, String id) {
		// Makes a 40 by 30 bitmap and compresses it to JPEG at quality 90 in memory, which gives
		// real image bytes that a decoder can read.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Appends the id to the external images URI, so "71" gives the media entry whose last path
		// segment is 71.
		Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		// The lambda opens a new stream over the same bytes on each read, so a second open starts
		// again from byte 0.
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(photo,
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		return photo;
	}

	/** The row of a list of people (release_range_item) that shows the name. */
	static View row(ListView list, String text) {
		// Walks only the rows that are laid out (child views), not every adapter item, so the
		// person must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.release_range_name);
			// Skips rows that have no name view at all.
			if (name != null && text.equals(name.getText().toString())) {
				return row;
			}
		}
		// fail throws an AssertionError, so the return below is only there for the compiler.
		fail("no row " + text);
		return null;
	}

	/** The row of a list whose text view of that id shows the text, or null. */
	static View rowOf(ListView list, int id, String text) {
		// Unlike row, this returns null when nothing matches, so waitFor can poll it until the row
		// appears.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	static String label(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The names on a grid of people (ActPeopleGvAdapter). */
	static List<String> grid(Activity screen, int id) {
		List<String> names = new ArrayList<String>();
		GridView grid = (GridView) screen.findViewById(id);
		// The adapter is checked on each pass, so a grid that has no adapter yet gives an empty
		// list instead of an exception. Every item is taken to be an ActDetailUser.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((ActDetailUser) grid.getAdapter().getItem(i)).userName);
		}
		return names;
	}

	static List<String> names(List<ActDetailUser> people) {
		List<String> names = new ArrayList<String>();
		for (ActDetailUser p : people) {
			names.add(p.userName);
		}
		return names;
	}

	/** The activity of that title on a list of activities, or null. */
	static ActResponse.Act act(ListView list, String title) {
		// Uses adapter items instead of child views, so rows scrolled off screen count too. Items
		// that are not activities, such as header or footer entries, are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ActResponse.Act && title.equals(((ActResponse.Act) item).title)) {
				return (ActResponse.Act) item;
			}
		}
		return null;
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

	/** The activity's detail as the stand-in gives it to the user. */
	static DetailActResponse.DetailAct detail(long activityId, long userId) throws Exception {
		// The same id goes in as both groupMessageID and appointmentID. Only the first entry of
		// the reply's result list is returned, so an empty list throws.
		return new Gson().fromJson(call("GetDetailActivityInfo?groupMessageID=" + activityId + "&appointmentID="
				+ activityId + "&inquireUserID=" + userId, null), DetailActResponse.class).result.get(0);
	}

	/** An activity as an admin's device sends it: on a day from today at 10:00, AA 30 a head. */
	static NewGroupActivity plan(long adminId, long orgId, String title, int daysFromToday, int peopleLimit, long... contacts) {
		NewGroupActivity activity = new NewGroupActivity();
		activity.userID = adminId;
		// groupID is an int, so the long org id is narrowed here.
		activity.groupID = (int) orgId;
		activity.theme = title;
		activity.description = title + "，欢迎参加";
		activity.place = "山脚茶社";
		activity.address = "中山路1号";
		// With costType 2 and cost "30", the member's detail page later shows "AA    30".
		activity.IsPublic = 1;
		activity.costType = 2;
		activity.cost = "30";
		activity.peopleLimit = peopleLimit;
		// The long literal keeps the day arithmetic in long. For example, 3 days adds 259200000 ms
		// to now before the date is formatted in the default time zone.
		activity.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
		activity.time = "10:00";
		activity.contactUserList = new ArrayList<ContactUserList>();
		// Each contact becomes an entry that carries only its userID. With no contacts the list is
		// empty, not null.
		for (long contact : contacts) {
			ContactUserList user = new ContactUserList();
			user.userID = (int) contact;
			activity.contactUserList.add(user);
		}
		return activity;
	}

	/** Posts the activity; returns its id. */
	static long post(NewGroupActivity activity) throws Exception {
		// The assertion message is the whole reply, so a failed post shows what came back. A reply
		// without activityID throws on the line after.
		JsonObject reply = JsonParser.parseString(call("AddNewGroupActivity/strInfo", activity)).getAsJsonObject();
		assertEquals(reply.toString(), "ok", reply.get("status").getAsString());
		return reply.get("activityID").getAsLong();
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
		// The org_main_one_rb2 tab opens the org's list of announcements, activities and
		// discussions.
		home.findViewById(R.id.org_main_one_rb2).performClick();
		AnnAndActAndDiscussActivity acts = next(home, AnnAndActAndDiscussActivity.class);
		final ListView list = (ListView) acts.findViewById(R.id.aaa_lv);
		// The list fills asynchronously, so this waits until the activity is in the adapter.
		waitFor(() -> act(list, title) != null);
		// act returns the adapter's own item, so the identity check finds its position. The click
		// passes a null view and uses the position as the id.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == act(list, title)) {
				list.performItemClick(null, i, i);
			}
		}
		final DetailDemoActivity post = next(acts, DetailDemoActivity.class);
		// The look_detail button only becomes visible once the post has loaded.
		waitFor(() -> post.findViewById(R.id.look_detail).isShown());
		post.findViewById(R.id.look_detail).performClick();
		ActivityController<ActDetailActivity> detail = shown(post, ActDetailActivity.class);
		// Waits for the title and for the watch button to leave the label 关注. The follow test then
		// reads that button as 关注活动 or 取消关注.
		waitFor(() -> text(detail.get()).contains(title) && !label(detail.get(), R.id.button_actdetail_watch).equals("关注"));
		return detail;
	}

	/** Chooses an entry of the menu dialog shown last. */
	static void choose(String entry) {
		// Idling first lets the click that opened the dialog finish, so its list is populated
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < entries.getCount(); i++) {
			// Entries are DataString items and are matched on their name field.
			if (entry.equals(((DataString) entries.getItemAtPosition(i)).name)) {
				entries.performItemClick(null, i, i);
				// Idling again runs the entry's action, such as a follow-up dialog or a list
				// refresh, before the caller goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu entry " + entry);
	}

	/** Opens the menu of an activity on the admins' list and chooses an entry. */
	static void actMenu(ManagerActionActivity acts, String title, String entry) throws Exception {
		// Waits for the row by its title, then taps the row's actitem_button_caozuo button. That
		// button opens the menu dialog that choose reads.
		final ListView list = (ListView) acts.findViewById(R.id.aaa_lv);
		waitFor(() -> rowOf(list, R.id.actitem_tv_actname, title) != null);
		rowOf(list, R.id.actitem_tv_actname, title).findViewById(R.id.actitem_button_caozuo).performClick();
		choose(entry);
	}

	@Test
	public void anAdminCreatesAnActivityWithAPosterContactsAndAnInviteeFoundBySearch() throws Exception {
		long li = registerUser(newPhone(), "李联系", "secret1");
		long zhao = registerUser(newPhone(), "赵受邀", "secret1");
		long me = loggedIn("王队长");
		String org = "登山队" + me;
		// li and zhao are passed as the trailing ids. The member pickers below expect three rows,
		// which are the admin plus these two.
		createOrg(me, org, true, 6, "南京", 1, li, zhao);
		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		// The top-right title button on the list screen opens the add screen.
		acts.findViewById(R.id.tvtitle_tv_righttop).performClick();
		final ManagerUpdateAddActionActivity add = next(acts, ManagerUpdateAddActionActivity.class);
		type(add, R.id.newact_et_actname, "紫金山登山");
		type(add, R.id.newact_et_desception, "早上集合，一起登顶");
		type(add, R.id.newact_et_address, "中山门");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		add.findViewById(R.id.newact_tv_plandate).performClick();
		// The picker is the dialog opened last. Calendar months start at 0, which matches
		// updateDate. The positive button writes the day back to the form.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

		// the publish range: the org itself
		add.findViewById(R.id.new_act_range).performClick();
		final ManagerPrivateRelaseRangeActivity range = next(add, ManagerPrivateRelaseRangeActivity.class);
		final ListView ranges = (ListView) range.findViewById(R.id.listview);
		// The range picker lists only the org, so it has exactly one row.
		waitFor(() -> ranges.getChildCount() == 1);
		ranges.performItemClick(ranges.getChildAt(0), 0, 0);
		returnResult(add, range);
		assertEquals(org, ((TextView) add.findViewById(R.id.newact_tv_range)).getText().toString());

		// a contact ticked among the members
		add.findViewById(R.id.newact_btn_add_contacts).performClick();
		final ManagerPrivateContactsActivity contacts = next(add, ManagerPrivateContactsActivity.class);
		final ListView members = (ListView) contacts.findViewById(R.id.listview);
		waitFor(() -> members.getChildCount() == 3);
		// Only li is ticked, so the contact list sent with the activity holds just one person.
		row(members, "李联系").findViewById(R.id.release_range_list_select).performClick();
		contacts.findViewById(R.id.btn_ok).performClick();
		returnResult(add, contacts);

		// an invitee found by the members' search
		add.findViewById(R.id.newact_btn_add_invites).performClick();
		final ManagerPrivateContactsActivity invites = next(add, ManagerPrivateContactsActivity.class);
		final ListView people = (ListView) invites.findViewById(R.id.listview);
		waitFor(() -> people.getChildCount() == 3);
		// a search left by back ticks no one
		type(invites, R.id.searchbar_et, "李");
		invites.findViewById(R.id.search_imageview).performClick();
		SearchResultForPeople left = next(invites, SearchResultForPeople.class);
		left.findViewById(R.id.btn_back).performClick();
		returnResult(invites, left);
		type(invites, R.id.searchbar_et, "赵");
		invites.findViewById(R.id.search_imageview).performClick();
		SearchResultForPeople found = next(invites, SearchResultForPeople.class);
		ListView results = (ListView) found.findViewById(R.id.listview);
		// Lets the search reply arrive, so exactly the one match for 赵 is listed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.getCount());
		results.performItemClick(results.getChildAt(0), 0, 0);
		returnResult(invites, found);
		invites.findViewById(R.id.btn_ok).performClick();
		returnResult(add, invites);

		// the poster, from the gallery
		add.findViewById(R.id.newact_iv_addposter).performClick();
		// The poster button starts an ACTION_PICK for a result. Feeding back the registered
		// gallery URI stands in for the user's choice.
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPhoto(add, "71")));

		add.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The add screen finishes only after the publish reply, so waiting on it orders the toast
		// check after the post.
		waitFor(() -> add.isFinishing());
		assertEquals("活动发布成功", toast());

		// the new activity is on the org's list, with its contact, invitee and poster
		menu(home, "管理活动");
		final ListView list = (ListView) next(home, ManagerActionActivity.class).findViewById(R.id.aaa_lv);
		waitFor(() -> act(list, "紫金山登山") != null);
		ActResponse.Act act = act(list, "紫金山登山");
		// A positive imageId shows that the poster was uploaded and linked to the activity.
		assertTrue(act.imageId > 0);
		DetailActResponse.DetailAct d = detail(act.activityID, me);
		assertEquals(Arrays.asList("李联系"), names(d.contactUserList));
		// The member list holds both the contact and the invitee, with the contact first.
		assertEquals(Arrays.asList("李联系", "赵受邀"), names(d.memberUserList));
		// bookingTime starts with the picked day as yyyy/MM/dd. The month gets +1 because Calendar
		// month 2 is written as 03.
		assertEquals(String.format("%04d/%02d/%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH)), d.bookingTime.substring(0, 10));
		assertEquals("中山门", d.address);
		assertEquals(zhao, d.memberUserList.get(1).userID);
	}

	@Test
	public void anAdminEditsAnActivitysTitleCostContactsAndAPictureCaption() throws Exception {
		long li = registerUser(newPhone(), "李原联系", "secret1");
		long zhang = registerUser(newPhone(), "张新联系", "secret1");
		long me = loggedIn("韩管理");
		String org = "摄影社" + me;
		long orgId = createOrg(me, org, true, 4, "南京", 1, li, zhang);
		// The plan is posted 6 days ahead, with 0 as peopleLimit and li as the only contact.
		NewGroupActivity plan = plan(me, orgId, "春季外拍", 6, 0, li);
		ImageList picture = new ImageList();
		// Uploads an image with an empty body and keeps the image id from the reply, so the
		// activity starts with one picture captioned 旧说明.
		picture.imageID = new Gson().fromJson(call("SendImage/x.jpg", ""), PostImageResponse.class).imageID;
		picture.imageDescription = "旧说明";
		plan.imageList = Arrays.asList(picture);
		long id = post(plan);

		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		actMenu(acts, "春季外拍", "修改");
		final ModifyActActivity modify = next(acts, ModifyActActivity.class);
		// Waits until the modify screen has loaded both the existing contact and the one picture
		// row.
		waitFor(() -> label(modify, R.id.modify_act_contacts_user).equals("联系人：李原联系")
				&& ((ListView) modify.findViewById(R.id.icon_listview)).getChildCount() == 1);
		type(modify, R.id.manager_add_act_actname, "春季外拍（改期）");

		// the cost: still AA (as it was), 40 a head now
		modify.findViewById(R.id.modify_act_rl_choose_cose).performClick();
		ModifyActCoseTypeActivity cost = next(modify, ModifyActCoseTypeActivity.class);
		// The cost screen opens with the posted cost of 30 already filled in.
		assertEquals("30", label(cost, R.id.et1));
		type(cost, R.id.et1, "40");
		cost.findViewById(R.id.tvtitle_tv_righttop).performClick();
		returnResult(modify, cost);

		// a second contact, from the org's members
		modify.findViewById(R.id.modify_act_contacts_user).performClick();
		ManagerHaveAddContacts people = next(modify, ManagerHaveAddContacts.class);
		GridView grid = (GridView) people.findViewById(R.id.handler_people_gv);
		grid.performItemClick(null, 1, 1); // the "+" after the one contact
		// Idling lets the "+" tap start the member picker before next looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		final ManagerPrivateContactsActivity members = next(people, ManagerPrivateContactsActivity.class);
		final ListView list = (ListView) members.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 3);
		row(list, "张新联系").findViewById(R.id.release_range_list_select).performClick();
		members.findViewById(R.id.btn_ok).performClick();
		returnResult(people, members);
		// Confirms the contacts screen, which carries both contacts back to the modify screen.
		people.findViewById(R.id.tvtitle_tv_righttop).performClick();
		returnResult(modify, people);
		// The contacts label joins the names with 、 after the 联系人： prefix.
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
		// The cost type stays 2, the AA type the plan posted, while the amount changes to 40.
		assertEquals(2, d.CostType);
		assertEquals("40", d.Cost);
		assertEquals(Arrays.asList("李原联系", "张新联系"), names(d.contactUserList));
		assertEquals(1, d.activityImageList.size());
		assertEquals("山顶合影", d.activityImageList.get(0).description);
		// The same image id is kept, so only the caption changed.
		assertEquals(picture.imageID, d.activityImageList.get(0).ImageID);
	}

	@Test
	public void anAdminPinsAnActivityAboveTheNewerOnesUnpinsItAndDeletesOne() throws Exception {
		long me = loggedIn("蒋管理");
		String org = "游泳队" + me;
		long orgId = createOrg(me, org, true, 6, "南京", 1);
		// The three are posted in this order and dated 4, 5 and 6 days ahead. Whichever of the two
		// the list sorts by, the later one comes first.
		newActivity(me, orgId, "秋游", 4, 0);
		newActivity(me, orgId, "冬泳", 5, 0);
		newActivity(me, orgId, "春跑", 6, 0);

		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		final ListView list = (ListView) acts.findViewById(R.id.aaa_lv);
		waitFor(() -> titles(list).size() == 3);
		assertEquals(Arrays.asList("春跑", "冬泳", "秋游"), titles(list));

		// Pinning lifts 秋游 above the newer two. Unpinning puts it back in date order.
		actMenu(acts, "秋游", "置顶");
		waitFor(() -> titles(list).equals(Arrays.asList("秋游", "春跑", "冬泳")));
		actMenu(acts, "秋游", "取消置顶");
		waitFor(() -> titles(list).equals(Arrays.asList("春跑", "冬泳", "秋游")));

		actMenu(acts, "冬泳", "删除");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> titles(list).equals(Arrays.asList("春跑", "秋游")));
	}

	@Test
	public void aLaterPageOfActivitiesThatFailsKeepsTheActivitiesShown() throws Exception {
		long me = loggedIn("秦分页");
		String org = "骑行队" + me;
		long orgId = createOrg(me, org, true, 6, "南京", 1);
		// Eleven activities are posted, one day apart. The first page holds ten of them, which
		// leaves one for page 2.
		for (int i = 1; i <= 11; i++) {
			newActivity(me, orgId, "骑行" + i, i, 0);
		}
		OrgMainOneActivity home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		final MyListView list = (MyListView) acts.findViewById(R.id.aaa_lv);
		waitFor(() -> titles(list).size() == 10);
		// For the duration of the block, the past-activities endpoint is turned off, so the page-2
		// request that scrolling triggers fails.
		withoutEndpoint("GetPastGroupActivityList", () -> { // page 2 fails
			scrollToEnd(list);
			waitForReplies();
		});
		// After the failure the list stays visible, the empty message stays hidden, and the ten
		// rows already shown are kept.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(acts.findViewById(R.id.aaa_tv_empty).isShown());
		assertEquals(10, titles(list).size());
		assertTrue(text(acts).contains("骑行2"));
	}

	@Test
	public void aMemberSeesAnActivityFromTheOrgsListAndFollowsAndUnfollowsIt() throws Exception {
		long admin = registerUser(newPhone(), "周发起", "secret1");
		long contact = registerUser(newPhone(), "吴联系", "secret1");
		long invitee = registerUser(newPhone(), "杨受邀", "secret1");
		long me = loggedIn("郑成员");
		String org = "读书会" + me;
		// The admin creates the org with the contact, the invitee and the logged-in member in it.
		long orgId = createOrg(admin, org, true, 5, "南京", 1, contact, invitee, me);
		NewGroupActivity plan = plan(admin, orgId, "夜读经典", 2, 0, contact);
		ContactUserList invited = new ContactUserList();
		invited.userID = (int) invitee;
		// The invitee goes in through inviteUserList. The contact goes in through plan's contact
		// ids.
		plan.inviteUserList = Arrays.asList(invited);
		long id = post(plan);

		final ActDetailActivity detail = openActivity(orgHome(org), "夜读经典").get();
		assertEquals("周发起", label(detail, R.id.textview_actdetail_organizer));
		assertEquals(org, label(detail, R.id.textview_actdetail_orgname));
		assertEquals("山脚茶社", label(detail, R.id.textview_actdetail_restaurantName));
		assertEquals("中山路1号", label(detail, R.id.textview_actdetail_address));
		// The cost label comes from costType 2 and cost "30" in plan.
		assertEquals("AA    30", label(detail, R.id.textview_actdetail_cosetype));
		// The date label ends with plan's fixed 10:00 time.
		assertTrue(label(detail, R.id.textview_actdetail_date).endsWith(" 10:00"));
		assertEquals(Arrays.asList("吴联系"), grid(detail, R.id.act_contect_user));
		// The invitee grid fills after the rest of the page, so it is polled.
		waitFor(() -> grid(detail, R.id.act_invates_user).equals(Arrays.asList("杨受邀")));

		// its contacts, in full
		detail.findViewById(R.id.contect_iv).performClick();
		HaveSignUpUserActivity contacts = next(detail, HaveSignUpUserActivity.class);
		assertEquals("联系人", label(contacts, R.id.tvtitle_tv_head));
		assertEquals(Arrays.asList("吴联系"), grid(contacts, R.id.sign_gv));

		// follow, then stop following
		assertEquals("关注活动", label(detail, R.id.button_actdetail_watch));
		detail.findViewById(R.id.button_actdetail_watch).performClick();
		waitFor(() -> label(detail, R.id.button_actdetail_watch).equals("取消关注"));
		// watchType for this user is read back from the detail endpoint: 1 after following, 0
		// after unfollowing.
		assertEquals(1, detail(id, me).watchType);
		detail.findViewById(R.id.button_actdetail_watch).performClick();
		waitFor(() -> label(detail, R.id.button_actdetail_watch).equals("关注活动"));
		assertEquals(0, detail(id, me).watchType);
	}
}
