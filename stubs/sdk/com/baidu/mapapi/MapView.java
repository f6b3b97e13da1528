/*
 * Stand-in for the Baidu Map SDK 1.x class MapView: a map renderer that can't be had here. It
 * draws no map, only its overlays, placed by a simple Mercator projection around its centre.
 * Moving the map tells the registered MKMapViewListener on the main looper.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private volatile GeoPoint center = new GeoPoint(39915000, 116404000);
	private volatile int zoomLevel = 12;
	private volatile MKMapViewListener mapViewListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mapViewListener = listener;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** Height of the visible area in millionths of a degree. */
	public int getLatitudeSpan() {
		double cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return (int) Math.round(getHeight() * e6PerPixel() * cos);
	}

	/** Width of the visible area in millionths of a degree. */
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() * e6PerPixel());
	}

	/** Millionths of a degree of longitude per pixel: 256-pixel tiles, the world is 2^zoom tiles wide. */
	double e6PerPixel() {
		return 360e6 / (256.0 * Math.pow(2, zoomLevel));
	}

	void moveTo(GeoPoint point) {
		if (point == null) {
			return;
		}
		center = point;
		postInvalidate();
		mainHandler.post(new Runnable() {
			public void run() {
				MKMapViewListener l = mapViewListener;
				if (l != null) {
					l.onMapMoveFinish();
				}
			}
		});
	}

	void zoomTo(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}
}
