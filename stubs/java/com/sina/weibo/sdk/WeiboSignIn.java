/* Stand-in for the Weibo sign-in service, which cannot be had here. */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Signs in at once, on the main thread, as the account named by the system property
 * qingyuedu.wb_account (default "wbuser"): its uid is fixed per account, its token new per sign-in.
 */
public class WeiboSignIn {

    public interface Listener {
        void onComplete(String uid, String accessToken, String nickname);
    }

    public static void authorize(Activity activity, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String account = System.getProperty("qingyuedu.wb_account", "wbuser");
                listener.onComplete(String.valueOf(Math.abs((long) account.hashCode())),
                        UUID.randomUUID().toString().replace("-", ""), account);
            }
        });
    }
}
