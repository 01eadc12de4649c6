/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sharing is not rebuilt here): called members only.
 * The app invite screen: action com.facebook.APP_INVITE, extras "applink_url" and
 * "preview_image_url"; no callback is registered for it here.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        CallbackManagerImpl.startScreen(activity, "com.facebook.APP_INVITE", content.extras,
                CallbackManagerImpl.APP_INVITE_REQUEST_CODE);
    }
}
