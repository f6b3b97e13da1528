/*
 * Downloads group-buy info and forwards the raw response string to the Handler without parsing it,
 * leaving JSON handling to the receiver. No Gson call is made here, so obj is a String on both
 * success and failure. The receiver has to inspect the text to tell the two apart.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetGroupBuyInfoThread extends Thread{
	
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	private static final String TAG = "GetGroupBuyInfoThread";
	
	public GetGroupBuyInfoThread(int what,Handler handler, String url, Context context){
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
			Log.i(TAG,"group buy info info is : "+jsonStr);
			// A null or empty reply is passed on as it is, because there is no check before
			// sending.
			handler.sendMessage(handler.obtainMessage(what, jsonStr));
		} catch (com.google.gson.JsonSyntaxException e) {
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
