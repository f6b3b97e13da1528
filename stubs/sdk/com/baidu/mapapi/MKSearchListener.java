/* Stand-in for the Baidu Map SDK 1.x interface MKSearchListener: receives the answers of MKSearch on the main thread. */
package com.baidu.mapapi;

public interface MKSearchListener {

	/** error is 0 on success; result is then non-null. */
	void onGetAddrResult(MKAddrInfo result, int error);

	/** type says which search it answers (0: poiSearchInbounds); error is 0 on success. */
	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);
}
