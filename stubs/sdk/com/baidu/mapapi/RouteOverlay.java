/* Stand-in for the Baidu Map SDK 1.x class RouteOverlay: draws a found route on a MapView, here as a straight line. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6f);
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		MKRoute r = route;
		if (r == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point from = projection.toPixels(r.getStart(), null);
		Point to = projection.toPixels(r.getEnd(), null);
		canvas.drawLine(from.x, from.y, to.x, to.y, paint);
	}
}
