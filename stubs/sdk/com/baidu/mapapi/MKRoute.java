/*
 * Stand-in for the Baidu Map SDK 1.x class MKRoute: one route of a route plan. Without the map
 * server a route is the straight line between its two ends.
 */
package com.baidu.mapapi;

public class MKRoute {

	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;

	MKRoute(GeoPoint start, GeoPoint end, int distance) {
		this.start = start;
		this.end = end;
		this.distance = distance;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}
}
