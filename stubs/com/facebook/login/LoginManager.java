/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sign-in is not rebuilt here): called members only. The login screen (action
 * com.facebook.LOGIN, extras "permissions" and "publish") answers RESULT_OK with "access_token",
 * "user_id", "name", "permissions" (a string list) and "expires" (epoch milliseconds); these
 * become the current AccessToken and Profile before the callback's onSuccess.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                CallbackManagerImpl.deliverTo(callback, extras -> {
                    AccessToken token = new AccessToken(extras.getString("access_token"), extras.getString("user_id"),
                            extras.getStringArrayList("permissions"), new Date(extras.getLong("expires")));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(extras.getString("name")));
                    return new LoginResult(token);
                }));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        Bundle request = new Bundle();
        request.putStringArrayList("permissions", new ArrayList<>(permissions));
        request.putBoolean("publish", publish);
        CallbackManagerImpl.startScreen(activity, "com.facebook.LOGIN", request,
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
