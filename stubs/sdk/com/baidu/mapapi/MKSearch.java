/*
 * Stand-in for the Baidu Map SDK 1.x class MKSearch: searches on the Baidu map server, which can't
 * be had here. It answers the listener on the main looper with what it can work out from the
 * request alone: a route is the straight line between the two points, and a reverse geocode gives
 * back the point with an empty address. A POI search asks the place search of api.map.baidu.com
 * (the server stand-in under that host name) for the places inside the bounds; when it can't be
 * reached it answers an empty list with an error code.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MKSearch {

	/** The search needed the map server. */
	private static final int ERROR_NO_SERVER = 2;
	/** A route end has no point. */
	private static final int ERROR_NOT_FOUND = 100;
	private static final int TYPE_POI_LIST = 0;
	private static final double EARTH_RADIUS_METRES = 6371000.0;
	private static final String PLACE_SEARCH = "http://api.map.baidu.com/place/search";
	private static final String TAG = "MKSearch";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile MKSearchListener listener;
	// Kept as set: a straight-line route has no policy to apply.
	private volatile int transitPolicy;
	private volatile int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public void setTransitPolicy(int policy) {
		transitPolicy = policy;
	}

	public void setDrivingPolicy(int policy) {
		drivingPolicy = policy;
	}

	public void reverseGeocode(final GeoPoint point) {
		final MKAddrInfo info;
		if (point == null) {
			info = null;
		} else {
			info = new MKAddrInfo();
			info.geoPt = point;
		}
		answer(new Answer() {
			public void to(MKSearchListener l) {
				l.onGetAddrResult(info, info == null ? ERROR_NOT_FOUND : 0);
			}
		});
	}

	public void poiSearchInbounds(final String key, final GeoPoint leftBottom, final GeoPoint rightTop) {
		new Thread() {
			public void run() {
				final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
				int error = ERROR_NO_SERVER;
				try {
					JSONObject json = new JSONObject(get(PLACE_SEARCH + "?query=" + URLEncoder.encode(key, "UTF-8")
							+ "&bounds=" + leftBottom.getLatitudeE6() / 1e6 + "," + leftBottom.getLongitudeE6() / 1e6
							+ "," + rightTop.getLatitudeE6() / 1e6 + "," + rightTop.getLongitudeE6() / 1e6
							+ "&output=json"));
					if ("OK".equals(json.optString("status"))) {
						JSONArray results = json.getJSONArray("results");
						for (int i = 0; i < results.length(); i++) {
							MKPoiInfo poi = new MKPoiInfo();
							poi.name = results.getJSONObject(i).optString("name");
							poi.address = results.getJSONObject(i).optString("address");
							pois.add(poi);
						}
						error = 0;
					}
				} catch (Exception e) {
					Log.w(TAG, "place search failed", e);
				}
				final int code = error;
				answer(new Answer() {
					public void to(MKSearchListener l) {
						l.onGetPoiResult(new MKPoiResult(pois), TYPE_POI_LIST, code);
					}
				});
			}
		}.start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKPlanNode from = copy(start);
		final MKPlanNode to = copy(end);
		final MKRoutePlan plan = plan(from, to);
		answer(new Answer() {
			public void to(MKSearchListener l) {
				l.onGetDrivingRouteResult(plan == null ? null : new MKDrivingRouteResult(from, to, plan),
						plan == null ? ERROR_NOT_FOUND : 0);
			}
		});
	}

	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKPlanNode from = copy(start);
		final MKPlanNode to = copy(end);
		final MKRoutePlan plan = plan(from, to);
		answer(new Answer() {
			public void to(MKSearchListener l) {
				l.onGetWalkingRouteResult(plan == null ? null : new MKWalkingRouteResult(from, to, plan),
						plan == null ? ERROR_NOT_FOUND : 0);
			}
		});
	}

	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKPlanNode from = copy(start);
		final MKPlanNode to = copy(end);
		final MKRoutePlan plan = plan(from, to);
		answer(new Answer() {
			public void to(MKSearchListener l) {
				l.onGetTransitRouteResult(plan == null ? null : new MKTransitRouteResult(from, to, plan),
						plan == null ? ERROR_NOT_FOUND : 0);
			}
		});
	}

	private interface Answer {
		void to(MKSearchListener listener);
	}

	private void answer(final Answer answer) {
		final MKSearchListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				answer.to(l);
			}
		});
	}

	/** The caller keeps changing its nodes, so the search works on copies taken now. */
	private static MKPlanNode copy(MKPlanNode node) {
		MKPlanNode copy = new MKPlanNode();
		copy.pt = node == null ? null : node.pt;
		return copy;
	}

	private static MKRoutePlan plan(MKPlanNode from, MKPlanNode to) {
		if (from.pt == null || to.pt == null) {
			return null;
		}
		return new MKRoutePlan(new MKRoute(from.pt, to.pt, distance(from.pt, to.pt)));
	}

	/** Great-circle distance in metres. */
	static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h))));
	}
}
