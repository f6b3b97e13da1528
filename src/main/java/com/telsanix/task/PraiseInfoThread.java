/*
 * Fetches JSON from url on its own thread, parses it into PraiseInfo and posts it to handler under
 * the code what, posting an error String when the body is null or empty. Caught exceptions are
 * only logged, so in those cases the handler receives no message.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.RequestBean.PraiseInfo;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 赞的详细情况
 */
public class PraiseInfoThread extends Thread {
	private Handler handler;
	private Context context;
	private int what;
	private String url;
	private final static String TAG = "PraiseInfoThread";

	public PraiseInfoThread(int what, Handler handler, String url,
			Context context) {
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		// The thread was built without a Runnable, so Thread.run does nothing here.
		super.run();
		JsonUtil jsonUtil = new JsonUtil(context);
		PraiseInfo item;
		String json;
		try {
			json = jsonUtil.readJsonStream(url);
			if (json != null && !json.equals("")) {
				item = new Gson().fromJson(json, PraiseInfo.class);
				handler.sendMessage(handler.obtainMessage(what, item));
			} else {
				handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.i(TAG, "json错误");
		} catch (ClientProtocolException e) {
			Log.d(TAG, "客户端协议异常!");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "IO异常!");
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "其他错误!");
			e.printStackTrace();
		}
	}
}
