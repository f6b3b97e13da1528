/* Stand-in for the Baidu Map SDK 1.x class MapController: moves and zooms a MapView. Safe to call from any thread. */
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** There is no animation: the map jumps to point. */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void setZoom(int zoomLevel) {
		mapView.zoomTo(zoomLevel);
	}
}
