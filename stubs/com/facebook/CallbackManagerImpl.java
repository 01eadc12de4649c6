/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sign-in is not rebuilt here). The login screen and the dialogs are started for
 * result from the activity, each with its own request code; the activity hands the result to
 * CallbackManager.onActivityResult, which passes it to the callback registered for that code:
 * an "error" extra to onError, RESULT_OK to onSuccess with a result made from the extras, any
 * other result to onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final int GAME_REQUEST_CODE = 0xface + 2;
    public static final int APP_INVITE_REQUEST_CODE = 0xface + 3;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /** Replaces the callback the request code had. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static <R> Callback deliverTo(final FacebookCallback<R> callback, final Function<Bundle, R> result) {
        return (resultCode, data) -> {
            Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
            if (extras.containsKey("error")) {
                callback.onError(new FacebookException(extras.getString("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.apply(extras));
            } else {
                callback.onCancel();
            }
        };
    }

    public static void startScreen(Activity activity, String action, Bundle request, int requestCode) {
        activity.startActivityForResult(new Intent(action).putExtras(request), requestCode);
    }
}
