/*
 * Checks the org-finding tab's lists of orgs and activities and its search, driving
 * FindOrgActivity inside the home screen's tab host. Each test creates orgs, activities and
 * recommendations on the server first. It then clicks the tab's radio buttons and waits until the
 * expected names appear in the screen text, comparing their positions to check order. Local lists
 * follow the city that MySearchListener is given, which the tests set by passing it an address
 * result built in the test. The "more" and search screens open as further tabs, which the tests
 * fetch by tag.
 */
package com.evlario.activity;

import static com.evlario.activity.OrgsTest.createActivity;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.mapapi.MKAddrInfo;
import com.evlario.host.AppTest;
import com.telsanix.map.MySearchListener;
import com.telsanix.view.MyListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Finding orgs and activities on the "找组织" tab: newest, popular, by category, recommended, local, search. */
@Config(qualifiers = "h2000dp")
public class OrgsFindTest extends AppTest {

	/** The category button of the "分类" grid that shows this name. */
	static Button category(GridView categories, String name) {
		// Only laid-out cells are searched, so the category grid must be showing. An unknown label
		// fails with an AssertionError.
		for (int i = 0; i < categories.getChildCount(); i++) {
			Button button = (Button) categories.getChildAt(i).findViewById(R.id.orgcatitem_btn);
			if (name.equals(button.getText().toString())) {
				return button;
			}
		}
		throw new AssertionError("no category " + name);
	}

	@Test
	public void browseOrgsNewestPopularByCategoryAndRecommended() throws Exception {
		long a = registerUser(newPhone(), "孙甲", "secret1");
		long b = registerUser(newPhone(), "周乙", "secret1");
		long c = registerUser(newPhone(), "吴丙", "secret1");
		long me = loggedIn("郑找");
		String hiking = "徒步社" + me;
		String alumni = "校友会" + me;
		long hikingId = createOrg(a, hiking, true, 12, "南京", 1, b, c, me);
		long alumniId = createOrg(a, alumni, true, 5, "南京", 1);
		// This org is created with false in place of true, and no list or search may show it.
		createOrg(a, "内部组" + me, false, 12, "南京", 1);
		call("RecommendGroup?userid=" + b + "&groupid=" + hikingId + "&status=1", "");
		call("RecommendGroup?userid=" + c + "&groupid=" + hikingId + "&status=1", "");

		HomeActivity home = home();
		final FindOrgActivity find = (FindOrgActivity) tab(home, "找组织");
		find.findViewById(R.id.findorg_org_rb_time).performClick();
		waitFor(() -> text(find).contains(alumni));
		// Under newest, the org created last is listed above the earlier one.
		assertTrue(text(find).indexOf(alumni) < text(find).indexOf(hiking));
		assertFalse(text(find).contains("内部组" + me));

		find.findViewById(R.id.findorg_org_rb_popularity).performClick();
		// The org with members and two recommendations is expected under popularity.
		waitFor(() -> text(find).contains(hiking));

		find.findViewById(R.id.findorg_org_rb_category).performClick();
		GridView categories = (GridView) find.findViewById(R.id.findorg_org_gv_cateroty);
		category(categories, "兴趣").performClick();
		waitFor(() -> text(find).contains(hiking));
		// The category filter keeps the first org and drops the second, which was created with a
		// different category number.
		assertFalse(text(find).contains(alumni));
		assertFalse(text(find).contains("内部组" + me));

		find.findViewById(R.id.findorg_rb_recommend).performClick();
		waitFor(() -> text(find).contains(hiking));
		find.findViewById(R.id.findorg_rec_rl_moreorg).performClick();
		// The more button opens a tab tagged 更多1_1 in the home screen's tab host.
		final Activity more = tab(home, "更多1_1");
		assertTrue(more instanceof OrgMoreRecActivity);
		assertTrue(text(more).contains(hiking));
		GridView moreGrid = (GridView) more.findViewById(R.id.orgmorerec_gv);
		moreGrid.performItemClick(moreGrid.getChildAt(0), 0, 0);
		OrgMainOneActivity org = next(more, OrgMainOneActivity.class);
		// The grid item passes the org id as the int extra groupId.
		assertEquals(hikingId, org.getIntent().getIntExtra("groupId", -1));

		// back on the tab, the recommendations change; "more" again shows the new ones
		tab(home, "找组织");
		call("RecommendGroup?userid=" + b + "&groupid=" + alumniId + "&status=1", "");
		call("RecommendGroup?userid=" + c + "&groupid=" + alumniId + "&status=1", "");
		find.findViewById(R.id.findorg_rb_org).performClick();
		// Clicking the org button and then recommend again makes the recommend list load anew, so
		// the newly recommended org shows.
		find.findViewById(R.id.findorg_rb_recommend).performClick();
		waitFor(() -> text(find).contains(alumni));
		find.findViewById(R.id.findorg_rec_rl_moreorg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second click reuses the 更多1_1 tab, read here through the local activity manager,
		// which must now list the new org.
		assertTrue(text(home.getLocalActivityManager().getActivity("更多1_1")).contains(alumni));
	}

	@Test
	public void browseActivitiesNewestPopularLocalAndRecommended() throws Exception {
		long a = registerUser(newPhone(), "冯甲", "secret1");
		long b = registerUser(newPhone(), "陈乙", "secret1");
		long me = loggedIn("褚找");
		long nanjing = createOrg(a, "南京跑团" + me, true, 12, "南京", 1, b);
		long shanghai = createOrg(a, "上海跑团" + me, true, 12, "上海", 1, b);
		createActivity(a, nanjing, "夜跑" + me, 2, a, b);
		createActivity(a, shanghai, "晨跑" + me, 3);
		call("RecommendGroup?userid=" + b + "&groupid=" + nanjing + "&status=1", "");

		HomeActivity home = home();
		final FindOrgActivity find = (FindOrgActivity) tab(home, "找组织");
		find.findViewById(R.id.findorg_rb_act).performClick();
		waitFor(() -> text(find).contains("晨跑" + me));
		// Under newest, the activity created last comes first.
		assertTrue(text(find).indexOf("晨跑" + me) < text(find).indexOf("夜跑" + me));

		find.findViewById(R.id.findorg_org_act_rb_popularity).performClick();
		// Popularity reverses the order of the two activities.
		waitFor(() -> text(find).contains("夜跑" + me) && text(find).indexOf("夜跑" + me) < text(find).indexOf("晨跑" + me));

		// where the map places the phone: 南京市
		MKAddrInfo place = new MKAddrInfo();
		place.addressComponents.city = "南京市";
		// The city carries the 市 suffix while the orgs were created with the bare name, and the
		// local list still matches them.
		new MySearchListener().onGetAddrResult(place, 0);
		find.findViewById(R.id.findorg_org_act_rb_category).performClick();
		waitFor(() -> text(find).contains("夜跑" + me));
		// The local list keeps the activity of the org in this city and drops the other city's.
		assertFalse(text(find).contains("晨跑" + me));

		find.findViewById(R.id.findorg_rb_recommend).performClick();
		waitFor(() -> text(find).contains("夜跑" + me));
		find.findViewById(R.id.findorg_rec_rl_moreact).performClick();
		Activity more = tab(home, "更多2_1");
		assertTrue(more instanceof OrgMoreAtcActivity);
		assertTrue(text(more).contains("夜跑" + me));
		// The recommended activities under "more" are limited to the one whose org was
		// recommended.
		assertFalse(text(more).contains("晨跑" + me));
	}

	@Test
	public void activitiesDeletedAfterTheFirstPageLeaveTheRowsShown() throws Exception {
		long a = registerUser(newPhone(), "韩甲", "secret1");
		long me = loggedIn("杨找");
		long club = createOrg(a, "骑行群" + me, true, 10, "城" + me, 1); // a town of its own isolates the local list
		// Eleven activities, so scrolling to the end of the list requests a further page.
		for (int i = 1; i <= 11; i++) {
			createActivity(a, club, "夜骑第" + i + "场" + me, 2);
		}
		MKAddrInfo place = new MKAddrInfo();
		place.addressComponents.city = "城" + me + "市";
		new MySearchListener().onGetAddrResult(place, 0);
		FindOrgActivity find = (FindOrgActivity) tab(home(), "找组织");
		find.findViewById(R.id.findorg_rb_act).performClick();
		waitForReplies();
		find.findViewById(R.id.findorg_org_act_rb_category).performClick();
		waitForReplies();
		// The org is deleted before the next page is requested. The asserts check that the rows
		// already shown stay visible and the empty message stays hidden.
		call("DeleteGroupByID?groupID=" + club, "");
		MyListView list = (MyListView) find.findViewById(R.id.findorg_act_lv);
		RestaurantsTest.scrollToEnd(list);
		waitForReplies();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, find.findViewById(R.id.findorg_org_act_tv_isEmpty).getVisibility());
		assertTrue(text(find).contains("夜骑第2场" + me));
	}

	@Test
	public void searchOrgsWithAndWithoutACategoryAndSearchActivities() throws Exception {
		long a = registerUser(newPhone(), "卫甲", "secret1");
		long me = loggedIn("蒋搜");
		String word = "围棋" + me;
		long club = createOrg(a, word + "俱乐部", true, 12, "南京", 1);
		createOrg(a, word + "校友会", true, 5, "南京", 1);
		createOrg(a, word + "内部群", false, 12, "南京", 1);
		createActivity(a, club, word + "比赛", 5);

		HomeActivity home = home();
		FindOrgActivity find = (FindOrgActivity) tab(home, "找组织");
		((EditText) find.findViewById(R.id.searchbar_et)).setText(word);
		find.findViewById(R.id.search_imageview).performClick();
		// The search opens a result tab, looked up by a tag built from the word and the suffix
		// this test expects.
		final Activity all = tab(home, "搜索" + word + ";1;-1");
		waitFor(() -> text(all).contains(word + "校友会"));
		assertTrue(text(all).contains(word + "俱乐部"));
		// Search results skip the org created with false, as the lists do.
		assertFalse(text(all).contains(word + "内部群"));

		home.getTabHost().setCurrentTabByTag("找组织");
		GridView categories = (GridView) find.findViewById(R.id.findorg_org_gv_cateroty);
		category(categories, "兴趣").performClick();
		waitFor(() -> find.findViewById(R.id.findorg_org_rl_cateroty).isShown());
		((EditText) find.findViewById(R.id.searchbar_et)).setText(word);
		find.findViewById(R.id.search_imageview).performClick();
		// With a category chosen, the tag gains the category number and only the org in that
		// category is found.
		final Activity inCategory = tab(home, "搜索" + word + ";1;-1;12");
		waitFor(() -> text(inCategory).contains(word + "俱乐部"));
		assertFalse(text(inCategory).contains(word + "校友会"));

		home.getTabHost().setCurrentTabByTag("找组织");
		find.findViewById(R.id.findorg_rb_act).performClick();
		((EditText) find.findViewById(R.id.searchbar_et)).setText(word);
		find.findViewById(R.id.search_imageview).performClick();
		// Searching with the activity button chosen changes the tag's second part and finds the
		// activity.
		final Activity acts = tab(home, "搜索" + word + ";2;-1");
		waitFor(() -> text(acts).contains(word + "比赛"));
	}
}
