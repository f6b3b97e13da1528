/*
 * Robolectric tests for searching restaurants (filters, paging, a second city, a random pick,
 * search by name) and for a restaurant's details, likes, collection, group buys and photos. The
 * static helpers here are shared with RestaurantsMapTest: searchForm and search open the form and
 * its first result page, row and tapRow lay a list out and tap an item as a user would, and
 * firstRestaurant opens the restaurant every map and booking test starts from. Activities are not
 * launched by themselves: each step gets the next screen from the intent the previous one started,
 * and returns results by handing them back through the shadows. The Gallery provider, together
 * with a byte stream registered on the content resolver, serves the photo an upload picks.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.telsanix.RequestBean.ImageBean;
import com.telsanix.ResponseBean.Restaurant;
import com.telsanix.view.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The restaurant jobs, part 1: search restaurants, and a restaurant with its photos. */
public class RestaurantsTest extends AppTest {

	/** The search form as a user opens it (no screen starts it; TYPE 1 lists what is found). */
	static SearchActivity searchForm() throws Exception {
		// The TYPE extra of 1 makes the form list what it finds; callers get the form only once
		// its search button reports enabled.
		final SearchActivity form = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("TYPE", 1))
				.setup().get();
		waitFor(() -> form.findViewById(R.id.search_button_main).isEnabled());
		return form;
	}

	static boolean offers(Activity activity, int spinnerId, String value) {
		return position((Spinner) activity.findViewById(spinnerId), value) >= 0;
	}

	static int position(Spinner spinner, String value) {
		// Linear scan returning the first matching index, or -1 when absent; the value is on the
		// left, so null items do not throw.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (value.equals(spinner.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Picks a value of one of the form's drop-down lists. */
	static void choose(Activity activity, int spinnerId, String value) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		// The value is asserted first so a missing option fails with its name instead of a bad
		// index.
		assertTrue(value + " offered", position(spinner, value) >= 0);
		spinner.setSelection(position(spinner, value));
		// Idling lets the spinner's item-selected listener run before the next choice or the
		// search.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps "开始搜索" and waits for the first page. */
	static SearchResultActivity search(SearchActivity form) throws Exception {
		form.findViewById(R.id.search_button_main).performClick();
		final SearchResultActivity results = next(form, SearchResultActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.listView_searchresult);
		// An empty result ends the wait as well: the list is then hidden, which is what the
		// no-result test checks.
		waitFor(() -> names(list).size() > 0 || list.getVisibility() == View.GONE);
		return results;
	}

	/** The view of a list's item, scrolled into sight. */
	static View row(AbsListView list, int position) {
		// setSelection alone creates no child views; measuring at the list's own size and laying
		// it out does, and children are indexed from the first visible position, so position 12
		// with 9 first visible is child 3.
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tapRow(ListView list, int position) {
		// Passes the row's view, position and id, the same arguments a real tap gives the
		// item-click listener.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Scrolls a list to its last row (the "more" footer below it comes into sight) and lets it rest. */
	static void scrollToEnd(MyListView list) {
		// The count includes the footer, so count - 2 is the last restaurant row: 15 rows plus the
		// footer give 16, and row 14 is brought into view.
		row(list, list.getCount() - 2);
		// Reporting the idle state directly imitates the list coming to rest at its end.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only Restaurant items are counted, so footers or other entries do not add to the
			// size the tests assert.
			if (item instanceof Restaurant) {
				names.add(((Restaurant) item).restauName);
			}
		}
		return names;
	}

	/** The first restaurant the default search finds: 南京大牌档(珠江路店), which takes bookings. */
	static RestaurantActivity firstRestaurant() throws Exception {
		SearchResultActivity results = search(searchForm());
		tapRow((ListView) results.findViewById(R.id.listView_searchresult), 0);
		final RestaurantActivity restaurant = next(results, RestaurantActivity.class);
		// The details fill the name field some time after the screen opens, so the name is awaited
		// before it is checked.
		waitFor(() -> text(restaurant, R.id.textView_restaurant_name).length() > 0);
		assertEquals("南京大牌档(珠江路店)", text(restaurant, R.id.textView_restaurant_name));
		return restaurant;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void logInNew(String name) throws Exception {
		// A new number per call keeps registrations from clashing; every such user has the same
		// password.
		String phone = newPhone();
		registerUser(phone, name, "secret1");
		logIn(phone, "secret1");
		// Takes the Home screen the login started out of the started-activity queue, so later
		// next() calls find the screens the test opens.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // Home, opened by the login
	}

	@Test
	public void searchListsTheRestaurantsOfTheChosenDistrictPageByPage() throws Exception {
		SearchActivity form = searchForm();
		assertEquals("南京", text(form, R.id.city_textView1));
		SearchResultActivity results = search(form);
		MyListView list = (MyListView) results.findViewById(R.id.listView_searchresult);
		// The total is 17 but the first page shows 15; scrolling to the end loads the other 2.
		assertTrue(Screen.texts(results).contains("搜索结果(共17条)"));
		assertEquals(15, names(list).size());
		assertTrue(Screen.texts(results).contains("南京市玄武区珠江路88号"));

		scrollToEnd(list);
		waitFor(() -> names(list).size() == 17);
		assertTrue(names(list).contains("金陵牛排馆"));
	}

	@Test
	public void aLaterPageThatFailsKeepsTheRowsShown() throws Exception {
		MyListView list = (MyListView) search(searchForm()).findViewById(R.id.listView_searchresult);
		withoutEndpoint("json", () -> { // the server stops answering searches
			scrollToEnd(list);
			waitFor(() -> "无法连接服务器!".equals(toast()));
		});
		// After a failed later page the list stays visible with its first 15 rows.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(15, names(list).size());
	}

	@Test
	public void theFiltersNarrowTheSearchAndNothingFoundIsSaid() throws Exception {
		SearchActivity form = searchForm();
		// The filters narrow together: one district, cuisine and price band leave a single
		// restaurant.
		choose(form, R.id.district_spinner, "秦淮区");
		choose(form, R.id.cuisine_spinner, "淮扬菜");
		choose(form, R.id.average_spinner, "101-150");
		ListView list = (ListView) search(form).findViewById(R.id.listView_searchresult);
		assertEquals(Arrays.asList("晚晴楼"), names(list));

		// The same form is reused; every filter not reset here still applies to the next search.
		choose(form, R.id.average_spinner, "不限");
		choose(form, R.id.center_spinner, "新街口");
		choose(form, R.id.cuisine_spinner, "不限");
		// performClick toggles the checkbox that limits the search to restaurants taking bookings.
		form.findViewById(R.id.check_can_order).performClick();
		list = (ListView) search(form).findViewById(R.id.listView_searchresult);
		assertEquals(Arrays.asList("新街口老火锅"), names(list));

		// Switching the cuisine with the other filters unchanged finds nothing, so the list is
		// hidden and a toast says so.
		choose(form, R.id.cuisine_spinner, "西餐");
		list = (ListView) search(form).findViewById(R.id.listView_searchresult);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("没有找到符合条件的结果", toast());
	}

	@Test
	public void anotherCityAndARandomPick() throws Exception {
		final SearchActivity form = searchForm();
		form.findViewById(R.id.city_textView1).performClick();
		AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView cityList = (ListView) cities.findViewById(R.id.city_list_view);
		// No break: the loop scans on after tapping the matching city.
		for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
			if ("上海".equals(cityList.getAdapter().getItem(i))) {
				tapRow(cityList, i);
			}
		}
		// The district list reloads for the new city, so a district of that city is awaited before
		// one is chosen.
		waitFor(() -> offers(form, R.id.district_spinner, "黄浦区"));
		choose(form, R.id.district_spinner, "徐汇区");

		form.findViewById(R.id.search_button_main_random).performClick();
		// Advances the main looper 1.4 s so the screen the random pick starts after a delay is
		// started before next() looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		SearchResultActivity results = next(form, SearchResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.listView_searchresult);
		waitFor(() -> names(list).size() > 0);
		assertEquals(1, names(list).size());
		// The pick is random, so either of the district's two restaurants is accepted.
		assertTrue(names(list).get(0), Arrays.asList("徐家汇日本料理", "小南国(徐家汇店)").contains(names(list).get(0)));
	}

	@Test
	public void searchByNameReturnsThePickedRestaurant() throws Exception {
		SearchActivity form = searchForm();
		((EditText) form.findViewById(R.id.searchbar_et)).setText("火锅");
		form.findViewById(R.id.search_imageview).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		// The results screen is built from the captured intent, since Robolectric does not start
		// it.
		final RestaurantResultActivity found = Robolectric.buildActivity(RestaurantResultActivity.class, request).setup().get();
		final ListView list = (ListView) found.findViewById(R.id.name_list);
		waitFor(() -> names(list).size() > 0);
		assertEquals(Arrays.asList("小肥羊火锅(珠江路店)", "重庆德庄火锅", "海底捞火锅(玄武店)", "新街口老火锅"), names(list));

		// Row 3 is the last of the four names; the results screen finishes with it, and the result
		// is handed back to the form by hand.
		tapRow(list, 3);
		assertTrue(found.isFinishing());
		shadowOf(form).receiveResult(request, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
		assertTrue(form.isFinishing());
		// The form finishes in turn, passing on the picked name and address under these extras.
		assertEquals("新街口老火锅", shadowOf(form).getResultIntent().getStringExtra("RESUTANT_NAME"));
		assertEquals("南京市秦淮区淮海路50号", shadowOf(form).getResultIntent().getStringExtra("RESUTANT_ADDRESS"));
	}

	@Test
	public void withoutANetworkTheNameSearchSaysSo() throws Exception {
		SearchActivity form = searchForm();
		((EditText) form.findViewById(R.id.searchbar_et)).setText("火锅");
		form.findViewById(R.id.search_imageview).performClick();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed after the tap but before the results screen is set up, so only
		// that screen's request sees no network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(RestaurantResultActivity.class, shadowOf(form).getNextStartedActivity()).setup();
		waitFor(() -> "网络不可用，请检查网络设置".equals(dialogMessage()));
	}

	@Test
	public void aRestaurantShowsItsDetailsTakesALikeACollectionAndShowsItsGroupBuy() throws Exception {
		logInNew("赵六");
		final RestaurantActivity restaurant = firstRestaurant();
		List<String> texts = Screen.texts(restaurant);
		for (String shown : new String[] { "南京大牌档(珠江路店)", "南京市玄武区珠江路88号", "025-83321111", "10:00-22:00" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		// The like count shows as a number followed by 人; "12人" is parsed as 12, and after a like
		// "13人" is expected.
		final String likes = text(restaurant, R.id.textView_totalScore);

		restaurant.findViewById(R.id.button_adore).performClick();
		waitFor(() -> "添加喜爱成功！".equals(toast()));
		int before = Integer.parseInt(likes.replace("人", ""));
		assertEquals((before + 1) + "人", text(restaurant, R.id.textView_totalScore));

		restaurant.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "收藏成功！".equals(toast()));

		// Tapping the group-buy line replaces its text with what the restaurant offers.
		restaurant.findViewById(R.id.textView_restaurant_group_buying).performClick();
		waitFor(() -> text(restaurant, R.id.textView_restaurant_group_buying).startsWith("本店现有团购活动"));
	}

	@Test
	public void aSecondLikeOrCollectionIsRefusedAndNoGroupBuyIsSaid() throws Exception {
		logInNew("钱七");
		final RestaurantActivity restaurant = firstRestaurant();
		restaurant.findViewById(R.id.button_adore).performClick();
		waitFor(() -> "添加喜爱成功！".equals(toast()));
		restaurant.findViewById(R.id.button_adore).performClick();
		waitFor(() -> "该餐厅已经添加过喜爱！".equals(toast()));
		restaurant.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "收藏成功！".equals(toast()));
		restaurant.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "该餐厅已经添加至收藏！".equals(toast()));

		SearchResultActivity results = search(searchForm());
		// Row 1 is a restaurant that takes no bookings, so its booking button is hidden and it has
		// no group buy.
		tapRow((ListView) results.findViewById(R.id.listView_searchresult), 1);
		final RestaurantActivity noGroupBuy = next(results, RestaurantActivity.class);
		waitFor(() -> text(noGroupBuy, R.id.textView_restaurant_name).length() > 0);
		assertEquals("蜀香园川菜馆", text(noGroupBuy, R.id.textView_restaurant_name));
		assertEquals(View.GONE, noGroupBuy.findViewById(R.id.order_button).getVisibility());
		noGroupBuy.findViewById(R.id.textView_restaurant_group_buying).performClick();
		waitFor(() -> "暂无团购".equals(text(noGroupBuy, R.id.textView_restaurant_group_buying)));
	}

	/** The device's gallery: the name of a photo (its bytes are registered with the content resolver). */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row whatever the query: the display name is built from the URI's last segment,
			// so .../7 gives IMG_7.jpg.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DISPLAY_NAME });
			cursor.addRow(new Object[] { "IMG_" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as JPEG.
			return "image/jpeg";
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

	/** Picks a photo from the gallery for the upload button of a restaurant's photo screen. */
	static UploadImageActivity pickPhoto(RestaurantImagesActivity photos) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 40 by 30 bitmap compressed to JPEG at quality 90 in memory; its width of 40 is what
		// the upload test later looks for on screen.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		final Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// The supplier makes a new stream on each call, so the photo can be opened more than once.
		shadowOf(photos.getContentResolver()).registerInputStreamSupplier(photo,
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		// Registered under the media authority so that queries on the picked photo's URI reach
		// Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");

		photos.findViewById(R.id.button_upload_restaurant_image).performClick();
		// Item 1 of the upload dialog is the choice that starts the gallery pick asserted next.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked URI is handed back as a successful result, which makes the photo screen start
		// the upload form.
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		return next(photos, UploadImageActivity.class);
	}

	@Test
	public void aPhotoUploadedToARestaurantShowsInItsPhotos() throws Exception {
		logInNew("孙八");
		RestaurantActivity restaurant = firstRestaurant();
		restaurant.findViewById(R.id.restaurant_image_button).performClick();
		RestaurantImagesActivity photos = next(restaurant, RestaurantImagesActivity.class);
		final GridView grid = (GridView) photos.findViewById(R.id.gridView_images);
		// A restaurant may start with no photos, so either the empty message or a filled grid ends
		// the wait, and the count then is the baseline.
		waitFor(() -> "该餐厅还没有照片！".equals(dialogMessage()) || grid.getAdapter().getCount() > 0);
		final int before = grid.getAdapter().getCount();

		final UploadImageActivity upload = pickPhoto(photos);
		((EditText) upload.findViewById(R.id.editText_layout_pic_food)).setText("盐水鸭");
		((EditText) upload.findViewById(R.id.editText_layout_pic_price)).setText("48");
		((EditText) upload.findViewById(R.id.editText_layout_pic_title)).setText("招牌菜");
		upload.findViewById(R.id.button_upload).performClick();
		waitFor(() -> "上传成功！".equals(dialogMessage()));

		restaurant.findViewById(R.id.restaurant_image_button).performClick();
		RestaurantImagesActivity again = next(restaurant, RestaurantImagesActivity.class);
		final GridView grid2 = (GridView) again.findViewById(R.id.gridView_images);
		// A new photo screen is opened; the uploaded photo should be appended, giving one more
		// item at index before.
		waitFor(() -> grid2.getAdapter().getCount() == before + 1);
		ImageBean photo = (ImageBean) grid2.getAdapter().getItem(before);
		assertEquals("招牌菜", photo.note);
		final ImageView shown = (ImageView) row(grid2, before);
		waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40); // the photo, not the 32 px placeholder
	}

	@Test
	public void aRestaurantWithoutPhotosSaysSoAndAnUploadNeedsALogIn() throws Exception {
		SearchResultActivity results = search(searchForm());
		// Row 5 is a restaurant with no photos, and no one is logged in, so both the empty message
		// and the log-in refusal on upload are expected.
		tapRow((ListView) results.findViewById(R.id.listView_searchresult), 5);
		final RestaurantActivity restaurant = next(results, RestaurantActivity.class);
		waitFor(() -> text(restaurant, R.id.textView_restaurant_name).length() > 0);
		restaurant.findViewById(R.id.restaurant_image_button).performClick();
		RestaurantImagesActivity photos = next(restaurant, RestaurantImagesActivity.class);
		waitFor(() -> "该餐厅还没有照片！".equals(dialogMessage()));

		UploadImageActivity upload = pickPhoto(photos);
		upload.findViewById(R.id.button_upload).performClick();
		waitFor(() -> "请先登录再上传照片".equals(dialogMessage()));
	}
}
