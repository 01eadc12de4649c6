/*
 * Schedules and cancels alarms that send LocalNotificationReceiver broadcasts carrying the alert
 * text, the action and the badge number. The activity is held statically, so scheduleNotification
 * does nothing until setActivity or cancelNotifications has stored one.
 */
package com.cyberel.luckyhit;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotifications {

	private static Activity activity = null;

	public static void setActivity(Context ctx) {
		activity = (Activity) ctx;
	}

	/**
	 * timeFromNow is in seconds and is multiplied by 1000 in int arithmetic, so it must stay below
	 * 2147484 to avoid overflow.
	 */
	public static void scheduleNotification(int timeFromNow, String alertText, String alertAction, int badgeNumber) {
	    Log.v("LocalNotification", "======scheduleNotification begin, timeFromNow=" + timeFromNow
	    		+ ", alertText=" + alertText
	    		+ ", alertAction=" + alertAction
	    		+ ", badgeNumber=" + badgeNumber);
	    
		if (activity != null) {
			AlarmManager alarms = (AlarmManager) activity
					.getSystemService(Context.ALARM_SERVICE);
			Intent localNotifications = new Intent(activity,
					LocalNotificationReceiver.class);
			localNotifications.putExtra("alertText", alertText);
			localNotifications.putExtra("alertAction", alertAction);
			localNotifications.putExtra("badgeNumber", badgeNumber);
			// Request codes start at 1000, offset by the badge number
			final PendingIntent pi = PendingIntent.getBroadcast(
					activity,
					1000
							+ badgeNumber, localNotifications,
					PendingIntent.FLAG_UPDATE_CURRENT);

			alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeFromNow
						* 1000, pi);
		}
	}

	public static void cancelNotifications(final Activity _activity) {
		activity = _activity;
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This removes notifications that are already shown; the loop below removes the alarms
		// still pending.
		notificationManager.cancelAll();

		AlarmManager alarms = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);

		Intent localNotifications = new Intent(activity,
				LocalNotificationReceiver.class);

		// Codes 1000 to 1031 are cancelled, so only alarms scheduled with badge numbers 0 to 31
		// are cancelled. The extras can be left out because they play no part in matching a
		// PendingIntent.
		for (int i = 0; i < 32; i++) {
			final PendingIntent pi = PendingIntent.getBroadcast(
					activity,
					1000 + i,
					localNotifications, PendingIntent.FLAG_UPDATE_CURRENT);
			alarms.cancel(pi);
		}

	}
}
