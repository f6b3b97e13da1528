/*
 * Robolectric tests that drive the map, nearby-restaurant, gathering and booking screens, starting
 * from screens that RestaurantsTest's helpers open and walking from each activity to the next
 * through the intents it starts. Tests that need a position must call allowLocation before the map
 * activity is built and then at(), which delivers a network fix and runs the main looper so the
 * activity's location callbacks fire. point and centredOn convert degrees to the map library's
 * integer microdegrees and compare them exactly, while route finds the drawn way so a wait can
 * spot a newly drawn one by identity. The Contacts provider is registered under the contacts
 * authority so the gathering's member picker reads a fixed person.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.telsanix.ResponseBean.RestName;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The restaurant jobs, part 2: the map, gatherings and bookings. */
public class RestaurantsMapTest extends AppTest {

	/** Lets the app read the device's position (the network provider). */
	static void allowLocation() {
		// Granting both fine and coarse location on the application shadow lets the activities'
		// runtime permission checks pass whichever one they ask for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// The provider enabled here must be the one at() reports on, or the simulated fix goes to
		// a provider the app does not hear from.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/**
	 * Robolectric swaps in a shadow for this service, so the shadowOf calls on what it returns
	 * steer the app's own location requests.
	 */
	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The device reports a position. */
	static void at(double latitude, double longitude) {
		// The fix comes from NETWORK_PROVIDER to match the provider that allowLocation enables.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Gives the fix the current time instead of a zero timestamp.
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
		// Idling the main looper runs the listener callbacks the simulated fix posts, so callers
		// see the app's reaction as soon as at() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GeoPoint point(double latitude, double longitude) {
		// GeoPoint keeps millionths of a degree as ints, so 118.7905 becomes about 118790500; the
		// cast truncates instead of rounding, so a product that lands just below a whole number
		// loses one.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/**
	 * Compares both E6 parts exactly with no tolerance, so the expected point must be built
	 * through point() exactly as the test gives it.
	 */
	static boolean centredOn(MapView map, GeoPoint point) {
		return map.getMapCenter().getLatitudeE6() == point.getLatitudeE6()
				&& map.getMapCenter().getLongitudeE6() == point.getLongitudeE6();
	}

	/**
	 * Returns the first RouteOverlay in the overlay list, or null when none is drawn; callers
	 * compare the result by reference to see that a new route replaced the old one.
	 */
	static RouteOverlay route(MapView map) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof RouteOverlay) {
				return (RouteOverlay) overlay;
			}
		}
		return null;
	}

	/** Switches the map to the way by bus and returns its length in metres, as the map's dialog gives it. */
	static int busRouteMetres(BaiduMapActivity map) throws Exception {
		final MapView mapView = (MapView) map.findViewById(R.id.map_View);
		// The overlay shown now is remembered so the wait below can tell when the bus route has
		// been drawn in its place.
		final RouteOverlay shown = route(mapView);
		map.findViewById(R.id.radio_busRoute).performClick();
		waitFor(() -> route(mapView) != shown);
		map.findViewById(R.id.button_showBusRoute).performClick();
		// matches() needs the whole dialog message to fit the pattern, and group 1 is the digits;
		// a message with 1650 in it yields 1650, and any other wording fails the assertion, which
		// prints the message.
		Matcher bus = Pattern.compile("公交路线全程约(\\d+)米").matcher(dialogMessage());
		assertTrue(dialogMessage(), bus.matches());
		return Integer.parseInt(bus.group(1));
	}

	@Test
	public void theMapShowsTheWayToARestaurantByCarBusOrOnFoot() throws Exception {
		// Permission and provider must be in place before the map activity starts asking for
		// positions.
		allowLocation();
		RestaurantActivity restaurant = RestaurantsTest.firstRestaurant();
		restaurant.findViewById(R.id.open_map_button).performClick();
		BaiduMapActivity map = next(restaurant, BaiduMapActivity.class);
		assertTrue(Screen.texts(map).contains("路线导航"));
		final MapView mapView = (MapView) map.findViewById(R.id.map_View);

		// The device sits south-west of the restaurant, so a route exists and the map is expected
		// to centre on the restaurant's own point.
		at(32.0400, 118.7830);
		final GeoPoint restaurantPoint = point(32.0532, 118.7905);
		waitFor(() -> route(mapView) != null && centredOn(mapView, restaurantPoint));

		int metres = busRouteMetres(map);
		// Both bounds are exclusive: 1500 and 1800 themselves fail.
		assertTrue(metres + " m", metres > 1500 && metres < 1800);

		final RouteOverlay byBus = route(mapView);
		// Picking the walking option must draw a new overlay, checked by reference against the bus
		// one.
		map.findViewById(R.id.radio_walkRoute).performClick();
		waitFor(() -> route(mapView) != byBus);
	}

	@Test
	public void aRestaurantsAddressIsPlacedOnTheMap() throws Exception {
		allowLocation();
		RestaurantActivity restaurant = RestaurantsTest.firstRestaurant();
		restaurant.findViewById(R.id.textView_restaurant_address).performClick();
		BaiduMapActivity map = next(restaurant, BaiduMapActivity.class);
		assertTrue(Screen.texts(map).contains("餐厅位置"));
		final MapView mapView = (MapView) map.findViewById(R.id.map_View);
		at(32.0400, 118.7830);
		// Here only the centring is checked; unlike the directions test, no route is waited for.
		waitFor(() -> centredOn(mapView, point(32.0532, 118.7905)));
	}

	static boolean hasPlace(NearlyRestaurantActivity nearby, String name) {
		// A null list means no search result has arrived yet, which counts as the place not being
		// found.
		if (nearby.getPoiInfo() == null) {
			return false;
		}
		for (RestName place : nearby.getPoiInfo()) {
			// The name is on the left, so a place with a null name gives false instead of
			// throwing.
			if (name.equals(place.name)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void nearbyRestaurantsAreListedAndThePickedOneReturned() throws Exception {
		allowLocation();
		final NearlyRestaurantActivity nearby = Robolectric
				.buildActivity(NearlyRestaurantActivity.class, new Intent().putExtra("show_what", 2)).setup().get();
		// Before any fix the title button only shows a toast and starts nothing, which the next
		// two lines check.
		nearby.findViewById(R.id.tvtitle_tv_righttop).performClick();
		assertEquals("正在搜索定位中,请稍后再试", toast());
		assertNull(shadowOf(nearby).getNextStartedActivity());

		// The fix is put at the restaurant's own coordinates so that it shows up among the nearby
		// places.
		at(32.0532, 118.7905);
		waitFor(() -> hasPlace(nearby, "南京大牌档(珠江路店)"));
		nearby.findViewById(R.id.tvtitle_tv_righttop).performClick();
		Intent request = shadowOf(nearby).getNextStartedActivity();
		// Robolectric does not launch started activities, so the list is built from the captured
		// intent.
		RestaurantListActivity list = Robolectric.buildActivity(RestaurantListActivity.class, request).setup().get();
		assertTrue(Screen.texts(list).toString(), Screen.texts(list).containsAll(
				Arrays.asList("附近餐厅(共2条)", "南京大牌档(珠江路店)", "蜀香园川菜馆")));
		ListView rows = (ListView) list.findViewById(R.id.restlist_listview);
		RestaurantsTest.tapRow(rows, 0);
		// The list's result is fed back by hand; the nearby screen is expected to finish with code
		// 601 and pass on the picked restaurant's name and address.
		shadowOf(nearby).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(nearby.isFinishing());
		assertEquals(601, shadowOf(nearby).getResultCode());
		assertEquals("南京大牌档(珠江路店)", shadowOf(nearby).getResultIntent().getStringExtra("restaurantName"));
		assertEquals("南京市玄武区珠江路88号", shadowOf(nearby).getResultIntent().getStringExtra("restaurantAddress"));
	}

	@Test
	public void aFriendsPositionIsShownWithTheWayThere() throws Exception {
		allowLocation();
		final GeoPoint friend = point(32.0210, 118.7880);
		// show_what 6 marks a friend's position, passed as an int array of latitude then longitude
		// in microdegrees.
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, new Intent().putExtra("show_what", 6)
				.putExtra("location", new int[] { friend.getLatitudeE6(), friend.getLongitudeE6() })).setup().get();
		assertTrue(Screen.texts(map).contains("好友位置"));
		final MapView mapView = (MapView) map.findViewById(R.id.map_View);
		// the position box tapped before the first fix: no point to go to yet, so it unchecks
		CheckBox gps = (CheckBox) map.findViewById(R.id.checkBox_right);
		gps.performClick();
		assertFalse(gps.isChecked());
		at(32.0400, 118.7830);
		// The wait needs both a drawn route from the fix to the friend and the map centred on the
		// friend's point.
		waitFor(() -> route(mapView) != null && centredOn(mapView, friend));
	}

	@Test
	public void myPositionIsPickedToSend() throws Exception {
		allowLocation();
		final BaiduMapActivity map = Robolectric
				.buildActivity(BaiduMapActivity.class, new Intent().putExtra("show_what", 10)).setup().get();
		assertTrue(Screen.texts(map).contains("选择位置"));
		at(32.0600, 118.7920);
		map.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The send waits for a fix, so finishing is awaited and not asserted at once.
		waitFor(() -> map.isFinishing());
		assertEquals(10, shadowOf(map).getResultCode());
		// With three numeric arguments JUnit compares as floating point with a tolerance of 1, so
		// a value one microdegree off either way still passes.
		assertEquals(32060000, shadowOf(map).getResultIntent().getIntExtra("locationLatitude", 0), 1);
		assertEquals(118792000, shadowOf(map).getResultIntent().getIntExtra("locationLongitude", 0), 1);
	}

	@Test
	public void leavingWhileTheSendWaitsForAFixEndsTheWait() throws Exception {
		allowLocation();
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, new Intent().putExtra("show_what", 10)).setup().get();
		// Tapping send before any fix leaves the activity waiting; leaving at once must end that
		// wait.
		map.findViewById(R.id.tvtitle_tv_righttop).performClick();
		map.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		assertTrue(map.isFinishing());
		// Lists every live thread and waits until none has a class nested inside BaiduMapActivity,
		// that is, until the thread that waited for a fix has ended.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(BaiduMapActivity.class.getName() + "$")));
	}

	/** The device's contacts: one person with one phone number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any URI under the phone content URI gets one row holding just the number column;
			// selection and arguments are ignored, so every contact id yields this number.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DATA1 });
				// The number is stored with hyphens, while the gathering test expects 13800138000
				// on screen, so the shown number has them removed.
				phones.addRow(new Object[] { "138-0013-8000" });
				return phones;
			}
			// Every other query, whatever the contact id, gets the same single person, and
			// HAS_PHONE_NUMBER of 1 leads the app on to the phone query above.
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contact.addRow(new Object[] { "周九", "1" });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type and no writes: insert returns null and delete and update report zero
			// rows, since the tests only read contacts.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks tomorrow in the date dialog that tapping the given date field opens. */
	static void pickTomorrow(Activity activity, int dateFieldId) {
		activity.findViewById(dateFieldId).performClick();
		// Whatever dialog opened last must be a DatePickerDialog, or the cast throws.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so the last day of December gives the first
		// of January of the next year.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate takes.
		dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted, so the date field holds the new date before
		// the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gathering form as the 聚会 button of a search result opens it. */
	static PartyActivity partyAtFirstResult() throws Exception {
		SearchResultActivity results = RestaurantsTest.search(RestaurantsTest.searchForm());
		ListView list = (ListView) results.findViewById(R.id.listView_searchresult);
		// getChildAt(0) is the first visible row, which is position 0 because the fresh result
		// list has not been scrolled.
		list.getChildAt(0).findViewById(R.id.btn_party).performClick();
		return next(results, PartyActivity.class);
	}

	@Test
	public void aGatheringIsPlannedWithAMemberFromTheContacts() throws Exception {
		// Logging in first is what fills the organizer name that is checked below.
		RestaurantsTest.logInNew("吴十");
		PartyActivity party = partyAtFirstResult();
		assertEquals("南京大牌档(珠江路店)", RestaurantsTest.text(party, R.id.textView_plan_restaurant));
		assertEquals("南京市玄武区珠江路88号", RestaurantsTest.text(party, R.id.editText_plan_restaurant_address));
		assertEquals("吴十", RestaurantsTest.text(party, R.id.editText_plan_organizer_name));

		// The provider must be registered before the member picker returns, since the app queries
		// it with the returned URI.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		party.findViewById(R.id.button_add_person).performClick();
		Intent pick = shadowOf(party).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(party).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
		// Advances the main looper 100 ms so delayed work from the contact lookup runs before the
		// screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(Screen.texts(party).toString(), Screen.texts(party).contains("周九\n13800138000"));

		pickTomorrow(party, R.id.textView_plan_date);
		((EditText) party.findViewById(R.id.editText_plan_theme)).setText("同学聚会");
		party.findViewById(R.id.button_plan_submit).performClick();
		// Both settings must be set: the flag alone, or an id that is still 0, keeps the wait
		// going.
		waitFor(() -> userConfig().getBoolean("from_party_activity", false)
				&& userConfig().getLong("from_party_activity_id", 0) > 0);
		next(party, HomeActivity.class);
	}

	@Test
	public void aGatheringNeedsALogInAndAnAddressIsCollectedOnce() throws Exception {
		// No one is logged in here, so submitting must bring up the log-in message and open no
		// screen.
		PartyActivity guest = partyAtFirstResult();
		((EditText) guest.findViewById(R.id.editText_plan_organizer)).setText("13900001111");
		((EditText) guest.findViewById(R.id.editText_plan_organizer_name)).setText("路人");
		pickTomorrow(guest, R.id.textView_plan_date);
		guest.findViewById(R.id.button_plan_submit).performClick();
		waitFor(() -> "请先登录".equals(dialogMessage()));
		assertNull(shadowOf(guest).getNextStartedActivity());

		RestaurantsTest.logInNew("郑一");
		PartyActivity party = partyAtFirstResult();
		((EditText) party.findViewById(R.id.editText_plan_restaurant_address)).setText("南京市鼓楼区湖南路" + newPhone() + "号");
		party.findViewById(R.id.button_collect_address).performClick();
		waitFor(() -> "收藏成功!".equals(dialogMessage()));
		party.findViewById(R.id.button_collect_address).performClick();
		waitFor(() -> "该地址已经收藏过了".equals(dialogMessage()));

		// an address the map can't find is said so, and not placed at 0, 0
		allowLocation();
		party.findViewById(R.id.button_plan_search1).performClick();
		BaiduMapActivity map = next(party, BaiduMapActivity.class);
		at(32.0400, 118.7830);
		waitFor(() -> "非常抱歉，查询失败！".equals(toast()));
		assertFalse(centredOn((MapView) map.findViewById(R.id.map_View), point(0, 0)));
	}

	/** The booking form of a restaurant that takes bookings, on a phone whose number is known. */
	static OrderActivity bookingForm() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setLine1Number("+8613700001234");
		RestaurantActivity restaurant = RestaurantsTest.firstRestaurant();
		restaurant.findViewById(R.id.order_button).performClick();
		OrderActivity order = next(restaurant, OrderActivity.class);
		((EditText) order.findViewById(R.id.editText_book_name)).setText("冯二");
		return order;
	}

	@Test
	public void aTableIsBooked() throws Exception {
		RestaurantsTest.logInNew("冯二");
		OrderActivity order = bookingForm();
		assertEquals("13700001234", RestaurantsTest.text(order, R.id.editText_book_phonenum));
		// Party size starts empty, so every booking test has to set it.
		assertEquals("", RestaurantsTest.text(order, R.id.editText_book_persons));
		((EditText) order.findViewById(R.id.editText_book_persons)).setText("6");
		pickTomorrow(order, R.id.textView_book_date);
		order.findViewById(R.id.button_book_submit).performClick();
		// The success message is matched only by its start, then checked for the restaurant's name
		// and the party size.
		waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("预订成功！"));
		assertTrue(dialogMessage(), dialogMessage().contains("南京大牌档(珠江路店)") && dialogMessage().contains("6人"));
	}

	@Test
	public void aBookingInThePastForNobodyOrWithoutANetworkFails() throws Exception {
		// No date is picked yet, so the first submit fails on the date before anything is sent: a
		// toast and no dialog.
		OrderActivity order = bookingForm();
		((EditText) order.findViewById(R.id.editText_book_persons)).setText("2");
		order.findViewById(R.id.button_book_submit).performClick();
		assertEquals("所选日期已过期", toast());
		assertNull(dialogMessage());

		((EditText) order.findViewById(R.id.editText_book_persons)).setText("0");
		pickTomorrow(order, R.id.textView_book_date);
		order.findViewById(R.id.button_book_submit).performClick();
		waitFor(() -> "预订失败：就餐人数至少为1人".equals(dialogMessage()));

		((EditText) order.findViewById(R.id.editText_book_persons)).setText("2");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		order.findViewById(R.id.button_book_submit).performClick();
		waitFor(() -> "操作失败！".equals(dialogMessage()));
	}
}
