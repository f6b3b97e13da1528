/*
 * Retrieves a group message detail as JSON in the background, parses it into
 * GroupMessageDetailResponse, and posts it or one of four error strings to the Handler under the
 * configured what code. Runtime exceptions other than JsonSyntaxException are not caught, so such
 * a failure sends no message at all.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.GroupMessageDetailResponse;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetGroupMessageDetailThread extends Thread{
	
	private Handler handler;
	private int what;
	private String url;
	private Context context;
	private static final String TAG = "GetGroupMessageDetailThread";

	public GetGroupMessageDetailThread(int what, Handler handler,
			String url, Context context) {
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
			Log.i(TAG,"frienddetail info is : "+jsonStr);
			// Null is tested first, so equals is never called on a null reference.
			if (jsonStr == null || jsonStr.equals("")) {
				handler.sendMessage(handler.obtainMessage(what,"网络错误！"));
			}else{
				Gson gson = new Gson();
				// Malformed JSON throws JsonSyntaxException, which the first catch turns into an
				// error string.
				GroupMessageDetailResponse messageDetail = gson.fromJson(jsonStr, GroupMessageDetailResponse.class);
				handler.sendMessage(handler.obtainMessage(what, messageDetail));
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
