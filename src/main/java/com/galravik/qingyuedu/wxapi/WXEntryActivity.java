/*
 * Receives WeChat SDK callbacks for the app and, after a successful sign-in, runs a chain of
 * asynchronous requests. Each request is started from the previous one's success callback. The
 * authorization code is exchanged for an access token, and the token is used to fetch the user's
 * profile. A stored preference then decides between logging in with that profile and attaching it
 * to the account already signed in. Login saves the user result, app token, user id and collected
 * items, notifies app handlers by Message, refreshes columns and finishes; binding first checks
 * the server and may ask the user to confirm through a dialog.
 */
package com.galravik.qingyuedu.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.ThirdBindResult;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.view.dialog.TextDialog;
import com.galravik.qingyuedu.util.AppConfig;
import com.galravik.qingyuedu.util.DataUtils;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.ToastUtils;
import com.galravik.qingyuedu.weixin.UserInfo;
import com.galravik.qingyuedu.weixin.WeiXinToken;

import java.util.HashMap;
import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so a new intent can only be handled after
     * onCreate has run.
     */
    private IWXAPI wxApi;
    /**
     * Holds this activity, used as the Context inside the anonymous callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);
        // handleIntent parses the SDK's intent and calls onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance is handed to the SDK the same way.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("ek", "----------------onResp-------------------");
        // Only these four codes are handled; any other leaves the activity open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 分享回调直接关闭
                if (resp.getType() == 2) {
                    finish();
                    break;
                }
                // Every OK response whose getType() is not 2 is cast to SendAuth.Resp. A null code
                // ends here without finishing.
                String code = ((SendAuth.Resp) resp).code;
                Log.i("ek", "获取code成功");
                if (code != null) {
                    // Starts the chain: token, then user info, then login or binding.
                    requestAccessToken(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                finish();
                break;
        }
    }

    /**
     * 请求微信access_token
     */
    private void requestAccessToken(String code) {
        // The base host can be overridden by the qingyuedu.wx_api_url system property; otherwise
        // the public WeChat API host is used. The app id, secret and code are sent as an
        // authorization_code grant.
        String url = System.getProperty("qingyuedu.wx_api_url", "https://api.weixin.qq.com") + "/sns/oauth2/access_token";
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", AppConfig.WX_APP_ID);
        params.put("secret", AppConfig.APP_SECRET);
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        // The response is parsed into WeiXinToken and handed to onSuccess.
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.GET, url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleToken((WeiXinToken) obj);
            }

            private void handleToken(WeiXinToken token) {
                // A null parse result stops the chain with nothing shown.
                if (token != null) {
                    requestUserInfo(token);
                }
            }

            @Override
            public void onError(int error, String errmsg) {
                super.onError(error, errmsg);
            }
        }, WeiXinToken.class);
    }

    /**
     * 请求微信开放平台userInfo
     */
    private void requestUserInfo(final WeiXinToken token) {
        String accessToken = token.getAccess_token();
        String openId = token.getOpenid();
        // Uses the same overridable base host as the token request. The access token and openid
        // from that step identify the user, and lang asks for zh_CN text.
        String url = System.getProperty("qingyuedu.wx_api_url", "https://api.weixin.qq.com") + "/sns/userinfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("lang", "zh_CN");
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.GET, url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleUserInfo((UserInfo) obj);
            }

            private void handleUserInfo(final UserInfo info) {
                if (info != null) {
                    // The isWeixinLogin preference picks the path: true logs in with this profile,
                    // false attaches it to the currently signed-in account.
                    if (PrefsStore.getInstance().isWeixinLogin()) {
                        loginWithWeixin(token, info);
                    } else {
                        checkThirdBinding(token, info);
                    }
                }
            }

            @Override
            public void onError(int error, String errmsg) {
                super.onError(error, errmsg);
            }
        }, UserInfo.class);
    }

    /**
     * 微信登录
     */
    private void loginWithWeixin(final WeiXinToken token, UserInfo info) {
        // Sends the openid and access token together with profile fields copied from UserInfo;
        // gender is sent as the string form of getSex().
        String url = AppConstants.LOGIN_URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", "1");
        params.put("openid", token.getOpenid());
        params.put("token", token.getAccess_token());
        params.put("nickname", info.getNickname());
        params.put("third_head", info.getHeadimgurl());
        params.put("gender", String.valueOf(info.getSex()));
        params.put("third_country", info.getCountry());
        params.put("third_province", info.getProvince());
        params.put("third_city", info.getCity());
        params.put("device_id", MyApplication.getInstance().getDeviceSignature());
        params.put("device_type", "2");
        params.put("coordinate", "");
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleLogin((UserResult) obj);
            }

            private void handleLogin(final UserResult obj) {
                Log.i("ek", String.valueOf(obj));
                // error 0 marks success. A non-null result with any other code shows its errmsg,
                // and a null result shows nothing.
                if (obj != null && obj.getError() == 0) {
                    Toast.makeText(context, R.string.auth_login_success, Toast.LENGTH_SHORT).show();
                    // Sends msg_login_register_finish to the handler returned by getUserInfo().
                    Message.obtain(MyApplication.getInstance().getUserInfo(), R.id.msg_login_register_finish).sendToTarget();
                    PrefsStore.getInstance().putSerializable(context, AppConstants.PREF_USER_RESULT, obj);
                    PrefsStore.getInstance().saveUser(obj);
                    // The app token is derived from getMix() through extractToken and then
                    // DataUtils.parseToken before being stored.
                    String authCode = MyApplication.getInstance().extractToken(obj.getMix());
                    String mixed = DataUtils.parseToken(authCode);
                    PrefsStore.getInstance().setAppToken(mixed);
                    PrefsStore.getInstance().setUserLogin(true);
                    PrefsStore.getInstance().setUserId(obj.getData().getUserinfo().getId());
                    int userId = obj.getData().getUserinfo().getId();
                    // Replaces this user's collected items. All rows for userId are deleted before
                    // the server list is inserted, so a repeat login does not duplicate them.
                    CollectDao collectDao = new CollectDao(context);
                    collectDao.deleteByUserId(userId);
                    collectDao.insertList(obj.getData().getCollect(), userId);
                    // The settings handler is messaged with the new user result only once the
                    // application reports it is initialized.
                    if (((MyApplication) getApplication()).getInitialized()) {
                        Message msg = Message.obtain(MyApplication.getInstance().getAppSettings(), R.id.msg_update_mine);
                        msg.obj = obj;
                        msg.sendToTarget();
                    }
                    // Called after the login fields are saved, because loadColumns branches on
                    // BaseActivity.isLogin() and sends the logged-in id and token.
                    loadColumns();
                } else if (obj != null) {
                    ToastUtils.showToast(context, obj.getErrmsg(), false);
                }
                // finish runs on success, on a server error and on a null result alike; a request
                // failure finishes in onError after a toast.
                finish();
            }

            @Override
            public void onError(int error, String errmsg) {
                super.onError(error, errmsg);
                Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, UserResult.class);
    }

    /**
     * 检测是否绑定
     */
    private void checkThirdBinding(final WeiXinToken token, final UserInfo info) {
        String id = token.getOpenid();
        // Sends the openid with the current login user id and token, so an account is expected to
        // be signed in already.
        int uid = BaseActivity.getLoginUserId();
        String auth = BaseActivity.getToken();
        String url = AppConstants.CHECK_THIRD_URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", id);
        params.put("login_type", "1");
        params.put("uid", String.valueOf(uid));
        params.put("token", auth);
        Log.i("ek", params.keySet().toString());
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((ThirdBindResult) obj);
            }

            private void handleResult(final ThirdBindResult result) {
                Log.d("ek", String.valueOf(result));
                if (result != null && result.getError() == 0) {
                    if (result.getStatus() == 0) {//未绑定，执行绑定流程
                        bindThirdAccount(token, info);
                    } else {
                        // Any non-zero status asks for confirmation in a TextDialog before
                        // binding.
                        DialogText dialog = new DialogText();
                        dialog.setTitle(context.getString(R.string.dialog_title));
                        dialog.setPositive(context.getString(R.string.dialog_positive));
                        dialog.setNegative(context.getString(R.string.dialog_negative));
                        dialog.setBody(context.getString(R.string.bind_third_sure));
                        TextDialog textDialog = new TextDialog(context, dialog);
                        textDialog.setCallback(new DialogClickListener() {
                            @Override
                            public void onDialogNegativeClick() {
                                // Cancelling re-sends the stored user result to the settings
                                // handler, when the application is initialized, and then finishes
                                // without binding.
                                if (((MyApplication) context.getApplicationContext()).getInitialized()) {
                                    UserResult user = (UserResult) PrefsStore.getInstance().getSerializable(context, AppConstants.PREF_USER_RESULT);
                                    Message msg = Message.obtain(MyApplication.getInstance().getAppSettings(), R.id.msg_update_mine);
                                    msg.obj = user;
                                    msg.sendToTarget();
                                }
                                finish();
                            }

                            @Override
                            public void onDialogPositiveClick() {
                                // Confirming binds with the same token and profile.
                                bindThirdAccount(token, info);
                            }
                        });
                        textDialog.show();
                    }
                } else if (result != null) {
                    ToastUtils.showToast(context, result.getErrmsg(), false);
                }
            }

            @Override
            public void onError(int error, String errmsg) {
                super.onError(error, errmsg);
                // A request failure here only shows a toast.
                ToastUtils.showToast(context, errmsg, false);
            }
        }, ThirdBindResult.class);
    }

    /**
     * 绑定第三方登录
     */
    private void bindThirdAccount(final WeiXinToken token, final UserInfo info) {
        String url = AppConstants.ADD_THIRD_URL;
        HashMap<String, String> params = new HashMap<>();
        // Posts the current account's uid and token together with the openid, the WeChat access
        // token as third_token, and the profile fields.
        params.put("uid", String.valueOf(BaseActivity.getLoginUserId()));
        params.put("token", BaseActivity.getToken());
        params.put("login_type", "1");
        params.put("openid", token.getOpenid());
        params.put("third_token", token.getAccess_token());
        params.put("nickname", info.getNickname());
        params.put("third_head", info.getHeadimgurl());
        params.put("gender", String.valueOf(info.getSex()));
        params.put("third_country", info.getCountry());
        params.put("third_province", info.getProvince());
        params.put("third_city", info.getCity());
        params.put("device_id", MyApplication.getInstance().getDeviceSignature());
        params.put("device_type", "2");
        params.put("coordinate", "");
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleBindResult((BaseResultBean) obj);
            }

            protected void handleBindResult(final BaseResultBean bean) {
                if (bean != null && bean.getError() == 0) {
                    ToastUtils.showToast(context, context.getString(R.string.bind_third_succusful), false);
                    // The stored bind count goes up by one, for example from 1 to 2.
                    int third = PrefsStore.getInstance().getUserBindCount() + 1;
                    PrefsStore.getInstance().setUserBindCount(third);
                    // The user result must already be stored. Its wx entry gets the openid as
                    // third_unique_id and is saved back, so later reads see the binding.
                    UserResult result = (UserResult) PrefsStore.getInstance().getSerializable(context, AppConstants.PREF_USER_RESULT);
                    result.getData().getThirdinfo().getWx().setThird_unique_id(token.getOpenid());
                    PrefsStore.getInstance().putSerializable(context, AppConstants.PREF_USER_RESULT, result);
                    if (((MyApplication) getApplication()).getInitialized()) {
                        Message msg = Message.obtain(MyApplication.getInstance().getAppSettings(), R.id.msg_update_mine);
                        msg.obj = result;
                        msg.sendToTarget();
                    }
                } else if (bean != null) {
                    ToastUtils.showToast(context, bean.getErrmsg(), false);
                }
                // Finishes after success or a server error; a request failure in onError only
                // shows a toast.
                finish();
            }

            @Override
            public void onError(int error, String errmsg) {
                super.onError(error, errmsg);
                ToastUtils.showToast(context, errmsg, false);
            }
        }, BaseResultBean.class);
    }

    /**
     * 获取栏目信息
     */
    private void loadColumns() {
        final ColumnDao columnDao = new ColumnDao(context);
        String url;
        HashMap<String, String> params = null;
        // A logged-in user's columns come from CATEGORY_MY_URL with uid and token; otherwise
        // CATEGORY_ALL_URL is posted with null params.
        if (BaseActivity.isLogin()) {
            url = AppConstants.CATEGORY_MY_URL;
            params = new HashMap<>();
            params.put("uid", String.valueOf(BaseActivity.getLoginUserId()));
            params.put("token", BaseActivity.getToken());
        } else {
            url = AppConstants.CATEGORY_ALL_URL;
        }
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleColumns((ColumnListResult) obj);
            }

            private void handleColumns(final ColumnListResult result) {
                if (result != null && result.getData() != null) {
                    List<ColumnBean> datas = result.getData();
                    // isLogin is checked again when the response arrives, not taken from the
                    // earlier branch.
                    if (BaseActivity.isLogin()) {
                        // For a logged-in user the stored columns are replaced wholesale, and the
                        // subscribed ones are passed to MainActivity.editColumn with true.
                        columnDao.deleteByUser(BaseActivity.getLoginUserId());
                        columnDao.insertAll(datas, BaseActivity.getLoginUserId());
                        MainActivity.editColumn(columnDao.listSubscribed(BaseActivity.getLoginUserId()),true);
                    } else {
                        // Otherwise, existing rows for the id have their subscriptions updated,
                        // and rows are inserted only when none exist yet.
                        if (columnDao.existsForUser(BaseActivity.getLoginUserId())) {
                            columnDao.updateSubscribeAll(datas, BaseActivity.getLoginUserId());
                        } else {
                            columnDao.insertAll(datas, BaseActivity.getLoginUserId());
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String errmsg) {
                super.onError(error, errmsg);
            }
        }, ColumnListResult.class);
    }
}
