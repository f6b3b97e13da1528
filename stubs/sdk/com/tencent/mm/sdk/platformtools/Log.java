/* Stand-in for the WeChat SDK class com.tencent.mm.sdk.platformtools.Log: writes to android.util.Log. */
package com.tencent.mm.sdk.platformtools;

public final class Log {

	private Log() {
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
