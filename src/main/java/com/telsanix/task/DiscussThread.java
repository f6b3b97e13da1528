/*
 * Loads a discussion detail as JSON on its own thread and hands the Handler either a DetailDiscuss
 * or an error string under the same what code. Each of the four failure kinds maps to its own
 * string: null or empty reply, Gson syntax error, client protocol error and I/O error.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.DetailDiscuss;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DiscussThread extends Thread{
	
	private static final String TAG = "DiscussThread";
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	
	public DiscussThread(int what, Handler handler,String url,Context context){
		super();
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
	}
	
	public void run() {
		// The thread was built without a Runnable, so Thread.run does nothing here and the work
		// below starts right away.
		super.run();		
		JsonUtil jsonUtil = new JsonUtil(context);
		try {
			String jsonStr = jsonUtil.readJsonStream(url);
			Log.i(TAG,"discussdetail info is : "+jsonStr);
			if (jsonStr == null|| jsonStr.equals("")) {
				handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
			}else{
				Gson gson = new Gson();
				// Malformed text makes Gson throw JsonSyntaxException, which is caught below.
				DetailDiscuss detailInfo = gson.fromJson(jsonStr, DetailDiscuss.class);
				handler.sendMessage(handler.obtainMessage(what, detailInfo));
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
