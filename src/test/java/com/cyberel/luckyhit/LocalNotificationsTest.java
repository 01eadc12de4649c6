/*
 * Tests that LocalNotifications.scheduleNotification sets a wake-up alarm and that firing it posts
 * a notification with the given text and title. They also check that a later notification replaces
 * an earlier one with the same badge, that sound and vibration are only used by day, and that
 * resuming the activity clears both notifications and alarms. The helpers wrap the Robolectric
 * shadows of the alarm and notification services. scheduleAndFire sends the alarm's PendingIntent
 * by hand and idles, so the notification is posted before it is read. Tests change the default
 * time zone, and the @After method restores it.
 */
package com.cyberel.luckyhit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

public class LocalNotificationsTest extends AppTestCase {
	private static final int SOUND_AND_VIBRATION = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	/**
	 * This is captured when the test instance is built, before a test calls atLocalHour, so
	 * restoreTimeZone can undo the shift.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification scheduleAndFire(String text, int badge) throws Exception {
		LocalNotifications.scheduleNotification(60, text, "Spin now", badge);
		// getNextScheduledAlarm takes the alarm off the shadow's list, so an alarm fired here is
		// not fired again by a later call.
		alarms().getNextScheduledAlarm().operation.send();
		idle();
		// The badge is read back as the notification id.
		return notifications().getNotification(badge);
	}

	// A time zone in which the hour of day is now the given one.
	private static void atLocalHour(int hour) {
		// Example: at 20 UTC, hour 12 gives floorMod(12 - 20, 24) = 16. Since 16 > 12 this folds
		// to -8, so the zone is GMT-8 and its local hour is 12. Hour 2 gives floorMod(-18, 24) =
		// 6, which is GMT+6.
		int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
	}

	@Test
	public void scheduledNotificationIsPostedWhenTheAlarmFires() throws Exception {
		start();
		long now = System.currentTimeMillis();
		LocalNotifications.scheduleNotification(60, "Free coins!", "Spin now", 3);
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The trigger time is about now + 60 s in milliseconds, with 5 s of slack for the time
		// spent scheduling.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
		// For badge 3 the PendingIntent's request code is 1003, which is not the badge itself
		// (used as the notification id).
		assertEquals(1003, shadowOf(alarm.operation).getRequestCode());
		alarm.operation.send();
		idle();

		Notification posted = notifications().getNotification(3);
		assertEquals("Spin now", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Free coins!", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.mipmap.ic_launcher, posted.getSmallIcon().getResId());
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(HugeFunSlots.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// Scheduling again with badge 3 replaces notification 3 instead of adding a new one. Badge
		// -1 posts nothing new, so the count stays at 1.
		scheduleAndFire("More coins!", 3);
		assertEquals(1, notifications().size());
		assertEquals("More coins!", notifications().getNotification(3).extras.getString(Notification.EXTRA_TEXT));
		scheduleAndFire("No badge", -1);
		assertEquals(1, notifications().size());
	}

	@Test
	public void soundAndVibrationByDayOnly() throws Exception {
		start();
		atLocalHour(12);
		// The mask keeps only the sound and vibrate bits, so other default flags cannot affect the
		// result. At noon both bits must be set, and at 2 a.m. neither.
		assertEquals(SOUND_AND_VIBRATION, scheduleAndFire("By day", 1).defaults & SOUND_AND_VIBRATION);
		atLocalHour(2);
		assertEquals(0, scheduleAndFire("By night", 2).defaults & SOUND_AND_VIBRATION);
	}

	@Test
	public void resumeClearsNotificationsAndAlarms() throws Exception {
		start();
		scheduleAndFire("Posted", 3);
		// Badge 31 is left unfired, so resume has to cancel a pending alarm as well as remove the
		// posted notification.
		LocalNotifications.scheduleNotification(60, "Pending", "Spin now", 31);
		controller.pause().resume();
		assertEquals(0, notifications().size());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
