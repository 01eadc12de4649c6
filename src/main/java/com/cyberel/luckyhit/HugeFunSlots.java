package com.cyberel.luckyhit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine view, with the Facebook plugin, the store and local
 * notifications set up for the native code.
 */
public class HugeFunSlots extends Cocos2dxActivity {
	public static boolean DEBUG_MODE = false;

	// Tells the player that a purchase failed; the store code sends it a message from any thread.
	public static Handler mBuyFailedHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBuyFailedHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(HugeFunSlots.this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
			}
		};
		JniBridgeCtrl.mFBPlugin = new FacebookPlugin(this);
		// Installed from the Amazon Appstore: its purchasing service; otherwise Google Play.
		String installer = getPackageManager().getInstallerPackageName(getPackageName());
		IapManager.initStore(this, this, "com.amazon.venezia".equals(installer) ? "amazon" : "google");
		LocalNotifications.setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IapManager.refreshAmazonData();
		LocalNotifications.cancelNotifications(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IapManager.handleActivityResult(requestCode, resultCode, data);
		JniBridgeCtrl.mFBPlugin.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		IapManager.dispose();
		super.onDestroy();
	}

	// This install's device id, made once and kept.
	public String jniGetUUID() {
		SharedPreferences prefs = getSharedPreferences("device", MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
