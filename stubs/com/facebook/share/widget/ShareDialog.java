/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sharing is not rebuilt here): called members only.
 * The share screen: action com.facebook.SHARE, extras "title", "description", "link" and
 * "image"; it answers RESULT_OK with "post_id".
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                CallbackManagerImpl.deliverTo(callback, extras -> new Sharer.Result(extras.getString("post_id"))));
    }

    public void show(ShareLinkContent content) {
        CallbackManagerImpl.startScreen(activity, "com.facebook.SHARE", content.extras,
                CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
