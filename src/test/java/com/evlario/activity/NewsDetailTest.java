/*
 * Robolectric tests that drive one org item's screens against the backend reached through call: a
 * news item's detail with likes and an emoji comment, admins deleting comments, a one-time vote in
 * a discussion, the "我" tab's collection and dynamics lists. Each test creates users, an org and
 * posts through helpers, then walks screens in order with next(). It waits on async replies with
 * waitFor and checks text or toasts. Titles carry the logged-in user's id, so text checks match
 * this run's items. Some rules are also checked by calling endpoints directly, with users the UI
 * cannot act as.
 */
package com.evlario.activity;

import static com.evlario.activity.NewsTest.clickItem;
import static com.evlario.activity.NewsTest.confirm;
import static com.evlario.activity.NewsTest.manage;
import static com.evlario.activity.NewsTest.newsMenu;
import static com.evlario.activity.NewsTest.orgHome;
import static com.evlario.activity.NewsTest.postMessage;
import static com.evlario.activity.NewsTest.postNewsWithImages;
import static com.evlario.activity.NewsTest.row;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.telsanix.RequestBean.FriendCircleRequest;
import com.telsanix.RequestBean.UserVote;
import com.telsanix.RequestBean.VoteInfo;
import com.telsanix.ResponseBean.GroupMessageReviewInfo;
import com.telsanix.ResponseBean.ResponseMessage;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** One item: its detail, likes and comments, and the admins' comment handling; my collection; my dynamics. */
@Config(qualifiers = "h2000dp")
public class NewsDetailTest extends AppTest {

	/** A comment written on another device; returns the reply's message. */
	static String comment(long userId, long messageId, String msg) throws Exception {
		// Posts the comment straight to the backend as the given user, so the tests can comment as
		// members who are not logged in; ids are narrowed to int for the bean's fields.
		GroupMessageReviewInfo review = new GroupMessageReviewInfo();
		review.userID = (int) userId;
		review.groupMessageID = (int) messageId;
		review.msg = msg;
		// The reply is parsed with Gson and only its message text is returned, which callers
		// compare with the server's reply strings such as 评论成功.
		return new Gson().fromJson(call("AddReviewForGroupMessage/strInfo", review), ResponseMessage.class).message;
	}

	@Test
	public void aMemberOpensNewsLikesItOnceAndCommentsWithAnEmoji() throws Exception {
		// The admin owns the org and the logged-in user is added as its only extra member, so the
		// news list shows members-only items to them.
		long admin = registerUser(newPhone(), "韩管理", "secret1");
		long me = loggedIn("杨读者");
		String org = "美食社" + me;
		long orgId = createOrg(admin, org, true, 12, "南京", 1, me);
		postNewsWithImages(admin, orgId, "探店记" + me, "招牌鸭血粉丝", "门口排队");

		OrgMainOneActivity home = orgHome(org);
		// The first radio button of the org home opens the news list; the third opens discussions.
		home.findViewById(R.id.org_main_one_rb1).performClick();
		final AnnAndActAndDiscussActivity news = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(news).contains("探店记" + me));
		clickItem((ListView) news.findViewById(R.id.aaa_lv), "探店记" + me);
		final DetailDemoActivity detail = next(news, DetailDemoActivity.class);
		waitFor(() -> text(detail).contains("门口排队"));
		// The detail shows the body the helper posts, the title followed by 的内容, plus the texts
		// posted with the images.
		assertTrue(text(detail).contains("探店记" + me + "的内容"));
		assertTrue(text(detail).contains("招牌鸭血粉丝"));

		// The first like raises the count from nothing to 1; the second click on the same item is
		// refused with the 已经赞过了 toast, and the count is not checked again.
		detail.findViewById(R.id.dynamicitem_iv_praise).performClick();
		waitFor(() -> "1".equals(NewsTest.texts(detail.findViewById(R.id.dynamicitem_tv_likecount)).get(0)));
		detail.findViewById(R.id.dynamicitem_iv_praise).performClick();
		waitFor(() -> "已经赞过了".equals(toast()));

		((EditText) detail.findViewById(R.id.dynamic_edit)).setText("好吃");
		((EditText) detail.findViewById(R.id.dynamic_edit)).setSelection(2);
		// The cursor was put after the two characters so the emoji goes at the end; opening the
		// smiley panel then needs the main looper idled before the pager's first grid page exists.
		detail.findViewById(R.id.dynamic_smile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView emoji = (GridView) ((ViewPager) detail.findViewById(R.id.dynamic_vp_panel_expression)).getChildAt(0);
		// Clicking grid item 0 inserts its code [smiley_0] at the cursor, giving 好吃[smiley_0] as
		// asserted next.
		emoji.performItemClick(emoji.getChildAt(0), 0, 0);
		assertEquals("好吃[smiley_0]", ((EditText) detail.findViewById(R.id.dynamic_edit)).getText().toString());
		detail.findViewById(R.id.dynamic_send).performClick();
		waitFor(() -> "评论成功".equals(toast()) && text(detail).contains("好吃[smiley_0]"));
		// The comment row shows the commenter's name, which is the logged-in user.
		assertTrue(text(detail).contains("杨读者"));
	}

	@Test
	public void anAdminDeletesCommentsAndOnlyAuthorsAndAdminsMay() throws Exception {
		long me = loggedIn("朱管理");
		long a = registerUser(newPhone(), "秦甲", "secret1");
		long b = registerUser(newPhone(), "尤乙", "secret1");
		long outsider = registerUser(newPhone(), "许丙", "secret1");
		String org = "骑行队" + me;
		// Only a and b join the org; outsider stays out and so cannot see the members-only item.
		long orgId = createOrg(me, org, true, 12, "南京", 1, a, b);
		// The last argument chooses visibility: 1 gives a public item, 0 one only members see;
		// type 2 is news.
		long newsId = postMessage(me, orgId, 2, "骑行路线" + me, "环湖一圈", 1);
		long internal = postMessage(me, orgId, 2, "队费" + me, "每人五十", 0);
		assertEquals("评论成功", comment(a, newsId, "报名"));
		assertEquals("评论成功", comment(b, newsId, "广告内容"));
		assertEquals("该信息不存在", comment(outsider, internal, "路过")); // not a member: cannot see it
		// A comment of one space is refused like an empty one, so the server trims before
		// checking.
		assertEquals("评论内容不能为空", comment(a, newsId, " "));

		final ManagerAnnActivity news = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		waitFor(() -> text(news).contains("骑行路线" + me));
		// The admin reaches comment handling through the item's menu on the manage-news screen.
		newsMenu(news, "骑行路线" + me, "评论处理");
		final HandlerDiscussActivity comments = next(news, HandlerDiscussActivity.class);
		waitFor(() -> text(comments).contains("广告内容"));
		// Deletes the row holding b's comment; the wait then confirms the list reloads without it
		// while a's remains.
		row((ListView) comments.findViewById(R.id.my_lv), "广告内容").findViewById(R.id.delete).performClick();
		waitFor(() -> !text(comments).contains("广告内容"));
		assertTrue(text(comments).contains("报名"));

		String list = call("GetGroupMsgReviewList?groupMessageID=" + newsId, null);
		// The raw reply is cut by hand: from just past "tableID": (10 characters) to the next
		// comma, e.g. ..."tableID":57,... gives 57. Only a's comment is left, so the first tableID
		// is a's.
		long commentId = Long.parseLong(list.substring(list.indexOf("\"tableID\":") + 10, list.indexOf(',', list.indexOf("\"tableID\":"))));
		// The comment id goes in the groupMessageID parameter; b neither wrote it nor administers
		// the org, so the server refuses, while its author a may delete it.
		assertTrue(call("DelRviewMessage?groupMessageID=" + commentId + "&userID=" + b, null).contains("您无权删除该评论"));
		assertTrue(call("DelRviewMessage?groupMessageID=" + commentId + "&userID=" + a, null).contains("\"ok\""));
		// Reopening comment handling after the last comment is gone shows the empty view.
		final HandlerDiscussActivity none = next(manageComments(org, "骑行路线" + me), HandlerDiscussActivity.class);
		waitFor(() -> none.findViewById(R.id.isEmpty).isShown());
	}

	/** The admin's news list with the comment handling of one item chosen. */
	static ManagerAnnActivity manageComments(String org, String title) throws Exception {
		// Same route as the admin's menu steps above, but returns the news list; the caller takes
		// the comment screen with next().
		final ManagerAnnActivity news = manage(orgHome(org), "管理资讯", ManagerAnnActivity.class);
		waitFor(() -> text(news).contains(title));
		newsMenu(news, title, "评论处理");
		return news;
	}

	@Test
	public void aMemberVotesOnceInAVoteDiscussionOfTheOrg() throws Exception {
		long admin = registerUser(newPhone(), "魏管理", "secret1");
		long me = loggedIn("陶投票");
		long outsider = registerUser(newPhone(), "姜路人", "secret1");
		String org = "徒步社" + me;
		long orgId = createOrg(admin, org, true, 12, "南京", 1, me);
		// Type 8 is a discussion; the extra strings become its vote options in this order, 爬山 at
		// index 0 and 骑行 at index 1.
		long vote = postMessage(admin, orgId, 8, "周末去哪" + me, "大家投票", 0, "爬山", "骑行");

		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.org_main_one_rb3).performClick();
		final AnnAndActAndDiscussActivity discussions = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(discussions).contains("周末去哪" + me));
		clickItem((ListView) discussions.findViewById(R.id.aaa_lv), "周末去哪" + me);
		final DetailDemoActivity detail = next(discussions, DetailDemoActivity.class);
		waitFor(() -> text(detail).contains("大家投票"));
		// The container holds one row per option in posted order, as the index 1 check on 骑行
		// shows.
		final ViewGroup options = (ViewGroup) detail.findViewById(R.id.votelist_linear);
		assertTrue(NewsTest.texts(options.getChildAt(1)).contains("骑行"));
		// The vote button is found as the sibling right after the options container in its parent,
		// so it depends on that layout order.
		View voteButton = ((ViewGroup) options.getParent()).getChildAt(((ViewGroup) options.getParent()).indexOfChild(options) + 1);
		options.getChildAt(1).findViewById(R.id.votelist_item_checkbox).performClick();
		voteButton.performClick();
		waitFor(() -> "投票成功".equals(toast()));
		assertEquals("1票", ((TextView) options.getChildAt(1).findViewById(R.id.votelist_item_count_textview)).getText().toString());
		assertEquals("0票", ((TextView) options.getChildAt(0).findViewById(R.id.votelist_item_count_textview)).getText().toString());
		// A second vote by the same member, even for the other option, fails with 投票失败, and the
		// backend still counts one vote for 骑行.
		options.getChildAt(0).findViewById(R.id.votelist_item_checkbox).performClick();
		voteButton.performClick();
		waitFor(() -> "投票失败".equals(toast()));
		assertTrue(call("GetNoticeOrDiscussByGroupIDWithPageNum?groupID=" + orgId + "&userID=" + me + "&type=8&page=1", null)
				.contains("\"imageDescription\":\"骑行\",\"voteCount\":1"));
		detail.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		// Going back after voting sets isFresh=true in the result given to the discussion list.
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isFresh", false));

		UserVote other = new UserVote();
		other.userID = (int) outsider;
		other.groupMessageID = (int) vote;
		other.isSubmit = "1";
		other.userVoteList = new ArrayList<VoteInfo>();
		// A single default VoteInfo is sent, so its option id is the default 0.
		other.userVoteList.add(new VoteInfo());
		assertTrue(call("UserVote/strInfo", other).contains("该投票不存在")); // members-only: an outsider sees no vote
		other.userID = (int) admin;
		// The admin is a member and gets past the visibility check, so the reply names the missing
		// option instead.
		assertTrue(call("UserVote/strInfo", other).contains("投票选项不存在")); // option 0 is none of this discussion's
	}

	@Test
	public void myCollectionListsSearchesOpensAndDeletesWhatICollected() throws Exception {
		long admin = registerUser(newPhone(), "何管理", "secret1");
		long me = loggedIn("吕收藏");
		String org = "茶艺社" + me;
		long orgId = createOrg(admin, org, true, 12, "南京", 1, me);
		// One public news item, one public discussion by the reader, and one members-only item
		// that outsider cannot see.
		long news = postMessage(admin, orgId, 2, "品茶会" + me, "明前龙井", 1);
		long discussion = postMessage(me, orgId, 8, "紫砂壶怎么养" + me, "请教", 1);
		long internal = postMessage(admin, orgId, 2, "内部通知" + me, "会员可见", 0);
		long outsider = registerUser(newPhone(), "施路人", "secret1");
		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.org_main_one_rb1).performClick();
		final AnnAndActAndDiscussActivity newsList = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(newsList).contains("品茶会" + me));
		clickItem((ListView) newsList.findViewById(R.id.aaa_lv), "品茶会" + me);
		DetailDemoActivity item = next(newsList, DetailDemoActivity.class);
		// The title bar's right button collects the item; collecting it again is refused with
		// 您已收藏过该信息.
		item.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		item.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "您已收藏过该信息".equals(toast()));
		assertTrue(call("ADDMyCollectionWithMessage?userID=" + me + "&groupMessageID=" + discussion, null).contains("\"ok\""));
		assertTrue(call("ADDMyCollectionWithMessage?userID=" + outsider + "&groupMessageID=" + internal, null).contains("该信息不存在"));

		Activity wo = tab(home(), "我");
		wo.findViewById(R.id.relativelayout_collect).performClick();
		final MyCollectionActivity mine = next(wo, MyCollectionActivity.class);
		// The collection prefixes each title with its kind, [资讯] for news and [讨论] for
		// discussions.
		waitFor(() -> text(mine).contains("[资讯]品茶会" + me) && text(mine).contains("[讨论]紫砂壶怎么养" + me));

		((EditText) mine.findViewById(R.id.sb_et)).setText("紫砂");
		// Typing filters the list without pressing search; clearing the box brings all items back.
		waitFor(() -> !text(mine).contains("品茶会" + me));
		((EditText) mine.findViewById(R.id.sb_et)).setText("");
		waitFor(() -> text(mine).contains("品茶会" + me));

		ListView list = (ListView) mine.findViewById(R.id.collection_lv);
		clickItem(list, "品茶会" + me);
		final DetailDemoActivity detail = next(mine, DetailDemoActivity.class);
		// Opening a collected item passes the org it belongs to as GROUP_ID.
		assertEquals(orgId, detail.getIntent().getIntExtra("GROUP_ID", -1));
		waitFor(() -> text(detail).contains("明前龙井"));

		row(list, "紫砂壶怎么养" + me).findViewById(R.id.collectionitem_delete_button).performClick();
		// Deleting asks for confirmation first; after it, the row is gone on screen and in the
		// backend's list.
		confirm();
		waitFor(() -> "删除成功".equals(toast()) && !text(mine).contains("紫砂壶怎么养" + me));
		assertFalse(call("MyCollectionWithMessage?userID=" + me, null).contains("紫砂壶怎么养"));
	}

	@Test
	public void myDynamicsListSearchOpenAndDeleteMyPosts() throws Exception {
		long me = loggedIn("孔动态");
		// Two public friend-circle posts are written straight to the backend before the screen is
		// opened.
		for (String msg : new String[] { "今天跑了十公里" + me, "新买的相机" + me }) {
			FriendCircleRequest post = new FriendCircleRequest();
			post.userID = (int) me;
			post.msg = msg;
			post.IsPublic = 1;
			assertTrue(call("AddCircleMessageInfo/strInfo", post).contains("\"ok\""));
		}

		Activity wo = tab(home(), "我");
		wo.findViewById(R.id.relativelayout_my_dynamic).performClick();
		final MyDynamicActivity dynamics = next(wo, MyDynamicActivity.class);
		waitFor(() -> text(dynamics).contains("今天跑了十公里" + me) && text(dynamics).contains("新买的相机" + me));

		((EditText) dynamics.findViewById(R.id.sb_et)).setText("相机");
		waitFor(() -> !text(dynamics).contains("今天跑了十公里" + me));
		((EditText) dynamics.findViewById(R.id.sb_et)).setText("");
		waitFor(() -> text(dynamics).contains("今天跑了十公里" + me));

		ListView list = (ListView) dynamics.findViewById(R.id.my_dynamic_lv_status);
		clickItem(list, "新买的相机" + me);
		final DetailDemoActivity detail = next(dynamics, DetailDemoActivity.class);
		// The detail shows friend-circle posts with the [好友圈] prefix.
		waitFor(() -> text(detail).contains("[好友圈]新买的相机" + me));

		// After the confirmed delete, the post is gone from the list and from the backend's record
		// of the user's messages.
		row(list, "今天跑了十公里" + me).findViewById(R.id.my_dynamic_btn_delete).performClick();
		confirm();
		waitFor(() -> !text(dynamics).contains("今天跑了十公里" + me));
		assertFalse(call("GetMyTotalMessage?userID=" + me, null).contains("今天跑了十公里"));
	}
}
