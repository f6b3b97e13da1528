/*
 * Fetches JSON from the URL off the main thread, parses the reply into the given class with Gson,
 * and posts it to the Handler. Only the success message carries orgId, in arg2, with arg1 set to
 * 0. Error strings go out through the two-argument obtainMessage, which leaves both args at their
 * default.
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

public class DeleteUserThread extends Thread{
	
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	private static final String TAG = "CommonThread";
	private Class clazz;
	/**
	 * Passed back unchanged in arg2 of the success message, so the receiver can tell which org a
	 * reply belongs to.
	 */
	private int orgId;
	
	public DeleteUserThread(int what,Handler handler, String url, Context context, Class clazz, int orgId){
		super();
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
		this.clazz = clazz;
		this.orgId = orgId;
	}
	
	public void run() {
		JsonUtil jsonUtil = new JsonUtil(context);
		try {
			String jsonStr = jsonUtil.readJsonStream(url);
			Log.i(TAG,"class="+clazz + "... common response is : "+jsonStr);
			// On this path, and in every catch below, orgId is not sent.
			if (jsonStr == null|| jsonStr.equals("")) {
				handler.sendMessage(handler.obtainMessage(what,"获取数据失败"));
			}else{
				Gson gson = new Gson();
				Object object = gson.fromJson(jsonStr, clazz);
				handler.sendMessage(handler.obtainMessage(what, 0, orgId, object));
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
