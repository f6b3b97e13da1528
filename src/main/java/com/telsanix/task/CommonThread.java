/*
 * Fetches JSON from a URL on a background thread, deserializes it with Gson into the class passed
 * in, and reports the outcome to a Handler as one message under the what code given at
 * construction. The message obj is either the parsed object or an error string, so the receiving
 * Handler has to check the obj type.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CommonThread extends Thread{
	
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	private static final String TAG = "CommonThread";
	/**
	 * The Gson target type. It is a raw Class, so the parsed result is sent on as a plain Object.
	 */
	private Class clazz;
	
	public CommonThread(int what,Handler handler, String url, Context context, Class clazz){
		super();
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
		this.clazz = clazz;
	}
	
	public void run() {
		JsonUtil jsonUtil = new JsonUtil(context);
		try {
			String jsonStr = jsonUtil.readJsonStream(url);
			Log.i(TAG,"class="+clazz + "... common response is : "+jsonStr);
			// A null or exactly empty reply sends an error string instead of being parsed.
			// Whitespace-only text still goes to Gson.
			if (jsonStr == null|| jsonStr.equals("")) {
				handler.sendMessage(handler.obtainMessage(what,"获取数据失败"));
			}else{
				Gson gson = new Gson();
				Object object = gson.fromJson(jsonStr, clazz);
				handler.sendMessage(handler.obtainMessage(what,object));
			}
		} catch (com.google.gson.JsonSyntaxException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(what,"网络数据错误！"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(what,"客户端错误！"));
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(what,"IO错误！"));
		}
	}
	
}
