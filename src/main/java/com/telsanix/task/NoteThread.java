/*
 * Loads note data as JSON on a worker thread, parses it into NoteResponse, and delivers the object
 * or a failure string to the Handler with the configured what value. Each of four failure kinds
 * produces its own string: empty reply, malformed JSON, client protocol error and I/O error.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.NoteResponse;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class NoteThread extends Thread{
	
	private static final String TAG = "NoteThread";
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	
	public NoteThread(int what,Handler handler, String url, Context context){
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
			Log.i(TAG,"collect info is : "+jsonStr);
			// Null is tested first, so equals is never called on a null reference.
			if(jsonStr == null || jsonStr.equals("")){
				handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			}else{
				Gson gson = new Gson();
				// Malformed text makes Gson throw JsonSyntaxException, which the first catch below
				// turns into its own error string.
				NoteResponse response = gson.fromJson(jsonStr, NoteResponse.class);
				handler.sendMessage(handler.obtainMessage(what, response));
			}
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
