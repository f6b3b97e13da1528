/*
 * Static checks on the device's active network through ConnectivityManager. One reports whether a
 * network is available; the other reports whether an available network is Wi-Fi. Both read
 * getActiveNetworkInfo afresh on each call.
 */
package com.telsanix.weight;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 检查网络是否可用
	 */
	public static boolean netWorkConnection(Context context) {
		boolean netState = true;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
		// Having no active network counts as disconnected.
		if (networkinfo == null) {
			netState = false;
		} else {
			// 判断当前网络是否可用
			netState = networkinfo.isAvailable();
		}

		return netState;
	}

	/**
	 * 检查是否是wifi连接
	 */
	public static boolean isWifi(Context context) {
		boolean wifiState = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
		// A Wi-Fi network that is active but not available also returns false.
		if (networkinfo != null && networkinfo.isAvailable()) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				wifiState = true;
			}
		}
		return wifiState;
	}

}
