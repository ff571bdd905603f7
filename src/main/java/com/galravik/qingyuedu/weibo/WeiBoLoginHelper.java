/*
 * Logs in with a Weibo account: the sign-in result is posted to the server's login endpoint as
 * login type 3, and the reply drives onLoginResult. On success, the user, token and login state go
 * into PrefsStore, the user's collect rows are replaced, and the app settings handler is told to
 * refresh Mine. The user's columns are then fetched and stored before the login screen closes. The
 * screen finishes whether the column request succeeds or fails.
 */
package com.galravik.qingyuedu.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.util.DataUtils;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.ToastUtils;
import com.sina.weibo.sdk.WeiboSignIn;

import java.util.HashMap;

/**
 * 微博登录：授权后用微博账号在服务器登录（login_type 3），保存用户、token和收藏，刷新栏目后关闭登录页
 */
public class WeiBoLoginHelper {

    private final Activity activity;

    public WeiBoLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        WeiboSignIn.authorize(activity, new WeiboSignIn.Listener() {
            @Override
            public void onComplete(String uid, String accessToken, String nickname) {
                HashMap<String, String> map = new HashMap<>();
                map.put("login_type", "3");
                map.put("openid", uid);
                map.put("token", accessToken);
                map.put("nickname", nickname);
                // Each login request carries the device signature and device_type 2; coordinate is
                // sent empty.
                map.put("device_id", MyApplication.getInstance().getDeviceSignature());
                map.put("device_type", "2");
                map.put("coordinate", "");
                OKHttpUtil.doAsynRequest(activity, OKHttpComfig.POST, AppConstants.LOGIN_URL, map, 0,
                        new OKHttpCallBack<UserResult>() {
                            @Override
                            public void onSuccess(UserResult result) {
                                onLoginResult(result);
                            }
                        }, UserResult.class);
            }
        });
    }

    /** 授权结果直接由登录回调送达，这里无需处理 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void onLoginResult(UserResult result) {
        // Any nonzero error code shows the server's message and stops here, leaving the stored
        // login state untouched.
        if (result.getError() != 0) {
            ToastUtils.showToast(activity, result.getErrmsg(), false);
            return;
        }
        Toast.makeText(activity, R.string.auth_login_success, Toast.LENGTH_SHORT).show();
        PrefsStore.putSerializable(activity, AppConstants.PREF_USER_RESULT, result);
        PrefsStore.getInstance().saveUser(result);
        // setAppToken runs before the column request below builds its token parameter.
        PrefsStore.getInstance().setAppToken(DataUtils.parseToken(MyApplication.getInstance().extractToken(result.getMix())));
        PrefsStore.getInstance().setUserLogin(true);
        final int userId = result.getData().getUserinfo().getId();
        PrefsStore.getInstance().setUserId(userId);
        CollectDao collectDao = new CollectDao(activity);
        // Deleting this user's collect rows before inserting the server's list keeps a repeated
        // login from duplicating them.
        collectDao.deleteByUserId(userId);
        collectDao.insertList(result.getData().getCollect(), userId);
        if (MyApplication.getInstance().getInitialized()) {
            // R.id.msg_update_mine carries the whole result to the app settings handler, and it is
            // sent only once the application reports it is initialized.
            Message.obtain(MyApplication.getInstance().getAppSettings(), R.id.msg_update_mine, result).sendToTarget();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + userId);
        params.put("token", BaseActivity.getToken());
        OKHttpUtil.doAsynRequest(activity, OKHttpComfig.POST, AppConstants.CATEGORY_MY_URL, params, 0,
                new OKHttpCallBack<ColumnListResult>() {
                    @Override
                    public void onSuccess(ColumnListResult columns) {
                        // A reply without data leaves the stored columns as they were and still
                        // closes the screen.
                        if (columns.getData() != null) {
                            ColumnDao columnDao = new ColumnDao(activity);
                            // Columns are replaced for this user, and then the subscribed ones are
                            // passed to MainActivity.editColumn.
                            columnDao.deleteByUser(userId);
                            columnDao.insertAll(columns.getData(), userId);
                            MainActivity.editColumn(columnDao.listSubscribed(userId), true);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // super.onError keeps the base callback's error handling, and finish still
                        // closes the login screen.
                        super.onError(code, msg);
                        activity.finish();
                    }
                }, ColumnListResult.class);
    }
}
