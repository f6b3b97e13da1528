/*
 * Shows a Baidu map whose behaviour depends on the integer extra "show_what". Mode 2 searches for
 * "餐饮" places inside the visible area. Modes 1 and 6 draw a driving route, 4 a transit route and 5
 * a walking route from my position to a restaurant or a friend. Mode 10 returns my own position to
 * the caller. The location overlay callback, the first-fix runnable, the map move listener and
 * worker threads all share pStart, pEnd, the "UserConfig" preferences and mHandler. Worker threads
 * pass results back to the UI thread by posting to mHandler. onCreate must find the title views
 * and checkBox_GPS before initTitle and initButton use them.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.telsanix.ResponseBean.SearchResultsRestaurant;
import com.telsanix.map.MyCustomLocationOverlay;
import com.telsanix.map.MySearchListener;
import com.telsanix.map.RestaurantOverlay;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.util.dialog.MyRestaurantDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

// 在百度MapAPI的基础上构建BaiduMapActivity
public class BaiduMapActivity extends MapActivity implements
		RadioGroup.OnCheckedChangeListener {

	MapView mMapView;
	/**
	 * "UserConfig" preferences. last_latitude/last_longitude survive between visits to restore the
	 * map centre, while rest_* and my_* are cleared in onDestroy.
	 */
	private SharedPreferences sp;
	private LinearLayout mapRouteLayout;
	/**
	 * Built on the search thread in initMap. getPoiInfo reads its visiblePointInfos.
	 */
	private MySearchListener searchListener;
	private RestaurantOverlay mRestOverlay;
	/**
	 * A second RestaurantOverlay instance that marks a friend's position in mode 6, separate from
	 * the restaurant marker.
	 */
	private RestaurantOverlay mFriendOverlay;
	/**
	 * Starts at 17 in initMap and is refreshed from the map on every location update.
	 */
	private int mapZoom;
	private MyCustomLocationOverlay myLocationOverlay;// 提供我的位置与方向

	private MapController mMapController;
	/**
	 * Set only by the first location fix in mode 10. The send button's polling thread waits for it
	 * to be non-null.
	 */
	private GeoPoint myGp;

	private CheckBox checkBox_GPS;
	private RadioGroup radioGroup_route;
	private MKSearch mMKSearch;
	/**
	 * pStart.pt is overwritten with my current position before every route search. pEnd.pt stays
	 * null until a restaurant address or friend location is resolved, and then it is reused.
	 */
	private MKPlanNode pStart = new MKPlanNode();// 开始点
	private MKPlanNode pEnd = new MKPlanNode();// 结束点
	/**
	 * onResume animates to the last recorded location only while this is true, and sets it back to
	 * true after each check.
	 */
	public boolean isNeedLoadMyLocation;// 是否需要马上定位到我的位置

	/**
	 * Carries "show_what", "restaurant_address" and, for mode 6, the "location" int array.
	 */
	private Intent pIntent;// 判断进入地图时所请求的内容
	/**
	 * Filled by a BUS_ROUTE_INFO message and shown by the info button; null until one arrives.
	 */
	private String bus_route;
	private GeoPoint myLastLocation; // 用来记录我的最后一次位置

	/**
	 * Is -1 when the extra is missing. The route radio buttons later switch it to 1, 4 or 5.
	 */
	private int showMode;// 根据用户请求这个改变地图显示内容

	private Button button_info;
	public static final int ARROUND_RESTRAUNT = 14;

	public static final int BUS_ROUTE_INFO = 13;

	/**
	 * Message codes handled by mHandler. NO_GEOPOINT shows a failure toast and
	 * ANIMATETO_REST_POSITION moves the map to a resolved restaurant point.
	 */
	private static final int ANIMATETO_REST_POSITION = 15;
	private static final int NO_GEOPOINT = 11;
	/**
	 * Used as the result code when the back title button closes the screen.
	 */
	private static final int REQUEST_CODE_DETAIL = 16;

	public static final int RESTAURANT = 12;
	private static final String TAG = "BaiduMapActivity";

	private TextView btnLeft;
	private TextView btnRight;

	public ArrayList<MKPoiInfo> mkPoiInfos;
	/**
	 * True until the first location callback, which handles the initial centring and stores my_*
	 * coordinates.
	 */
	private boolean firstLoad;
	/**
	 * Holds the return value of runOnFirstFix and is cleared in onPause. The mode 3 first-fix
	 * runnable and the mode 2 search in locationChanged only act when it is false.
	 */
	private boolean runOnFirstFix;
	/**
	 * Set to true once a friend location is loaded, so later location callbacks skip the
	 * first-load branch.
	 */
	private boolean loadFriendLocation;

	/**
	 * 获取位于屏幕上的餐厅信息
	 * 
	 * @return 餐厅名称列表,没有搜索结果时为null
	 */
	public ArrayList<String> getPoiInfo() {
		// Collects names in list order; it returns null if the listener has no visible points yet
		// and an empty list if it has zero.
		ArrayList<String> restNames = new ArrayList<String>();
		if (searchListener.visiblePointInfos == null) {
			restNames = null;
		} else {
			for (MKPoiInfo point : searchListener.visiblePointInfos) {
				restNames.add(point.name);
			}
		}
		return restNames;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "----- onCreate ------");
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baidu_map_layout);
		sp = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		mapRouteLayout = (LinearLayout) findViewById(R.id.mapRoute);
		// Both title buttons must be found before initTitle, which changes their visibility and,
		// in mode 10, attaches the send handler.
		btnLeft = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		btnRight = (TextView) findViewById(R.id.tvtitle_tv_righttop);
		mRestOverlay = new RestaurantOverlay(BaiduMapActivity.this);
		mFriendOverlay = new RestaurantOverlay(BaiduMapActivity.this);
		firstLoad = true;
		isNeedLoadMyLocation = true;

		pIntent = getIntent();
		// A missing extra gives -1, which falls to the default title R.string.map in initTitle.
		showMode = pIntent.getIntExtra("show_what", -1);
		initTitle(showMode);
		
		initMap();
		// Looked up before initButton, which attaches its listener.
		checkBox_GPS = (CheckBox) findViewById(R.id.checkBox_right);
		initButton(showMode);

		Log.i(TAG, "*********onCreate****showMode***************" + showMode);
		// Every mode except 2 shows the route controls.
		if (showMode != 2) {
			mapRouteLayout.setVisibility(View.VISIBLE);
		}
		Log.i(TAG, "---------onCreate---------");
	}

	/**
	 * 初始化按钮
	 *
	 * @param showMode2
	 */
	private void initButton(int showMode2) {

		checkBox_GPS.setVisibility(View.VISIBLE);
		checkBox_GPS
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// -1 marks a coordinate that is missing; no stored E6 value is compared
						// against it otherwise.
						int restLatitude = -1;
						int restLongitude = -1;

						// Modes 1, 3, 4 and 5 use the restaurant point saved in preferences. Mode
						// 6 uses the friend overlay point once the first fix has set it. Any other
						// mode leaves -1, so the box always unchecks itself.
						if (showMode == 1
								|| showMode == 4
								|| showMode == 5 || showMode == 3) {
							restLatitude = sp.getInt("rest_latitude", -1);
							restLongitude = sp.getInt("rest_longitude", -1);
						} else if (showMode == 6 && mFriendOverlay.mGeoPoint != null) {
							restLatitude = mFriendOverlay.mGeoPoint
									.getLatitudeE6();
							restLongitude = mFriendOverlay.mGeoPoint
									.getLongitudeE6();
						}

						// Written by the first location callback and removed in onDestroy.
						int myLatitude = sp.getInt("my_latitude", -1);
						int myLongitude = sp.getInt("my_longitude", -1);
						Log.i(TAG, "m=" + myLatitude + ":" + myLongitude + "... r="
								+ restLatitude + ":" + restLongitude);
						// All four values must be present. If any is missing the box is forced
						// off, so the user cannot turn on tracking without both points.
						if (restLatitude != (-1) && restLongitude != (-1)
								&& myLatitude != (-1) && myLongitude != (-1)) {

							GeoPoint myGp = new GeoPoint(myLatitude, myLongitude);
							GeoPoint restGp = new GeoPoint(restLatitude,
									restLongitude);

							// Checked follows my position; unchecking jumps back to the restaurant
							// or friend point.
							if (isChecked) {
								mMapController.animateTo(myGp);
								Log.i(TAG,
										"checkboxGps checked is true and posi to my location = "
												+ myGp);
							} else {
								mMapController.animateTo(restGp);
								Log.i(TAG,
										"checkboxGps checked is false and posi to rest location = "
												+ restGp);
							}
						} else {
							checkBox_GPS.setChecked(false);
						}

					}
				});

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes 16 back as the result code before closing.
				setResult(REQUEST_CODE_DETAIL);
				finish();
			}
		});

		radioGroup_route = (RadioGroup) findViewById(R.id.radioGroup_route);
		// Mode 3 starts with no route type selected. Mode 10 picks a location only, so the route
		// and tracking controls are hidden.
		if (showMode2 == 3) {
			radioGroup_route.clearCheck();
		} else if (showMode2 == 10) {
			radioGroup_route.setVisibility(View.GONE);
			checkBox_GPS.setVisibility(View.GONE);
		}
		// 设置单选框状态切换监听器
		radioGroup_route.setOnCheckedChangeListener(this);

		// The transit-info button shows bus_route if a BUS_ROUTE_INFO message has arrived, or an
		// apology otherwise.
		button_info = (Button) findViewById(R.id.button_showBusRoute);
		button_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示公交信息对话框
				if (bus_route != null) {
					DialogUtil.showDialog(bus_route, BaiduMapActivity.this);
				} else {
					DialogUtil.showDialog("抱歉，没有获取到公交信息！",
							BaiduMapActivity.this);
				}

			}
		});

	}

	/**
	 * 初始化标题
	 * 
	 * @param showMode
	 *            标题显示代码
	 */
	private void initTitle(int showMode) {
		// Modes not listed below, including -1, 4 and 5, keep the generic map title.
		int resid = R.string.map;
		
		switch (showMode) {
		case 2:
			// -1 is a sentinel that hides the whole header instead of setting a title.
			resid = -1;
			break;
		case 1:
			btnLeft.setVisibility(View.VISIBLE);
			resid = R.string.navigation;
			break;
		case 3:
			btnLeft.setVisibility(View.VISIBLE);
			resid = R.string.restaurant_location;
			break;
		case 6:
			resid = R.string.person_location;
			btnLeft.setVisibility(View.VISIBLE);
			break;
		case 10:
			resid = R.string.chat_pick_person_location;
			btnLeft.setVisibility(View.VISIBLE);
			// Only mode 10 shows the right-hand "发送" button, which returns my position to the
			// caller.
			btnRight.setText("发送");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final ProgressDialog dialog = new ProgressDialog(BaiduMapActivity.this);
					dialog.setMessage("正在获取地址信息并发送...");
					dialog.show();
					// This polls every 200 ms until both the reverse-geocoded address and myGp
					// exist, or until the screen is closed. myGp is set only by the first fix in
					// mode 10. Result code 10 returns my position as E6 latitude and longitude extras.
					new Thread(){
						public void run() {
							// 等待地址信息和我的位置都获取到后再返回
							while (!isFinishing()) {
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if(null != HomeActivity.mkAddrInfo && null != myGp) {
									if(null != HomeActivity.mkAddrInfo) {
										dialog.dismiss();
										Intent intent = new Intent();
										intent.putExtra("locationLatitude", myGp.getLatitudeE6());
										intent.putExtra("locationLongitude", myGp.getLongitudeE6());
										setResult(10, intent);
										finish();
									}
									break;
								}
							}
						};
					}.start();
				}
			});
			break;
		case 11:
			resid = R.string.chat_show_person_location;
			btnLeft.setVisibility(View.VISIBLE);
			break;
		}
		// Header visibility is set in both directions because the layout's default is not assumed.
		if(resid == -1) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.maphead);
			layout.setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.maphead)).setVisibility(View.VISIBLE);
			TextView text = (TextView) findViewById(R.id.tvtitle_tv_head);
			text.setText(resid);
		}
	}

	private void recLastLocation(GeoPoint mapCenter) {
		// Saves the given point as E6 integers so the next initMap can re-centre there.
		sp.edit()
				.putInt("last_latitude", mapCenter.getLatitudeE6())
				.putInt("last_longitude", mapCenter.getLongitudeE6())
				.commit();
	}

	/**
	 * 初始化地图&&显示搜索结果
	 */
	private void initMap() {
		mapZoom = 17;
		// The BMapManager lives on the application object and is created and initialised only the
		// first time any map screen needs it.
		BMapManagerApp app = (BMapManagerApp) getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new BMapManagerApp.MyGeneralListener());
		}
		mMapView = (MapView) findViewById(R.id.map_View);
		long time = System.currentTimeMillis();
		Log.i(TAG, "=====initMapActivity.start======" + time);
		initMapActivity(((BMapManagerApp) getApplication()).mBMapMan);
		Log.i(TAG, "=====initMapActivity耗时======" + (System.currentTimeMillis() - time) + "毫秒");
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(mapZoom);// 设置地图zoom级别

		// Restores the centre saved by recLastLocation; with no saved value the map keeps its
		// default centre.
		int lastLatitude = sp.getInt("last_latitude", -1);
		int lastLongitude = sp.getInt("last_longitude", -1);
		if (lastLatitude != -1 && lastLongitude != -1) {
			mMapController.setCenter(new GeoPoint(lastLatitude, lastLongitude));
		}
		 mMapView.regMapViewListener(app.mBMapMan, myMapViewListener);
		// 定位覆盖物
		loadFriendLocation = false;
		myLocationOverlay = new MyCustomLocationOverlay(this, mMapView){
			
			@Override
			public void onLocationChanged(Location location) {
				if(location != null) {
					// Converts degrees to the SDK's E6 integers by truncation; for example
					// 32.0415449 becomes 32041544.
					GeoPoint pt = new GeoPoint(
                            (int)( location.getLatitude() * 1e6),
                            (int)(location.getLongitude() * 1e6));
					// The first fix centres the map in modes 2 and 10. In mode 10 it also records
					// myGp and starts a reverse geocode, whose result the send button waits for.
					if(firstLoad && !loadFriendLocation) {
						if(showMode == 2) {
							mMapView.getController().animateTo(pt);
						} else if(showMode == 10) {
							mMapView.getController().animateTo(pt);
							myGp = pt;
							mMKSearch.reverseGeocode(myGp);
						}
						Log.i("DDD", "first load mylocation = " + pt);
						firstLoad = false;
						// Stores my first position for the GPS checkbox to animate to.
						sp.edit()
							.putInt("my_latitude", pt.getLatitudeE6())
							.putInt("my_longitude", pt.getLongitudeE6())
							.commit();
					} else {
						// After the first fix, route modes follow the user only while the GPS box
						// is checked.
						if(showMode == 1
								|| showMode == 4
								|| showMode == 5
								|| showMode == 6) {
							if(checkBox_GPS.isChecked()) {
								mMapController.animateTo(pt);
                            }
						}
					}
					// Refreshes routes or searches before letting the base overlay update its own
					// position.
					locationChanged(location);
					super.onLocationChanged(location);
				}
			}
		};
		myLocationOverlay.enableMyLocation();
		// 第一次定位时，设置到指定位置
		runOnFirstFix = myLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				Log.i(TAG, "runOnFirstFix run showMode = " + showMode);
				if (showMode == 3) {
					try {
						// Turns the restaurant address extra into a point through JsonUtil. A
						// JSONException shows the failure toast through mHandler; an IOException
						// is only logged.
						pEnd.pt = new JsonUtil(BaiduMapActivity.this).getGeoPoint(pIntent.getStringExtra("restaurant_address"));
						if(!runOnFirstFix) {
							mMapController.animateTo(pEnd.pt);
							// 搜索餐馆
                            GeoPoint mapCenter = mMapView.getMapCenter();
                            int latitudeSpan = mMapView.getLatitudeSpan();
                            int longitudeSpan = mMapView.getLongitudeSpan();
                            GeoPoint leftBottom = new GeoPoint(
                                    (mapCenter.getLatitudeE6() - latitudeSpan / 2),
                                    (mapCenter.getLongitudeE6() - longitudeSpan / 2));
                            GeoPoint rightTop = new GeoPoint(
                                    (mapCenter.getLatitudeE6() + latitudeSpan / 2),
                                    (mapCenter.getLongitudeE6() + longitudeSpan / 2));
                            if (showMode == 2) {
                                if (mMapView.getZoomLevel() < 16) {
                                    Toast.makeText(BaiduMapActivity.this, "搜索范围过大",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    mMKSearch.poiSearchInbounds("餐饮", leftBottom, rightTop);
                                }
                            }
                        }
						// 设置餐馆定位点
						mRestOverlay.mGeoPoint = pEnd.pt;
						// Stores the restaurant point so the GPS checkbox can jump back to it in
						// modes 1, 3, 4 and 5.
						sp.edit()
							.putInt("rest_latitude", pEnd.pt.getLatitudeE6())
							.putInt("rest_longitude", pEnd.pt.getLongitudeE6())
							.commit();
						Log.i("DDD", "restpoint = " + pEnd.pt);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(NO_GEOPOINT);
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
				if(showMode == 6) {
					// 查看好友的坐标
					loadFriendLocation = true;
					// Index 0 is the E6 latitude and index 1 the E6 longitude.
					int[] location = pIntent.getIntArrayExtra("location");
					pEnd.pt = new GeoPoint(location[0], location[1]);
					mMapController.animateTo(pEnd.pt);
					mFriendOverlay.mGeoPoint = pEnd.pt;
					Log.i(TAG, "person location = " + location[0] + "," + location[1]);
				}
			}
		});
		// 地图覆盖物管理
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.getOverlays().add(mRestOverlay);
		mMapView.getOverlays().add(mFriendOverlay);
		new Thread() {
			// 初始化搜索服务,直到成功为止
			public void run() {
				// mMKSearch is created before the listener because MySearchListener is constructed
				// with it. Both fields are assigned on this thread, not on the UI thread.
				mMKSearch = new MKSearch();
				searchListener = new MySearchListener(BaiduMapActivity.this, mMapView,
						myLocationOverlay, mMKSearch, mHandler);
				long time = System.currentTimeMillis();
				// Retries init with no delay until it returns true.
				while(true) {
					Log.i(TAG, "=====mMKSearch.init.start======" + time);
					boolean isInit = mMKSearch.init(((BMapManagerApp)getApplication()).mBMapMan, searchListener);
					Log.i(TAG, "=====mMKSearch.init耗时======" + (System.currentTimeMillis() - time) + "毫秒");
					if(isInit) break;
				}
			};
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

		// Stops the shared manager and location updates while hidden, and records my last location
		// so onResume can return to it.
		BMapManagerApp app = (BMapManagerApp) getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		myLastLocation = myLocationOverlay.getMyLocation();
		Log.i("DDD", "record my last location = " + myLastLocation);
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
		// Clearing this allows the mode 3 first-fix runnable and the mode 2 search in
		// locationChanged to act later.
		runOnFirstFix = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears per-visit restaurant and my coordinates so the next visit cannot reuse them in
		// the GPS checkbox; last_* is kept.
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
		BMapManagerApp app = (BMapManagerApp) getApplication();
		// Restarts the manager stopped in onPause. It also runs after onCreate, when
		// myLastLocation is still null and the block below is skipped.
		app.mBMapMan.start();
		myLocationOverlay.enableMyLocation();
		Log.i(TAG, "isNeedLoadMyLocation=" + isNeedLoadMyLocation);
		if (myLastLocation != null) {
			if (!mMapView.getOverlays().contains(myLocationOverlay))
				mMapView.getOverlays().add(myLocationOverlay);
			if (isNeedLoadMyLocation) {
				mMapController.animateTo(myLastLocation);
			}
			isNeedLoadMyLocation = true;
		}
		super.onResume();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when an address cannot be resolved into a point.
			case NO_GEOPOINT:
				Toast.makeText(BaiduMapActivity.this, "非常抱歉，查询失败！",
						Toast.LENGTH_LONG).show();
				break;
			case RESTAURANT:
				// Shows the restaurant chooser dialog with the parent activity as its context. A
				// not-found string is only logged.
				if (msg.obj instanceof SearchResultsRestaurant) {
					// 显示餐馆对话框
					MyRestaurantDialog dialog = new MyRestaurantDialog(
							(SearchResultsRestaurant) msg.obj, getParent());
					dialog.setTitle("请选择餐厅");
					dialog.show();
				}
				if ((msg.obj instanceof String)
						&& ((String) msg.obj)
						.equals("抱歉，没有找到该餐厅信息！")) {
					Log.i(TAG,
							"can't find infomation on server");
				}
				break;
			case BUS_ROUTE_INFO:
				if (msg.obj instanceof String)
					bus_route = (String) msg.obj;
				break;
			// Posted by the driving-route thread so the overlay and camera are changed on the UI
			// thread. The point is also saved as the last centre. This case has no break, so it
			// continues into default.
			case ANIMATETO_REST_POSITION:
				if (msg.obj instanceof GeoPoint) {
					GeoPoint restGp = (GeoPoint) msg.obj;
					mRestOverlay.mGeoPoint = restGp;
					if (!mMapView.getOverlays().contains(mRestOverlay))
						mMapView.getOverlays().add(mRestOverlay);
					mMapController.animateTo(restGp);
					recLastLocation(restGp);
				}
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * 我的位置变化时,根据显示模式刷新地图内容
	 * 
	 * @param location
	 *            新位置
	 */
	public void locationChanged(Location location) {
		Log.i(TAG, "onLocationChanged is refresh mapview=======4=========");
		// Reads the position from the overlay rather than from the location argument.
		GeoPoint pGeoPoint = myLocationOverlay.getMyLocation();
		mapZoom = mMapView.getZoomLevel();

		if (searchListener != null) {
			// When the GPS box is checked the listener is told not to animate, and when unchecked
			// it is told to animate, so the two do not move the camera against each other.
			searchListener.setAnimate(!checkBox_GPS.isChecked());
		}
		Log.i(TAG, "mapZoom=" + mapZoom);
		switch (showMode) {
		case 2:
			// With no address from HomeActivity yet, mode 2 starts a reverse geocode and reports
			// that nothing was found. Later updates then search.
			if (HomeActivity.mkAddrInfo == null) {
				mMKSearch.reverseGeocode(pGeoPoint);
				Toast.makeText(getApplicationContext(),
                        R.string.restaurant_not_found, Toast.LENGTH_SHORT).show();
			} else if (HomeActivity.mkAddrInfo != null && !runOnFirstFix) {
                // 搜索餐馆
                GeoPoint mapCetner = mMapView.getMapCenter();
                // The bounds are the visible rectangle around the centre. For example, centre
                // (32000000, 118000000) with spans 20000 and 30000 gives (31990000, 117985000) to
                // (32010000, 118015000).
                int latitudeSpan = mMapView.getLatitudeSpan();
                int longitudeSpan = mMapView.getLongitudeSpan();
                GeoPoint leftBottom = new GeoPoint(
                        (mapCetner.getLatitudeE6() - latitudeSpan / 2),
                        (mapCetner.getLongitudeE6() - longitudeSpan / 2));
                GeoPoint rightTop = new GeoPoint(
                        (mapCetner.getLatitudeE6() + latitudeSpan / 2),
                        (mapCetner.getLongitudeE6() + longitudeSpan / 2));
                if (showMode == 2) {
                    // Below zoom 16 the visible area is treated as too large to search.
                    if (mMapView.getZoomLevel() < 16) {
                        Toast.makeText(BaiduMapActivity.this, "搜索范围过大",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mMKSearch.poiSearchInbounds("餐饮", leftBottom, rightTop);
                    }
                }
			}
			break;
		case 4:
			showBusRoute(pGeoPoint);
			break;
		case 5:
			showWalkRoute(pGeoPoint);
			break;
		case 1:
		case 6:
			showDrivingRoute(pGeoPoint);
			break;
		}
	}

	/**
	 * 公交路线
	 * 
	 * @param geoPoint
	 */
	private void showBusRoute(GeoPoint geoPoint) {
		pStart.pt = geoPoint;
		// This local copy shadows the field but reads the same "UserConfig" file. The city
		// defaults to "南京" when none is stored.
		SharedPreferences sp = getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		final String city = sp.getString("cityName", "南京");
		// The first call resolves the destination on a worker thread; later calls reuse pEnd and
		// search at once with the new start point.
		if (pEnd.pt == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						pEnd.pt = new JsonUtil(BaiduMapActivity.this)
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

	/**
	 * 步行路线
	 * 
	 * @param geoPoint
	 */
	private void showWalkRoute(GeoPoint geoPoint) {
		pStart.pt = geoPoint;
		// Same lazy destination resolution as showBusRoute, then a walking search with null
		// cities.
		if (pEnd.pt == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						pEnd.pt = new JsonUtil(BaiduMapActivity.this)
								.getGeoPoint(pIntent.getStringExtra("restaurant_address"));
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

	/**
	 * 驾车路线
	 */
	private void showDrivingRoute(GeoPoint geoPoint) {
		pStart.pt = geoPoint;
		if (pEnd.pt == null) {
			// Mode 6 already has the friend's coordinates in the intent, so it resolves pEnd
			// without a thread.
			if(showMode == 6) {
				loadFriendLocation = true;
				int[] location = pIntent.getIntArrayExtra("location");
				pEnd.pt = new GeoPoint(location[0], location[1]);
				mMapController.animateTo(pEnd.pt);
				mFriendOverlay.mGeoPoint = pEnd.pt;
				mMKSearch.setDrivingPolicy(0);
				mMKSearch.drivingSearch(null, pStart, null, pEnd);
			} else {
				// A restaurant address is resolved off the UI thread. Map changes are posted to
				// mHandler, while the route search is started directly from this thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 根据餐馆地址获取坐标
							String restAddress = pIntent.getStringExtra("restaurant_address");
							pEnd.pt = new JsonUtil(BaiduMapActivity.this).getGeoPoint(restAddress);

							if (pEnd.pt != null) {
								// Saves the restaurant point for the GPS checkbox, as the mode 3
								// first-fix runnable also does.
								sp.edit()
									.putInt("rest_latitude", pEnd.pt.getLatitudeE6())
									.putInt("rest_longitude", pEnd.pt.getLongitudeE6())
									.commit();
								mHandler.sendMessage(mHandler.obtainMessage(ANIMATETO_REST_POSITION, pEnd.pt));
								Log.i(TAG, "showDrivingRoute thread ... rest goepoint is = " + pEnd.pt);
							}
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
			}
		} else {
			mMKSearch.setDrivingPolicy(0);
			mMKSearch.drivingSearch(null, pStart, null, pEnd);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Changing showMode makes later location updates use the new route type. The search reruns
		// at once only if both ends are already known.
		switch (checkedId) {
		case R.id.radio_driveRoute:
			button_info.setVisibility(View.GONE);
			showMode = 1;
			if (pStart.pt != null && pEnd.pt != null) {
				showDrivingRoute(pStart.pt);
			}
			break;
		case R.id.radio_busRoute:
			// Only the transit choice shows the bus info button, which displays the text delivered
			// by BUS_ROUTE_INFO.
			button_info.setVisibility(View.VISIBLE);
			showMode = 4;
			if (pStart.pt != null && pEnd.pt != null) {
				showBusRoute(pStart.pt);
			}
			break;
		case R.id.radio_walkRoute:
			button_info.setVisibility(View.GONE);
			showMode = 5;
			if (pStart.pt != null && pEnd.pt != null) {
				showWalkRoute(pStart.pt);
			}
			break;
		}
	}
	
	private MKMapViewListener myMapViewListener = new MKMapViewListener() {
		
		@Override
		public void onMapMoveFinish() {
			Log.i(TAG, "onMapMoveFinish()");
			// After each pan or zoom, mode 2 searches the visible rectangle, using the same bounds
			// maths as locationChanged. Every mode saves the new centre as the last location.
			GeoPoint mapCenter = mMapView.getMapCenter();
			int latitudeSpan = mMapView.getLatitudeSpan();
			int longitudeSpan = mMapView.getLongitudeSpan();
			GeoPoint leftBottom = new GeoPoint(mapCenter.getLatitudeE6() - latitudeSpan / 2,
					mapCenter.getLongitudeE6() - longitudeSpan / 2);
			GeoPoint rightTop = new GeoPoint(mapCenter.getLatitudeE6() + latitudeSpan / 2,
					mapCenter.getLongitudeE6() + longitudeSpan / 2);
			if(showMode == 2) {
				// 搜索餐馆
				if(mMapView.getZoomLevel() < 16) {
					Toast.makeText(BaiduMapActivity.this, "搜索范围过大", Toast.LENGTH_SHORT).show();
				} else {
					mMKSearch.poiSearchInbounds("餐饮", leftBottom, rightTop);
				}
			}
			Log.i(TAG, "current zoom = " + mMapView.getZoomLevel());
			// 记录位置
			recLastLocation(mapCenter);
		}
		
	};

}
