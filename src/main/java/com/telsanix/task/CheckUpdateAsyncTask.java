package com.telsanix.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.telsanix.BroadcastReceiver.UpdateReceiver;
import com.telsanix.ResponseBean.UpdateInfo;
import com.telsanix.util.UpdateManager;

/**
 * The silent update check HomeActivity runs at start. It fetches the update description in the
 * background and, only when it names another version than the installed one, broadcasts it to
 * UpdateReceiver (which HomeActivity registers while it is shown). No result, no message.
 */
public class CheckUpdateAsyncTask extends AsyncTask<Void, Void, UpdateInfo> {

	private Context mContext;
	private UpdateManager mUpdateManager;

	public CheckUpdateAsyncTask(Context context) {
		mContext = context;
		mUpdateManager = new UpdateManager(context);
	}

	@Override
	protected UpdateInfo doInBackground(Void... params) {
		return mUpdateManager.fetchUpdateInfo();
	}

	@Override
	protected void onPostExecute(UpdateInfo info) {
		if (mUpdateManager.hasNewVersion(info)) {
			Intent intent = new Intent(UpdateReceiver.ACTION_PROCRESS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setPackage(mContext.getPackageName());
			intent.putExtra(UpdateReceiver.EXTRA_UPDATE_INFO, info);
			mContext.sendBroadcast(intent);
		}
	}
}
