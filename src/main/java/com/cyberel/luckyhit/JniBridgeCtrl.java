/*
 * Static bridge between Java and native game code. Its static methods forward requests to
 * FacebookPlugin and IapManager, while the native declarations are implemented outside Java and
 * carry results back, such as login status, user data and purchase outcome. mFBPlugin must be
 * assigned before any Facebook method except jniFbLogOut runs, because those methods dereference
 * it directly.
 */
package com.cyberel.luckyhit;

import android.content.Context;
import android.os.Message;
import android.util.Log;

public class JniBridgeCtrl {
    private static String TAG = "JniBridgeCtrl";
    private static Context mContext;

    protected static FacebookPlugin mFBPlugin = null;

    /**
     * Re-reads the SDK's current token instead of returning a cached flag, so the call may also
     * queue user data for native code.
     */
    static boolean jniGetFacebookStatus() {
        return mFBPlugin.refreshLoginState();
    }

    static void jniFbLogOut() {
        FacebookPlugin.logOutOnUiThread(0);
    }

    static void jniFbLoginOrInvite() {
        Log.v(TAG, "============" + FacebookPlugin.shareImageUrl);

        mFBPlugin.loginOrInvite();
    }

    static void fbInviteFriends(String ids) {
        Log.v("####fbSendGift called", ids);
        mFBPlugin.inviteFriends(ids);
    }

    static void fbSendGift(String itemType, String ids) {
        Log.v("####fbSendGift called", ids);
        Log.v("####fbSendGift called", itemType);
        mFBPlugin.sendGift(itemType, ids);
    }

    /**
     * The share image and text travel through static fields, so they are stored before shareLink
     * leads to building the dialog content.
     */
    static void jniFbShare(String imgUrl, String desc) {
        FacebookPlugin.shareImageUrl = imgUrl;
        FacebookPlugin.shareDescription = desc;
        mFBPlugin.shareLink();
    }

    /**
     * When IapManager is not ready, the failure is reported twice: to native code through
     * BuyStatus and to the activity as a message on its failure handler.
     */
    static void jniBuyItem(final String productId) {
        DebugLog.debug(TAG, "===========buyItem is called from java with productId: " + productId);
        if (IapManager.isReady()) {
            IapManager.purchase(productId);
        } else {
            JniBridgeCtrl.BuyStatus(false);
            Message msg = HugeFunSlots.mBuyFailedHandler.obtainMessage();
            HugeFunSlots.mBuyFailedHandler.sendMessage(msg);
        }
    }

    public static native String getBase64EncodedPublicKey();

    public static native int getTime2CoinFull();

    public static native void facebookLoginStatus(boolean loginResult);

    public static native void facebookLogOutStatus(boolean loginResult);

    public static native void facebookInviteStatus(boolean inviteResult);

    public static native void facebookInviteFriendsStatus(boolean inviteResult);

    public static native void facebookSendGiftStatus(boolean sendGiftStatus);

    public static native void setUserData(String userName, String userID, String userToken);

    public static native void onFBCommunity(String userName);

    public static native void BuyStatus(boolean buyResult);

    public static native void firebaseSendToken(String refreshToken);

    public static native void sendIapString(String orderId, String originalJson, String signature);

    public static native String getAdmobAppId();

    public static native String getAdmobInterId();

    public static native String getAdmobRewardId();

    public static native void displayRewardVideoComplete(boolean bComplete);

}
