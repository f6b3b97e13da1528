/*
 * Fetches a friend organization's member list as JSON, parses it into FriendOrgMemberList, stamps
 * it with the org id taken from the URL's ID= value, and sends it to the Handler. Every failure,
 * unexpected exceptions included, sends the same error string, so the receiver cannot tell
 * failures apart.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.FriendOrgMemberList;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class FriendOrgMemberThread extends Thread{
	
	private static final String TAG = "FriendOrgMemberThread";
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	
	public FriendOrgMemberThread(int what, Handler handler,String url,Context context){
		super();
		this.what = what;
		this.handler = handler;
		this.url = url;
		this.context = context;
	}
	
	public void run() {
		JsonUtil jsonUtil = new JsonUtil(context);
		
		// Takes everything after the last "ID=". For "...?ID=42" this gives "42". The id has to be
		// the last thing in the URL, because any text after it would make parseInt fail.
		String orgStr = url.substring(url.lastIndexOf("ID=") + "ID=".length());
		try {
			String jsonStr = jsonUtil.readJsonStream(url);
			Log.i(TAG,"friend org members list response is : "+jsonStr);
			if (jsonStr == null || jsonStr.equals("")) {
				handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
			}else{
				Gson gson = new Gson();
				FriendOrgMemberList friendOrgList = gson.fromJson(jsonStr, FriendOrgMemberList.class);
				// A non-numeric id throws NumberFormatException, which lands in the generic
				// Exception handler below.
				friendOrgList.orgId = Integer.parseInt(orgStr);
				handler.sendMessage(handler.obtainMessage(what, friendOrgList));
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
