/*
 * Stand-in for the Baidu Map SDK 1.x class MKSearch: searches on the Baidu map server, which can't
 * be had here. It answers the listener on the main looper with what it can work out from the
 * request alone: a route is the straight line between the two points, a reverse geocode gives back
 * the point with an empty address, and a POI search, which needs the server, answers an empty
 * list with an error code.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKSearch {

	/** The search needed the map server. */
	private static final int ERROR_NO_SERVER = 2;
	/** A route end has no point. */
	private static final int ERROR_NOT_FOUND = 100;
	private static final int TYPE_POI_LIST = 0;
	private static final double EARTH_RADIUS_METRES = 6371000.0;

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

	public void poiSearchInbounds(String key, GeoPoint leftBottom, GeoPoint rightTop) {
		final MKPoiResult result = new MKPoiResult(new ArrayList<MKPoiInfo>());
		answer(new Answer() {
			public void to(MKSearchListener l) {
				l.onGetPoiResult(result, TYPE_POI_LIST, ERROR_NO_SERVER);
			}
		});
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
