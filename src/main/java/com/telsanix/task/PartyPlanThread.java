package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.DetailActResponse;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Fetches JSON from url and posts a DetailActResponse to handler with code what. On exceptions it
 * logs and posts an error String with the same code.
 */
public class PartyPlanThread extends Thread {
	private Handler handler;
	private Context context;
	private int what;
	private String url;
	private final static String TAG = "FriendThread";

	public PartyPlanThread(int what, Handler handler, String url,
			Context context) {
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		JsonUtil jsonUtil = new JsonUtil(context);
		DetailActResponse item;
		String json;
		try {
			json = jsonUtil.readJsonStream(url);
			if (json != null && !json.equals("")) {
				item = new Gson().fromJson(json, DetailActResponse.class);
				handler.sendMessage(handler.obtainMessage(what, item));
			} else {
				// The empty-body and exception cases send a String instead of a DetailActResponse.
				handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.i(TAG, "json错误");
			handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
		} catch (ClientProtocolException e) {
			Log.d(TAG, "客户端协议异常!");
			handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "IO异常!");
			handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "其他错误!");
			handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			e.printStackTrace();
		}
	}
}
