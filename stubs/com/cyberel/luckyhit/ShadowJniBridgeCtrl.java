/*
 * Stand-in for the game's native library (Cocos2d-x C++ code, not here), as a Robolectric shadow
 * of JniBridgeCtrl's native methods, named in src/test/resources/robolectric.properties. Each
 * native the Java code calls is logged with its arguments and kept, in order, in calls.
 * getBase64EncodedPublicKey gives no key: the game keeps its Play key in native code.
 */
package com.cyberel.luckyhit;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniBridgeCtrl.class)
public class ShadowJniBridgeCtrl {
    public static final List<String> calls = new ArrayList<>();

    private static void called(String call) {
        Log.i("native", call);
        calls.add(call);
    }

    @Implementation
    protected static String getBase64EncodedPublicKey() {
        called("getBase64EncodedPublicKey()");
        return null;
    }

    @Implementation
    protected static void BuyStatus(boolean result) {
        called("BuyStatus(" + result + ")");
    }

    @Implementation
    protected static void sendIapString(String orderId, String originalJson, String signature) {
        called("sendIapString(" + orderId + ", " + originalJson + ", " + signature + ")");
    }

    @Implementation
    protected static void setUserData(String userName, String userID, String userToken) {
        called("setUserData(" + userName + ", " + userID + ", " + userToken + ")");
    }

    @Implementation
    protected static void facebookLoginStatus(boolean result) {
        called("facebookLoginStatus(" + result + ")");
    }

    @Implementation
    protected static void facebookLogOutStatus(boolean result) {
        called("facebookLogOutStatus(" + result + ")");
    }

    @Implementation
    protected static void facebookInviteFriendsStatus(boolean result) {
        called("facebookInviteFriendsStatus(" + result + ")");
    }

    @Implementation
    protected static void facebookSendGiftStatus(boolean result) {
        called("facebookSendGiftStatus(" + result + ")");
    }
}
