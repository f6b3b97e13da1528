/* Stand-in for the Baidu Map SDK 1.x class Overlay: something MapView draws over the map. */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
