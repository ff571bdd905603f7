/*
 * Finishes the LoginRegisterActivity it was built with when a message whose what equals the
 * login/register-finish id arrives. Messages with any other id are ignored.
 */
package com.galravik.qingyuedu.handler;

import android.os.Handler;
import android.os.Message;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;

public class LoginRegisterHandler extends Handler {

    private LoginRegisterActivity activity;

    public LoginRegisterHandler(LoginRegisterActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case R.id.msg_login_register_finish://登录注册完成，finish本activity

                activity.finish();
                break;
        }
    }
}
