/*
 * Fetches JSON from url on its own thread, parses it with Gson into ImageUrls and posts it to
 * handler under the code what; an empty body or a caught exception posts an error String under the
 * same code, so the receiver must check the type of msg.obj.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.ImageUrls;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 享聚图片
 * 
 */
public class PartyImageThread extends Thread {
	private Handler handler;
	private Context context;
	private int what;
	private String url;

	public PartyImageThread(int what, Handler handler, String url,
			Context context) {
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		JsonUtil jsonUtil = new JsonUtil(context);
		ImageUrls item;
		String json;
		try {
			json = jsonUtil.readJsonStream(url);
			// A null or empty body is treated as a network error rather than parsed.
			if (json != null && !json.equals("")) {
					item = new Gson().fromJson(json,
							ImageUrls.class);
				handler.sendMessage(handler.obtainMessage(what, item));
			} else {
				handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(what, "网络数据错误！"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(what, "客户端错误！"));
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(what, "IO错误！"));
		}
	}
}
