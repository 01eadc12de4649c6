/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sign-in is not rebuilt here): called members only. See CallbackManagerImpl for
 * how a screen's answer comes back.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
