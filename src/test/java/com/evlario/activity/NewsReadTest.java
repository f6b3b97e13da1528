/*
 * Robolectric tests that read an org's news, activities and discussions through the app's lists,
 * and load further pages by scrolling to the end. They search inside one org and across orgs. They
 * check that a failing or empty later page leaves the first page on screen, and that a push intent
 * opens the org's news. Data is set up through backend helpers before screens are opened. The UI
 * is then waited on until async replies arrive.
 */
package com.evlario.activity;

import static com.evlario.activity.NewsTest.clickItem;
import static com.evlario.activity.NewsTest.orgHome;
import static com.evlario.activity.NewsTest.postMessage;
import static com.evlario.activity.OrgsTest.createActivity;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.evlario.host.AppTest;
import com.telsanix.view.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

/** Reading an org's news, activities and discussions page by page, searching them, and a push that opens the news. */
@Config(qualifiers = "h2000dp")
public class NewsReadTest extends AppTest {

	/** Scrolls the list to its end, as a user does to get the next page. */
	static void scrollToEnd(MyListView list) {
		// Selects the last loaded row; with an empty adapter the index would be -1.
		list.setSelection(list.getAdapter().getCount() - 1);
		// Idling the main looper lets the selection take effect before the scroll state is
		// reported.
		shadowOf(Looper.getMainLooper()).idle();
		// setSelection reports no scroll state by itself, so the list's own listener is called
		// with SCROLL_STATE_IDLE, the state a finished scroll reports.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	@Config(qualifiers = "h3000dp") // a page of ten shown at once
	public void aMemberReadsAnOrgsNewsPageByPageItsActivitiesAndDiscussions() throws Exception {
		long admin = registerUser(newPhone(), "钱管理", "secret1");
		long me = loggedIn("冯成员");
		String org = "登山队" + me;
		// Created with the reader as a member, so the members-only twelfth item is visible to
		// them.
		long orgId = createOrg(admin, org, true, 12, "南京", 1, me);
		// Twelve news items are posted, and only the last one, item 12, is members-only.
		for (int i = 1; i <= 12; i++) {
			postMessage(admin, orgId, 2, "第" + i + "期简报" + me, "简报内容" + i, i == 12 ? 0 : 1);
		}
		createActivity(admin, orgId, "紫金山夜爬" + me, 3);
		postMessage(me, orgId, 8, "装备怎么选" + me, "求推荐", 1);

		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.org_main_one_rb1).performClick();
		final AnnAndActAndDiscussActivity news = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(news).contains("第12期简报" + me)); // members-only news, seen by a member
		// With ten per page and newest first, page one runs from item 12 down to item 3. Scrolling
		// to the end loads items 2 and 1.
		assertTrue(text(news).contains("第3期简报" + me));
		assertFalse(text(news).contains("第2期简报" + me));
		scrollToEnd((MyListView) news.findViewById(R.id.aaa_lv));
		waitFor(() -> text(news).contains("第1期简报" + me));

		// The second radio button of the org home opens activities.
		home.findViewById(R.id.org_main_one_rb2).performClick();
		final AnnAndActAndDiscussActivity activities = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(activities).contains("紫金山夜爬" + me));

		home.findViewById(R.id.org_main_one_rb3).performClick();
		final AnnAndActAndDiscussActivity discussions = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(discussions).contains("装备怎么选" + me));
		clickItem((ListView) discussions.findViewById(R.id.aaa_lv), "装备怎么选" + me);
		final DetailDemoActivity detail = next(discussions, DetailDemoActivity.class);
		waitFor(() -> text(detail).contains("求推荐"));
	}

	@Test
	public void searchNewsInsideAnOrgAndAcrossTheOrgsIMaySee() throws Exception {
		long admin = registerUser(newPhone(), "陈管理", "secret1");
		long me = loggedIn("褚搜索");
		String word = "桥牌" + me;
		String org = "棋牌社" + me;
		long orgId = createOrg(admin, org, true, 12, "南京", 1, me);
		// otherOrg is created with true and internalOrg with false, and the reader joins neither.
		long otherOrg = createOrg(admin, "老年大学" + me, true, 12, "南京", 1);
		long internalOrg = createOrg(admin, "内部俱乐部" + me, false, 12, "南京", 1);
		postMessage(admin, orgId, 2, word + "入门课", "每周三晚上", 1);
		postMessage(admin, orgId, 2, "象棋比赛", "报名截止周五", 1);
		postMessage(admin, otherOrg, 2, "开设" + word + "班", "欢迎报名", 1);
		postMessage(admin, internalOrg, 2, word + "内部赛", "仅限会员", 1);

		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.org_main_one_rb1).performClick();
		final AnnAndActAndDiscussActivity news = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(news).contains("象棋比赛"));
		((EditText) news.findViewById(R.id.searchbar_et)).setText(word);
		news.findViewById(R.id.search_imageview).performClick();
		final SrarchAnnActAndDiscussActivity found = next(news, SrarchAnnActAndDiscussActivity.class);
		waitFor(() -> text(found).contains(word + "入门课"));
		// Searching inside an org finds only that org's matches: otherOrg's item and the
		// non-matching 象棋比赛 are left out.
		assertFalse(text(found).contains("开设" + word + "班"));
		assertFalse(text(found).contains("象棋比赛"));
		clickItem((ListView) found.findViewById(R.id.serach_listview), word + "入门课");
		final DetailDemoActivity detail = next(found, DetailDemoActivity.class);
		waitFor(() -> text(detail).contains("每周三晚上"));

		Activity wo = tab(home(), "我");
		wo.findViewById(R.id.relativelayout_find_ann).performClick();
		final FindAnnActivity find = next(wo, FindAnnActivity.class);
		((EditText) find.findViewById(R.id.searchbar_et)).setText(word);
		find.findViewById(R.id.search_imageview).performClick();
		// The search reached from the "我" tab spans orgs, so otherOrg's item shows, but
		// internalOrg's does not.
		waitFor(() -> text(find).contains("开设" + word + "班"));
		assertTrue(text(find).contains(word + "入门课"));
		assertFalse(text(find).contains(word + "内部赛"));
		clickItem((ListView) find.findViewById(R.id.find_ann_listview), "开设" + word + "班");
		final DetailDemoActivity other = next(find, DetailDemoActivity.class);
		waitFor(() -> text(other).contains("欢迎报名"));

		((EditText) find.findViewById(R.id.searchbar_et)).setText("没有 这样的资讯" + me);
		find.findViewById(R.id.search_imageview).performClick();
		// A search that matches nothing shows the empty view.
		waitFor(() -> find.findViewById(R.id.find_ann_isempty).isShown());
	}

	@Test
	@Config(qualifiers = "h3000dp")
	public void aLaterSearchPageThatFailsKeepsTheResultsShown() throws Exception {
		long admin = registerUser(newPhone(), "沈管理", "secret1");
		long me = loggedIn("韩搜索");
		String word = "围棋" + me;
		String org = "围棋社" + me;
		long orgId = createOrg(admin, org, true, 12, "南京", 1, me);
		for (int i = 1; i <= 12; i++) {
			// Twelve matching items fill page one (items 12 down to 3) with two left for page 2.
			postMessage(admin, orgId, 2, word + "第" + i + "课", "讲义" + i, 1);
		}
		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.org_main_one_rb1).performClick();
		AnnAndActAndDiscussActivity news = next(home, AnnAndActAndDiscussActivity.class);
		((EditText) news.findViewById(R.id.searchbar_et)).setText(word);
		news.findViewById(R.id.search_imageview).performClick();
		final SrarchAnnActAndDiscussActivity inOrg = next(news, SrarchAnnActAndDiscussActivity.class);
		Activity wo = tab(home(), "我");
		wo.findViewById(R.id.relativelayout_find_ann).performClick();
		final FindAnnActivity find = next(wo, FindAnnActivity.class);
		((EditText) find.findViewById(R.id.searchbar_et)).setText(word);
		find.findViewById(R.id.search_imageview).performClick();
		waitFor(() -> text(inOrg).contains(word + "第3课") && text(find).contains(word + "第3课"));
		// With SearchInfoInGroupByType made unavailable, page 2 fails on both search screens;
		// waitForReplies runs inside the block, so the failures arrive before the endpoint
		// returns.
		withoutEndpoint("SearchInfoInGroupByType", () -> { // page 2 fails on both screens
			scrollToEnd((MyListView) inOrg.findViewById(R.id.serach_listview));
			scrollToEnd((MyListView) find.findViewById(R.id.find_ann_listview));
			waitForReplies();
		});
		// A failed later page neither clears page one nor shows the empty view.
		assertTrue(text(inOrg).contains(word + "第3课") && !inOrg.findViewById(R.id.search_isEmpty).isShown());
		assertTrue(text(find).contains(word + "第3课") && !find.findViewById(R.id.find_ann_isempty).isShown());
	}

	@Test
	@Config(qualifiers = "h3000dp")
	public void discussionsDeletedWhileReadingLeaveTheFirstPageShown() throws Exception {
		long admin = registerUser(newPhone(), "杨管理", "secret1");
		long me = loggedIn("朱成员");
		String org = "读书会" + me;
		long orgId = createOrg(admin, org, true, 12, "南京", 1, me);
		long[] ids = new long[12];
		for (int i = 0; i < 12; i++) {
			// ids[0] holds book 1, the oldest; page one shows books 12 down to 3.
			ids[i] = postMessage(admin, orgId, 8, "第" + (i + 1) + "本书" + me, "聊聊", 1);
		}
		OrgMainOneActivity home = orgHome(org);
		home.findViewById(R.id.org_main_one_rb3).performClick();
		final AnnAndActAndDiscussActivity discussions = next(home, AnnAndActAndDiscussActivity.class);
		waitFor(() -> text(discussions).contains("第3本书" + me));
		// Deleting books 1 and 2 after page one has loaded leaves page 2 with nothing to return.
		for (int i = 0; i < 2; i++) { // the two on page 2 are deleted, so page 2 comes back empty
			call("DeleteDiscussionOrMessageByID?groupMessageID=" + ids[i] + "&type=8", null);
		}
		scrollToEnd((MyListView) discussions.findViewById(R.id.aaa_lv));
		waitForReplies();
		assertTrue(text(discussions).contains("第3本书" + me));
		// An empty later page does not count as an empty list, so the empty text stays hidden.
		assertFalse(discussions.findViewById(R.id.aaa_tv_empty).isShown());
	}

	@Test
	public void aPushNotificationOpensTheOrgsPublicNewsAndBackGoesHome() throws Exception {
		long admin = registerUser(newPhone(), "卫管理", "secret1");
		long me = loggedIn("蒋路人");
		String org = "志愿者协会" + me;
		// No members are added, so the logged-in reader is an outsider here.
		long orgId = createOrg(admin, org, true, 12, "南京", 1);
		postMessage(admin, orgId, 2, "周末义卖" + me, "欢迎大家", 1);
		postMessage(admin, orgId, 2, "理事会纪要" + me, "仅限成员", 0);

		// what the push service hands the activity that a "zx" notification names, when it is tapped
		Intent opened = new Intent(RuntimeEnvironment.getApplication(), Pushactivity.class)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, org)
				.putExtra(JPushInterface.EXTRA_ALERT, "周末义卖" + me)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"zx\",\"groupID\":\"" + orgId
						+ "\",\"orgImageID\":\"0\",\"orgName\":\"" + org + "\",\"is_root_org\":\"1\"}");
		// setup() runs the activity through its start; it then finishes itself and starts the
		// org's news list.
		Pushactivity push = Robolectric.buildActivity(Pushactivity.class, opened).setup().get();
		assertTrue(push.isFinishing());
		final AnnAndActAndDiscussActivity news = next(push, AnnAndActAndDiscussActivity.class);
		// orgImageID and is_root_org arrive as strings in the push's JSON extra and are passed on
		// to the list as ints, 0 and 1.
		assertEquals(0, news.getIntent().getIntExtra("orgImageID", -1));
		assertEquals(1, news.getIntent().getIntExtra("is_root_org", -1));
		waitFor(() -> text(news).contains("周末义卖" + me));
		assertFalse(text(news).contains("理事会纪要" + me)); // not public, and not a member

		news.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		// Back from a news list opened by a push leads to the home screen.
		next(news, HomeActivity.class);
	}
}
