/*
 * Stand-in for the Baidu Map SDK 1.x class MyLocationOverlay: follows the device's position
 * through an MKLocationManager while enabled. Each fix is recorded (so getMyLocation gives it
 * already inside onLocationChanged), then passed to onLocationChanged on the main looper; the
 * first fix also starts the runOnFirstFix tasks on a new thread. Draws nothing.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final MapView mapView;
	private final MKLocationManager locationManager;
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private volatile GeoPoint myLocation;

	private final LocationListener relay = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location == null) {
				return;
			}
			List<Runnable> tasks;
			synchronized (firstFixTasks) {
				myLocation = new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				tasks = new ArrayList<Runnable>(firstFixTasks);
				firstFixTasks.clear();
			}
			MyLocationOverlay.this.onLocationChanged(location);
			for (Runnable task : tasks) {
				new Thread(task).start();
			}
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		this.locationManager = new MKLocationManager(context);
	}

	public boolean enableMyLocation() {
		locationManager.requestLocationUpdates(relay);
		return true;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(relay);
	}

	/** There is no compass here. */
	public void disableCompass() {
	}

	/** The last fix, or null before the first. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	/**
	 * Runs task on a new thread at the first fix. Returns true when a fix is already known (the
	 * task is started now), false when it waits for the first fix.
	 */
	public boolean runOnFirstFix(Runnable task) {
		synchronized (firstFixTasks) {
			if (myLocation == null) {
				firstFixTasks.add(task);
				return false;
			}
		}
		new Thread(task).start();
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		mapView.postInvalidate();
	}
}
