/* Stand-in for the Baidu Map SDK 1.x interface MKMapViewListener: told when the map has moved to a new centre. */
package com.baidu.mapapi;

public interface MKMapViewListener {

	void onMapMoveFinish();
}
