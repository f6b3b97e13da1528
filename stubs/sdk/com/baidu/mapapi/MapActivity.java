/* Stand-in for the Baidu Map SDK 1.x class MapActivity: an Activity that holds MapViews. */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
