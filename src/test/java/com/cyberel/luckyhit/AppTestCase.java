/*
 * Base class for Robolectric tests of HugeFunSlots. start() takes the activity through setup and
 * then runs the main looper's queue. The helpers read the native calls recorded by
 * ShadowJniBridgeCtrl and the latest toast. The record is cleared before each test, and DEBUG_MODE
 * is reset after each one.
 */
package com.cyberel.luckyhit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts HugeFunSlots as Robolectric does, and reads what reached the native side. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ActivityController<HugeFunSlots> controller;
	protected HugeFunSlots activity;

	@Before
	public void clearNativeCalls() {
		ShadowJniBridgeCtrl.calls.clear();
	}

	@After
	public void releaseMode() {
		HugeFunSlots.DEBUG_MODE = false;
	}

	protected HugeFunSlots start() {
		// setup() takes the activity through create, start and resume, so onCreate's store setup
		// and onResume's refresh both run here.
		controller = Robolectric.buildActivity(HugeFunSlots.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		// Runs everything queued on the main looper, such as the posts from BillingHelper and the
		// store's failure handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static List<String> nativeCalls() {
		return ShadowJniBridgeCtrl.calls;
	}

	protected static String purchaseFailedToast() {
		return app().getString(R.string.purchase_failed);
	}

	protected static String latestToast() {
		// Null when no toast has been shown.
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}
}
