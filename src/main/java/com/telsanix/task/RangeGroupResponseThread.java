/*
 * Reads JSON from url on its own thread and posts the result to handler under the code what:
 * bodies containing the quoted word fail become ResultReponse, other non-empty bodies become
 * clazz, and empty bodies or caught JSON, protocol and IO exceptions become distinct error
 * Strings. Exceptions outside those three are not caught.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RangeGroupResponseThread extends Thread {
	private Handler handler;
	private Context context;
	private int what;
	private String url;
	private Class clazz;
	private final static String TAG = "RangeGroupResponseThread";

	public RangeGroupResponseThread(int what, Handler handler, String url,
			Context context, Class clazz) {
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
		this.clazz = clazz;
	}

	@Override
	public void run() {
		JsonUtil jsonUtil = new JsonUtil(context);
		Object item;
		String json;
		try {
			json = jsonUtil.readJsonStream(url);
			// Logs the full body at info level before any parsing.
			Log.i(TAG , "class="+clazz + "... common response is : "+json);
			if (json != null && json.contains("\"fail\"")) {
				item = new Gson().fromJson(json, ResultReponse.class);
				handler.sendMessage(handler.obtainMessage(what, item));
			} else {
				// Reached only when the body lacks the quoted fail; null and empty bodies both
				// fall to the error String.
				if (json != null && !json.equals("")) {
					item = new Gson().fromJson(json, clazz);
					handler.sendMessage(handler.obtainMessage(what, item));
				} else {
					handler.sendMessage(handler.obtainMessage(what, "获取数据失败")); //这里就返回一个msg全做空判断
				}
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
