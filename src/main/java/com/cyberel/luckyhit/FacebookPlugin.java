/*
 * Connects the Facebook SDK to the Cocos2d-x game for login, logout, link sharing, app invites and
 * game requests used as invitations and gifts. The constructor must run first. It stores the
 * singleton instance, initializes the SDK, creates the one callback manager that the login, share
 * and request dialogs share, and picks up any saved login. The host activity must forward its
 * activity results to onActivityResult, or none of those callbacks fire. Every result sent to
 * native code through JniBridgeCtrl is queued onto the GL thread. Login, invite and gift successes
 * are also tracked as Adjust events.
 */
package com.cyberel.luckyhit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlugin {
    //activity container.
    private Activity activity;

    /**
     * Set by JniBridgeCtrl.jniFbShare before a share. showShareDialog calls toString on both, so
     * they must be non-null by the time it runs.
     */
    public static String shareImageUrl;
    public static String shareDescription;

    //share dialog
    private static ShareDialog shareDialog;

    /**
     * Resends the user data to native code when the SDK's current profile changes.
     */
    private ProfileTracker profileTracker;

    //login dialog callback manager
    private static CallbackManager callbackManager;

    /**
     * Caches the result of the last ShareDialog.canShow check made in shareLink. showShareDialog
     * uses it to decide between showing the dialog and deferring the share.
     */
    private static boolean canShowShare = false;


    /**
     * Work held back until a login completes; runPendingAction acts only on FACEBOOK_SHARE.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        FACEBOOK_SHARE
    }

    private static Context context;

    // Track the current pending action.
    private static PendingAction pendingAction = PendingAction.NONE;

    /**
     * Only logs the share outcome; nothing is reported to native code.
     */
    private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            Log.d("ShareFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("ShareFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("ShareFacebook", "Success!");

       }
    };

    /**
     * inviteFriends and sendGift both use this dialog, and each registers its own callback on it.
     */
    private GameRequestDialog gameRequestDialog;

    //////////////////////////////////
    // Constructor and static functions
    private static FacebookPlugin instance;

    /**
     * Static login state that all callbacks share and that Adjust events read. Each value stays
     * null or false until a login or a valid saved token sets it.
     */
    private static String userId = null;
    private static String accessToken = null;
    private static boolean loggedIn = false;

    /****************************************************
     * Constructor.
     ****************************************************/
    public FacebookPlugin(final Activity activity) {
        this.activity = activity;

        // Static methods such as logOutOnUiThread and notifyLoginStatus reach the activity through
        // this instance, so they need a plugin that has already been constructed.
        FacebookPlugin.instance = this;
        context = activity.getApplicationContext();

        // The SDK is initialized before the callback manager, the dialogs and the token lookup
        // below use it.
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();

        // Login results land here for both read-permission and publish-permission requests.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginSuccess(loginResult);
                    }

                    // A cancelled or failed login clears the flag and reports false to native
                    // code. The stored user id and token are left unchanged.
                    @Override
                    public void onCancel() {
                        loggedIn = false;
                        FacebookPlugin.notifyLoginStatus(loggedIn);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v("Facebook", "OnError" + error.getMessage());
                        error.printStackTrace();

                        loggedIn = false;
                        FacebookPlugin.notifyLoginStatus(loggedIn);
                    }

                    // Name and token reach native code only when a profile is already cached. The
                    // login flag, user id and token are stored either way, before anything is
                    // queued. Any share deferred behind a publish-permission login runs next.
                    public void loginSuccess(final LoginResult result) {
                        Log.v("TAG", "===========onSuccess");
                        FacebookPlugin.loggedIn = true;
                        FacebookPlugin.userId = result.getAccessToken().getUserId();
                        FacebookPlugin.accessToken = result.getAccessToken().getToken();
                        // The fetch completes asynchronously. If getCurrentProfile is still null
                        // here, the profile tracker below sends the user data once the profile
                        // changes.
                        Profile.fetchProfileForCurrentAccessToken();
                        Profile profile = Profile.getCurrentProfile();
                        Log.v("TAG", "==================setUserData3333");
                        if (profile != null) {

                            Log.v("TAG", "==================setUserData888");

                            final String name = profile.getName();

                            Log.v("TAG", "==================setUserData999");

                            Log.v("TAG", "==================setUserData4444");

                            final String userId = result.getAccessToken().getUserId();
                            Log.v("TAG", "==================setUserData5555");

                            final String token = result.getAccessToken().getToken();
                            Log.v("TAG", "==================setUserData6666");

                            // setUserData is queued first, and notifyLoginStatus then queues the
                            // status behind it, so native code has the user before it learns of
                            // the login.
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                public void run() {
                                    Log.v("TAG", "==================setUserData1111");

                                    JniBridgeCtrl.setUserData(name, userId, token);
                                    Log.v("TAG", "==================setUserData22222");

                                    FacebookPlugin.notifyLoginStatus(loggedIn);
                                }
                            });

                            Log.v("TAG", "==================onSuccess end");
                        }
                        FacebookPlugin.this.runPendingAction();
                    }
                });

        // Fires when the SDK's current profile changes, for example after the fetch in the login
        // callback finishes.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Log.v("TAG", "==================ProfileTracker start");
                Profile profile = Profile.getCurrentProfile();
                if (profile != null) {
                    final String name = profile.getName();

                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            // Checks the stored user id and token rather than the new profile. If
                            // either is empty, the SDK session is logged out, but the user data
                            // and the current flag are still sent.
                            if (userId.length() == 0 || accessToken.length() == 0) {
                                Log.v("TAG", "token 已经过期，清空登陆状态");
                                LoginManager.getInstance().logOut();
                            }
                            Log.v("TAG", "==================setUserDataAAAA");
                            JniBridgeCtrl.setUserData(name, userId, accessToken);
                            Log.v("TAG", "==================setUserDataBBBB");
                            FacebookPlugin.notifyLoginStatus(loggedIn);
                        }
                    });
                    Log.v("TAG", "==================ProfileTracker end");
                }
            }
        };


        // The share, login and game-request callbacks all hang off the same callback manager,
        // which onActivityResult feeds.
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);


        // Picks up a login the SDK already holds, so a returning user counts as logged in without
        // seeing a login dialog.
        loggedIn = refreshLoginState();

        gameRequestDialog = new GameRequestDialog(activity);
        // These callbacks report only invite status; inviteFriends and sendGift register their own
        // callbacks on this same dialog.
        gameRequestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        handleRequestResult(result);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("FacebookPlugin", "Canceled");
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                JniBridgeCtrl.facebookInviteFriendsStatus(false);
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("FacebookPlugin", String.format("Error: %s", error.toString()));
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                JniBridgeCtrl.facebookInviteFriendsStatus(false);
                            }
                        });
                    }

                    public void handleRequestResult(GameRequestDialog.Result result) {
                        Log.i("FacebookPlugin", "Game Request Result: " + result.toString());
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                JniBridgeCtrl.facebookInviteFriendsStatus(true);
                            }
                        });
                    }
                });

    }

    //function to check if logged in
    public boolean refreshLoginState() {
        // A token counts only if it is present, holds a token string and is unexpired. A valid one
        // also becomes the stored user id and token, as a login's would.
        // getCurrentProfile returns only what is already cached, so no user data is sent when it
        // is null.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        //get the current status of the user
        // if is logged in get the user profile
        loggedIn = (accessToken != null) && (accessToken.getToken() != null) && (!accessToken.isExpired());
        if (loggedIn) {
            Log.i("FacebookPlugin", "isLogin() :" + accessToken);
            FacebookPlugin.userId = accessToken.getUserId();
            FacebookPlugin.accessToken = accessToken.getToken();

            Profile.fetchProfileForCurrentAccessToken();
            final Profile profile = Profile.getCurrentProfile();

            if (profile != null) {
                final String name = profile.getName();
                final String userId = accessToken.getUserId();
                final String token = accessToken.getToken();

                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    public void run() {


                        // Runs later on the GL thread, after the method has returned. An empty id
                        // or token then logs out and clears loggedIn instead of sending the user
                        // data.
                        if (userId.length() == 0 || token.length() == 0) {
                            Log.v("TAG", "token 已经过期，清空登陆状态");
                            LoginManager.getInstance().logOut();
                            loggedIn = false;

                        } else {
                            Log.v("TAG", "==================setUserData1111");
                            JniBridgeCtrl.setUserData(name, userId, token);
                            Log.v("TAG", "==================setUserData22222");
                        }
                    }
                });
            }
        }

        return loggedIn;

    }

    //login or invitation
    public void loginOrInvite() {
        // Login and invite dialogs are started from the activity's UI thread, so the work is
        // posted there through the singleton.
        instance.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                instance.loginOrShare();
            }
        });
    }


    /**
     * When not logged in, starts a read-permission login whose callback reports the result. A
     * successful login does not go on to show the invite, so the caller must ask again. When
     * logged in, shows the app invite dialog.
     */
    public void loginOrShare() {
        if (!loggedIn) {
            //not login yet
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
        } else {
            instance.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String appLinkUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                    instance.showAppInviteDialog(appLinkUrl, shareImageUrl);
                }
            });
        }

    }


    /**
     * Static entry point that posts logOut to the UI thread through the singleton instance.
     */
    public static void logOutOnUiThread(int nothing) {
        instance.activity.runOnUiThread(new Runnable() {
            public void run() {
                instance.logOut();
            }
        });
    }


    /**
     * LoginManager.logOut clears the current token, so refreshLoginState then returns false, and
     * that flag is what native code receives.
     */
    public void logOut() {
        Log.i("FacebookPlugin", "Logout");
        LoginManager.getInstance().logOut();

        //refresh
        loggedIn = refreshLoginState();

        Log.i("FacebookPlugin", "Logout status =  " + loggedIn);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                JniBridgeCtrl.facebookLogOutStatus(loggedIn);
            }
        });
    }

    //share/post link to facebook
    public void shareLink() {

        // canShow is checked on the UI thread and cached in canShowShare for showShareDialog to
        // read.
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canShowShare = ShareDialog.canShow(ShareLinkContent.class);
                FacebookPlugin.this.runOrRequestPublish(PendingAction.FACEBOOK_SHARE, canShowShare);
            }
        });

    }


    /**
     * If canShowShare is false, the share is parked as FACEBOOK_SHARE. A later successful login
     * runs this method again, which shows the dialog only if canShowShare has since become true.
     */
    public void showShareDialog() {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("Slot Casino")
                .setContentDescription(shareDescription.toString())
                .setContentUrl(Uri.parse("https://fb.me/YOUR_APP_LINK_ID"))
                .setImageUrl(Uri.parse(shareImageUrl.toString()))
                .build();

        if (canShowShare) {
            shareDialog.show(content);
        } else {
            pendingAction = PendingAction.FACEBOOK_SHARE;
        }
    }


    /////////////////////// helper function .
    private boolean hasPermission(String permission) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(permission);
    }


    /**
     * The action is recorded first so that runPendingAction finds it, whether it is called now or
     * from the login callback. For example, with canShow false and no publish_actions grant, a
     * publish login starts and the share waits for that login to succeed.
     */
    private void runOrRequestPublish(PendingAction action, boolean canShow) {
        pendingAction = action;
        if (canShow) {
            runPendingAction();
        } else if (AccessToken.getCurrentAccessToken() != null && hasPermission("publish_actions")) {
            runPendingAction();
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(this.activity, Arrays.asList("publish_actions"));
        }
    }


    //pending Action
    private void runPendingAction() {
        // The action is cleared before it runs, so a share that parks itself again inside
        // showShareDialog keeps its new pending value.
        final PendingAction currentAction = pendingAction;
        pendingAction = PendingAction.NONE;
        switch (currentAction) {
            case NONE:
                break;
            case FACEBOOK_SHARE:
                this.showShareDialog();
                break;
        }
    }

    /**
     * Nothing is shown and no status is sent back when the SDK reports that the app invite dialog
     * cannot show.
     */
    public void showAppInviteDialog(String inviteTitle, String inviteMessage) {
        if (AppInviteDialog.canShow()) {
            String strImagUrl = "https://cdn.game-assets.example/fbinvite/fb_invite.jpg";
            Log.v("FacebookPlugin", "==========strImagUrl   === " + strImagUrl);
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl(strImagUrl)
                    .build();
            AppInviteDialog.show(instance.activity, content);
        }
    }

    /**
     * Queues the login result for native code. On success it also tracks an Adjust event carrying
     * the stored user id and the activity's device id. That requires the activity to be a
     * HugeFunSlots, since it is cast for jniGetUUID.
     */
    public static void notifyLoginStatus(boolean login) {
        if (login) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    JniBridgeCtrl.facebookLoginStatus(true);
                }
            });
            AdjustEvent adjustEvent = new AdjustEvent("h9ekh6");
            adjustEvent.addCallbackParameter("fb_id", userId);
            adjustEvent.addCallbackParameter("udid", ((HugeFunSlots) instance.activity).jniGetUUID());
            Log.i("FacebookPlugin", "Adjust Event:" + adjustEvent.toString());
            Adjust.trackEvent(adjustEvent);
        } else {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    JniBridgeCtrl.facebookLoginStatus(false);
                }
            });
        }
    }


    /**
     * The only path by which login, share and game-request results reach the callbacks registered
     * above, so the activity must call it from its own onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        callbackManager.onActivityResult(requestCode, resultCode, result);
    }

    public void inviteFriends(String ids) {
        // ids is a comma-separated recipient list. "a,b" gives two recipients and "" gives one
        // empty id, while "," splits to an empty array, so no dialog is shown.
        String[] strs = ids.split(",");
        if (strs.length > 0) {
            final List<String> recipients = Arrays.asList(strs);
            final String message = "Come and join " + context.getString(R.string.app_name) + " with lots of fun and massive bonuses NOW!";

            final String udid = ((HugeFunSlots) instance.activity).jniGetUUID();
            // Tags the request data with the device id and actionType INVITE. A JSONException is
            // only printed, so the data sent may be partial.
            final JSONObject params = new JSONObject();
            try {
                params.put("udid", udid);
                params.put("actionType", "INVITE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            instance.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameRequestContent content = new GameRequestContent
                            .Builder()
                            .setTitle("Game Invitation")
                            .setMessage(message)
                            .setData(params.toString())
                            .setRecipients(recipients)
                            .build();
                    gameRequestDialog.show(content);
                }
            });
        }
        // Registered on every call, even when no dialog was shown. It reports through
        // facebookInviteFriendsStatus and adds Adjust tracking on success.
        gameRequestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        handleRequestResult(result);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("FacebookPlugin", "Canceled");
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                JniBridgeCtrl.facebookInviteFriendsStatus(false);
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("FacebookPlugin", String.format("Error: %s", error.toString()));
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                JniBridgeCtrl.facebookInviteFriendsStatus(false);
                            }
                        });
                    }

                    public void handleRequestResult(GameRequestDialog.Result result) {
                        Log.i("FacebookPlugin", "Game Request Result: " + result.toString());
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                JniBridgeCtrl.facebookInviteFriendsStatus(true);
                            }
                        });

                        AdjustEvent adjustEvent = new AdjustEvent("8oh08l");
                        // Counts the recipients the dialog reports as sent, not the ids that were
                        // passed in.
                        adjustEvent.addCallbackParameter("invite_num", "" + result.getRequestRecipients().size());
                        adjustEvent.addCallbackParameter("fb_id", userId);
                        adjustEvent.addCallbackParameter("udid", ((HugeFunSlots) instance.activity).jniGetUUID());
                        Log.i("FacebookPlugin", "Adjust Event:" + adjustEvent.toString());
                        Adjust.trackEvent(adjustEvent);
                    }
                });
    }

    /**
     * Follows the same steps as inviteFriends, but tags the data with actionType SEND and the item
     * type.
     */
    public void sendGift(String itemType, String ids) {
        String[] strs = ids.split(",");
        if (strs.length > 0) {
            final List<String> recipients = Arrays.asList(strs);
            final String message = "I sent you a gift in " + context.getString(R.string.app_name) + " , please get into game and receive it!";

            final String udid = ((HugeFunSlots) instance.activity).jniGetUUID();
            final JSONObject params = new JSONObject();
            try {
                params.put("udid", udid);
                params.put("actionType", "SEND");
                params.put("itemType", itemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            instance.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameRequestContent content = new GameRequestContent
                            .Builder()
                            .setTitle("A Friend\u2019s Gift")
                            .setMessage(message)
                            .setData(params.toString())
                            .setRecipients(recipients)
                            .build();
                    gameRequestDialog.show(content);
                }
            });
        }
        // Registered on every call, like the invite callback. Gift results go to
        // facebookSendGiftStatus, and a success also sends an Adjust event with the recipient
        // count.
        gameRequestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        handleRequestResult(result);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("###", "Canceled");
                        Log.d("FacebookPlugin", "facebookSendGiftStatus Canceled");
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                Log.d("FacebookPlugin", "facebookSendGiftStatus Canceled");
                                JniBridgeCtrl.facebookSendGiftStatus(false);
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("FacebookPlugin", String.format("Error: %s", error.toString()));
                        Log.d("###", "facebookSendGiftStatus onError");

                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                Log.d("###", "facebookSendGiftStatus onError");
                                JniBridgeCtrl.facebookSendGiftStatus(false);
                            }
                        });
                    }

                    public void handleRequestResult(GameRequestDialog.Result result) {
                        Log.i("FacebookPlugin", "Game Request Result: " + result.toString());

                        Log.d("###", "facebookSendGiftStatus success");

                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                Log.d("###", "facebookSendGiftStatus success");
                                JniBridgeCtrl.facebookSendGiftStatus(true);
                            }
                        });
                        AdjustEvent adjustEvent = new AdjustEvent("sopdjy");
                        adjustEvent.addCallbackParameter("gift_num", "" + result.getRequestRecipients().size());
                        adjustEvent.addCallbackParameter("fb_id", userId);
                        adjustEvent.addCallbackParameter("udid", ((HugeFunSlots) instance.activity).jniGetUUID());
                        Log.i("FacebookPlugin", "Adjust Event:" + adjustEvent.toString());
                        Adjust.trackEvent(adjustEvent);
                    }
                });
    }
}
