package com.telsanix.map;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.evlario.activity.FindOrgActivity;
import com.evlario.activity.HomeActivity;

import java.util.ArrayList;

/**
 * Receives the answers of the map searches (MKSearch) started by the app:
 * <ul>
 * <li>a reverse geocode of my position is kept in HomeActivity.mkAddrInfo, which the map,
 * restaurant and party screens read, and its city in FindOrgActivity.cityName, for the local
 * activities;</li>
 * <li>the places of a restaurant search on the visible map are kept in visiblePointInfos, which
 * the map screens list;</li>
 * <li>a driving, walking or transit route replaces the route drawn on the map, and the map then
 * moves to the route's end unless setAnimate(false) was called; a transit route's description
 * goes to the screen's handler as BUS_ROUTE_INFO.</li>
 * </ul>
 * HomeActivity uses the no-argument form, which only takes the reverse geocode.
 */
public class MySearchListener implements MKSearchListener {

	/** Message to the screen's handler: obj is the text describing the transit route. */
	public static final int BUS_ROUTE_INFO = 13;

	/** The places found by the last successful restaurant search; null before one. */
	public ArrayList<MKPoiInfo> visiblePointInfos;

	private Activity activity;
	private MapView mapView;
	private MyCustomLocationOverlay myLocationOverlay;
	private Handler handler;
	private RouteOverlay routeOverlay;
	private boolean animate = true;

	public MySearchListener() {
	}

	/**
	 * mkSearch is the search this listener answers for; the screens start the searches
	 * themselves, so it is not kept.
	 */
	public MySearchListener(Activity activity, MapView mapView,
			MyCustomLocationOverlay myLocationOverlay, MKSearch mkSearch, Handler handler) {
		this.activity = activity;
		this.mapView = mapView;
		this.myLocationOverlay = myLocationOverlay;
		this.handler = handler;
	}

	/**
	 * Whether a found route moves the map to its end. The map screens pass false while the map
	 * follows my position.
	 */
	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		if (error == 0) {
			HomeActivity.mkAddrInfo = result;
			if (result.addressComponents.city.length() > 0) {
				FindOrgActivity.cityName = result.addressComponents.city;
			}
		}
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		if (error == 0) {
			visiblePointInfos = result.getAllPoi();
			mapView.postInvalidate();
		}
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		if (error == 0) {
			showRoute(result.getPlan(0).getRoute(0));
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		if (error == 0) {
			showRoute(result.getPlan(0).getRoute(0));
		}
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		if (error == 0) {
			showRoute(result.getPlan(0).getRoute(0));
			String info = "公交路线全程约" + result.getPlan(0).getDistance() + "米";
			handler.sendMessage(handler.obtainMessage(BUS_ROUTE_INFO, info));
		}
	}

	/**
	 * Draws route in place of the one drawn before, keeping my position on top.
	 */
	private void showRoute(MKRoute route) {
		if (routeOverlay != null) {
			mapView.getOverlays().remove(routeOverlay);
		}
		routeOverlay = new RouteOverlay(activity, mapView);
		routeOverlay.setData(route);
		mapView.getOverlays().add(routeOverlay);
		mapView.getOverlays().remove(myLocationOverlay);
		mapView.getOverlays().add(myLocationOverlay);
		if (animate) {
			mapView.getController().animateTo(route.getEnd());
		}
		mapView.postInvalidate();
	}
}
