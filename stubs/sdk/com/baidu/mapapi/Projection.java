/* Stand-in for the Baidu Map SDK 1.x Projection: turns map points into screen pixels of a MapView. */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Fills out (or a new Point when out is null) with the pixel of point and returns it. */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double e6PerPixelX = mapView.e6PerPixel();
		double e6PerPixelY = e6PerPixelX * Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (point.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixelX);
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- (point.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixelY);
		return out;
	}
}
