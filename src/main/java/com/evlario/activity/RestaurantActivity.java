/*
 * Shows one restaurant's details, loaded by the id passed in the launching intent. onCreate starts
 * RestaurantLoad, which fetches and parses the restaurant in the background, then either fills the
 * views through initData or shows a failure dialog. Clicks go through onClick, which either opens
 * other screens (map, images, order, party, dialer) or starts worker threads for the like, collect
 * and group-buy requests. Those threads answer through restHandler with the message codes 1,
 * COLLECT_REST_OK and GET_GROUPBUY_INFO, and that branch updates the views and dismisses the
 * shared progress dialog. userID is reread from the UserConfig preferences in onResume, and it
 * decides whether the collect title action and the party button do anything.
 */
package com.evlario.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.RequestBean.CollectionBean;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.Restaurant;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.GetGroupBuyInfoThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * this page is for show restaurant details and restaurant group buying
 * information, also some favorite and collect functions.
 */
@Deprecated
public class RestaurantActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RestaurantActivity";
	/**
	 * Message code handed to SubmitDoPost so that the collect reply reaches its own branch in
	 * restHandler, apart from the literal code 1 used by the like request.
	 */
	private static final int COLLECT_REST_OK = 2;
	/**
	 * Message code handed to GetGroupBuyInfoThread; its reply carries either a link string or an
	 * empty string.
	 */
	private static final int GET_GROUPBUY_INFO = 3;
	private ImageView imgageView_restautant;
	private TextView textView_restaurantNameView;
	private TextView textView_opentimeView;
	private TextView textView_averageView;
	private TextView textView_addressView;
	private TextView textView_groupBuy;
	private TextView textView_cheapBuy;
	private TextView textView_busRoute;
	private TextView textView_metroRoute;
	private TextView textView_phone;
	private RatingBar ratingBar;
	private TextView textView_totalScore;
	private TextView textView_score;
	private TextView tvRightTop;
	private Restaurant mRestaurant;
	private Button button_adore;
	private Button button_openMap;
	private Button button_order;
	private Button button_comments;
	private Button button_party;
	private Button button_preview_image;
	private SharedPreferences preferences;
	private SubmitDoGet doGet;
	private SubmitDoPost submit;
	private RestaurantLoad restaurantLoad;
	private LinearLayout progressBar_waite;
	private LinearLayout restaurantInfo;
	private ProgressDialog progress;
	private GetGroupBuyInfoThread getGroupBuyInfoThread;
	/**
	 * Set once any group-buy reply arrives, even an empty one; after that, clicks on the group-buy
	 * text no longer start a request.
	 */
	private boolean hasGetGroupBuyInfo = false;

	/**
	 * -1 means no user id is stored in preferences; initData and the party button both test for
	 * it.
	 */
	private long userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题:
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.restaurant_layout);
		initBodyView();
		progress = new ProgressDialog(this);
		restaurantLoad = new RestaurantLoad();
		Intent restaurantIntent = getIntent();
		mRestaurant = new Restaurant();
		// Defaults to -1 when the extra is absent, and that id is still sent to the server; a
		// failed lookup ends in the failure dialog.
		mRestaurant.restaurantId = restaurantIntent.getLongExtra("restaurantId", -1);
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);

		// The load runs before initListener, so the fixed buttons react even while the data is
		// loading; the address, map, order and group-buy listeners are added later in initData,
		// only when the loaded data allows them.
		restaurantLoad.execute(mRestaurant);

		initListener();
	}

	private void initBodyView() {
		// onClick handles the left and right title ids as back and collect; the right one is
		// hidden in initData when no user is stored.
		TitlebarUtil.initTitlebarTv(this, "返回", "餐厅详情", "收藏");
		tvRightTop = (TextView) findViewById(R.id.tvtitle_tv_righttop);

		ratingBar = (RatingBar) findViewById(R.id.ratingBar_totalScore);
		imgageView_restautant = (ImageView) findViewById(R.id.imageView_restaurantview);
		textView_restaurantNameView = (TextView) findViewById(R.id.textView_restaurant_name);
		textView_opentimeView = (TextView) findViewById(R.id.textView_restaurant_opentime);
		textView_averageView = (TextView) findViewById(R.id.textView_restaurant_average);
		textView_addressView = (TextView) findViewById(R.id.textView_restaurant_address);
		textView_groupBuy = (TextView) findViewById(R.id.textView_restaurant_group_buying);
		textView_cheapBuy = (TextView) findViewById(R.id.textView_restaurant_cheap_buying);
		button_adore = (Button) findViewById(R.id.button_adore);
		button_openMap = (Button) findViewById(R.id.open_map_button);
		button_order = (Button) findViewById(R.id.order_button);
		button_comments = (Button) findViewById(R.id.comments_button);
		button_party = (Button) findViewById(R.id.party_button);
		button_preview_image = (Button) findViewById(R.id.restaurant_image_button);
		progressBar_waite = (LinearLayout) findViewById(R.id.progress_layout);
		restaurantInfo = (LinearLayout) findViewById(R.id.restaurant_info);
		textView_busRoute = (TextView) findViewById(R.id.textView_restaurant_busroute);
		textView_metroRoute = (TextView) findViewById(R.id.textView_restaurant_metroroute);
		textView_phone = (TextView) findViewById(R.id.textView_restaurant_phone);
		textView_totalScore = (TextView) findViewById(R.id.textView_totalScore);
		textView_score = (TextView) findViewById(R.id.textView_restaurant_score);
	}

	private void initListener() {
		button_adore.setOnClickListener(this);
		button_comments.setOnClickListener(this);
		button_party.setOnClickListener(this);
		button_preview_image.setOnClickListener(this);
		textView_phone.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Read on every resume, so a user id written to preferences while this screen was hidden
		// takes effect when it returns.
		userID = getSharedPreferences("UserConfig", MODE_PRIVATE).getLong("UserId", -1);

		super.onResume();
	}

	private void initData(Restaurant restaurant) {
		if (userID == -1) {

			tvRightTop.setVisibility(View.GONE);
		} else {
			tvRightTop.setVisibility(View.VISIBLE);
		}
		mRestaurant = restaurant;
		textView_restaurantNameView.setText(restaurant.restauName);
		ratingBar.setRating(restaurant.totalScore);
		// The like count is shown in red, followed by a people suffix; the like handler later
		// shows this count plus one.
		String favourite = "<font color=\"#ff0000\">" + restaurant.favourite + "</font>人";
		textView_totalScore.setText(Html.fromHtml(favourite));
		StringBuilder score = new StringBuilder();
		score.append("口味:<font color=\"#ff0000\">").append(restaurant.tasteScore).append("</font>环境:<font color=\"#ff0000\">")
				.append(restaurant.enviormentScore).append("</font>服务:<font color=\"#ff0000\">").append(restaurant.serviceScore)
				.append("</font>");
		textView_score.setText(Html.fromHtml(score.toString()));
		if (restaurant.openTime != null) {
			// Full-width commas become line breaks, so each opening period in the text gets its
			// own line.
			String openTime = restaurant.openTime.replaceAll("，", "\n");
			textView_opentimeView.setText(openTime);
		} else {
			textView_opentimeView.setText("不详");
		}

		// The server may send the literal text "null" (matched in any case), which is treated the
		// same as a missing value.
		if (restaurant.busRoute != null && !restaurant.busRoute.equalsIgnoreCase("null")) {
			textView_busRoute.setText(restaurant.busRoute);
		} else {
			textView_busRoute.setText("不详");
		}

		if (restaurant.metroRoute != null && !restaurant.metroRoute.equalsIgnoreCase("null")) {
			textView_metroRoute.setText(restaurant.metroRoute);
		} else {
			textView_metroRoute.setText("不详");
		}

		if (restaurant.phone != null && !restaurant.phone.equalsIgnoreCase("null") && !restaurant.phone.equals("")) {
			// The number is HTML-encoded before it is wrapped in the underline markup; onClick
			// later reads this displayed text back to dial.
			String str = "<u>" + TextUtils.htmlEncode(restaurant.phone) + "</u>";
			textView_phone.setText(Html.fromHtml(str));
		} else {
			textView_phone.setText("不详");
		}

		// The group-buy line starts as an underlined prompt; clicking it triggers
		// startLoadGroupBuyInfo until a reply sets hasGetGroupBuyInfo.
		String str = "<u>" + "查看" + "</u>";
		textView_groupBuy.setText(str);

		textView_groupBuy.setText(Html.fromHtml(str));

		textView_groupBuy.setOnClickListener(this);

		if (restaurant.cheapInfo != null && !restaurant.cheapInfo.equalsIgnoreCase("")) {
			textView_cheapBuy.setText(restaurant.cheapInfo);
		} else {
			textView_cheapBuy.setText("无");
		}
		String averageStr = restaurant.average;
		if (averageStr == null || averageStr.equals("")) {
			averageStr = "不详";
		} else {
			// Yen signs are added before the first number and after each dash, e.g. "50-80"
			// becomes ￥50-￥80 with both signs coloured.
			averageStr = TextUtils.htmlEncode(averageStr).replace("-", "-<font color=\"#1cadb6\">￥</font>");
			averageStr = "<font color=\"#1cadb6\">￥</font>" + averageStr;
		}
		textView_averageView.setText(Html.fromHtml(averageStr));

		if (restaurant.imageUrlPath != null && !restaurant.imageUrlPath.equals("")) {
			// The stored image path goes into the query string, and the loader's callback sets the
			// bitmap on the view it hands back.
			String imageUrl = "http://api.example:145/Items/GetAppointmentImageByID?planId=-1&imageID=-1&image=" + restaurant.imageUrlPath
					+ "&type=2";
			AsyncBitmapLoader.loadBitmap(imgageView_restautant, imageUrl, new AsyncBitmapLoader.ImageCallBack() {

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
		}

		String addressStr = restaurant.address;
		// A missing address is shown as the placeholder, and only a real address gets the address
		// and map-button click listeners, so the placeholder cannot open the map.
		if (addressStr == null || addressStr.equals("")) {
			addressStr = "不详";
		}

		if (!addressStr.equals("")) {
			String addressHtml = "<u>" + TextUtils.htmlEncode(addressStr) + "</u>";
			textView_addressView.setText(Html.fromHtml(addressHtml));
			if (!addressStr.equals("不详")) {
				textView_addressView.setOnClickListener(this);
				button_openMap.setOnClickListener(this);
			}
		}
		Log.i("DDD", "restaurant.canOrder is = "+restaurant.canOrder);
		// The order button is shown and made clickable only when the server marks the restaurant
		// as orderable.
		if (restaurant.canOrder){
			button_order.setVisibility(View.VISIBLE);
			button_order.setOnClickListener(this);
		} else{
			button_order.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds an HTML rating string; a score outside 0..5 returns an empty string. Worked example
	 * for 3.5: floor is 3, so three star_red tags; ceil 4 minus 3 gives one half tag; 5 minus 4
	 * gives one star_gray tag; then " 3.5" in red. For 4.0 the result is four red tags, no half
	 * tag, one gray tag.
	 */
	protected String parseTotalScore(float score) {
		if (score < 0 || score > 5) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		double star_red = Math.floor(score);
		double star_half = Math.ceil(score) - star_red;
		double star_gray = 5 - Math.ceil(score);
		for (double i = 0; i < star_red; i++) {
			builder.append("<img src=\"2130838401\"/>");
		}
		if (star_half > 0) {
			builder.append("<img src=\"2130838403\"/>");
		}
		for (int i = 0; i < star_gray; i++) {
			builder.append("<img src=\"2130838397\"/>");
		}
		builder.append("<font color=\"#ff0000\"> ").append(score).append("</font>");
		return builder.toString();
	}

	@Override
	protected void onDestroy() {
		// Cancelling a running load means onPostExecute is not called, so it cannot touch the
		// views of a destroyed activity.
		if (restaurantLoad != null && restaurantLoad.getStatus() == AsyncTask.Status.RUNNING) {
			restaurantLoad.cancel(true);
		}
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Created on the main thread as a field of the activity, so handleMessage runs on the UI
	 * thread; the worker threads post their replies here.
	 */
	private Handler restHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Like reply. The shown count is computed from the loaded value and never stored back,
			// so repeated successes keep showing the same number plus one.
			case 1:

				if (msg.obj instanceof ResponseMessage) {

					ResponseMessage message = (ResponseMessage) msg.obj;

					if (message.status.equalsIgnoreCase("ok")) {
						String favourite = "<font color=\"#ff0000\">" + (mRestaurant.favourite + 1) + "</font>人";
						textView_totalScore.setText(Html.fromHtml(favourite));
						Toast.makeText(RestaurantActivity.this, "添加喜爱成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RestaurantActivity.this, "该餐厅已经添加过喜爱！", Toast.LENGTH_SHORT).show();
					}

				}
				// A String reply carries error text from the worker, and it is shown in a dialog;
				// the like request shows no progress dialog, so there is nothing to dismiss here.
				if (msg.obj instanceof String) {
					// 错误信息提示
					DialogUtil.showDialog((String) msg.obj, RestaurantActivity.this);

				}
				break;
			case COLLECT_REST_OK:
				// Dismisses the dialog that collectRestaurant showed before it started the post.
				progress.dismiss();

				if (msg.obj instanceof ResponseMessage) {

					ResponseMessage message = (ResponseMessage) msg.obj;

					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(RestaurantActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RestaurantActivity.this, "该餐厅已经添加至收藏！", Toast.LENGTH_SHORT).show();
					}

				}
				if (msg.obj instanceof String) {
					// 错误信息提示
					DialogUtil.showDialog((String) msg.obj, RestaurantActivity.this);
					break;
				}
				break;
			case GET_GROUPBUY_INFO:
				// Dismisses the dialog created in startLoadGroupBuyInfo, which that method stored
				// in the shared progress field.
				progress.dismiss();

				if (msg.obj instanceof String) {
					String groupBuyInfo = (String) msg.obj;
					// An empty reply means there is no group buy; the flag is still set, so a
					// later click does not ask again.
					if (groupBuyInfo.equals("")) {
						hasGetGroupBuyInfo = true;
						textView_groupBuy.setText("暂无团购");
						break;
					}
					hasGetGroupBuyInfo = true;
					// The returned URL goes into an anchor; LinkMovementMethod makes it tappable,
					// so later taps follow the link.
					String str = "<a href=\"" + TextUtils.htmlEncode(groupBuyInfo) + "\">本店现有团购活动，请点击前往</a>" + " ";
					textView_groupBuy.setText(Html.fromHtml(str));
					textView_groupBuy.setMovementMethod(LinkMovementMethod.getInstance());
				}

				break;

			default:

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.open_map_button:
			Intent restaurantIntent = new Intent(getApplicationContext(), BaiduMapActivity.class);
			// The show_what value is 1 from this button and 3 from the address text; the map
			// activity reads it along with the address.
			restaurantIntent.putExtra("show_what", 1);
			restaurantIntent.putExtra("restaurant_address", mRestaurant.address);
			startActivity(restaurantIntent);
			break;
		case R.id.tvtitle_tv_lefttop:
			this.finish();
			break;
		case R.id.tvtitle_tv_righttop:
			collectRestaurant();
			break;
		case R.id.button_adore:

			favoriteRestaurant();
			break;

		case R.id.restaurant_image_button:
			Intent intent2 = new Intent(this, RestaurantImagesActivity.class);
			intent2.putExtra("restaurantId", mRestaurant.restaurantId);
			intent2.putExtra("restaurantName", mRestaurant.restauName);
			startActivity(intent2);
			break;

		case R.id.order_button:
			Intent pIntent = new Intent(this, OrderActivity.class);
			pIntent.putExtra("restaurantId", mRestaurant.restaurantId);
			startActivity(pIntent);
			break;

		case R.id.party_button:

			// When no user id is stored, the party button does nothing.
			if (userID != -1) {
				Intent intent1 = new Intent(this, PartyActivity.class);
				intent1.putExtra("restaurantId", mRestaurant.restaurantId);
				intent1.putExtra("restaurantAddress", mRestaurant.address);
				intent1.putExtra("restaurantName", mRestaurant.restauName);
				intent1.putExtra("canOrder", mRestaurant.canOrder);
				startActivity(intent1);
				
			}

			break;

		case R.id.textView_restaurant_address:
			Intent restaurantIntent02 = new Intent(getApplicationContext(), BaiduMapActivity.class);
			restaurantIntent02.putExtra("show_what", 3);
			restaurantIntent02.putExtra("restaurant_address", mRestaurant.address);
			startActivity(restaurantIntent02);
			break;
		case R.id.textView_restaurant_phone:
			// The number comes from the displayed text, not from mRestaurant, and is split on
			// ASCII commas. A single entry other than the placeholder is normalised by
			// StringUtil.parsePhoneNum and dialed directly. Several entries open a chooser that
			// dials the chosen entry as it stands. The placeholder does nothing.
			String phone = textView_phone.getText().toString();
			final String[] phones = phone.split(",");
			if (phones.length == 1 && !phones[0].equals("不详")) {
				phone = StringUtil.parsePhoneNum(phone);
				Uri callUri = Uri.parse("tel:" + phone);
				Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
				startActivity(callIntent);
			} else {
				if (phones.length > 1) {
					new AlertDialog.Builder(this).setTitle("选择您需要拨打的餐厅号码").setItems(phones, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Uri callUri = Uri.parse("tel:" + phones[which]);
							Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
							startActivity(callIntent);

						}
					}).show();
				}
			}
			break;
		case R.id.textView_restaurant_group_buying:
			// Once the reply has arrived, the link or the no-group-buy text handles the click, and
			// this branch only logs it.
			if (hasGetGroupBuyInfo) {
				Log.i(TAG, "已获取到团购信息,点击查看超链接");
			} else {
				String cityName = preferences.getString("cityName", "");
				// Spaces are stripped from the name; both values are URI-encoded when the request
				// URL is built.
				String businessName = mRestaurant.restauName.replaceAll(" ", "");
				Log.i(TAG, "get groupbuy info ... cityname=" + cityName + "; businessName=" + businessName);
				startLoadGroupBuyInfo(cityName, businessName);
			}

			break;

		default:
			break;
		}

	}

	private void favoriteRestaurant() {
		String url = "http://api.example:8080/AndroidService.svc/Userfavorite?userID=" + userID + "&businessID=" + mRestaurant.restaurantId;
		// A Thread cannot be restarted, so a finished one is replaced. The NEW-state check then
		// skips start while a request is still running, so repeated taps during a request are
		// ignored.
		if (doGet == null || !doGet.isAlive()) {
			doGet = new SubmitDoGet(1, restHandler, url, this);
		}

		if (doGet.getState() == Thread.State.NEW) {
			doGet.start();
		}

	}

	private void collectRestaurant() {
		Log.i(TAG, "收藏餐厅 col ... restactivity");
		CollectionBean collectionBean = new CollectionBean();
		// Both ids are cast to int for the bean, which Gson then serialises into the JSON body of
		// the post.
		collectionBean.targetID = (int) mRestaurant.restaurantId;
		collectionBean.address = "";
		collectionBean.type = 1;

		collectionBean.userID = (int) userID;
		Gson gson = new Gson();
		String collectionJson = gson.toJson(collectionBean);
		Log.i(TAG, "add collection rest:" + collectionJson);
		String addCollectUrl = "http://api.example:8080/AndroidService.svc/AddCollection/strCollectionInfo";
		// A new post thread is made on every call; the progress dialog is shown before start, and
		// the COLLECT_REST_OK branch dismisses it.
		submit = new SubmitDoPost(collectionJson, addCollectUrl, restHandler, this, COLLECT_REST_OK);
		progress.setMessage("正在提交······");
		progress.show();
		submit.start();

	}

	private void startLoadGroupBuyInfo(String cityName, String businessName) {
		// Replaces the shared progress field, so onDestroy and the handler dismiss this newest
		// dialog.
		progress = new ProgressDialog(this);
		progress.setMessage("正在获取团购信息...");
		progress.show();

		String url = "http://api.example:8080/AndroidService.svc/GetGroupBuyInformation?cityName=" + Uri.encode(cityName) + "&businessName=" + Uri.encode(businessName);
		Log.i(TAG, "startLoadGroupBuyInfo ... url is = " + url);
		// Same reuse rule as favoriteRestaurant: a new thread only when the old one is missing or
		// finished, and start only from the NEW state.
		if (getGroupBuyInfoThread == null || !getGroupBuyInfoThread.isAlive()) {
			getGroupBuyInfoThread = new GetGroupBuyInfoThread(GET_GROUPBUY_INFO, restHandler, url, this);
		}
		if (getGroupBuyInfoThread.getState() == Thread.State.NEW) {
			getGroupBuyInfoThread.start();
		}
	}

	/**
	 * Restaurant load ，从网络读取
	 */
	private class RestaurantLoad extends AsyncTask<Restaurant, Void, Restaurant> {

		private boolean isNetworkEnable = false;

		@Override
		protected void onPreExecute() {

			progressBar_waite.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Restaurant doInBackground(Restaurant... params) {
			Restaurant restaurant = null;
			// With no network the result stays null, and onPostExecute shows the failure dialog.
			isNetworkEnable = NetworkStateUtil.isNetworkEnable(RestaurantActivity.this);

			if (isNetworkEnable) {

				try {
					String urlPath = "http://api.example:8080/AndroidService.svc/json1/QueryWay?restaurantId=" + params[0].restaurantId;

					restaurant = new JsonUtil(RestaurantActivity.this).parseRestaurants(urlPath);
					if (restaurant != null) {
						// The parsed restaurant replaces the placeholder in params[0] and is
						// returned from there. A parse or I/O exception is thrown before
						// restaurant is assigned, so those paths also return null.
						params[0] = restaurant;
					} else {
						return null;
					}
					Log.i("RestaurantActivity", "RestaurantActivity-->UpdateImage.UpdateImage-MalformedURLException");

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return restaurant;
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return restaurant;
				} catch (IOException e) {
					e.printStackTrace();
					return restaurant;
				}

				restaurant = params[0];

			}
			return restaurant;

		}

		@Override
		protected void onPostExecute(Restaurant result) {

			progressBar_waite.setVisibility(View.GONE);
			if (result != null) {
				restaurantInfo.setVisibility(View.VISIBLE);
				// The loaded restaurant is returned to any caller that started this screen for a
				// result, under the key "requirement".
				Intent data = new Intent().putExtra("requirement", result);
				setResult(RESULT_OK, data);

				initData(result);

			} else {
				// The failure dialog is the finishing variant, so this screen closes on load
				// failure instead of staying empty.
				DialogUtil.showFinishDialog("获取餐厅信息失败！", RestaurantActivity.this);
			}

		}

	}

}
