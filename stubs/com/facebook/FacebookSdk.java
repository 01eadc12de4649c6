/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sign-in is not rebuilt here): called members only. See CallbackManagerImpl for
 * how a screen's answer comes back.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    /** A new application starts with no current token, profile or profile trackers. */
    public static void sdkInitialize(Context context) {
        if (context != applicationContext) {
            applicationContext = context;
            AccessToken.setCurrentAccessToken(null);
            Profile.current = null;
            ProfileTracker.live.clear();
        }
    }
}
