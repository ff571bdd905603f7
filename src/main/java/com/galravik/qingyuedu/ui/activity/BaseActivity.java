/*
 * Serves as the base for the app's activities. Each onCreate that reaches this class runs app-wide
 * initialization, enables push delivery when the stored preference allows it, logs the push
 * registration id and reports app start to the push agent. onResume and onPause report to the
 * analytics agent. Static helpers read login state, user id and token from PrefsStore, and
 * loginOut clears them.
 */
package com.galravik.qingyuedu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.login.QQLoginHelper;
import com.galravik.qingyuedu.util.AppInitializer;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.PrefsStore;

/**
 * 该类为所有Activity的基类，用于管理公用的功能
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it holds the most recently created activity and is overwritten by each later
     * onCreate.
     */
    private static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppInitializer.getInstance().init(getApplicationContext(), this);
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // Push is only ever enabled here and never disabled, so a preference that is off just
        // skips the call.
        if (PrefsStore.getInstance().isPushEnabled()) {
            mPushAgent.enable();
        }
        LogUtil.d("device_token","device_token===================="+ UmengRegistrar.getRegistrationId(mContext));
        PushAgent.getInstance(mContext).onAppStart();
    }

    /*判断用户是否登陆*/
    public static boolean isLogin() {
        return PrefsStore.getInstance().isUserLogin();
    }

    /*获取用户Id*/
    public static int getLoginUserId() {
        return PrefsStore.getInstance().getUserId();
    }

    /*获取用户的token*/
    public static String getToken() {
        return PrefsStore.getInstance().getAppToken();
    }

    /*用户退出登陆*/
    public static void loginOut(Context context) {
        // The QQ session is ended and the stored user cleared first; the subscribed columns are
        // then looked up for the id getLoginUserId returns and passed to MainActivity.editColumn
        // with true.
        QQLoginHelper qqLoginHelper = new QQLoginHelper(context);
        qqLoginHelper.logout();

        PrefsStore.getInstance().clearUser();
        PrefsStore.getInstance().setUserLogin(false);
        PrefsStore.getInstance().setUserId(-1);
        MainActivity.editColumn(new ColumnDao(context).listSubscribed(getLoginUserId()), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
