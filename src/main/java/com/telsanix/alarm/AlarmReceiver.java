package com.telsanix.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * Fired by AlarmManager for the activity reminder that ActDetailActivity sets. The extras are
 * "master" (who started the activity), "pretime_h" and "pretime_m" (how long before the start the
 * reminder rings) and "music" (whether to sound). It posts the reminder as a notification and
 * shows it as a toast.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "act_alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean music = intent.getBooleanExtra("music", false);
		int hour = intent.getIntExtra("pretime_h", 0);
		int minute = intent.getIntExtra("pretime_m", 0);
		String master = intent.getStringExtra("master");

		String preTime = (hour == 0 ? "" : hour + "小时") + minute + "分钟";
		String title = "活动提醒";
		String text = (master == null ? "" : master + "发起的") + "活动将在" + preTime + "后开始";

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		if (music) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		} else {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		manager.notify((int) System.currentTimeMillis(), builder.build());

		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
