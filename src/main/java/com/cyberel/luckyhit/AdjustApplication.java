/*
 * Starts the Adjust SDK in production mode when the application is created. The chosen environment
 * is kept in a static field so that isSandbox can compare against it later.
 */
package com.cyberel.luckyhit;

import android.support.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class AdjustApplication extends MultiDexApplication {

    public static String environment;

    @Override
    public void onCreate() {
        super.onCreate();

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
    }

    public static boolean isSandbox() {

        return environment.equals(AdjustConfig.ENVIRONMENT_SANDBOX);
    }
}
