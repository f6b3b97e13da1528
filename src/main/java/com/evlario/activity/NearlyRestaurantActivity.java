/*
 * Shows a map around the device's location and, depending on the integer intent extra "show_what",
 * searches food places inside the visible bounds, draws a driving, bus or walking route to a
 * restaurant address, or shows a friend's coordinates. Each location fix flows from the custom
 * location overlay's onLocationChanged into locationChanged, which dispatches on showMode. Search
 * results come back through MySearchListener and the Handler. The "UserConfig" preferences carry
 * the last map center, the own position and the restaurant position between calls. The chosen
 * restaurant name and address go back to the caller with result code 601, and they are empty
 * strings when the user leaves without choosing.
 */
package com.evlario.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.telsanix.ResponseBean.RestName;
import com.telsanix.ResponseBean.SearchResultsRestaurant;
import com.telsanix.map.MyCustomLocationOverlay;
import com.telsanix.map.MySearchListener;
import com.telsanix.map.RestaurantOverlay;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.util.dialog.MyRestaurantDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own click listener for the title bar and its own listener for the route radio group.
 */
public class NearlyRestaurantActivity extends MapActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "NearlyRestaurantActivity";
	MapView mMapView;
	private MapController mMapController;
	private MKSearch mMKSearch;
	private MySearchListener searchListener;
	private MyCustomLocationOverlay myLocationOverlay;
	/**
	 * Own position kept in mode 10 so it can be reverse geocoded.
	 */
	private GeoPoint myGp;
	/**
	 * Starts at 17 in initMap and is overwritten with the current zoom level on every location
	 * fix.
	 */
	private int mapZoom;
	private Intent pIntent;
	/**
	 * Route endpoints shared by the three show*Route methods. pStart.pt is reset to the current
	 * position on each call. A null pEnd.pt makes those methods resolve the restaurant address
	 * first.
	 */
	private MKPlanNode pStart = new MKPlanNode();
	private MKPlanNode pEnd = new MKPlanNode();
	/**
	 * Read from "show_what" with -1 as the default. The route radio buttons overwrite it with 1
	 * (driving), 4 (bus) or 5 (walking), so later fixes follow the selected route type.
	 */
	private int showMode;
	private RadioGroup radioGroup_route;
	private RestaurantOverlay mRestOverlay;
	private RestaurantOverlay mFriendOverlay;
	/**
	 * Captured in onPause and used in onResume to recenter on the last known position.
	 */
	private GeoPoint myLastLocation;
	private int searchRadius = 250;
	private SharedPreferences sp;
	/**
	 * Holds the last non-null POI list, so a list click still works when the listener currently
	 * has no visible points.
	 */
	private ArrayList<RestName> cacheNames = new ArrayList<RestName>();
	/**
	 * Holds the value returned when the first-fix runnable is registered, and onPause resets it to
	 * false. While it is true, the mode 2 bounds search in locationChanged and the recentering in
	 * the mode 3 runnable are skipped.
	 */
	private boolean runOnFirstFix;
	private boolean firstLoad;		// 第一次启动的标识
	/**
	 * Cleared before opening the restaurant list so that returning from it does not jump back to
	 * the own position. onResume sets it to true again.
	 */
	public boolean isNeedLoadMyLocation;
	public static final int BUS_ROUTE_INFO = 13;
	public static final int RESTAURANT = 12;
	private static final int NO_GEOPOINT = 11;
	private static final int ANIMATETO_REST_POSITION = 15;
	
	/**
	 * Set by the mode 6 first-fix runnable so that the first location fix does not pull the map
	 * away from the friend's position.
	 */
	private boolean loadFriendLocation;
	private Button button_info;	
	private LinearLayout mapRouteLayout;
	/**
	 * Route text delivered by a BUS_ROUTE_INFO message and shown by the info button.
	 */
	private String bus_route;
	
	// 打开餐厅列表
	public static final int ARROUND_RESTRAUNT = 14;
	public ArrayList<MKPoiInfo> mkPoiInfos;
	// 选择餐厅
	private static final int CHOOSE_RESTAUANT_NEARLY = 601;
	// 打开切换到附近餐厅列表界面
	private static final int CHOOSE_RESTAUANT_NEARLY_ONE = 602;

	/**
	 * 获取地图上餐厅的信息
	 */
	public ArrayList<RestName> getPoiInfo() {

		// Returns null, not an empty list, when the search listener has no visible points. onClick
		// uses that null to keep the cached list. Otherwise only name and address are copied from
		// each POI.
		ArrayList<RestName> restNames = new ArrayList<RestName>();
		if (searchListener.visiblePointInfos == null) {
			restNames = null;
		} else {
			for (MKPoiInfo point : searchListener.visiblePointInfos) {
				RestName restName = new RestName();
				restName.name = point.name;
				restName.address = point.address;
				restNames.add(restName);
			}
		}
		return restNames;

	}

	/**
	 * Worker threads and the search listener post their results here, so the toasts, dialogs and
	 * map moves run on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_GEOPOINT:
				Toast.makeText(NearlyRestaurantActivity.this,"非常抱歉，查询失败！", Toast.LENGTH_LONG).show();
				break;
			case RESTAURANT:
				if (msg.obj instanceof SearchResultsRestaurant) {
					// The selection dialog takes the parent activity as its context.
					MyRestaurantDialog dl = new MyRestaurantDialog(
							(SearchResultsRestaurant) msg.obj,
							NearlyRestaurantActivity.this.getParent()
							);
					dl.setTitle("请选择餐厅");
					dl.show();
				}
				// The server's "not found" text is only logged and no dialog is shown.
				if (msg.obj instanceof String
						&& ((String) msg.obj)
								.equals("抱歉，没有找到该餐厅信息！")) {
					Log.i(TAG, "can't find infomation on server");
				}
				break;
			case ANIMATETO_REST_POSITION:
				if(msg.obj instanceof GeoPoint){
					GeoPoint restGp =(GeoPoint) msg.obj;
					mRestOverlay.mGeoPoint = restGp;
					// The overlay is added only when it is absent, so repeated messages do not
					// stack duplicates.
					if (!mMapView.getOverlays().contains(mRestOverlay))
						mMapView.getOverlays().add(mRestOverlay);
					mMapController.animateTo(restGp);	
				}
				break;
			case BUS_ROUTE_INFO:
				// Only stored here. The text is shown when the bus info button is pressed.
				if(msg.obj instanceof String)
					bus_route = (String)msg.obj;
				break;
			default:
				super.handleMessage(msg);
			}

		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearly_restaurant_layout);
		init();
		

	}

	private void init() {
		TitlebarUtil.initTitlebarTv(NearlyRestaurantActivity.this, "返回",
				"附近的餐厅", "列表");
		// Must be assigned before initMap, which reads the saved map center from these
		// preferences.
		sp = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);

		mapRouteLayout=(LinearLayout)findViewById(R.id.mapRoute);

		mRestOverlay = new RestaurantOverlay(this);
		mFriendOverlay = new RestaurantOverlay(this);

		firstLoad = true;
		
		isNeedLoadMyLocation = true;
		
		// Needs sp and both restaurant overlays, which are created just above.
		initMap();

		pIntent = getIntent();
		// An intent without "show_what" gives -1, which reaches only the default branches.
		showMode = pIntent.getIntExtra("show_what", -1);
		
		initTitle(showMode);
		initButton(showMode);

		Log.i(TAG, "*********onCreate****showMode***************" + showMode);
		// The route controls are shown for every mode except the plain restaurant search.
		if(showMode != 2){
			mapRouteLayout.setVisibility(LinearLayout.VISIBLE);
		}

		Log.i(TAG, "---------onCreate---------");

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving through the title bar returns empty name and address strings under the same
		// result code as a real choice.
		case R.id.tvtitle_tv_lefttop:// 返回
			Intent one_intent = new Intent();
			one_intent.putExtra("restaurantName", "");
			one_intent.putExtra("restaurantAddress", "");
			this.setResult(CHOOSE_RESTAUANT_NEARLY, one_intent);
			this.finish();
			break;
		case R.id.tvtitle_tv_righttop:// 列表
			// 将搜索到的餐厅信息填入cacheNames
			ArrayList<RestName> restPoi = getPoiInfo();
			if (restPoi != null) {
				cacheNames.clear();
				cacheNames.addAll(restPoi);
			}

			// Empty both when no search has returned yet and when the last search found nothing.
			if (cacheNames.size() == 0){
				Toast.makeText(this, "正在搜索定位中,请稍后再试", Toast.LENGTH_SHORT)
				   .show();	
				break;
			}
			Log.i(TAG, "search infos size is = " + cacheNames.size());
            //在地图上点击列表按钮时，isNeedLoadMyLocation为false
			isNeedLoadMyLocation = false;
			
			Intent intent = new Intent(NearlyRestaurantActivity.this,RestaurantListActivity.class);
			// The list screen's choice comes back in onActivityResult under request code 602.
			intent.putExtra("names", cacheNames);
			startActivityForResult(intent, CHOOSE_RESTAUANT_NEARLY_ONE);

			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relays the list screen's chosen name and address to this screen's caller, then closes
		// the map as well.
		if (requestCode == CHOOSE_RESTAUANT_NEARLY_ONE) {
			Intent intent = new Intent();
			intent.putExtra("restaurantName", data.getStringExtra("restaurantName"));
			intent.putExtra("restaurantAddress", data.getStringExtra("restaurantAddress"));
			this.setResult(CHOOSE_RESTAUANT_NEARLY, intent);
			this.finish();
		}
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Behaves the same as the title bar back button.
	 if (keyCode == KeyEvent.KEYCODE_BACK
	 && event.getRepeatCount() == 0) {
	 Intent one_intent = new Intent();
	 one_intent.putExtra("restaurantName", "");
	 one_intent.putExtra("restaurantAddress", "");
	 this.setResult(CHOOSE_RESTAUANT_NEARLY, one_intent);
	 this.finish();
	 }
	 // Only the back key is reported as handled; other keys get the default handling. Only the
	 // first back press, with repeat count 0, sets the empty result and finishes.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	 return true;
	 }
	 return super.onKeyDown(keyCode, event);
	 }
	 
	private void initButton(int showMode){
		radioGroup_route = (RadioGroup)findViewById(R.id.radioGroup_route);
		// Mode 3 starts with no route selected, and mode 10 hides the route choices completely.
		if(showMode == 3){
			// 不选中任何路线
			radioGroup_route.clearCheck();
		}else if(showMode == 10){
			// 不显示路线图按钮
			radioGroup_route.setVisibility(RadioGroup.GONE);
		}
		radioGroup_route.setOnCheckedChangeListener(this);
		
		button_info = (Button)findViewById(R.id.button_showBusRoute);
		// Shows the stored bus route text, or a fixed apology when no route text has arrived yet.
		button_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bus_route != null){
					DialogUtil.showDialog(bus_route, NearlyRestaurantActivity.this);
				}else{
					DialogUtil.showDialog("抱歉，没有获取到公交信息！", NearlyRestaurantActivity.this);
				}
			}
		});
		
	}

	private void initTitle(int showMode) {
		switch (showMode) {
		default:
			break;
		}

	}

	private void initMap() {
		mapZoom = 17;
		BMapManagerApp app = (BMapManagerApp) getApplication();
		// The map manager lives in the application object and is created and initialized only
		// once, then shared by later map screens.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new BMapManagerApp.MyGeneralListener());
		}

		mMapView = (MapView) findViewById(R.id.map_View);
		long start = System.currentTimeMillis();

		Log.i(TAG, "=====initMapActivity.start======" + start);
		// Binds this activity to the shared manager before the map view is configured below. The
		// elapsed time is logged.
		initMapActivity(((BMapManagerApp) getApplication()).mBMapMan);

		long end = System.currentTimeMillis();
		Log.i(TAG, "=====initMapActivity耗时======" + (end - start) + "毫秒");

		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);

		mMapController = mMapView.getController();
		mMapController.setZoom(mapZoom);


		// -1 marks a missing key, and the center is restored only when both coordinates were saved
		// by an earlier onMapMoveFinish.
		int lastLatitude = sp.getInt("last_latitude", -1);
		int lastLongitude = sp.getInt("last_longitude", -1);
		//不是第一次进入地图页面，地图界面停留在上次记录的地方
		if (lastLatitude != -1 && lastLongitude != -1){
			mMapController.setCenter(new GeoPoint(lastLatitude, lastLongitude));
		}
		
		// Map move events go to myMapViewListener, which drives the mode 2 search and saves the
		// center.
		mMapView.regMapViewListener(app.mBMapMan, myMapViewListener);

		// 显示他人位置时为true，首次定位时不再居中到自己的位置
		loadFriendLocation = false;
		
		myLocationOverlay = new MyCustomLocationOverlay(this, mMapView) {
			@Override
			public void onLocationChanged(Location location) {
				// Converts degrees to integer microdegrees. For example, 32.0471 becomes 32047100,
				// and the cast truncates any remaining fraction.
				GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));

				// Runs once, on the first fix, and is skipped in friend mode so that the friend's
				// position stays centered.
				if (firstLoad
						&& !loadFriendLocation) {
					if(showMode == 2){
						//地图搜索餐馆时，将定位点居中
						mMapView.getController().animateTo(pt);
					}else if(showMode == 10){
						//将定位点居中并反查地址
						mMapView.getController().animateTo(pt);
						myGp = pt;
						// The reverse geocode result arrives through the search listener, not
						// through this method.
						mMKSearch.reverseGeocode(myGp);
					}
					Log.i("DDD", "first load mylocation = " + pt);
					firstLoad = false;
					// The own position is saved for other screens and removed again in onDestroy.
					sp.edit().putInt("my_latitude", pt.getLatitudeE6())
					.putInt("my_longitude", pt.getLongitudeE6()).commit();
				}

				locationChanged(location);
				super.onLocationChanged(location);
			}
		};
		
		//runOnFirstFix()在定位点返回后执行一次runnable
		runOnFirstFix = myLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "runOnFirstFix run showMode = " + showMode);
				
				if (showMode == 3) {
					try {
						// A JSON failure shows the "query failed" toast through the handler. An IO
						// failure is only printed, and pEnd.pt stays unchanged.
						GeoPoint restPoint = new JsonUtil(NearlyRestaurantActivity.this).getGeoPoint(pIntent.getStringExtra("restaurant_address"));
						pEnd.pt = restPoint;
						if(!runOnFirstFix){
							mMapController.animateTo(restPoint);
							GeoPoint centerGp = mMapView.getMapCenter();
							int laSpan = mMapView.getLatitudeSpan();
							int lgSpan = mMapView.getLongitudeSpan();
							// The visible rectangle is the center plus or minus half the spans.
							// For example, a center latitude of 32000000 with a span of 4000 gives
							// 31998000 to 32002000.
							GeoPoint leftBottom = new GeoPoint(centerGp.getLatitudeE6() - laSpan/2, 
									centerGp.getLongitudeE6() - lgSpan/2);
							GeoPoint rightTop = new GeoPoint(centerGp.getLatitudeE6() + laSpan/2, 
									centerGp.getLongitudeE6() + lgSpan/2);
							if(showMode == 2){
								if(mMapView.getZoomLevel() < 16){
									Toast.makeText(NearlyRestaurantActivity.this, "搜索范围过大", Toast.LENGTH_SHORT).show();
								}else{
									mMKSearch.poiSearchInbounds("餐饮", leftBottom, rightTop);
								}
							}
						}
						
						mRestOverlay.mGeoPoint = restPoint;
						
						// The restaurant position is persisted in microdegrees, and onDestroy
						// removes it.
						sp.edit().putInt("rest_latitude", restPoint.getLatitudeE6())
						.putInt("rest_longitude", restPoint.getLongitudeE6()).commit();
						Log.i("DDD", "restpoint = " + restPoint);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(NO_GEOPOINT);
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (showMode == 6) {
					loadFriendLocation = true;
					// 显示好友的位置，参数为他的经纬度坐标
					int[] person_location = pIntent
							.getIntArrayExtra("location");

					// The "location" extra is read as {latitude, longitude} in microdegrees, so it
					// needs at least two elements.
					pEnd.pt = new GeoPoint(person_location[0],
							person_location[1]);
					mMapController.animateTo(pEnd.pt);

					mFriendOverlay.mGeoPoint = pEnd.pt;
					Log.i(TAG, "person location = " + person_location[0] + ","
							+ person_location[1]);
				}
			}
		});

		// The three overlays are added once here. The handler re-adds the restaurant overlay only
		// if it has been removed.
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.getOverlays().add(mRestOverlay);
		mMapView.getOverlays().add(mFriendOverlay);

		// 初始化地图搜索引擎
		new Thread() {
			// Creates the search engine off the calling thread and retries init back to back until
			// it reports success. start is read once, so each log shows the total time since the
			// first attempt.
			public void run() {

				mMKSearch = new MKSearch();
				searchListener = new MySearchListener(
						NearlyRestaurantActivity.this, mMapView,
						myLocationOverlay, mMKSearch, mHandler);
				long start = System.currentTimeMillis();
				boolean hasInit;
				do {

					Log.i(TAG, "=====mMKSearch.init.start======" + start);
					hasInit = mMKSearch.init(
							((BMapManagerApp) getApplication()).mBMapMan,
							searchListener);
					long end = System.currentTimeMillis();
					Log.i(TAG, "=====mMKSearch.init耗时======" + (end - start)
							+ "毫秒");
				} while (hasInit == false);

			}
		}.start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "--------onPause----------");
		BMapManagerApp app = (BMapManagerApp) getApplication();
		// Stops the shared manager while the screen is hidden. onResume starts it again.
		if (app.mBMapMan != null)
			app.mBMapMan.stop();

		// Must be read before disabling location, so that onResume can recenter on it.
		myLastLocation = myLocationOverlay.getMyLocation();

		Log.i("DDD", "record my last location = " + myLastLocation);

		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass(); // 关闭指南针
		runOnFirstFix = false; // 关闭第一次定位监听

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the own and restaurant positions are cleared. last_latitude and last_longitude
		// survive, so the next launch reopens at the last map center.
		sp.edit()
			.remove("rest_latitude")
			.remove("rest_longitude")
			.remove("my_latitude")
			.remove("my_longitude")
			.commit();
		Log.i(TAG, "----- onDestroy -----");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "----- onResume -----");
		
		((BMapManagerApp) getApplication()).mBMapMan.start();
		myLocationOverlay.enableMyLocation();
		
		Log.i(TAG, "isNeedLoadMyLocation=" + isNeedLoadMyLocation);
		//当地图中获取到经纬度后，每次再界面回来时重新显示我的位置信息
		if (myLastLocation != null) {
			if (!mMapView.getOverlays().contains(myLocationOverlay))
				mMapView.getOverlays().add(myLocationOverlay);
			
			//由餐厅列表界面返回时，不需要回到自己的位置
			if(isNeedLoadMyLocation){
				mMapController.animateTo(myLastLocation);
			}
			//之后正常返回时需要加载自己的位置
			isNeedLoadMyLocation = true;
		}
		super.onResume();
	}

	/**
	 * 定位改变时的事件
	 */
	public void locationChanged(Location location) {
		Log.i(TAG, "onLocationChanged is refresh mapview=======4=========");

		// Uses the overlay's current position rather than the raw Location argument.
		GeoPoint pGeoPoint = myLocationOverlay.getMyLocation();
		
		// 我们自己位置改变时记录放大状态
		mapZoom = mMapView.getZoomLevel();
		Log.i(TAG, "mapZoom=" + mapZoom);

		switch (showMode) {
		case 1: // 路线图，我的位置更新，路径自动更新，开车
			showDrivingRoute(pGeoPoint);
			break;
		case 2: // 在地图上搜索餐厅

			// While the shared address info is still null, every fix requests a reverse geocode
			// and shows the not-found toast. Once it is set and the first-fix flag is false, the
			// visible bounds are searched.
			if (HomeActivity.mkAddrInfo == null) {
				mMKSearch.reverseGeocode(pGeoPoint);
				// 获取不到我所在位置的信息
				Toast.makeText(getApplicationContext(),
						R.string.restaurant_not_found, Toast.LENGTH_SHORT)
						.show();
			} else if (HomeActivity.mkAddrInfo != null && !runOnFirstFix) {
				
				GeoPoint centerGp = mMapView.getMapCenter();
				int laSpan = mMapView.getLatitudeSpan();
				int lgSpan = mMapView.getLongitudeSpan();
				GeoPoint leftBottom = new GeoPoint(centerGp.getLatitudeE6() - laSpan/2, 
						centerGp.getLongitudeE6() - lgSpan/2);
				GeoPoint rightTop = new GeoPoint(centerGp.getLatitudeE6() + laSpan/2, 
						centerGp.getLongitudeE6() + lgSpan/2);

				if(showMode == 2){
					// Zoom levels below 16 cover too much area, so at zoom 15 only a toast is
					// shown and no search is sent.
					if(mMapView.getZoomLevel() < 16){
						Toast.makeText(this, "搜索范围过大", Toast.LENGTH_SHORT).show();
					}else{
						mMKSearch.poiSearchInbounds("餐饮", leftBottom, rightTop);
					}
				}
			}
			break;
		case 4: // 路线图，我的位置更新，路径自动更新，坐公交车
			showBusRoute(pGeoPoint);
			break;
		case 5: // 路线图，我的位置更新，路径自动更新，走路
			showWalkRoute(pGeoPoint);
			break;
		default:
			break;
		}

	}

	private void showBusRoute(GeoPoint geoPoint) {

		pStart.pt = geoPoint;
		final String city = getSharedPreferences("UserConfig", MODE_PRIVATE)
				.getString("cityName", "南京");
		// Without a destination, the address is geocoded on a worker thread and the search is
		// started from that thread. Otherwise the search runs directly with the known destination.
		if (pEnd.pt == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						pEnd.pt = new JsonUtil(NearlyRestaurantActivity.this)
								.getGeoPoint(pIntent.getStringExtra("restaurant_address"));
						mMKSearch.setTransitPolicy(4);
						mMKSearch.transitSearch(city, pStart, pEnd);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(NO_GEOPOINT);
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			mMKSearch.setTransitPolicy(4);
			mMKSearch.transitSearch(city, pStart, pEnd);
		}
	}

	private void showWalkRoute(GeoPoint geoPoint) {
		pStart.pt = geoPoint;

		if (pEnd.pt == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						pEnd.pt = new JsonUtil(NearlyRestaurantActivity.this)
								.getGeoPoint(pIntent.getStringExtra("restaurant_address"));
						// Cities are passed as null, and only the two endpoints define the walk.
						mMKSearch.walkingSearch(null, pStart, null, pEnd);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(NO_GEOPOINT);
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			mMKSearch.walkingSearch(null, pStart, null, pEnd);
		}
	}

	private void showDrivingRoute(GeoPoint geoPoint) {
		pStart.pt = geoPoint;

		if (pEnd.pt == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//将查询的餐厅地址变成固定的格式
						String resAddr = pIntent.getStringExtra("restaurant_address");
						String city = sp.getString("cityName", "");
						String province = sp.getString("cityProvince", "");
						
						if(!resAddr.startsWith(province)){
							resAddr = province + resAddr;
						}
						if (!resAddr.startsWith(province+city)) {
							resAddr = province+city+resAddr.substring(province.length());
						}
						
						pEnd.pt = new JsonUtil(NearlyRestaurantActivity.this)
								.getGeoPoint(resAddr);
						if(pEnd.pt != null){
							sp.edit().putInt("rest_latitude", pEnd.pt.getLatitudeE6())
							.putInt("rest_longitude", pEnd.pt.getLongitudeE6()).commit();
							// The map move runs on the UI thread through the handler, while the
							// driving search continues on this worker thread.
							mHandler.sendMessage(mHandler.obtainMessage(ANIMATETO_REST_POSITION, pEnd.pt));
							Log.i(TAG, "showDrivingRoute thread ... rest goepoint is = " + pEnd.pt);
						}
						// The driving search is issued even when geocoding returned null.
						mMKSearch.setDrivingPolicy(0);
						mMKSearch.drivingSearch(null, pStart, null, pEnd);

					} catch (JSONException e) {
						mHandler.sendEmptyMessage(NO_GEOPOINT);
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			mMKSearch.setDrivingPolicy(0);
			mMKSearch.drivingSearch(null, pStart, null, pEnd);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching the route type only records the mode unless both endpoints are already known.
		// Otherwise the route is drawn on the next location fix. The bus info button is visible
		// only for bus routes.
		switch (checkedId) {
		case R.id.radio_driveRoute:
			button_info.setVisibility(View.GONE);
			showMode=1;
			if (pStart.pt != null && pEnd.pt != null)
				showDrivingRoute(pStart.pt);
			break;
		case R.id.radio_busRoute:
			button_info.setVisibility(View.VISIBLE);
			showMode=4;
			if (pStart.pt != null && pEnd.pt != null)
				showBusRoute(pStart.pt);
			break;

		case R.id.radio_walkRoute:
			button_info.setVisibility(View.GONE);
			showMode=5;
			if (pStart.pt != null && pEnd.pt != null)
				showWalkRoute(pStart.pt);
			break;

		default:
			break;
		}
	}
	private MKMapViewListener myMapViewListener = new MKMapViewListener() {

		/**
		 * 当地图移动结束后调用此函数
		 */
		@Override
		public void onMapMoveFinish() {
			Log.i(TAG, "onMapMoveFinish()");
			
			// Computes the visible bounds in the same way as the first-fix runnable, searches them
			// only in mode 2, and saves the center so that initMap can restore it on the next
			// launch.
			GeoPoint mapCenter = mMapView.getMapCenter();
			int laSpan = mMapView.getLatitudeSpan();
			int lgSpan = mMapView.getLongitudeSpan();
			GeoPoint leftBottom = new GeoPoint(mapCenter.getLatitudeE6() - laSpan/2, 
					mapCenter.getLongitudeE6() - lgSpan/2);
			GeoPoint rightTop = new GeoPoint(mapCenter.getLatitudeE6() + laSpan/2, 
					mapCenter.getLongitudeE6() + lgSpan/2);

			if(showMode == 2){
				if(mMapView.getZoomLevel() < 16){
					Toast.makeText(NearlyRestaurantActivity.this, "搜索范围过大", Toast.LENGTH_SHORT).show();
				}else{
					mMKSearch.poiSearchInbounds("餐饮", leftBottom, rightTop);
				}
			}
			
			Log.i(TAG, "current zoom = " + mMapView.getZoomLevel());

			sp.edit().putInt("last_latitude", mapCenter.getLatitudeE6())
				.putInt("last_longitude", mapCenter.getLongitudeE6()).commit();
			
		}



	};
	

	
}
