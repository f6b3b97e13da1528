package com.telsanix.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.evlario.activity.R;

/**
 * "My position" overlay of the map screens: follows the device's position like
 * MyLocationOverlay and marks the last fix with the app's own location icon. The screens
 * override onLocationChanged to react to each fix.
 */
public class MyCustomLocationOverlay extends MyLocationOverlay {

	private Bitmap locationBitmap;

	public MyCustomLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		locationBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_location);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Nothing is drawn before the first fix.
		GeoPoint myLocation = getMyLocation();
		if (myLocation != null) {
			Point point = mapView.getProjection().toPixels(myLocation, null);
			// The icon is centred on the point.
			canvas.drawBitmap(locationBitmap, point.x - locationBitmap.getWidth() / 2,
					point.y - locationBitmap.getHeight() / 2, null);
		}
	}
}
