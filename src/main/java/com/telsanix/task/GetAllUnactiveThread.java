/*
 * Fetches the all-unactive listing as JSON, deserializes it into ResponseAllUnactive, and sends
 * the object or a failure string to the Handler with the what value given at construction. Each
 * failure kind gets its own string. Runtime exceptions other than JsonSyntaxException are not
 * caught, so they end the thread without sending any message.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.ResponseAllUnactive;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetAllUnactiveThread extends Thread {

	private Handler handler;
	private int what;
	private String url;
	private Context context;
	private static final String TAG = "GetAllUnactiveThread";

	public GetAllUnactiveThread(int what, Handler handler, String url,
			Context context) {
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
			Log.i(TAG,"get all unactive info is : "+jsonStr);
			// A missing or empty body is treated as a network failure and is not parsed.
			if(jsonStr == null || jsonStr.equals("")){
				handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
			}else{
				Gson gson = new Gson();
				ResponseAllUnactive allUnactive = gson.fromJson(jsonStr, ResponseAllUnactive.class);
				handler.sendMessage(handler.obtainMessage(what, allUnactive));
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
