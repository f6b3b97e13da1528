/*
 * Fetches a JSON reply and picks the target type from its text. A body containing the quoted token
 * "fail" is parsed as ManagerResultResponse, and any other nonempty body as the class passed in.
 * Either object, or an error string, is sent to the Handler under one what code, so the receiver
 * has to branch on the obj type.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.RequestBean.ManagerResultResponse;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ManagerLeaveMessageThread extends Thread{

	private Handler handler;
	private int what;
	private String url;
	private Context context;
	private static final String TAG = "ManagerLeaveMessageThread";
	private Class clazz;
	
	public ManagerLeaveMessageThread(int what,Handler handler, String url, Context context, Class clazz){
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
			// This runs before the empty check and is a plain substring match, so a quoted "fail"
			// anywhere, even inside a field value, selects the failure type. Null is guarded here,
			// and an empty string cannot contain the token, so it falls through to the next
			// branch.
			if (jsonStr != null && jsonStr.contains("\"fail\"")) {
				Gson gson = new Gson();
				Object object = gson.fromJson(jsonStr, ManagerResultResponse.class);
				handler.sendMessage(handler.obtainMessage(what,object));
			}else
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
