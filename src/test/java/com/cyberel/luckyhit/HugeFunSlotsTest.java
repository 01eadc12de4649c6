/*
 * Robolectric tests that start the game activity and check what the start wires up, the toast a
 * failed purchase shows, the device id kept across activity instances, and logging that only
 * happens in debug mode. Each test calls start() first and then uses the inherited activity and
 * controller, so the steps run against the activity that call made.
 */
package com.cyberel.luckyhit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HugeFunSlotsTest extends AppTestCase {

	// Also the start command of the README.
	@Test
	public void appStarts() {
		start();

		assertTrue(app() instanceof AdjustApplication);
		assertFalse(AdjustApplication.isSandbox());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertNotNull(JniBridgeCtrl.mFBPlugin);
		assertFalse("Google Play store without Play services", IapManager.isReady());
		// The 60 is a delay in seconds, as the notification test shows, and the call must register
		// an alarm with the alarm service that the shadow can see.
		LocalNotifications.scheduleNotification(60, "Your bonus is ready", "Collect", 1);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void failedPurchaseMessageTellsThePlayer() {
		start();
		// Sending only queues the message on the handler's looper, so idle() has to run before the
		// toast is read.
		HugeFunSlots.mBuyFailedHandler.sendMessage(HugeFunSlots.mBuyFailedHandler.obtainMessage());
		idle();
		assertEquals(purchaseFailedToast(), latestToast());
	}

	@Test
	public void deviceIdIsKeptForTheInstall() {
		String id = start().jniGetUUID();
		assertEquals(id, activity.jniGetUUID());
		// Destroying the activity and starting a new one shows that the id outlives the activity
		// instance, not just repeated calls on one object.
		controller.pause().stop().destroy();
		assertEquals(id, start().jniGetUUID());
	}

	@Test
	public void debugLogWritesOnlyInDebugMode() {
		start();
		JniBridgeCtrl.jniBuyItem("slot_vegasjackpot_coin_a");
		assertTrue(ShadowLog.getLogsForTag("JniBridgeCtrl").isEmpty());

		HugeFunSlots.DEBUG_MODE = true;
		// The first purchase call logs nothing under the tag, so after DEBUG_MODE is set the same
		// call must add exactly one entry.
		JniBridgeCtrl.jniBuyItem("slot_vegasjackpot_coin_a");
		assertEquals(1, ShadowLog.getLogsForTag("JniBridgeCtrl").size());
	}
}
