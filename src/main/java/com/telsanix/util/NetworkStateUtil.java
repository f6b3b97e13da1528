package com.telsanix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsanix.weight.NetWorkUtil;

/**
 * Network checks made before every request. The availability and Wi-Fi checks are those of
 * NetWorkUtil; this class adds the mobile check and the APN type that JsonUtil uses to pick a
 * proxy.
 */
public class NetworkStateUtil {

	/** 无网络 */
	private static final int APN_NONE = -1;
	/** 移动网络 wap方式（需走代理） */
	static final int APN_WAP = 1;
	/** 移动网络 net方式 */
	private static final int APN_NET = 2;
	/** wifi */
	private static final int APN_WIFI = 3;

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkEnable(Context context) {
		return NetWorkUtil.netWorkConnection(context);
	}

	/**
	 * 当前活动网络是否为wifi
	 */
	public static boolean isWifiConnected(Context context) {
		return NetWorkUtil.isWifi(context);
	}

	/**
	 * 移动数据网络是否已连接
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected()
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 获取当前网络类型：-1 无网络，1 wap方式，2 net方式，3 wifi。
	 * A mobile network counts as wap only when its APN name (extra info) contains "wap".
	 */
	public static int getAPNtype(Context context) {
		int netType = APN_NONE;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int type = networkInfo.getType();
		if (type == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null && extraInfo.toLowerCase().contains("wap")) {
				netType = APN_WAP;
			} else {
				netType = APN_NET;
			}
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			netType = APN_WIFI;
		}
		return netType;
	}
}
