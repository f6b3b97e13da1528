/* Stand-in for the Baidu Map SDK 1.x interface LocationListener: told each position fix that MKLocationManager receives. */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
