/*
 * Tests for picking a new activity's place, either from a restaurant search or from the addresses
 * the admin collected. newActivityForm must run first in each test: it logs in the admin, creates
 * the org, and opens the new-activity form. On the way it sets the me and home fields that later
 * steps read. Each chosen item travels back up a chain of activities by returnResult, one parent
 * per call, from the innermost screen to the form. longPress fakes a held finger on a list row
 * using the main looper's clock.
 */
package com.evlario.activity;

import static com.evlario.activity.EventsTest.act;
import static com.evlario.activity.EventsTest.detail;
import static com.evlario.activity.EventsTest.label;
import static com.evlario.activity.EventsTest.type;
import static com.evlario.activity.OrgAdminTest.menu;
import static com.evlario.activity.OrgAdminTest.orgHome;
import static com.evlario.activity.OrgsTest.createOrg;
import static com.evlario.activity.OrgsTest.loggedIn;
import static com.evlario.activity.OrgsTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.evlario.host.AppTest;
import com.telsanix.ResponseBean.CollectionResponseBean;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The place of a new activity, chosen from the restaurants or from the addresses the admin collected. */
@Config(qualifiers = "h2000dp")
public class EventsPlaceTest extends AppTest {

	/**
	 * Set only by newActivityForm; JUnit builds a fresh instance for each test, so nothing carries
	 * over between tests.
	 */
	private long me;
	/**
	 * Kept so a test can reopen the org's activity management after the form has closed.
	 */
	private OrgMainOneActivity home;

	/** An admin's new-activity form, opened from the org's activities. */
	private ManagerUpdateAddActionActivity newActivityForm(String admin) throws Exception {
		me = loggedIn(admin);
		String org = "聚餐会" + me;
		createOrg(me, org, true, 6, "南京", 1);
		home = orgHome(org);
		menu(home, "管理活动");
		ManagerActionActivity acts = next(home, ManagerActionActivity.class);
		// The right-hand title button of the activity list opens an empty form for a new activity.
		acts.findViewById(R.id.tvtitle_tv_righttop).performClick();
		return next(acts, ManagerUpdateAddActionActivity.class);
	}

	/** A finger held on a row past the long-press time, then lifted. */
	private static void longPress(ListView list, View row) {
		// Row coordinates are relative to the list, so this is the row's centre in the list's own
		// touch space.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The looper runs past the tap timeout plus the long-press timeout, so the long-press
		// callback fires while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
		// The up event keeps the same downTime, so the view treats down and up as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theRestaurantRowSearchesAndThePickFillsTheForm() throws Exception {
		ManagerUpdateAddActionActivity add = newActivityForm("周聚会");
		add.findViewById(R.id.newact_btn_choose).performClick();
		ManagerPrivateChooseActivity choose = next(add, ManagerPrivateChooseActivity.class);
		choose.findViewById(R.id.choose_room_restaurant).performClick();
		final SearchActivity form = next(choose, SearchActivity.class);
		// The search form is used only once its button is enabled.
		waitFor(() -> form.findViewById(R.id.search_button_main).isEnabled());
		SearchResultActivity results = RestaurantsTest.search(form);
		ListView list = (ListView) results.findViewById(R.id.listView_searchresult);

		// a long press shows the restaurant, without picking it, and its gathering form books a table
		longPress(list, RestaurantsTest.row(list, 0));
		// A long press opens the restaurant page without ending the results screen, so no place
		// has been picked yet.
		assertFalse(results.isFinishing());
		final RestaurantActivity restaurant = next(results, RestaurantActivity.class);
		waitFor(() -> label(restaurant, R.id.textView_restaurant_name).length() > 0);
		restaurant.findViewById(R.id.party_button).performClick();
		PartyActivity party = next(restaurant, PartyActivity.class);
		party.findViewById(R.id.button_plan_order).performClick();
		// next only needs the order page to have been started, which shows the party form's
		// booking button works.
		next(party, OrderActivity.class);

		// A plain tap picks the row; the results are then passed back one level at a time, results
		// to form, form to chooser, chooser to new-activity form.
		RestaurantsTest.tapRow(list, 0);
		returnResult(form, results);
		returnResult(choose, form);
		returnResult(add, choose);
		assertEquals("南京大牌档(珠江路店)", label(add, R.id.newact_et_room));
		assertEquals("南京市玄武区珠江路88号", label(add, R.id.newact_et_address));
	}

	@Test
	public void theCollectRowListsTheCollectedAddressesAndOneGoesToTheNewActivity() throws Exception {
		final ManagerUpdateAddActionActivity add = newActivityForm("吴聚会");
		type(add, R.id.newact_et_room, "老地方");
		type(add, R.id.newact_et_address, "南京市鼓楼区中山北路1号");
		add.findViewById(R.id.newact_btn_pickaddress).performClick();
		// Collecting the typed place is confirmed by a dialog; the restaurant's own collect button
		// below is confirmed by a toast instead.
		waitFor(() -> "收藏成功!".equals(dialogMessage()));
		RestaurantActivity restaurant = RestaurantsTest.firstRestaurant();
		restaurant.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "收藏成功！".equals(toast()));

		add.findViewById(R.id.newact_btn_choose).performClick();
		ManagerPrivateChooseActivity choose = next(add, ManagerPrivateChooseActivity.class);
		choose.findViewById(R.id.choose_room_collect).performClick();
		NewActCollectRestaurantActivity collected = next(choose, NewActCollectRestaurantActivity.class);
		final ListView list = (ListView) collected.findViewById(R.id.listView_collect);
		// Two rows: the place typed into the form and the restaurant collected from its page, in
		// that order.
		waitFor(() -> list.getCount() == 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((CollectionResponseBean) list.getItemAtPosition(i)).name);
		}
		assertEquals(Arrays.asList("老地方", "南京大牌档(珠江路店)"), names);

		// Row 1 is the restaurant, so its address, not the typed one, fills the form.
		RestaurantsTest.tapRow(list, 1);
		returnResult(choose, collected);
		returnResult(add, choose);
		assertEquals("南京市玄武区珠江路88号", label(add, R.id.newact_et_address));
		type(add, R.id.newact_et_actname, "周末聚餐");
		type(add, R.id.newact_et_desception, "一起吃饭");
		// Saving needs a name and description as well; the form finishing marks the save as done.
		add.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> add.isFinishing());

		menu(home, "管理活动");
		// The management list is opened again through home, because the earlier one belonged to
		// the form's parent chain.
		final ListView acts = (ListView) next(home, ManagerActionActivity.class).findViewById(R.id.aaa_lv);
		waitFor(() -> act(acts, "周末聚餐") != null);
		// The address is read back from the server, showing that the picked place was stored with
		// the new activity.
		assertEquals("南京市玄武区珠江路88号", detail(act(acts, "周末聚餐").activityID, me).address);
	}
}
