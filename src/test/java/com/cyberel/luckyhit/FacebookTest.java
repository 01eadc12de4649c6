/*
 * Tests the Facebook plugin through JniBridgeCtrl's entry points: login status, login, app invite,
 * log out, game requests for invites and gifts, and share. No screen is really shown. answerScreen
 * takes the intent the activity started for a result, checks its action, and feeds back the chosen
 * result code and extras through onActivityResult. The tests then check the calls that reached
 * native code, the token the SDK holds, and whether FacebookPlugin logged an Adjust event.
 */
package com.cyberel.luckyhit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends AppTestCase {
	/**
	 * One day in milliseconds (86,400,000). It puts a token's expiry one day ahead of or behind
	 * now.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/**
	 * Puts a token for user "42" and a profile named "Ann" into the SDK, as if saved by an earlier
	 * session. Calling it before start lets the plugin find them while being created.
	 */
	private void cacheToken(long expires) {
		FacebookSdk.sdkInitialize(app());
		AccessToken.setCurrentAccessToken(new AccessToken("cached-token", "42",
				Arrays.asList("public_profile"), new Date(expires)));
		Profile.setCurrentProfile(new Profile("Ann"));
	}

	// Takes the screen started last and gives its answer back to the activity.
	private Intent answerScreen(String action, int resultCode, Intent answer) {
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// The record is cleared just before the answer, so later checks see only what the answer
		// caused.
		ShadowJniBridgeCtrl.calls.clear();
		shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, answer);
		idle();
		return request.intent;
	}

	private static Intent error() {
		return new Intent().putExtra("error", "network");
	}

	private static boolean adjustEventTracked() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookPlugin")) {
			if (item.msg.startsWith("Adjust Event:")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void statusIsFalseWithoutValidToken() {
		cacheToken(System.currentTimeMillis() - DAY);
		// A token that expired a day ago counts as logged out, and so does no token at all.
		// Neither check may send anything to native code.
		start();
		assertFalse("expired token", JniBridgeCtrl.jniGetFacebookStatus());
		AccessToken.setCurrentAccessToken(null);
		assertFalse("no token", JniBridgeCtrl.jniGetFacebookStatus());
		idle();
		assertTrue(nativeCalls().isEmpty());
	}

	@Test
	public void statusSendsCachedUserData() {
		cacheToken(System.currentTimeMillis() + DAY);
		start();
		ShadowJniBridgeCtrl.calls.clear();
		assertTrue(JniBridgeCtrl.jniGetFacebookStatus());
		idle();
		assertEquals(Collections.singletonList("setUserData(Ann, 42, cached-token)"), nativeCalls());

		// A profile change before any login in this process carries the saved token's user.
		ShadowJniBridgeCtrl.calls.clear();
		Profile.setCurrentProfile(new Profile("Ann B"));
		idle();
		// Order matters: the user data arrives before the login status.
		assertEquals(Arrays.asList("setUserData(Ann B, 42, cached-token)", "facebookLoginStatus(true)"), nativeCalls());
	}

	@Test
	public void loginSendsUserDataAndStatus() {
		start();
		JniBridgeCtrl.jniFbLoginOrInvite();
		Intent request = answerScreen("com.facebook.LOGIN", Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "new-token").putExtra("user_id", "7").putExtra("name", "Bob")
				.putExtra("expires", System.currentTimeMillis() + DAY)
				.putStringArrayListExtra("permissions", new ArrayList<>(Arrays.asList("public_profile"))));
		// The login screen asks for user_friends in addition to public_profile.
		assertEquals(Arrays.asList("public_profile", "user_friends"), request.getStringArrayListExtra("permissions"));
		assertTrue(nativeCalls().contains("setUserData(Bob, 7, new-token)"));
		assertTrue(nativeCalls().contains("facebookLoginStatus(true)"));
		assertTrue(adjustEventTracked());
		assertTrue(JniBridgeCtrl.jniGetFacebookStatus());
	}

	@Test
	public void cancelledOrFailedLoginSendsFalse() {
		start();
		JniBridgeCtrl.jniFbLoginOrInvite();
		answerScreen("com.facebook.LOGIN", Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("facebookLoginStatus(false)"), nativeCalls());

		JniBridgeCtrl.jniFbLoginOrInvite();
		// A RESULT_OK answer that carries an error counts as a failed login, just like a cancel,
		// and leaves no token behind.
		answerScreen("com.facebook.LOGIN", Activity.RESULT_OK, error());
		assertEquals(Collections.singletonList("facebookLoginStatus(false)"), nativeCalls());
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void loggedInOpensAppInvite() {
		cacheToken(System.currentTimeMillis() + DAY);
		start();
		// With a valid cached token, the same entry point opens an app invite instead of login.
		JniBridgeCtrl.jniFbLoginOrInvite();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.APP_INVITE", request.getAction());
		assertEquals("https://fb.me/YOUR_APP_LINK_ID", request.getStringExtra("applink_url"));
	}

	@Test
	public void logOutReportsLoggedOut() {
		cacheToken(System.currentTimeMillis() + DAY);
		start();
		ShadowJniBridgeCtrl.calls.clear();
		JniBridgeCtrl.jniFbLogOut();
		idle();
		assertEquals(Collections.singletonList("facebookLogOutStatus(false)"), nativeCalls());
		assertNull(AccessToken.getCurrentAccessToken());
		assertFalse(JniBridgeCtrl.jniGetFacebookStatus());
	}

	@Test
	public void inviteFriendsSendsGameRequest() throws Exception {
		start();
		// The comma-separated ids "a,b" become the request's "to" list. The JSON in "data" carries
		// the device id from jniGetUUID and the action type INVITE.
		JniBridgeCtrl.fbInviteFriends("a,b");
		Intent request = answerScreen("com.facebook.GAME_REQUEST", Activity.RESULT_OK,
				new Intent().putExtra("request", "r1").putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("a", "b"))));
		assertEquals(Arrays.asList("a", "b"), request.getStringArrayListExtra("to"));
		assertTrue(request.getStringExtra("message").contains("Slot Casino"));
		JSONObject data = new JSONObject(request.getStringExtra("data"));
		assertEquals(activity.jniGetUUID(), data.getString("udid"));
		assertEquals("INVITE", data.getString("actionType"));
		assertEquals(Collections.singletonList("facebookInviteFriendsStatus(true)"), nativeCalls());
		assertTrue(adjustEventTracked());

		JniBridgeCtrl.fbInviteFriends("a");
		answerScreen("com.facebook.GAME_REQUEST", Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("facebookInviteFriendsStatus(false)"), nativeCalls());
	}

	@Test
	public void inviteWithoutIdsShowsNoRequest() {
		start();
		// "," contains no ids, so no request screen is started.
		JniBridgeCtrl.fbInviteFriends(",");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void sendGiftSendsGameRequest() throws Exception {
		start();
		// A gift is a game request whose data has action type SEND and takes its item type from
		// the first argument.
		JniBridgeCtrl.fbSendGift("coins", "a");
		Intent request = answerScreen("com.facebook.GAME_REQUEST", Activity.RESULT_OK,
				new Intent().putExtra("request", "r2").putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("a"))));
		JSONObject data = new JSONObject(request.getStringExtra("data"));
		assertEquals(activity.jniGetUUID(), data.getString("udid"));
		assertEquals("SEND", data.getString("actionType"));
		assertEquals("coins", data.getString("itemType"));
		assertEquals(Collections.singletonList("facebookSendGiftStatus(true)"), nativeCalls());

		JniBridgeCtrl.fbSendGift("coins", "a");
		answerScreen("com.facebook.GAME_REQUEST", Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("facebookSendGiftStatus(false)"), nativeCalls());
		JniBridgeCtrl.fbSendGift("coins", "a");
		// As with login, a RESULT_OK answer carrying an error reports failure.
		answerScreen("com.facebook.GAME_REQUEST", Activity.RESULT_OK, error());
		assertEquals(Collections.singletonList("facebookSendGiftStatus(false)"), nativeCalls());
	}

	@Test
	public void shareOpensShareScreen() {
		start();
		// The image and description come from the arguments, while the title and link are fixed by
		// the plugin.
		JniBridgeCtrl.jniFbShare("https://img.example/win.png", "I won big!");
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.SHARE", request.getAction());
		assertEquals("Slot Casino", request.getStringExtra("title"));
		assertEquals("I won big!", request.getStringExtra("description"));
		assertEquals("https://fb.me/YOUR_APP_LINK_ID", request.getStringExtra("link"));
		assertEquals("https://img.example/win.png", request.getStringExtra("image"));
	}
}
