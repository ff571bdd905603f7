/* Stand-in for the Tencent QQ SDK (sign-in and share service), which cannot be had here. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Sign-in answers at once on the main thread with the account named by the system property
 * qingyuedu.qq_account (default "qquser"): its openid is fixed per account, its token new per login.
 * A share is answered as done.
 */
public class Tencent {
    private static String accessToken;
    private static String openId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static String account() {
        return System.getProperty("qingyuedu.qq_account", "qquser");
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject()
                            .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                            .put("expires_in", "7776000")
                            .put("openid", "QQ" + Integer.toHexString(account().hashCode()).toUpperCase()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
    }

    public void setOpenId(String id) {
        openId = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
