/*
 * Shows a long toast with the no-network message whenever a received broadcast finds neither Wi-Fi
 * nor mobile data connected.
 */
package com.telsanix.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telsanix.util.NetworkStateUtil;
import com.evlario.activity.R;

public class NetworkReceiver extends BroadcastReceiver{
	private static final String TAG = "NetworkReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isSuccess = false;
		// The network counts as up only when it is enabled and either Wi-Fi or mobile is
		// connected; mobile is checked only when Wi-Fi is not.
		if(NetworkStateUtil.isNetworkEnable(context)){
			if(NetworkStateUtil.isWifiConnected(context)){
				isSuccess = true;
			}else{
				if(NetworkStateUtil.isMobileConnected(context)){
					isSuccess = true;
				}
			}
		}
		Log.i(TAG, "isSuccess = "+isSuccess);
		if(!isSuccess){
			Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_LONG).show();
		}
	}

}
