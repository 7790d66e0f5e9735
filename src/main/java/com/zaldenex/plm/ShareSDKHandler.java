/*
 * Bridges ShareSDK login, authorization and sharing to Lua in a Cocos2d-x game through one lazily
 * created instance. Lua hands in function handles that are kept in shareCallback, loginCallback or
 * m_luaAuthCallback, where -1 means none is pending. SDK results arrive either through
 * ShareSDKListener, which forwards to onComplete, onError and onCancel, or through the inline
 * listener that doAuth installs, which goes to handleAuthResult. Each path moves onto the GL
 * thread with runOnGLThread, calls the stored handle with a JSON or plain string, releases it and
 * resets the field to -1. init initializes MobSDK with the Cocos2d-x context.
 */
package com.zaldenex.plm;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.mob.OperationCallback;

import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class ShareSDKHandler {
    public static final String TAG = "ShareSDKHandler";
    private static ShareSDKHandler instance = null;

    /**
     * Shared listener instance; each of its events is forwarded back to this singleton's
     * onComplete, onError or onCancel.
     */
    public ShareSDKListener listener = new ShareSDKListener();
    public Handler handler;
    /**
     * Lua function handles from the Cocos2d-x bridge; -1 means nothing is pending. Each is
     * released and reset to -1 right after it is called, so a handle is answered once.
     */
    public int shareCallback = -1;
    public int loginCallback = -1;
    public int m_luaAuthCallback = -1;

    /**
     * Creates the instance on first use; the static entry points and ShareSDKListener all reach
     * the same object through here.
     */
    public static ShareSDKHandler getInstance() {
        if (instance == null) {
            instance = new ShareSDKHandler();
        }
        return instance;
    }

    public static boolean supportAuth() {
        return true;
    }

    public void init () {
        MobSDK.init(Cocos2dxActivity.getContext());
        // The ShareSDK version in this log is a fixed string rather than a value read from the
        // SDK.
        Log.i(TAG, String.format(Locale.US, "MobSDK.SDK_VERSION_NAME=%s,ShareSDK.SDK_VERSION_NAME=%s", MobSDK.SDK_VERSION_NAME, "3.10.33"));
        ((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the Looper of the thread it runs on, so it is built
                // inside this UI-thread Runnable; the field stays null until the Runnable has run.
                handler = new Handler();
            }
        });
    }

    public static boolean hasAuth(String platformName) {
        Platform p = ShareSDK.getPlatform(platformName);
        return p.isAuthValid();
    }

    /**
     * Static entry points for Lua; auth and clearAuth forward to the singleton's instance methods.
     */
    public static void auth(String platformName, int luaAuthCallback) {
        ShareSDKHandler.getInstance().doAuth(platformName, luaAuthCallback);
    }

    public static void clearAuth(String platformName) {
        ShareSDKHandler.getInstance().doClearAuth(platformName);
    }

    /**
     * Result codes sent to Lua are 0 for complete, 1 for error and 2 for cancel. Only one auth
     * handle is kept, so a second doAuth releases and replaces the first.
     */
    public void doAuth(String platformName, int luaAuthCallback) {
        // A still-pending earlier auth handle is released before being overwritten, so it is never
        // called; only the newest auth request gets an answer.
        if (m_luaAuthCallback >= 0)
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaAuthCallback);
        m_luaAuthCallback = luaAuthCallback;
        Platform p = ShareSDK.getPlatform(platformName);
        // This inline listener reports the auth to handleAuthResult, which answers
        // m_luaAuthCallback rather than loginCallback.
        p.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete (Platform platform, int i, HashMap<String, Object> hashMap) {
                // On success the user fields and exported credentials come from platform.getDb(),
                // not from hashMap; hashMap is passed along only as raw data.
                String nickname = platform.getDb().getUserName();
                String profileImage = platform.getDb().getUserIcon();
                String uid = platform.getDb().getUserId();
                String gender = platform.getDb().getUserGender();
                String exportData = platform.getDb().exportData();
                ShareSDKHandler.this.handleAuthResult(0, nickname, profileImage, uid, gender, exportData, hashMap);
            }

            @Override
            public void onError (Platform platform, int i, Throwable throwable) {
                Log.e(TAG, "auth error:" + throwable.getMessage());
                // Error and cancel pass empty strings and no map, so handleAuthResult sends uid,
                // nickname and profileImage as empty strings, gender 2, and no rawData or
                // credential.
                ShareSDKHandler.this.handleAuthResult(1, "", "", "", "", "", null);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ShareSDKHandler.this.handleAuthResult(2, "", "", "","", "", null);
            }
        });
        p.SSOSetting(false);
        // showUser(null) starts the request; its outcome arrives later through the listener set
        // above, not as a return value.
        p.showUser(null);
    }

    /**
     * Passes the user's privacy-policy choice to MobSDK; success or failure is only logged, and
     * nothing is returned to the caller.
     */
    public static void setPrivacyResult(boolean isAgree) {
        MobSDK.submitPolicyGrantResult(isAgree, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Log.i(TAG, "submitPolicyGrantResult complete");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i(TAG, "submitPolicyGrantResult fail:"+t.getMessage());
            }
        });
    }

    /**
     * Builds {"result":r,"userInfo":{...},"credential":{...}} and hands it to the pending auth
     * handle on the GL thread. If no handle is pending when a result arrives, nothing is posted
     * and the result is dropped.
     */
    void handleAuthResult(final int result, final String nickname, final String profileImage, final String uid, final String gender, final String exportData, final HashMap<String, Object> hashMap) {
        if (m_luaAuthCallback >= 0) {
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, String.format("auth2,result=%d,nickname=%s,profileImage=%s,uid=%s,gender=%s,exportData=%s",
                        result,nickname,profileImage,uid,gender,exportData));
                    JSONObject json = new JSONObject();
                    JSONObject userInfo = new JSONObject();
                    try {
                        json.put("result", result);
                        // Null fields are left out of userInfo, while empty strings are kept as
                        // empty values.
                        if (uid!=null) {
                            userInfo.put("uid", uid);
                        }
                        if (nickname != null) {
                            userInfo.put("nickname", nickname);
                        }
                        if (profileImage != null) {
                            userInfo.put("profileImage", profileImage);
                        }
                        if (gender != null) {
                            // Gender becomes a number: "m" gives 0, "f" gives 1, and any other
                            // text, including the empty string from error and cancel, gives 2.
                            int gi = 2;
                            if (gender.equals("m")) {
                                gi = 0;
                            } else if (gender.equals("f")) {
                                gi = 1;
                            }
                            userInfo.put("gender", gi);
                        }
                        json.put("userInfo", userInfo);
                        if (hashMap!=null) {
                            JSONObject rawData = new JSONObject();
                            for (String key : hashMap.keySet()) {
                                // Each raw value is stored as its toString text, so numbers or
                                // nested maps reach Lua as strings; for example, 42 arrives as
                                // "42".
                                String value = hashMap.get(key).toString();
                                rawData.put(key, value);
                            }
                            userInfo.put("rawData", rawData);
                        }
                        if (exportData !=null && exportData.length()>0) {
                            // exportData must be a JSON object; if parsing fails the catch ends
                            // building, but result and userInfo are already in json and are still
                            // sent.
                            JSONObject credentials = new JSONObject(exportData);
                            json.put("credential", credentials);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    String msg = json.toString();
                    int handle = ShareSDKHandler.this.m_luaAuthCallback;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handle, msg);
                    // Releasing and resetting makes the handle one-shot; a result arriving after
                    // this sees -1 at the check above and is not posted.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(handle);
                    ShareSDKHandler.this.m_luaAuthCallback = -1;
                }
            });
        }
    }

    public void doClearAuth (String platformName) {
        Platform p = ShareSDK.getPlatform(platformName);
        // removeAccount(true) drops the stored account for this platform; nothing is sent to Lua.
        p.removeAccount(true);
    }

    /**
     * Authorizing and user-info actions are treated as login and reported to loginCallback. Every
     * other action completes the pending share with "complete".
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        // login
        Log.i(TAG, String.format("onComplete,action=%d", action));
        if (action == Platform.ACTION_AUTHORIZING || action == Platform.ACTION_USER_INFOR) {
            String nickname = platform.getDb().getUserName();
            String profileImage = platform.getDb().getUserIcon();

            int platformId = platform.getId();
            String platformName = platform.getName();
            Log.i(TAG, String.format("platformName=%s, platformId=%d", platform.getName(), platformId));

            // When platformName is the Wechat.NAME constant, the uid gets a "wechat_" prefix, so
            // user id 123 becomes wechat_123; SinaWeibo and other platforms keep the bare id.
            String uidPrefix = "";
            if (platformName == SinaWeibo.NAME) {
                uidPrefix = "";
            } else if (platformName == Wechat.NAME) {
                uidPrefix = "wechat_";
            }
            String uid = uidPrefix + platform.getDb().getUserId();
            String gender = platform.getDb().getUserGender();
            // exportData goes into the message below unquoted, as raw JSON text, so Lua sees it as
            // a nested value inside userInfo.
            String exportData = platform.getDb().exportData();
            ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // loginCallback is read when the Runnable runs on the GL thread, not when the
                    // SDK event arrived. String.valueOf turns a null field into the text null
                    // before quoting, so a missing nickname arrives as "null".
                    if (loginCallback >= 0) {
                        // user-supplied fields are quoted so they cannot break the JSON
                        String msg = "{\"result\":0, \"userInfo\":{\"uid\":"+JSONObject.quote(String.valueOf(uid))+", \"nickname\":"+JSONObject.quote(String.valueOf(nickname))+", \"profileImage\":"+JSONObject.quote(String.valueOf(profileImage)) +", \"gender\":"+JSONObject.quote(String.valueOf(gender)) + ", \"exportData\":"+exportData+"}}";
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallback, msg);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallback);
                        loginCallback = -1;
                    }
                }
            });
        } else {
            // Non-login actions count as shares. shareCallback is checked before posting and again
            // inside the Runnable, since another result may answer and clear it in between.
            if (shareCallback >= 0) {
                Log.i(TAG, "onComplete "+shareCallback);
                ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareCallback >= 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareCallback, "complete");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareCallback);
                            shareCallback = -1;
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs the error to standard output, then routes like onComplete: login actions answer
     * loginCallback, and all others answer shareCallback with "error".
     */
    public void onError(Platform platform, int action, Throwable t) {
        System.out.println("share====================== action:onError" + t.getMessage());
        t.printStackTrace();

        System.out.println("onError action:" + action);
        // Authorizing and user-info actions are login, as in onComplete. A failed login sends
        // result 1.
        if (action == Platform.ACTION_AUTHORIZING || action == Platform.ACTION_USER_INFOR) {
            ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (loginCallback >= 0) {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallback, "{\"result\":1}");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallback);
                        loginCallback = -1;
                    }
                }
            });
        } else {
            if (ShareSDKHandler.this.shareCallback >= 0) {
                // 失败的回调
                Log.i(TAG, "onError "+ ShareSDKHandler.this.shareCallback);
                ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareSDKHandler.this.shareCallback >= 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                ShareSDKHandler.this.shareCallback, "error");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(
                                ShareSDKHandler.this.shareCallback);
                            ShareSDKHandler.this.shareCallback = -1;
                        }
                    }
                });
            }
        }
    }

    /**
     * Routes like onError. A cancelled login sends {"result":1}, the same message as a failed one,
     * unlike doAuth, which reports cancel as 2; a cancelled share sends "cancel".
     */
    public void onCancel(Platform platform, int action) {
        System.out.println("share====================== action:onCancel");
        System.out.println("onCancel action:" + action);
        if (action == Platform.ACTION_AUTHORIZING || action == Platform.ACTION_USER_INFOR) {
            ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (loginCallback >= 0) {
                        // 登录的回调
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallback, "{\"result\":1}");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallback);
                        loginCallback = -1;
                    }
                }
            });
        } else {
            if (ShareSDKHandler.this.shareCallback >= 0) {
                Log.i(TAG, "onCancel "+ ShareSDKHandler.this.shareCallback);
                ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareSDKHandler.this.shareCallback >= 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                ShareSDKHandler.this.shareCallback, "cancel");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(
                                ShareSDKHandler.this.shareCallback);
                            ShareSDKHandler.this.shareCallback = -1;
                        }
                    }
                });
            }
        }
    }
}
