package com.telsanix.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsanix.ResponseBean.UpdateInfo;
import com.telsanix.util.UpdateManager;

/**
 * Registered by HomeActivity while it is shown. CheckUpdateAsyncTask broadcasts ACTION_PROCRESS
 * with the UpdateInfo of a newer version; this offers it to the user, and accepting downloads it.
 * The Context it receives is the registering activity, which the dialog needs.
 */
public class UpdateReceiver extends BroadcastReceiver {

	public static final String ACTION_PROCRESS = "com.telsanix.BroadcastReceiver.intent.action.ACTION_PROCRESS";
	public static final String EXTRA_UPDATE_INFO = "updateInfo";

	@Override
	public void onReceive(Context context, Intent intent) {
		UpdateInfo info = (UpdateInfo) intent.getSerializableExtra(EXTRA_UPDATE_INFO);
		if (info != null) {
			new UpdateManager(context).showNoticeDialog(info);
		}
	}
}
