/*
 * Refreshes the cached city/district and cuisine JSON lists in the given SharedPreferences, plus a
 * fixed price-range list, when the stored UpdateTime is at least a week old. The timestamp is
 * written last, so it moves forward only after both fetches return nonempty text.
 */
package com.telsanix.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DataLoadTask extends Thread{
	
	private SharedPreferences pre;
	private JsonUtil jsonUtil;
	
	
	public DataLoadTask(SharedPreferences pre, Context context){
		this.pre = pre;
		jsonUtil = new JsonUtil(context);
	}
	
	public void run() {
		long nowTime = System.currentTimeMillis();
		// A missing key defaults to 0, so the first run always refreshes.
		long localTime = pre.getLong("UpdateTime", 0);
		// refresh the cached lists at most once a week
		if((nowTime - localTime) >= 1000*60*60*24*7){
			try {
				String jsonStr = null;
				SharedPreferences.Editor pEditor = pre.edit();
				jsonStr = jsonUtil
				.readJsonStream("http://data.example:8080/AndroidService.svc/json4/cityanddistrict");
				// An empty reply returns before UpdateTime is written, so the next run tries
				// again. Lists already committed stay in place.
				if (jsonStr == null || jsonStr.trim().length() == 0) return;
				pEditor.putString("cityListMap", jsonStr);
				pEditor.commit();
				jsonStr = jsonUtil
				.readJsonStream("http://data.example:8080/AndroidService.svc/json5/cuisineX");
				if (jsonStr == null || jsonStr.trim().length() == 0) return;
				pEditor.putString("cuisineList", jsonStr);
				pEditor.commit();
				jsonStr = "[\"不限\",\"50以下\",\"51-100\",\"101-150\",\"151-200\",\"200以上\"]";
				pEditor.putString("averageList", jsonStr);
				pEditor.commit();
				
				pEditor.putLong("UpdateTime", nowTime);
				pEditor.commit();
			} catch (ClientProtocolException e1) {
						e1.printStackTrace();
			} catch (IOException e1) {
						e1.printStackTrace();
			} 
		}
		
	}

}
