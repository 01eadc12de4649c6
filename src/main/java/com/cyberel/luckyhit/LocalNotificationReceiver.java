/*
 * Turns a broadcast into a status-bar notification. The intent extras supply the title, the text
 * and the notification id, and tapping the notification reopens HugeFunSlots. Sound and vibration
 * are added only during daytime hours.
 */
package com.cyberel.luckyhit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent){
        String alertText = intent.getStringExtra("alertText");
        String alertAction = intent.getStringExtra("alertAction");
        // badgeNumber also serves as the notification id. When the extra is absent it defaults to
        // -1, and nothing is posted.
        int badgeNumber = intent.getIntExtra("badgeNumber", -1);

        Log.v("LocalNotificationReceiver", "======scheduleNotification begin, alertText=" + alertText + ", alertAction=" + alertAction + ", badgeNumber=" + badgeNumber);

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This notification object is never posted; it only collects the default sound and
        // vibration flags, which are copied onto the built one below.
        Notification notification = new Notification(R.mipmap.ic_launcher, alertAction, System.currentTimeMillis());

        Intent i = new Intent(context, HugeFunSlots.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing HugeFunSlots instance forward instead of
        // stacking a new one. FLAG_UPDATE_CURRENT reuses the pending intent for request code 0.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        int cHour = ca.get(Calendar.HOUR_OF_DAY);   //获取当前小时
        // For example, at 23:30 cHour is 23 and at 6:59 it is 6, so both stay silent; at 7:00 and
        // at 22:59 sound and vibration are on.
        if(cHour > 22 || cHour < 7) { //23点至次日7点前不响，不振动
        }
        else {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Notification builtNotification = new Notification.Builder
                (context)
                .setAutoCancel(true)
                .setContentTitle(alertAction)
                .setContentText(alertText)
                .setContentIntent(pi)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .getNotification();
        // The builder sets no defaults, so the sound and vibration choice is merged in after
        // building.
        builtNotification.defaults |= notification.defaults;

        if(badgeNumber >= 0)
            nm.notify(badgeNumber, builtNotification);
    }
}
