/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sharing is not rebuilt here): called members only.
 * The game request screen: action com.facebook.GAME_REQUEST, extras "title", "message", "data"
 * and "to" (a string list); it answers RESULT_OK with "request" (its id) and "to".
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public final class GameRequestDialog {
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /** Replaces the callback the dialog had. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE,
                CallbackManagerImpl.deliverTo(callback,
                        extras -> new Result(extras.getString("request"), extras.getStringArrayList("to"))));
    }

    public void show(GameRequestContent content) {
        CallbackManagerImpl.startScreen(activity, "com.facebook.GAME_REQUEST", content.extras,
                CallbackManagerImpl.GAME_REQUEST_CODE);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }

        @Override
        public String toString() {
            return "GameRequestDialog.Result{request=" + requestId + ", to=" + requestRecipients + "}";
        }
    }
}
