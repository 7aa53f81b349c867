/*
 * Posts a reminder notification that opens the start screen, at most once per calendar day.
 * Creating the service schedules a repeating alarm that starts this service again about once a
 * day. Each start compares today's date with the last date stored in preferences and posts only
 * when they differ.
 */
package com.alvoria.crazystar.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGStartActivity;
import com.alvoria.crazystar.common.CGConsts;
import com.alvoria.sdk.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Posts the daily reminder, at most once a day. An alarm starts the service again every day.
 */
public class PushService extends Service {

	private static final String CHANNEL_ID = "daily_push";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Request code 0 and an equal intent give the same PendingIntent each time, so re-creating
		// the service replaces the alarm instead of adding another.
		PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, PushService.class),
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, and the first firing is a day from now and inexact, so the
		// hour drifts.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, pi);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		// When no date is stored yet, the comparison fails and the reminder is posted.
		if (!today.equals(PreferenceUtils.getPreferences().getString(CGConsts.LAST_LOGIN_DATE, ""))) {
			// The date is saved before posting, so a second start on the same day posts nothing.
			PreferenceUtils.getEditor().putString(CGConsts.LAST_LOGIN_DATE, today).commit();
			notifyDaily();
		}
		return START_NOT_STICKY;
	}

	private void notifyDaily() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating an existing channel again changes
		// nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, CGStartActivity.class),
				PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.push_title))
				.setContentText(getString(R.string.push_text))
				.setContentIntent(pi)
				.setAutoCancel(true);
		// The id is fixed, so a new reminder replaces an unread one instead of stacking.
		nm.notify(CGConsts.ID_DAILY_PUSH_NOTIFICATION, builder.build());
	}
}
