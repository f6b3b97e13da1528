/* Stand-in for the Baidu Map SDK 1.x interface MKGeneralListener: told the network and key check state of BMapManager. */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
