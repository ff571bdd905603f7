/*
 * Runs the phone-number login screen, where an SMS code request starts a 90-second countdown and
 * the login button posts the phone number, code and device signature to the login endpoint. Text
 * watchers on the two fields enable the code link only at exactly 11 characters and the login
 * button only at exactly 6. onClick dispatches every control, and WeChat, Weibo and QQ login are
 * handed to the SDK or their helpers. mCodeSent is set only by a successful code-send reply and
 * must be true before a login request goes out. On login success the user, token and favorites are
 * stored, the column list is fetched again and the activity finishes.
 */
package com.galravik.qingyuedu.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.bean.VerifyCode;
import com.galravik.qingyuedu.handler.LoginRegisterHandler;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.weibo.WeiBoLoginHelper;
import com.galravik.qingyuedu.login.QQLoginHelper;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.util.AppConfig;
import com.galravik.qingyuedu.util.BitmapCache;
import com.galravik.qingyuedu.util.DataUtils;
import com.galravik.qingyuedu.util.LoadingDialogs;
import com.galravik.qingyuedu.util.PhoneValidator;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.StatusBarUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：登录注册
 */

public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener{

    private EditText mPhoneNumEdtTxt;
    private EditText mVerifyCodeEdtTxt;
    private TextView mObtainCodeTxt;
    private Button mLoginRegisterBtn;
    private ImageView mWeiXinLoginImg;
    private ImageView mWeiBoLoginImg;
    private ImageView mQQLoginImg;
    private ImageView mClose;
    private ImageView mClosePhone;
    private ImageView mCloseVerity;

    private CountDownTimer mTimer;//验证码倒计时器
    /**
     * Set only in the success branch of the code-send callback and never reset in this class, so
     * after one successful send every later login attempt passes this gate.
     */
    private boolean mCodeSent;//验证码已发送，由服务器在登录时校验
    private QQLoginHelper mQQLoginHelper;
    private WeiBoLoginHelper mWeiBoLoginHelper;
    private LoginRegisterHandler mLoginRegisterHandler;
    private long TOTAL_TIME = 90 * 1000;//验证码倒计时总时长(毫秒)
    private long INTERVAL_TIME = 1000;//验证码倒计时间隔时长(毫秒)
    /**
     * Created on the first QQ or WeChat click and reused afterwards; this class dismisses it only
     * in onStop.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        StatusBarUtil.setTranslucentStatusFlags(this);
        // Uses the bitmap held in the shared BitmapCache under the key "blur" as the window
        // background.
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance().getBitmap("blur")));
        initView();
        mLoginRegisterHandler = new LoginRegisterHandler(this);
        ((MyApplication) getApplication()).setUserInfo(mLoginRegisterHandler);
        // Both helpers are built with this activity, and onActivityResult later forwards every
        // result to them.
        mQQLoginHelper = new QQLoginHelper(this);
        mWeiBoLoginHelper = new WeiBoLoginHelper(this);
    }

    private void initView() {
        mPhoneNumEdtTxt = (EditText) findViewById(R.id.et_login_register_mobile);
        mVerifyCodeEdtTxt = (EditText) findViewById(R.id.et_login_register_verify);
        mObtainCodeTxt = (TextView) findViewById(R.id.tv_login_register_obtain_verify);
        mLoginRegisterBtn = (Button) findViewById(R.id.btn_login_register);
        mWeiXinLoginImg = (ImageView) findViewById(R.id.iv_login_weixin);
        mWeiBoLoginImg = (ImageView) findViewById(R.id.iv_login_weibo);
        mQQLoginImg = (ImageView) findViewById(R.id.iv_login_qq);
        mClose = (ImageView) findViewById(R.id.iv_login_close);
        mClosePhone = (ImageView) findViewById(R.id.id_iv_cancel_login_phone);
        mCloseVerity = (ImageView) findViewById(R.id.id_iv_cancel_login_verify);
        mObtainCodeTxt.setOnClickListener(this);
        mLoginRegisterBtn.setOnClickListener(this);
        mWeiXinLoginImg.setOnClickListener(this);
        mWeiBoLoginImg.setOnClickListener(this);
        mQQLoginImg.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mClosePhone.setOnClickListener(this);
        mCloseVerity.setOnClickListener(this);

        // Both actions start unclickable; the watchers below turn them on only when their field
        // reaches the exact required length.
        mObtainCodeTxt.setClickable(false);
        mLoginRegisterBtn.setClickable(false);
        mPhoneNumEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the 11th character turns the code link white and clickable, and
                // deleting one (length 10) turns it translucent white and unclickable. A length
                // above 11 matches neither branch, so the previous state stays.
                if (!TextUtils.isEmpty(mPhoneNumEdtTxt.getText())) {
                    mClosePhone.setVisibility(View.VISIBLE);
                    if (mPhoneNumEdtTxt.getText().length() == 11) {
                        mObtainCodeTxt.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_white_ffffff));
                        mObtainCodeTxt.setClickable(true);
                    }
                    if (mPhoneNumEdtTxt.getText().length() < 11){
                        mObtainCodeTxt.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_translucent_white_7fffffff));
                        mObtainCodeTxt.setClickable(false);
                    }
                }else {
                    // An empty field hides the clear icon, and since length 0 is below 11 the code
                    // link is also disabled.
                    mClosePhone.setVisibility(View.INVISIBLE);
                    if (mPhoneNumEdtTxt.getText().length() < 11){
                        mObtainCodeTxt.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_translucent_white_7fffffff));
                        mObtainCodeTxt.setClickable(false);
                    }

                }
            }
        });
        mVerifyCodeEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same scheme with 6 as the threshold: length 6 makes the login button
                // clickable with black text, shorter lengths grey it out and disable it, and
                // longer ones leave it as it was.
                if (!TextUtils.isEmpty(mVerifyCodeEdtTxt.getText())) {
                    mCloseVerity.setVisibility(View.VISIBLE);
                    if (mVerifyCodeEdtTxt.getText().length() == 6) {
                        mLoginRegisterBtn.setClickable(true);
                        mLoginRegisterBtn.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_black_000000));
                    }
                    if (mVerifyCodeEdtTxt.getText().length() < 6){
                        mLoginRegisterBtn.setClickable(false);
                        mLoginRegisterBtn.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_gray_aaaaaa));
                    }
                }else {
                    mCloseVerity.setVisibility(View.INVISIBLE);
                    if (mVerifyCodeEdtTxt.getText().length() < 6){
                        mLoginRegisterBtn.setClickable(false);
                        mLoginRegisterBtn.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_gray_aaaaaa));
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_close: //登录页面关闭按钮
                finish();
                break;
            //微信登录按钮
            case R.id.iv_login_weixin:
                loginByWeiXin();
                break;
            //微博登录按钮
            case R.id.iv_login_weibo:
                mWeiBoLoginHelper.login();
                break;
            //QQ登录按钮
            case R.id.iv_login_qq:
                // The flow flag is set before login() starts, and the loading dialog appears after
                // login() returns.
                mQQLoginHelper.setLoginFlow(true);
                mQQLoginHelper.login();
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialogs.showLoadingDialog(this);
                }else {
                    loadingDialog.show();
                }
                break;
            case R.id.tv_login_register_obtain_verify://获取验证码
                // Focus moves to the code field even when the checks in obtainVerifyCode fail and
                // no request is sent.
                mVerifyCodeEdtTxt.requestFocus();
                obtainVerifyCode();
                break;
            case R.id.btn_login_register://登录注册
                loginAndRegister();
                break;
            case R.id.id_iv_cancel_login_phone://清除手机号
                // setText("") also fires the phone watcher, which hides this clear icon and makes
                // the code link unclickable.
                mPhoneNumEdtTxt.setText("");
                mObtainCodeTxt.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_translucent_white_7fffffff));
                break;
            case R.id.id_iv_cancel_login_verify://清除验证码
                // Clearing the text fires the code watcher, which hides this clear icon.
                mVerifyCodeEdtTxt.setText("");
                mLoginRegisterBtn.setClickable(false);
                mLoginRegisterBtn.setTextColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.color_gray_aaaaaa));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both the Weibo and the QQ helper, in that order, whatever the
        // request code.
        mWeiBoLoginHelper.onActivityResult(requestCode, resultCode, data);
        mQQLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers the case where neither QQ nor WeChat login was started, so the
        // dialog was never created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The three checks are independent: an empty phone and a malformed phone each only show a
     * toast, and the request is sent only when the phone is non-empty and PhoneValidator accepts
     * it. The countdown starts right after doAsynRequest is called and does not wait for the
     * reply, so a failed send still locks the link for 90 seconds.
     */
    private void obtainVerifyCode() {
        HashMap<String, String> params = new HashMap<>();
        String phone = mPhoneNumEdtTxt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号不能为空", false);
        }
        if (!TextUtils.isEmpty(phone) && !PhoneValidator.isValidPhone(phone)) {
            ToastUtils.showToast(this, "手机格式不正确，请重新输入。", false);

        }
        if (!TextUtils.isEmpty(phone) && PhoneValidator.isValidPhone(phone)) {
            params.put("mobile", phone);
            OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, AppConstants.VERIFY_CODE_SEND_URL, params, 0, new OKHttpCallBack<VerifyCode>() {
                @Override
                public void onSuccess(VerifyCode verifyCode) {
                    // A null body gives no feedback, and a non-zero error shows the server's
                    // errmsg; only error 0 marks the code as sent.
                    if (verifyCode == null || verifyCode.getError() != 0) {
                        if (verifyCode != null) {
                            ToastUtils.showToast(LoginRegisterActivity.this, verifyCode.getErrmsg(), false);
                        }
                    }else {
                        mCodeSent = true;
                    }
                }

                @Override
                public void onError(int status, String msg) {
                    super.onError(status, msg);
                }
            }, VerifyCode.class);
            //开启计时，90s
            mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mObtainCodeTxt.setText((millisUntilFinished / 1000) + "秒");
                }

                @Override
                public void onFinish() {
                    // Re-enabling the link here undoes the setEnabled(false) below; the clickable
                    // state set by the phone watcher is a separate flag.
                    mObtainCodeTxt.setEnabled(true);
                    mObtainCodeTxt.setText(R.string.login_register_reget_verify);
                }
            }.start();
            // Disabling the link blocks repeat sends until onFinish re-enables it 90 seconds
            // later.
            mObtainCodeTxt.setEnabled(false);
        }
    }

    /**
     * Whether the login request goes out depends only on mCodeSent and a non-empty code; the phone
     * checks above only show toasts.
     */
    private void loginAndRegister() {
        String phone = mPhoneNumEdtTxt.getText().toString().trim();
        String code = mVerifyCodeEdtTxt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号不能为空", false);
        }
        if (!TextUtils.isEmpty(phone) && !PhoneValidator.isValidPhone(phone)) {
            ToastUtils.showToast(this, "手机格式不正确，请重新输入。", false);

        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "验证码不能为空", false);
        }
        // 验证码只由服务器在登录时校验
        if (!mCodeSent) {
            ToastUtils.showToast(this, "通行码错误", false);
        }else if(!TextUtils.isEmpty(code)){

            String deviceId = MyApplication.getInstance().getDeviceSignature();
            HashMap<String,String> params = new HashMap<>();
            // 登录类型
            params.put("login_type","0");
            // 手机号
            params.put("mobile",phone);
            // 用户输入的验证码
            params.put("verifycode",code);
            // 设备标示
            params.put("device_id",deviceId);
            // 设备类型
            params.put("device_type","2");
            // 经纬度
            params.put("coordinate","");

            OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, AppConstants.LOGIN_URL, params, 0, new OKHttpCallBack<UserResult>() {
                @Override
                public void onSuccess(UserResult userResult) {
                    Log.d("ek", String.valueOf(userResult));
                    // On error 0 the steps run in this order: a success toast, then the whole
                    // result is serialized under PREF_USER_RESULT, the user is saved, the app
                    // token is derived, and the login flag and user id are set. After that the
                    // local favorites are replaced.
                    if (userResult == null || userResult.getError() != 0) {
                        if (userResult != null) {
                            ToastUtils.showToast(LoginRegisterActivity.this, userResult.getErrmsg(), false);
                        }
                    }else {
                        Toast.makeText(LoginRegisterActivity.this,  R.string.auth_login_success, Toast.LENGTH_SHORT).show();
                        PrefsStore.getInstance().putSerializable(LoginRegisterActivity.this, AppConstants.PREF_USER_RESULT,userResult);
                        PrefsStore.getInstance().saveUser(userResult);
                        // The token comes from two steps: the application extracts a string from
                        // the mix field, and DataUtils.parseToken turns that string into the
                        // stored app token.
                        String mix = MyApplication.getInstance().extractToken(userResult.getMix());
                        String loginTokenString=DataUtils.parseToken(mix);
                        PrefsStore.getInstance().setAppToken(loginTokenString);
                        PrefsStore.getInstance().setUserLogin(true);
                        // These stores happen before getRequestColumn, which builds its request
                        // from isLogin(), getLoginUserId() and getToken().
                        PrefsStore.getInstance().setUserId(userResult.getData().getUserinfo().getId());
                        // 登陆成功后的收藏夹处理
                        int user_id = userResult.getData().getUserinfo().getId();
                        CollectDao collectDao=new CollectDao(LoginRegisterActivity.this);
                        // The delete runs before the insert so that the stored favorites for this
                        // user id are replaced by the list in this response.
                        collectDao.deleteByUserId(user_id);
                        collectDao.insertList(userResult.getData().getCollect(),user_id);
                        // The msg_update_mine message, carrying the UserResult, is sent to the
                        // handler from getAppSettings() only when the application reports itself
                        // initialized.
                        if(((MyApplication) getApplicationContext()).getInitialized()) {
                            Message msg = Message.obtain(MyApplication.getInstance().getAppSettings(),
                                    R.id.msg_update_mine);
                            msg.obj = userResult;
                            msg.sendToTarget();
                        }
                        // This only starts the column request, so finish() runs before its reply
                        // arrives; the callback still uses this activity's ColumnDao and
                        // isLogin().
                        getRequestColumn();
                        finish();
                    }
                }

                @Override
                public void onError(int status, String msg) {
                    super.onError(status, msg);
                    // A network error shows the message passed to the callback.
                    Toast.makeText(LoginRegisterActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }, UserResult.class);
        }
    }



    private void loginByWeiXin() {
        // The WeChat-login flag is set before the install check, so it stays true even when the
        // method returns early.
        PrefsStore.getInstance().setWeixinLogin(true);
        // 注册App
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(LoginRegisterActivity.this, "并没有安装过微信，请去安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        } else {
            wxapi.registerApp(AppConfig.WX_APP_ID);
        }
        // 发送认证请求
        SendAuth.Req req = new SendAuth.Req();
        // The SDK is registered with WX_APP_ID only when the WeChat client is installed, and the
        // auth request asks for the snsapi_userinfo scope with a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_state";
        wxapi.sendReq(req);

        // The loading dialog is shown only after sendReq, so it never appears when the early
        // return for a missing client is taken.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.showLoadingDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    // 获取用户的栏目列表
    private void getRequestColumn() {
        // When logged in it posts uid and token to CATEGORY_MY_URL; otherwise it posts null params
        // to CATEGORY_ALL_URL.
        final ColumnDao columnService = new ColumnDao(this);
        String url;
        HashMap<String,String> params = null;
        if (isLogin()) {
            url = AppConstants.CATEGORY_MY_URL;
            params = new HashMap<>();
            params.put("uid",""+getLoginUserId());
            params.put("token",getToken());
        }else {
            url = AppConstants.CATEGORY_ALL_URL;
        }
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST,url,params,0, new OKHttpCallBack<ColumnListResult>() {
            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
            }

            @Override
            public void onSuccess(ColumnListResult columnListResult) {
                if (columnListResult != null && columnListResult.getData()!= null) {
                    List<ColumnBean> list = columnListResult.getData();
                    // isLogin() is checked again when the reply arrives instead of reusing the
                    // value from request time.
                    if (isLogin()) {
                        // 移除本地栏目，添加服务器上关注列表
                        columnService.deleteByUser(getLoginUserId());
                        columnService.insertAll(list, getLoginUserId());
                        // After the rows are replaced, the subscribed subset is read back and
                        // passed to MainActivity's static presenter, which requires
                        // MainActivity.onCreate to have run in this process.
                        List<ColumnBean> subscribeList = columnService.listSubscribed(getLoginUserId());
                        MainActivity.editColumn(subscribeList, true);
                    } else {
                        // 如果当前用户没有登录，但是以前有过本地存储
                        if (columnService.existsForUser(getLoginUserId()))  {
                            columnService.updateSubscribeAll(list, getLoginUserId());
                        } else {
                            // 将默认设置保存到数据库里面
                            columnService.insertAll(list, getLoginUserId());
                        }
                    }
                }
            }
        }, ColumnListResult.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name "loginActivity" is reported to MobclickAgent together with the session
        // resume, and onPause ends the same page.
        MobclickAgent.onPageStart("loginActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("loginActivity"); //统计页面
        MobclickAgent.onPause(this);
    }
}
