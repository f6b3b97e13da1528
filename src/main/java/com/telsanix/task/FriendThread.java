/*
 * Loads the friend list JSON off the main thread, parses it into FriendList with Gson, and posts
 * the result or an error string to the Handler under one what code. All failure paths report the
 * same string, a catch-all for runtime exceptions included. Each path first logs its own tag
 * message, so logcat can tell them apart.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.FriendList;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class FriendThread extends Thread{
	
	private static final String TAG = "FriendThread";
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	
	public FriendThread(int what, Handler handler,String url,Context context){
		super();
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
	}
	
	public void run() {
		JsonUtil jsonUtil = new JsonUtil(context);
		try {
			String jsonStr = jsonUtil.readJsonStream(url);
			Log.i(TAG,"friend list response is : "+jsonStr);
			// Null is tested first, so equals is never called on a null reference.
			if (jsonStr == null|| jsonStr.equals("")) {
				handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
			}else{
				Gson gson = new Gson();
				FriendList friendList = gson.fromJson(jsonStr, FriendList.class);
				handler.sendMessage(handler.obtainMessage(what, friendList));
			}
		} catch (com.google.gson.JsonSyntaxException e) {
			e.printStackTrace();
			Log.i(TAG,"json错误");
			handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
		} catch (ClientProtocolException e) {
			Log.d(TAG,"客户端协议异常!");
			handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG,"IO异常!");
			handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
			e.printStackTrace();
		}catch (Exception e){
			Log.d(TAG,"其他错误!");
			handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
			e.printStackTrace();
		}
	}
	
}
