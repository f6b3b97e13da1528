/*
 * Stand-in for the Baidu Map SDK 1.x class BMapManager: the engine behind the map, search and
 * location classes. Here it checks no key; init reports permission state 0 (key accepted) to the
 * general listener on the main looper and hands out one MKLocationManager.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	private final Context context;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onGetPermissionState(0);
				}
			});
		}
		return true;
	}

	public synchronized MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	/** Ends the location updates that are still requested. */
	public synchronized void destroy() {
		if (locationManager != null) {
			locationManager.removeAllUpdates();
		}
	}
}
