package com.telsanix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.UpdateInfo;
import com.telsanix.task.UpdateAsyncTask;

import java.io.IOException;

/**
 * Checks the server's update description (APPUrl.UPDATE_URL) against the installed versionName
 * and, when they differ, offers the new version; accepting downloads and installs it with
 * UpdateAsyncTask. Its context must be an Activity, since it shows dialogs.
 */
public class UpdateManager {

	private static final int GET_UPDATE_INFO = 1;

	private Context mContext;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_UPDATE_INFO) {
				UpdateInfo info = (UpdateInfo) msg.obj;
				if (info == null) {
					Toast.makeText(mContext, "获取更新信息失败", Toast.LENGTH_SHORT).show();
				} else if (hasNewVersion(info)) {
					showNoticeDialog(info);
				} else {
					Toast.makeText(mContext, "目前使用的是最新版本,无需更新", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Fetches the update description on a worker thread, then tells the user the outcome or
	 * offers the new version.
	 */
	public void checkUpdateInfo() {
		new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(GET_UPDATE_INFO, fetchUpdateInfo()));
			}
		}.start();
	}

	/**
	 * The server's update description, or null when it cannot be had. Network I/O: not for the
	 * main thread.
	 */
	public UpdateInfo fetchUpdateInfo() {
		try {
			return new JsonUtil(mContext).getUpdateInfo(APPUrl.UPDATE_URL);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Whether info names a version other than the installed one.
	 */
	public boolean hasNewVersion(UpdateInfo info) {
		return info != null && info.getVersion() != null
				&& !info.getVersion().equals(getVersionName());
	}

	/**
	 * Offers the new version; accepting starts the download.
	 */
	public void showNoticeDialog(final UpdateInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		String message = "发现新版本" + info.getVersion();
		if (info.getDescription() != null) {
			message += "\n" + info.getDescription();
		}
		builder.setMessage(message);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new UpdateAsyncTask(mContext, info).execute();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
