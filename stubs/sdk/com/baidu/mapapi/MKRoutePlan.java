/* Stand-in for the Baidu Map SDK 1.x route plan classes: one way to go, made of routes. Here a plan holds one route. */
package com.baidu.mapapi;

public class MKRoutePlan {

	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/** Length in metres. */
	public int getDistance() {
		return route.getDistance();
	}

	public int getNumRoutes() {
		return 1;
	}

	public MKRoute getRoute(int index) {
		return index == 0 ? route : null;
	}
}
