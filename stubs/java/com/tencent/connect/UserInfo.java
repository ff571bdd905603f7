/* Stand-in for the Tencent QQ SDK (sign-in and share service), which cannot be had here. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/** The profile of the signed-in QQ account, delivered on the main thread. */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject()
                            .put("nickname", Tencent.account())
                            .put("figureurl_qq_1", "")
                            .put("gender", "男")
                            .put("country", "中国")
                            .put("province", "")
                            .put("city", "")
                            .put("openid", token.getOpenId()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
