/*
 * Stand-in for the Baidu Map SDK 1.x class MKLocationManager: the location device. It asks
 * Android's LocationManager for updates from the enabled providers and hands each fix to the
 * registered listeners on the main looper.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {

	public static final int MK_GPS_PROVIDER = 0;
	public static final int MK_NETWORK_PROVIDER = 1;

	private static final String TAG = "MKLocationManager";

	private final Context context;
	private final Map<LocationListener, android.location.LocationListener> registered =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean gpsEnabled = true;
	private boolean networkEnabled = true;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/** Applies to the listeners registered from now on. */
	public synchronized void enableProvider(int provider) {
		setProvider(provider, true);
	}

	public synchronized void disableProvider(int provider) {
		setProvider(provider, false);
	}

	private void setProvider(int provider, boolean enabled) {
		if (provider == MK_GPS_PROVIDER) {
			gpsEnabled = enabled;
		} else if (provider == MK_NETWORK_PROVIDER) {
			networkEnabled = enabled;
		}
	}

	/** Fixes are passed on as the device reports them; the intervals (seconds) are not enforced here. */
	public void setNotifyInternal(int maxSeconds, int minSeconds) {
	}

	/** Registering a listener that is already registered does nothing. */
	public synchronized void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || registered.containsKey(listener)) {
			return;
		}
		android.location.LocationListener relay = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		registered.put(listener, relay);
		LocationManager device = device();
		if (device == null) {
			return;
		}
		if (gpsEnabled) {
			request(device, LocationManager.GPS_PROVIDER, relay);
		}
		if (networkEnabled) {
			request(device, LocationManager.NETWORK_PROVIDER, relay);
		}
	}

	public synchronized void removeUpdates(LocationListener listener) {
		android.location.LocationListener relay = registered.remove(listener);
		LocationManager device = device();
		if (relay != null && device != null) {
			device.removeUpdates(relay);
		}
	}

	synchronized void removeAllUpdates() {
		for (LocationListener listener : new ArrayList<LocationListener>(registered.keySet())) {
			removeUpdates(listener);
		}
	}

	private LocationManager device() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private static void request(LocationManager device, String provider,
			android.location.LocationListener relay) {
		try {
			device.requestLocationUpdates(provider, 0L, 0f, relay, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.w(TAG, "no permission for provider " + provider, e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "no provider " + provider, e);
		}
	}
}
