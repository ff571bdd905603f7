/*
 * Signs the user in with QQ through the Tencent SDK, then fetches the QQ profile and sends it to
 * the app server. Before calling login, the caller picks one of two paths with setLoginFlow. The
 * login path (the default) creates or logs into a server account, stores the returned user,
 * replaces the local collections and reloads the columns. The binding path asks the server whether
 * this QQ account may be attached to the signed-in user, confirms with a dialog when needed, then
 * binds it and updates the stored user. The host activity must forward onActivityResult here so
 * the SDK can deliver the authorization result to the shared AuthListener.
 */
package com.galravik.qingyuedu.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.ThirdBindResult;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.util.AppConfig;
import com.galravik.qingyuedu.util.DataUtils;
import com.galravik.qingyuedu.util.JsonOptUtil;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so messages sent through the handler it builds come back to
 * handleMessage.
 */
public class QQLoginHelper implements Handler.Callback {

    /** 登录成功 */
    private static final int MSG_LOGIN_SUCCESS = 0;
    /** 授权失败 */
    private static final int MSG_AUTH_FAILURE = 1;
    /** 取消授权 */
    private static final int MSG_AUTH_CANCEL = 2;

    /** 授权监听器 */
    private AuthListener authListener = new AuthListener();

    /**
     * One listener serves every profile request, and it chooses its path when the profile arrives,
     * not when login starts.
     */
    private UserInfoListener userInfoListener = new UserInfoListener();

    /**
     * Read only in UserInfoListener.onComplete, so setLoginFlow must be called before the profile
     * reply comes back.
     */
    private boolean isLoginFlow = true;

    /**
     * Cast to Activity in login and to FragmentActivity for the bind dialog, so it must be a
     * FragmentActivity when the binding path can show that dialog.
     */
    private Context context;
    private Tencent tencent;
    private Handler handler;

    public QQLoginHelper(Context context) {
        this.context = context;
        tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, context);
        // new Handler(this) binds to the Looper of the constructing thread, so the helper must be
        // built on a thread that has one, such as the UI thread.
        handler = new Handler(this);
    }

    /** 执行登录授权 */
    public void login() {
        // A still-valid session is logged out first, so every call starts a new authorization with
        // authListener and never reuses the old session.
        if (!tencent.isSessionValid()) {
            tencent.login((Activity) context, "all", authListener);
        } else {
            tencent.logout(context);
            tencent.login((Activity) context, "all", authListener);
        }
    }

    /**
     * 实现授权登录还是第三方账号绑定功能
     * @param isLoginFlow true 授权登录流程 false 第三方账号绑定流程
     */
    public void setLoginFlow(boolean isLoginFlow) {
        this.isLoginFlow = isLoginFlow;
    }

    /** 注销（授权） */
    public void logout() {
        // Does nothing when there is no valid session.
        if (tencent.isSessionValid()) {
            tencent.logout(context);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The SDK uses this call to route the activity result to authListener; without it the
        // authorization callbacks would not fire.
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        // Only for this exact request and result code pair is the data also handed to
        // handleResultData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, authListener);
            }
        }
    }

    // 仅输出授权结果日志
    @Override
    public boolean handleMessage(Message msg) {
        // Only logs; returning false lets the Handler run its own handleMessage as well.
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                JSONObject response = (JSONObject) msg.obj;
                // Logs only when a nickname is present; getString or get throws JSONException for
                // a missing key, which is caught and printed.
                if (response.has("nickname")) {
                    try {
                        Log.i("enginekiss", "登录成功\n" + "昵称:" + response.getString("nickname") + "\n"
                                + "头像地址:" + response.get("figureurl_qq_1"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case MSG_AUTH_FAILURE:
                // Concatenating with an empty string logs the Message's toString, which includes
                // the text placed in obj.
                Log.i("ek", msg + "");
                break;

            case MSG_AUTH_CANCEL:
                Log.i("ek", msg + "");
                break;
        }
        return false;
    }

    /** 授权监听器 */
    private class AuthListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A null or empty JSON result is dropped silently, so no token is applied and no
            // profile is fetched.
            if (o != null && ((JSONObject) o).length() != 0) {
                applyAuthResult((JSONObject) o);
                // Runs after applyAuthResult because fetchUserInfo checks isSessionValid and
                // builds its request from the token and openid set there.
                fetchUserInfo();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // The toast gives the user feedback; the message sent afterwards only leads to a log
            // line in handleMessage.
            Toast.makeText(context, R.string.auth_login_failure, Toast.LENGTH_SHORT).show();
            Message msg = handler.obtainMessage();
            msg.what = MSG_AUTH_FAILURE;
            msg.obj = "授权失败";
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            Message msg = handler.obtainMessage();
            msg.what = MSG_AUTH_CANCEL;
            msg.obj = "取消授权";
            handler.sendMessage(msg);
        }
    }

    // 登录成功后获取并更新 access_token openid 等信息
    private void applyAuthResult(JSONObject response) {
        // A missing key makes getString throw; the catch prints it and skips the setters, leaving
        // the SDK's session as it was.
        try {
            String token = response.getString("access_token");
            String expires = response.getString("expires_in");
            String openId = response.getString("openid");
            Log.i("ek", "QQLoginHelper --- openId: " + openId);
            // Both setters run only when all three values are non-empty; for example, an empty
            // expires_in leaves both token and openid unset.
            if (!(TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId))){
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // 有了上面的信息还不行,还要获取用户的信息,如昵称,头像等
    private void fetchUserInfo() {
        // With no valid session nothing is requested, so neither the login nor the bind request is
        // ever sent.
        if (tencent != null && tencent.isSessionValid()) {
            QQToken qqToken = tencent.getQQToken();
            UserInfo info = new UserInfo(context, qqToken);
            // Asynchronous; the profile arrives later in userInfoListener.onComplete.
            info.getUserInfo(userInfoListener);
        }
    }

    private class UserInfoListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.i("ek", "QQLoginHelper UserInfo --- " + o.toString());
            // isLoginFlow is read now, so a change made after login started still decides the
            // path.
            if (isLoginFlow) {
                loginWithUserInfo((JSONObject) o);
            } else {
                checkThirdBinding((JSONObject) o);
            }
        }

        /**
         * Profile errors and cancellation are ignored, so the flow simply stops with no message to
         * the user.
         */
        @Override
        public void onError(UiError uiError) {}

        @Override
        public void onCancel() {}

        // 通过第三方在服务器创建账户并登录
        private void loginWithUserInfo(JSONObject response) {
            String openid = tencent.getOpenId();
            String token = tencent.getAccessToken();
            // Each profile field is read with "" as the fallback value, so a missing field is sent
            // as an empty parameter.
            String nickname = JsonOptUtil.getString(response, "nickname", "");
            String thirdHead = JsonOptUtil.getString(response, "figureurl_qq_1", "");
            String gender = JsonOptUtil.getString(response, "gender", "");
            String country = JsonOptUtil.getString(response, "country", "");
            String province = JsonOptUtil.getString(response, "province", "");
            String city = JsonOptUtil.getString(response, "city", "");
            String deviceId = MyApplication.getInstance().getDeviceSignature();
            HashMap<String , String> map = new HashMap<>();
            // login_type and device_type are fixed values shared with the bind requests, and
            // coordinate is always sent empty.
            map.put("login_type", "2");
            map.put("openid", openid);
            map.put("token", token);
            map.put("nickname", nickname);
            map.put("third_head", thirdHead);
            map.put("gender", gender);
            map.put("third_country", country);
            map.put("third_province", province);
            map.put("third_city", city);
            map.put("device_id", deviceId);
            map.put("device_type", "2");
            map.put("coordinate", "");
            // The last argument tells OKHttpUtil to parse the reply as UserResult, which onSuccess
            // then casts.
            OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.LOGIN_URL, map,
                    0, new OKHttpCallBack() {

                        @Override
                        public void onSuccess(Object response) {
                            onLoginResult((UserResult) response);
                        }

                        // 处理服务器返回的登录结果
                        public void onLoginResult(UserResult result) {
                            // Error code 0 is the success case; any other code shows the server's
                            // errmsg.
                            if (result != null && result.getError() == 0) {
                                Log.i("ek","QQLoginHelper UserResult --- " + result.toString());
                                Toast.makeText(context, R.string.auth_login_success,
                                        Toast.LENGTH_SHORT).show();
                                // 保存获取到的 user
                                PrefsStore.getInstance();
                                // The whole result is serialized under PREF_USER_RESULT; the bind
                                // dialog and bindThirdAccount later read this copy back.
                                PrefsStore.putSerializable(context, AppConstants.PREF_USER_RESULT,
                                        result);
                                PrefsStore.getInstance().saveUser(result);
                                // The app token is derived from the result's mix field through two
                                // helpers before it is stored.
                                String token = DataUtils.parseToken(MyApplication.getInstance()
                                        .extractToken(result.getMix()));
                                PrefsStore.getInstance().setAppToken(token);
                                PrefsStore.getInstance().setUserLogin(true);
                                PrefsStore.getInstance().setUserId(result.getData().getUserinfo().getId());
                                int userId = result.getData().getUserinfo().getId();
                                // 同步用户收藏
                                CollectDao dao = new CollectDao(context);
                                dao.deleteByUserId(userId);
                                dao.insertList(result.getData().getCollect(), userId);

                                // Columns are loaded only after the user, token and login flag
                                // have been stored.
                                loadColumns();

                                // The mine-page update goes to the settings handler only once the
                                // application reports it is initialized; it carries the new
                                // result.
                                if (((MyApplication) context.getApplicationContext()).getInitialized()) {
                                    Message msg = Message.obtain(MyApplication.getInstance()
                                            .getAppSettings(), R.id.msg_update_mine);
                                    msg.obj = result;
                                    msg.sendToTarget();
                                }
                            } else {
                                ToastUtils.showToast(context, result.getErrmsg(), false);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // The base handling runs first, then the raw error text is shown.
                            super.onError(code, msg);
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }, UserResult.class);
        }

        // 检查第三方账号的绑定状态
        private void checkThirdBinding(JSONObject response) {
            // The check pairs the QQ openid with the uid and token of the user already signed in
            // to the app.
            final String third_unique_id = tencent.getOpenId();
            final int uid = BaseActivity.getLoginUserId();
            final String token = BaseActivity.getToken();
            HashMap<String , String> map = new HashMap<>();
            map.put("openid", third_unique_id);
            map.put("login_type", "2");
            map.put("uid", String.valueOf(uid));
            map.put("token", token);
            Log.i("ek", map.toString());
            // A final copy of the profile is kept for the inner callbacks, which may bind long
            // after this method returns.
            final JSONObject  object = response;
            OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.CHECK_THIRD_URL,
                    map, 0, new OKHttpCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            onCheckResult((ThirdBindResult) response);
                        }

                        public void onCheckResult(ThirdBindResult result) {
                            Log.d("ek", result.toString());
                            if (null != result && result.getError() == 0) {
                                // Status 0 binds at once; any other status asks the user to
                                // confirm before binding.
                                if (result.getStatus() == 0) {
                                    bindThirdAccount(object);
                                } else {
                                    DialogText dialogText = new DialogText();
                                    dialogText.setTitle(context.getString(R.string.dialog_title));
                                    dialogText.setPositive(context.getString(R.string.dialog_positive));
                                    dialogText.setNegative(context.getString(R.string.dialog_negative));
                                    dialogText.setBody(context.getString(R.string.bind_third_sure));

                                    CommonDialogFragment.newInstance();
                                    CommonDialogFragment.showDialog((FragmentActivity) context,
                                            dialogText, new DialogClickListener() {
                                                @Override
                                                public void onDialogNegativeClick() {
                                                    // Declining does not bind; it resends the stored
                                                    // user to refresh the mine page, again only when the
                                                    // app is initialized.
                                                    if (((MyApplication) context.getApplicationContext()).getInitialized()) {
                                                        PrefsStore.getInstance();
                                                        UserResult user = (UserResult) PrefsStore
                                                                .getSerializable(context,
                                                                        AppConstants.PREF_USER_RESULT);
                                                        Message msg = Message.obtain(MyApplication
                                                                .getInstance().getAppSettings(),
                                                                R.id.msg_update_mine);
                                                        msg.obj = user;
                                                        msg.sendToTarget();
                                                    }
                                                }

                                                @Override
                                                public void onDialogPositiveClick() {
                                                    // Confirming sends the same bind request as the
                                                    // status 0 path.
                                                    bindThirdAccount(object);
                                                }
                                    });
                                }
                            } else {
                                ToastUtils.showToast(context, result.getErrmsg(), false);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            ToastUtils.showToast(context, msg, false);
                        }
                    }, ThirdBindResult.class);
    }

        // 将 Tencent 用户信息整理并提交至服务器
        private void bindThirdAccount(JSONObject response) {
            // Kept final so the success callback can write this openid into the stored user.
            final String openid = tencent.getOpenId();
            String token = tencent.getAccessToken();
            String nickname = JsonOptUtil.getString(response, "nickname", "");
            String thirdHead = JsonOptUtil.getString(response, "figureurl_qq_1", "");
            String gender = JsonOptUtil.getString(response, "gender", "");
            String country = JsonOptUtil.getString(response, "country", "");
            String province = JsonOptUtil.getString(response, "province", "");
            String city = JsonOptUtil.getString(response, "city", "");
            String deviceId = MyApplication.getInstance().getDeviceSignature();

            HashMap<String , String> map = new HashMap<>();
            // Unlike the login request, uid and token come from the app session, and the QQ token
            // is sent as third_token.
            map.put("uid", "" + BaseActivity.getLoginUserId());
            map.put("token", BaseActivity.getToken());
            map.put("login_type", "2");
            map.put("openid", openid);
            map.put("third_token", token);
            map.put("nickname", nickname);
            map.put("third_head", thirdHead);
            map.put("gender", gender);
            map.put("third_country", country);
            map.put("third_province", province);
            map.put("third_city", city);
            map.put("device_id", deviceId);
            map.put("device_type", "2");
            map.put("coordinate", "");
            OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ADD_THIRD_URL,
                    map, 0, new OKHttpCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            onBindResult((BaseResultBean) response);
                        }

                        public void onBindResult(BaseResultBean result) {
                            if (null != result && result.getError() == 0) {
                                ToastUtils.showToast(context, context.getString(R.string.bind_third_succusful),
                                        false);
                                // Raises the stored bind count by one, for example from 1 to 2.
                                int type = PrefsStore.getInstance().getUserBindCount() ;
                                PrefsStore.getInstance().setUserBindCount(++type) ;
                                PrefsStore.getInstance();
                                // The stored UserResult is read, its QQ third_unique_id is set to
                                // the new openid, and it is written back, so later reads see the
                                // binding.
                                UserResult userResult = (UserResult) PrefsStore.getSerializable(context,
                                        AppConstants.PREF_USER_RESULT);
                                userResult.getData().getThirdinfo().getQq().setThird_unique_id(openid);

                                PrefsStore.getInstance();
                                PrefsStore.putSerializable(context, AppConstants.PREF_USER_RESULT,
                                        userResult);
                                if (((MyApplication) context.getApplicationContext()).getInitialized()) {
                                    Message msg = Message.obtain(MyApplication.getInstance()
                                            .getAppSettings(), R.id.msg_update_mine);
                                    msg.obj = userResult;
                                    msg.sendToTarget();
                                }
                            } else {
                                ToastUtils.showToast(context, result.getErrmsg(), false);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            ToastUtils.showToast(context, msg, false);
                        }
                    }, BaseResultBean.class);
        }
    }

    /**
     * Chooses the URL by login state: the personal column list with uid and token when logged in,
     * otherwise the full list without parameters.
     */
    private void loadColumns() {
        final ColumnDao columnDao = new ColumnDao(context);
        String url = AppConstants.CATEGORY_ALL_URL;
        // Stays null for the full-list request, so that request carries no body parameters.
        HashMap<String, String> params = null;
        if (BaseActivity.isLogin()) {
            url = AppConstants.CATEGORY_MY_URL;
            params = new HashMap<>();
            params.put("uid", "" + BaseActivity.getLoginUserId());
            params.put("token", BaseActivity.getToken());
        }
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url, params, 0,
                new OKHttpCallBack() {

                    @Override
                    public void onSuccess(Object response) {
                        onColumnsResult((ColumnListResult) response);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // The finish message is sent on error too, so the user-info handler hears
                        // of it on success, empty result or failure alike.
                        Message.obtain(MyApplication.getInstance().getUserInfo(),
                                R.id.msg_login_register_finish).sendToTarget();
                    }

                    public void onColumnsResult(ColumnListResult result) {
                        // A null result or null data stores nothing, but the finish message below
                        // is still sent.
                        if (null == result || null == result.getData()) {
                            // 空实现
                        } else {
                            List<ColumnBean> list = result.getData();
                            // When logged in, the user's rows are replaced and the subscribed rows
                            // are read back and passed to MainActivity.editColumn with true.
                            if (BaseActivity.isLogin()) {
                                columnDao.deleteByUser(BaseActivity.getLoginUserId());
                                columnDao.insertAll(list, BaseActivity.getLoginUserId());
                                List<ColumnBean> data = columnDao.listSubscribed(
                                        BaseActivity.getLoginUserId());
                                MainActivity.editColumn(data, true);
                            } else {
                                // When not logged in, existing rows for the id are updated in
                                // place; otherwise the list is inserted fresh.
                                if (columnDao.existsForUser(BaseActivity.getLoginUserId())) {
                                    columnDao.updateSubscribeAll(list, BaseActivity.getLoginUserId());
                                } else {
                                    columnDao.insertAll(list, BaseActivity.getLoginUserId());
                                }
                            }
                        }
                        Message.obtain(MyApplication.getInstance().getUserInfo(),
                                R.id.msg_login_register_finish).sendToTarget();
                    }
                }, ColumnListResult.class);
    }
}
