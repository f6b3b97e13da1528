/*
 * Drives an org admin's news and discussion screens in Robolectric and checks what the server
 * stores afterwards. Most tests first seed an org, and sometimes messages, through direct service
 * calls that play another device. They then walk the screens from the org home's 管理 menu and read
 * the result back, either on a freshly opened screen or from the raw service reply. The static
 * helpers do the tapping. They find list rows by their visible text, pick menu entries by name and
 * feed gallery picks back as activity results, and after each tap they idle the main looper so
 * posted work runs before the next step. A last test sends refused posts straight to the service
 * and checks each refusal message.
 */
package com.evlario.activity;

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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.view.MyListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** The org news and discussion jobs of an org's admins: post, edit, delete and pin news; discussions and votes. */
@Config(qualifiers = "h2000dp")
public class NewsTest extends AppTest {

	/** The org's home page, opened from "我的组织" as one of its members does, once it has loaded. */
	static OrgMainOneActivity orgHome(String orgName) throws Exception {
		// Goes through the home screen's 我的组织 tab, so it only finds orgs the logged-in user
		// belongs to; the row is clicked only once its text has shown up in the loaded list.
		final Activity myOrgs = tab(home(), "我的组织");
		waitFor(() -> text(myOrgs).contains(orgName));
		ListView orgs = (ListView) myOrgs.findViewById(R.id.myorg_org_lv);
		clickItem(orgs, orgName);
		final OrgMainOneActivity org = next(myOrgs, OrgMainOneActivity.class);
		// The org screen loads its details in the background, so this waits until the private
		// field orgDetailInfo is set; callers can then tap its menu or tabs without racing that
		// load.
		waitFor(() -> ReflectionHelpers.getField(org, "orgDetailInfo") != null);
		return org;
	}

	/** Taps the row of the list that shows the text. */
	static void clickItem(ListView list, String shown) {
		// Runs pending main-looper work first, so the list has laid out rows for any data that
		// arrived just before.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Joining with a separator keeps a search from matching text that spans two
			// neighbouring views, unless the search itself holds a "|".
			if (String.join("|", texts(row)).contains(shown)) {
				// The children are only the rows on screen, so the adapter position adds the first
				// visible position: with position 3 at the top and the match as child 2, the click
				// goes to position 5.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Only laid-out rows are searched, so a row scrolled out of view also ends up here.
		fail("no row shows " + shown);
	}

	/** The row of the list that shows the text. */
	static View row(ListView list, String shown) {
		// Unlike clickItem it only returns the row, so callers can tap a button inside it rather
		// than the row itself.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (String.join("|", texts(list.getChildAt(i))).contains(shown)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + shown);
	}

	/**
	 * Collects, depth-first in child order, the text of every TextView under the view that is
	 * currently shown; EditTexts count too, and hidden views add nothing.
	 */
	static java.util.List<String> texts(View view) {
		java.util.List<String> texts = new ArrayList<String>();
		if (view instanceof android.widget.TextView && view.isShown()) {
			texts.add(((android.widget.TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Chooses the entry of the function menu (the org's 管理 menu, an item's 操作 menu) shown last. */
	static void chooseMenu(String name) {
		// Takes whichever dialog opened last, so it must run right after the tap that opens the
		// menu.
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView entries = (ListView) menu.findViewById(R.id.listview);
		// Walks the adapter by getCount rather than the laid-out children, so an entry is found
		// even if its row isn't drawn; each item must be a DataString, matched on its name field
		// exactly.
		for (int i = 0; i < entries.getCount(); i++) {
			if (name.equals(((DataString) entries.getItemAtPosition(i)).name)) {
				// No row view is needed for the click; the position also serves as the item id.
				entries.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu entry " + name);
	}

	/** The org home's 管理 menu entry, which opens an admin screen. */
	static <T extends Activity> T manage(OrgMainOneActivity org, String entry, Class<T> screen) {
		// Taps the org's menu button, picks the entry by name, then passes the expected screen
		// class to next.
		org.findViewById(R.id.menu).performClick();
		chooseMenu(entry);
		return next(org, screen);
	}

	/** Confirms the AlertDialog shown last. */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so that the dialog's positive action, such as a delete request, gets under way
		// before the caller waits on its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture in the phone's gallery, as the picker returns it. */
	static Uri galleryPhoto(Activity activity, String id) throws Exception {
		// Makes a real 40×30 JPEG at quality 90, so code that decodes the picked image gets valid
		// bytes.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		// The supplier hands out a fresh stream over the same bytes on every open, so the screen
		// may read the photo more than once; the id only has to keep the URI distinct.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo,
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		return photo;
	}

	/** Picks a photo in the gallery that the screen opened, and returns the screen that captions it. */
	static <T extends Activity> T pickPhoto(Activity screen, String id, Class<T> captionScreen) throws Exception {
		Uri photo = galleryPhoto(screen, id);
		// Fails unless the screen's last start-for-result was a gallery pick; the photo is
		// registered before the result goes back, since the screen may read it as soon as it
		// receives the result.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		return next(screen, captionScreen);
	}

	/** A message (news 2, discussion 8) posted from another device; returns its id. */
	static long postMessage(long userId, long orgId, int type, String title, String msg, int isPublic, String... votes)
			throws Exception {
		// Posts as the given user straight to the service; the reply's message field carries the
		// new message's id on success.
		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.groupID = (int) orgId;
		request.userID = userId;
		request.type = type;
		request.ispublic = isPublic;
		request.title = title;
		request.msg = msg;
		// Vote options are numbered from 1 in the order given; with no options voteList stays
		// unset, so the post is a plain message.
		if (votes.length > 0) {
			request.voteList = new ArrayList<DiscussOrNotifyRequest.Vote>();
			for (int i = 0; i < votes.length; i++) {
				DiscussOrNotifyRequest.Vote vote = request.new Vote();
				vote.voteNumID = i + 1;
				vote.voteDescription = votes[i];
				request.voteList.add(vote);
			}
		}
		// Type 2 goes to AddInformation and every other type to AddNotifyORDiscuss.
		ResponseMessage reply = new Gson().fromJson(call((type == 2 ? "AddInformation" : "AddNotifyORDiscuss") + "/strInfo", request),
				ResponseMessage.class);
		// Fails unless the status is "ok", showing the server's message as the reason.
		assertEquals(reply.message, "ok", reply.status);
		return Long.parseLong(reply.message);
	}

	/** An uploaded image's id in the image service. */
	static int uploadImage() throws Exception {
		// Sends an empty body to SendImage and keeps only the imageID from the reply.
		return new Gson().fromJson(call("SendImage/x.jpg", ""), com.telsanix.ResponseBean.PostImageResponse.class).imageID;
	}

	@Test
	public void anAdminPostsNewsWithACaptionedPhotoFromTheOrgsManageMenu() throws Exception {
		// Org names carry the user's id, so text searches match this test's org and posts alone.
		long me = loggedIn("王资讯");
		String org = "读书会" + me;
		createOrg(me, org, true, 5, "南京", 1);

		ManagerAnnActivity news = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		// The title bar's right-hand button starts a new news post here.
		news.findViewById(R.id.tvtitle_tv_righttop).performClick();
		final ManagerUpdateAddInfoActivity add = next(news, ManagerUpdateAddInfoActivity.class);
		((EditText) add.findViewById(R.id.manager_update_et_title)).setText("本周共读" + me);
		((EditText) add.findViewById(R.id.manager_update_et_description)).setText("周六下午两点，图书馆三楼");
		add.findViewById(R.id.add_ann_icon_btn).performClick();
		// Picking the gallery photo opens the caption screen.
		final EditAnnIconActivity photo = pickPhoto(add, "21", EditAnnIconActivity.class);
		((EditText) photo.findViewById(R.id.main_et)).setText("上次读书会合影");
		photo.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The caption screen finishes by itself once saved; only then can returnResult hand its
		// result to the news form, which has to show the caption before the post is sent.
		waitFor(() -> photo.isFinishing());
		returnResult(add, photo);
		assertTrue(text(add).contains("上次读书会合影"));
		add.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("发布成功", toast());

		// A fresh org home and news list are opened so that what follows is read back from the
		// server rather than left over from the form.
		final ManagerAnnActivity again = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		waitFor(() -> text(again).contains("本周共读" + me));
		clickItem((ListView) again.findViewById(R.id.aaa_lv), "本周共读" + me);
		final DetailDemoActivity detail = next(again, DetailDemoActivity.class);
		waitFor(() -> text(detail).contains("上次读书会合影"));
		assertTrue(text(detail).contains("周六下午两点，图书馆三楼"));
	}

	/** News with captioned images, posted from another device by an admin. */
	static long postNewsWithImages(long adminId, long orgId, String title, String... captions) throws Exception {
		// Each image is uploaded first so it gets a real id; sequenceID numbers the images from 1
		// in caption order, and each message body is its title plus a fixed suffix.
		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.groupID = (int) orgId;
		request.userID = adminId;
		request.type = 2;
		request.ispublic = 1;
		request.title = title;
		request.msg = title + "的内容";
		request.imageList = new ArrayList<ImageList>();
		for (int i = 0; i < captions.length; i++) {
			ImageList image = new ImageList();
			// One upload call for each caption, so two captions mean two separate images.
			image.imageID = uploadImage();
			image.imageUserID = adminId;
			image.imageDescription = captions[i];
			image.sequenceID = i + 1;
			request.imageList.add(image);
		}
		ResponseMessage reply = new Gson().fromJson(call("AddInformation/strInfo", request), ResponseMessage.class);
		assertEquals(reply.message, "ok", reply.status);
		return Long.parseLong(reply.message);
	}

	/** The 操作 menu of a news item on the admin's news list. */
	static void newsMenu(ManagerAnnActivity news, String title, String entry) {
		// Taps the 操作 button inside the row, not the row itself, which opens the detail.
		row((ListView) news.findViewById(R.id.aaa_lv), title).findViewById(R.id.annitem_button_caozuo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chooseMenu(entry);
	}

	@Test
	public void anAdminEditsNewsTitleCaptionsAndPhotos() throws Exception {
		long me = loggedIn("李编辑");
		String org = "摄影社" + me;
		long orgId = createOrg(me, org, true, 12, "南京", 1);
		// Seeds the news with two captioned photos, so the edit screen has one caption to change
		// and one photo to remove.
		postNewsWithImages(me, orgId, "外拍通知" + me, "旧合影", "海报");

		final ManagerAnnActivity news = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		waitFor(() -> text(news).contains("外拍通知" + me));
		newsMenu(news, "外拍通知" + me, "修改");
		final ModifyAnnActivity modify = next(news, ModifyAnnActivity.class);
		// The edit screen loads the post's images in the background; 海报 showing means the photo
		// list has filled.
		waitFor(() -> text(modify).contains("海报"));
		EditText title = (EditText) modify.findViewById(R.id.manager_update_et_title);
		assertEquals("外拍通知" + me, title.getText().toString());
		title.setText("外拍改期" + me);
		ListView photos = (ListView) modify.findViewById(R.id.add_ann_icon_show);
		// a caption changed
		row(photos, "旧合影").findViewById(R.id.ann_item_text_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The caption editor opens from the row's text button, and returnResult brings the new
		// caption back to the edit screen.
		AnnEditIconContentActivity caption = next(modify, AnnEditIconContentActivity.class);
		((EditText) caption.findViewById(R.id.ann_edit_text)).setText("新合影");
		caption.findViewById(R.id.tvtitle_tv_righttop).performClick();
		returnResult(modify, caption);
		// a photo taken off
		row(photos, "海报").findViewById(R.id.ann_item_btn).performClick();
		// Removing a photo asks first; without confirming it the photo stays.
		confirm();
		// a photo added
		modify.findViewById(R.id.add_ann_icon_btn).performClick();
		// A photo added while editing is captioned on AddAnnIconActivity, whereas a new post uses
		// EditAnnIconActivity.
		final AddAnnIconActivity added = pickPhoto(modify, "31", AddAnnIconActivity.class);
		((EditText) added.findViewById(R.id.main_et)).setText("签到表");
		added.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> added.isFinishing());
		returnResult(modify, added);
		assertTrue(text(modify).contains("签到表"));
		modify.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> modify.isFinishing());
		assertEquals("修改成功", toast());

		final ManagerAnnActivity again = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		waitFor(() -> text(again).contains("外拍改期" + me));
		clickItem((ListView) again.findViewById(R.id.aaa_lv), "外拍改期" + me);
		final DetailDemoActivity detail = next(again, DetailDemoActivity.class);
		waitFor(() -> text(detail).contains("签到表"));
		assertTrue(text(detail).contains("新合影"));
		// Neither the removed photo's caption nor the replaced one may remain in the detail.
		assertFalse(text(detail).contains("海报"));
		assertFalse(text(detail).contains("旧合影"));
	}

	@Test
	public void anAdminPinsUnpinsAndDeletesNews() throws Exception {
		long me = loggedIn("赵置顶");
		String org = "跑团" + me;
		long orgId = createOrg(me, org, true, 12, "南京", 1);
		// Two posts in a row: the later one is expected above the earlier one on the list.
		postMessage(me, orgId, 2, "旧消息" + me, "一", 1);
		postMessage(me, orgId, 2, "新消息" + me, "二", 1);

		final ManagerAnnActivity news = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		waitFor(() -> text(news).contains("旧消息" + me));
		// Compares where the two titles sit in the screen's concatenated text, standing in for
		// list order.
		assertTrue(text(news).indexOf("新消息" + me) < text(news).indexOf("旧消息" + me));
		newsMenu(news, "旧消息" + me, "置顶");
		// The >= 0 check matters: before the row is laid out indexOf gives -1, which would satisfy
		// the comparison on its own.
		waitFor(() -> text(news).indexOf("旧消息" + me) >= 0 && text(news).indexOf("旧消息" + me) < text(news).indexOf("新消息" + me));

		newsMenu(news, "旧消息" + me, "取消置顶");
		waitFor(() -> text(news).indexOf("新消息" + me) >= 0 && text(news).indexOf("新消息" + me) < text(news).indexOf("旧消息" + me));

		// Delete asks for confirmation, and the wait also checks the other post stays listed.
		newsMenu(news, "旧消息" + me, "删除");
		confirm();
		waitFor(() -> !text(news).contains("旧消息" + me) && text(news).contains("新消息" + me));
	}

	/** The 操作 menu of a discussion on the admin's discussion list. */
	static void discussionMenu(ManagerDiscussActivity discussions, String title, String entry) {
		// Discussion rows open their 操作 menu from a different button than news rows do.
		row((ListView) discussions.findViewById(R.id.aaa_lv), title).findViewById(R.id.discuss_to_handler).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chooseMenu(entry);
	}

	@Test
	public void anAdminStartsAVoteRepostsItAsNewsAndDeletesIt() throws Exception {
		long me = loggedIn("孙投票");
		String org = "羽毛球队" + me;
		long orgId = createOrg(me, org, true, 12, "南京", 1);

		final ManagerDiscussActivity discussions = manage(orgHome(org), "管理讨论", ManagerDiscussActivity.class);
		discussions.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The kind chooser opens as an AlertDialog; index 1 picks the vote.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 投票讨论
		final OrgDiscussActivity vote = next(discussions, OrgDiscussActivity.class);
		((EditText) vote.findViewById(R.id.orgdiscuss_et_title)).setText("比赛定在哪天" + me);
		((EditText) vote.findViewById(R.id.orgdiscuss_et_content)).setText("请选一天");
		// Each option is typed into the one vote field and added with its button, which lets the
		// field be reused for the next option.
		for (String day : new String[] { "周六", "周日" }) {
			((EditText) vote.findViewById(R.id.orgdiscuss_et_vote)).setText(day);
			vote.findViewById(R.id.voteitem_btn_add).performClick();
		}
		vote.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> vote.isFinishing());
		assertEquals("发布成功", toast());
		returnResult(discussions, vote);
		waitFor(() -> text(discussions).contains("比赛定在哪天" + me));
		// The list reply keeps vote options under imageDescription keys; both must be there for
		// the vote to count as saved.
		String listed = call("GetNoticeOrDiscussByGroupIDWithPageNum?userID=" + me + "&groupID=" + orgId + "&type=8&page=1", null);
		assertTrue(listed.contains("\"imageDescription\":\"周六\"") && listed.contains("\"imageDescription\":\"周日\""));

		// Reposting as news closes the discussion screen, so the news list is checked from a
		// freshly opened org home.
		discussionMenu(discussions, "比赛定在哪天" + me, "转为资讯");
		waitFor(() -> discussions.isFinishing());
		final ManagerAnnActivity news = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		waitFor(() -> text(news).contains("比赛定在哪天" + me));

		// The discussion is still listed after the repost, which is why it can be deleted next.
		final ManagerDiscussActivity again = manage(orgHome(org), "管理讨论", ManagerDiscussActivity.class);
		waitFor(() -> text(again).contains("比赛定在哪天" + me));
		discussionMenu(again, "比赛定在哪天" + me, "删除");
		confirm();
		waitFor(() -> !text(again).contains("比赛定在哪天" + me));
	}

	@Test
	public void aMemberStartsOnlyPlainDiscussionsAndOnlyAdminsPostNewsOrVotes() throws Exception {
		long admin = registerUser(newPhone(), "周管理", "secret1");
		long member = loggedIn("吴成员");
		long outsider = registerUser(newPhone(), "郑路人", "secret1");
		String org = "合唱团" + member;
		// The admin creates the org with the logged-in user as a member, so the screens run as a
		// non-admin.
		long orgId = createOrg(admin, org, true, 12, "南京", 1, member);

		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.org_main_one_rb3).performClick();
		final AnnAndActAndDiscussActivity discussions = next(home, AnnAndActAndDiscussActivity.class);
		// The add button is waited for because it appears only once the screen has loaded the
		// member's rights.
		waitFor(() -> discussions.findViewById(R.id.tvtitle_iv_righttop).isShown());
		discussions.findViewById(R.id.tvtitle_iv_righttop).performClick();
		AlertDialog kinds = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, kinds.getListView().getCount()); // 普通讨论 only: no vote for a member
		// The single entry left is plain discussion, which opens the same form as a vote without
		// the options.
		shadowOf(kinds).clickOnItem(0);
		final OrgDiscussActivity discuss = next(discussions, OrgDiscussActivity.class);
		((EditText) discuss.findViewById(R.id.orgdiscuss_et_title)).setText("练歌时间" + member);
		discuss.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> discuss.isFinishing());
		returnResult(discussions, discuss);
		waitFor(() -> text(discussions).contains("练歌时间" + member));

		// One request is reused and changed a field at a time, so each refusal below tests exactly
		// one rule.
		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.groupID = (int) orgId;
		request.userID = member;
		request.type = 8;
		request.ispublic = 1;
		request.title = "投票" + member;
		request.voteList = new ArrayList<DiscussOrNotifyRequest.Vote>();
		for (String option : new String[] { "甲", "乙" }) {
			DiscussOrNotifyRequest.Vote vote = request.new Vote();
			vote.voteDescription = option;
			request.voteList.add(vote);
		}
		// A member sending vote options is refused before anything else is checked.
		assertEquals("只有组织管理员才能发起投票", refusal("AddNotifyORDiscuss/strInfo", request));
		request.userID = admin;
		// As admin with one option left, the refusal moves on to the option count.
		request.voteList.remove(1);
		assertEquals("投票至少需要两个选项", refusal("AddNotifyORDiscuss/strInfo", request));
		// With the options dropped it becomes a plain discussion, still refused for a user outside
		// the org.
		request.voteList = null;
		request.userID = outsider;
		assertEquals("只有组织成员才能发起讨论", refusal("AddNotifyORDiscuss/strInfo", request));
		// The same member sending type 2 to the news endpoint is refused as a non-admin.
		request.userID = member;
		request.type = 2;
		assertEquals("只有组织管理员才能发布资讯", refusal("AddInformation/strInfo", request));
	}

	@Test
	public void aLaterPageOfNewsThatFailsKeepsTheNewsShown() throws Exception {
		long me = loggedIn("卫分页");
		String org = "书法社" + me;
		long orgId = createOrg(me, org, true, 12, "南京", 1);
		// Eleven posts fill the first page of ten and leave one for page two.
		for (int i = 1; i <= 11; i++) {
			postMessage(me, orgId, 2, "第" + i + "期通知" + me, "内容" + i, 1);
		}
		ManagerAnnActivity news = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		final MyListView list = (MyListView) news.findViewById(R.id.aaa_lv);
		waitFor(() -> list.getCount() == 11); // ten rows and the footer
		// Only the second page's request goes out while the endpoint is gone, so only that load
		// fails.
		withoutEndpoint("GetGroupInformationList", () -> { // page 2 fails
			scrollToEnd(list);
			waitForReplies();
		});
		// After the failed load the list stays shown with no empty label, and the count stays at
		// eleven, so the failure drops no row and adds none.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(news.findViewById(R.id.aaa_tv_empty).isShown());
		assertEquals(11, list.getCount());
		assertTrue(text(news).contains("第2期通知" + me));
	}

	/** The message of a refused post. */
	static String refusal(String path, Object body) throws Exception {
		// Fails unless the service rejected the post, and hands back its message so the caller can
		// check the reason.
		ResponseMessage reply = new Gson().fromJson(call(path, body), ResponseMessage.class);
		assertEquals("error", reply.status);
		return reply.message;
	}
}
