/*
 * Shows the account page: the user's portrait, nickname and phone state, switches to bind or
 * unbind WeChat and QQ sign-in, and entries to the phone binding screens, favourites, feedback and
 * settings. On creation it reads the cached UserResult from PrefsStore and either fills the views
 * through updateMine or shows the logged-out layout through clearMine. The fields isWeixinBanded
 * and isQqOnBanded hold the real binding state, and onCheckedChanged reads them to decide whether
 * a switch flip starts a bind authorisation or an unbind confirmation. Unbinding posts to the
 * server in unBindThirdChannel, and the stored bind count keeps the last sign-in method from being
 * removed.
 */
package com.galravik.qingyuedu.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.handler.MineHandler;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.login.QQLoginHelper;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.ui.view.dialog.SureDialog;
import com.galravik.qingyuedu.util.AppConfig;
import com.galravik.qingyuedu.util.BitmapCache;
import com.galravik.qingyuedu.util.LoadingDialogs;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.StatusBarUtil;
import com.galravik.qingyuedu.util.ToastUtils;
import com.galravik.qingyuedu.weibo.WeiBoLoginHelper;

import java.util.HashMap;

/**
 * The activity is its own click and checked-change listener, so both handlers dispatch on the view
 * id.
 */
public class MineActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public TextView mLoginRegisterTxt, mMobileBindTxt, mWeiXinBindTxt, mNicknameTxt, mWeiBoBindTxt, mQQBindTxt;
    public ImageView mPortraitImg, mCertificateImg, mMobileBindImg;
    private ImageView mClose;

    public SwitchButton mWeiXinSwitchBtn, mWeiBoSwitchBtn, mQQSwitchBtn;

    private RelativeLayout mCollectLayout, mFeedbackLayout, mSettingsLayout;

    public RelativeLayout mMobileLayout, mWeiXinLayout, mWeiBoLayout, mQQLayout;

    private Context mContext;

    /**
     * Request codes for startActivityForResult; onActivityResult does not branch on any of them
     * and only forwards results to the QQ helper.
     */
    private final int REQUEST_CODE_BIND_PHONE = 0;

    private final int REQUEST_CODE_ALTER_PHONE = 1;

    private final int REQUEST_CODE_LOGIN_REGISTER = 3;

    private Dialog loadingDialog;

    private MyCount myCount;

    // 判断是否绑定了微信
    public boolean isWeixinBanded = false;

    // 判断是否绑定了qq
    public boolean isQqOnBanded = false;

    /**
     * Created once in onCreate; the QQ helper is used both by the QQ switch and by
     * onActivityResult, which must pass it the authorisation result.
     */
    private QQLoginHelper mQQLoginHelper;

    private WeiBoLoginHelper mWeiBoLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        mContext = this;
        StatusBarUtil.setTranslucentStatusFlags(this);
        // Draws the bitmap cached under the key "blur" in BitmapCache behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance().getBitmap("blur")));
        initView();
        initData();
        MyApplication application = (MyApplication) getApplication();
        // Gives the application a MineHandler that holds this activity.
        application.setAppSettings(new MineHandler(MineActivity.this));

        // The helpers are created before updateMine runs below, because updateMine calls
        // setChecked and the switch callback can reach mQQLoginHelper.
        mQQLoginHelper = new QQLoginHelper(this);
        mWeiBoLoginHelper = new WeiBoLoginHelper(this);
        // Logged in means the cached user fills the page; otherwise the account rows are hidden
        // and the login entry is shown.
        if (BaseActivity.isLogin()) {
            UserResult userResult = (UserResult) PrefsStore.getInstance().getSerializable(MineActivity.this, AppConstants.PREF_USER_RESULT);
            updateMine(userResult);
        } else {
            clearMine();
        }
    }

    private void initView() {
        mPortraitImg = (ImageView) findViewById(R.id.iv_mine_portrait);
        mNicknameTxt = (TextView) findViewById(R.id.tv_mine_nickname);
        mCertificateImg = (ImageView) findViewById(R.id.iv_mine_certificated);
        mLoginRegisterTxt = (TextView) findViewById(R.id.tv_mine_login_register);
        mClose = (ImageView) findViewById(R.id.iv_mine_close);
        mMobileBindTxt = (TextView) findViewById(R.id.tv_mine_mobile_bind);
        mMobileBindImg = (ImageView) findViewById(R.id.iv_mine_mobile_arrow);
        mWeiXinBindTxt = (TextView) findViewById(R.id.tv_mine_weixin_bind);
        mWeiXinSwitchBtn = (SwitchButton) findViewById(R.id.sb_mine_weixin);

        mWeiBoBindTxt = (TextView) findViewById(R.id.tv_mine_weibo_bind);
        mWeiBoSwitchBtn = (SwitchButton) findViewById(R.id.sb_mine_weibo);

        mQQBindTxt = (TextView) findViewById(R.id.tv_mine_qq_bind);
        mQQSwitchBtn = (SwitchButton) findViewById(R.id.sb_mine_qq);

        mMobileLayout = (RelativeLayout) findViewById(R.id.rl_mine_mobile);
        mWeiXinLayout = (RelativeLayout) findViewById(R.id.rl_mine_weixin);
        mWeiBoLayout = (RelativeLayout) findViewById(R.id.rl_mine_weibo);
        mQQLayout = (RelativeLayout) findViewById(R.id.rl_mine_qq);
        mCollectLayout = (RelativeLayout) findViewById(R.id.rl_mine_collect);
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.rl_mine_feedback);
        mSettingsLayout = (RelativeLayout) findViewById(R.id.rl_mine_settings);


        mPortraitImg.setOnClickListener(this);
        mLoginRegisterTxt.setOnClickListener(this);
        mMobileBindTxt.setOnClickListener(this);
        mMobileBindImg.setOnClickListener(this);
        // Bind and unbind logic sits in onCheckedChanged, so it runs on programmatic setChecked
        // calls that change the state as well as on taps.
        mWeiXinSwitchBtn.setOnCheckedChangeListener(this);
        mWeiBoSwitchBtn.setOnCheckedChangeListener(this);
        mQQSwitchBtn.setOnCheckedChangeListener(this);
        mWeiXinSwitchBtn.setOnClickListener(this);
        mWeiBoSwitchBtn.setOnClickListener(this);
        mQQSwitchBtn.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mSettingsLayout.setOnClickListener(this);
        mClose.setOnClickListener(this);

    }

    private void initData() {
        // Only fills the views when a cached user exists; it leaves them alone otherwise.
        UserResult userResult = (UserResult) PrefsStore.getInstance().getSerializable(MineActivity.this, AppConstants.PREF_USER_RESULT);
        if (userResult != null) {
            updateMine(userResult);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // thirdCount is the number of sign-in methods stored by updateMine, counting a phone
        // number, WeChat and QQ. Above 1 one method may be dropped; at 1 the last is kept.
        // Example: phone plus WeChat gives 2, so unchecking WeChat opens the confirm dialog;
        // WeChat alone gives 1, so the notice appears instead.
        int thirdCount = PrefsStore.getInstance().getUserBindCount();
        switch (buttonView.getId()) {
            case R.id.sb_mine_weixin:
                // Already bound: unchecking is a request to unbind, while checking only happens
                // when code restores the switch and just recolours the label.
                if (isWeixinBanded) {
                    if (isChecked) {
                        mWeiXinBindTxt.setText(getResources().getString(R.string.mine_bind));
                        mWeiXinBindTxt.setTextColor(getResources().getColor(R.color.color_red_ff1c00));
                    } else {
                        mWeiXinBindTxt.setText(getResources().getString(R.string.mine_unbind));
                        mWeiXinBindTxt.setTextColor(getResources().getColor(R.color.color_gray_666666));
                        if (thirdCount > 1) {
                            // 1 selects WeChat in showUnBindDialog and becomes login_type 1 in the
                            // unbind request.
                            showUnBindDialog(1);
                        } else {
                            // With one method left the notice is shown and the switch is forced
                            // back on. Because isWeixinBanded is still true, the re-entered
                            // callback takes the checked branch and only keeps the red bound
                            // label.
                            showUnBindSureDialog();
                            mWeiXinBindTxt.setText(getResources().getString(R.string.mine_bind));
                            mWeiXinBindTxt.setTextColor(getResources().getColor(R.color.color_red_ff1c00));
                            mWeiXinSwitchBtn.setChecked(true);
                        }
                    }
                } else {
                    // Not yet bound: checking starts a WeChat authorisation. The loading dialog is
                    // created on first use and reused afterwards; onStop dismisses it.
                    if (isChecked) {
                        mWeiXinBindTxt.setText(getResources().getString(R.string.mine_bind));
                        mWeiXinBindTxt.setTextColor(getResources().getColor(R.color.color_red_ff1c00));

                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialogs.showLoadingDialog(mContext);
                        } else {
                            loadingDialog.show();
                        }
                        ((MyApplication) getApplicationContext()).setInitialized(true);
                        // Passes false, which loginByWeiXin stores in PrefsStore before sending
                        // the request.
                        loginByWeiXin(false);
                    } else {
                        mWeiXinBindTxt.setText(getResources().getString(R.string.mine_unbind));
                        mWeiXinBindTxt.setTextColor(getResources().getColor(R.color.color_gray_666666));
                    }
                }
                break;
            // Weibo only swaps the label and colour; no request is sent, and updateMine never sets
            // this switch.
            case R.id.sb_mine_weibo:
                if (isChecked) {
                    mWeiBoBindTxt.setText(getResources().getString(R.string.mine_bind));
                    mWeiBoBindTxt.setTextColor(getResources().getColor(R.color.color_red_ff1c00));
                } else {
                    mWeiBoBindTxt.setText(getResources().getString(R.string.mine_unbind));
                    mWeiBoBindTxt.setTextColor(getResources().getColor(R.color.color_gray_666666));
                }
                break;
            case R.id.sb_mine_qq:
                // Same rules as WeChat, with 2 as the type passed to showUnBindDialog.
                if (isQqOnBanded) {
                    if (isChecked) {
                        mQQBindTxt.setText(getResources().getString(R.string.mine_bind));
                        mQQBindTxt.setTextColor(getResources().getColor(R.color.color_red_ff1c00));
                    } else {
                        mQQBindTxt.setText(getResources().getString(R.string.mine_unbind));
                        mQQBindTxt.setTextColor(getResources().getColor(R.color.color_gray_666666));

                        if (thirdCount > 1) {
                            showUnBindDialog(2);
                        } else {
                            // Same forced restore as for WeChat: isQqOnBanded stays true, so the
                            // re-entered callback only sets the bound label.
                            showUnBindSureDialog();
                            mQQBindTxt.setText(getResources().getString(R.string.mine_bind));
                            mQQBindTxt.setTextColor(getResources().getColor(R.color.color_red_ff1c00));
                            mQQSwitchBtn.setChecked(true);
                        }

                    }
                } else {
                    // Not yet bound: checking shows the loading dialog and starts QQ
                    // authorisation.
                    if (isChecked) {
                        mQQBindTxt.setText(getResources().getString(R.string.mine_bind));
                        mQQBindTxt.setTextColor(getResources().getColor(R.color.color_red_ff1c00));
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialogs.showLoadingDialog(mContext);
                        } else {
                            loadingDialog.show();
                        }
                        ((MyApplication) getApplicationContext()).setInitialized(true);
                        // setLoginFlow(false) is called before login(); the QQ result comes back
                        // through onActivityResult, which forwards it to this helper.
                        mQQLoginHelper.setLoginFlow(false);
                        mQQLoginHelper.login();

                    } else {
                        mQQBindTxt.setText(getResources().getString(R.string.mine_unbind));
                        mQQBindTxt.setTextColor(getResources().getColor(R.color.color_gray_666666));
                    }
                }
                break;
        }
    }

    /**
     * thirdType 1 means WeChat and any other value means QQ; the same value is passed to
     * unBindThirdChannel as the login type.
     */
    public void showUnBindDialog(final int thirdType) {
        DialogText dialogText = new DialogText();
        dialogText.setTitle(getString(R.string.dialog_title));
        dialogText.setPositive(getString(R.string.dialog_positive));
        dialogText.setNegative(getString(R.string.dialog_negative));
        if (thirdType == 1) {
            dialogText.setBody(getString(R.string.bind_third_un_bind_weixin));
        } else {
            dialogText.setBody(getString(R.string.bind_third_un_bind_qq));

        }
        CommonDialogFragment.newInstance();
        // The cast holds because mContext is this activity, an AppCompatActivity and so a
        // FragmentActivity.
        CommonDialogFragment.showDialog((FragmentActivity) mContext, dialogText, new DialogClickListener() {
            @Override
            public void onDialogPositiveClick() {
                // The switch stays unchecked until the server answers; unBindThirdChannel then
                // clears or restores the flag and switch.
                unBindThirdChannel(thirdType);
            }

            @Override
            public void onDialogNegativeClick() {
                // Cancel puts the switch back on. The bound flag is still true, so the re-entered
                // onCheckedChanged only restores the red label.
                if (thirdType == 1) {//wx
                    mWeiXinSwitchBtn.setChecked(true);
                } else {
                    mQQSwitchBtn.setChecked(true);
                }
            }
        });
    }


    /**
     * Information-only notice with one button; both callbacks are empty because the caller has
     * already set the switch back on.
     */
    public void showUnBindSureDialog() {
        DialogText dialogText = new DialogText();
        dialogText.setTitle(getString(R.string.dialog_title));
        dialogText.setPositive(getString(R.string.dialog_positive_know));
        dialogText.setBody(getString(R.string.bind_third_un_bind));
        SureDialog sureDialog = new SureDialog(mContext, false);
        sureDialog.setDialogText(dialogText);
        sureDialog.setCallback(new DialogClickListener() {
            @Override
            public void onDialogPositiveClick() {

            }

            @Override
            public void onDialogNegativeClick() {

            }
        });
        sureDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_login_register:
                ((MyApplication) getApplicationContext()).setInitialized(true);
                Intent intent = new Intent();
                intent.setClass(this, LoginRegisterActivity.class);
                // Opened for a result, but onActivityResult takes no action for this code, so the
                // page is not refilled here after a login.
                startActivityForResult(intent, REQUEST_CODE_LOGIN_REGISTER);
                break;
            case R.id.tv_mine_mobile_bind:
            case R.id.iv_mine_mobile_arrow:
                bindOrAlterPhoneNum();
                break;

            case R.id.rl_mine_collect:
                // Favourites need a signed-in user; otherwise the login screen opens, started
                // without a request code.
                if (BaseActivity.isLogin()) {
                    Intent collectIntent = new Intent();
                    collectIntent.setClass(this, CollectionActivity.class);
                    startActivity(collectIntent);
                } else {
                    ((MyApplication) getApplicationContext()).setInitialized(true);
                    Intent regIntent = new Intent();
                    regIntent.setClass(this, LoginRegisterActivity.class);
                    startActivity(regIntent);
                }
                break;
            case R.id.rl_mine_feedback:
                Intent feedbackIntent = new Intent();
                feedbackIntent.setClass(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rl_mine_settings:
                Intent settingsIntent = new Intent();
                settingsIntent.setClass(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.iv_mine_close:
                finish();
                break;

        }
    }


    /**
     * 尚未绑定手机时，跳转到绑定手机页面；已绑定时，跳转到更换手机页面
     */
    private void bindOrAlterPhoneNum() {
        // The label equals the bind-mobile string only when updateMine found no phone number. Any
        // other text, such as a masked number, sends the user to the change-number screen instead.
        if (TextUtils.equals(getString(R.string.mine_bind_mobile), mMobileBindTxt.getText().toString().trim())) {
            Intent intent = new Intent();
            intent.setClass(this, BindPhoneNumActivity.class);
            startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
        } else {
            startActivityForResult(new Intent(this, AlterPhoneNumActivity.class), REQUEST_CODE_ALTER_PHONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the QQ helper so a QQ authorisation started from the switch
        // can finish.
        mQQLoginHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        } else {
            mQQLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes a loading dialog left open when the screen stops, for example while the WeChat or
        // QQ app is in front during authorisation; the next bind shows it again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the flag in PrefsStore, then asks the WeChat app for authorisation with scope
     * snsapi_userinfo. The answer arrives asynchronously through the WeChat SDK, not as a result
     * of this method.
     */
    private void loginByWeiXin(boolean flag) {
        if (flag) {
            PrefsStore.getInstance().setWeixinLogin(true);
        } else {
            PrefsStore.getInstance().setWeixinLogin(false);
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);
        // Without the WeChat app installed no request is sent and a toast asks the user to install
        // it.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "并没有安装过微信，请去安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // The app id is registered with the API before sendReq dispatches the authorisation
            // request.
            api.registerApp(AppConfig.WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login_state";
            api.sendReq(req);
        }
    }

    /**
     * Does nothing for a null user. Otherwise it switches to the logged-in layout, sets portrait,
     * nickname and phone label, syncs the WeChat and QQ flags and switches, and stores the bind
     * count.
     */
    private void updateMine(UserResult userResult) {
        if (userResult != null) {
            mLoginRegisterTxt.setVisibility(View.GONE);
            mNicknameTxt.setVisibility(View.VISIBLE);
            mCertificateImg.setVisibility(View.VISIBLE);
            mMobileLayout.setVisibility(View.VISIBLE);
            mWeiXinLayout.setVisibility(View.VISIBLE);

            mQQLayout.setVisibility(View.VISIBLE);

            // The getData, getUserinfo and getThirdinfo chain, including its wx, wb and qq parts,
            // must be non-null here or the call throws.
            ImageConfig.getInstance().displayImage(userResult.getData().getUserinfo().getHeadpic(), mPortraitImg, ImageConfig.displayOptions());
            String wxThirdId = userResult.getData().getThirdinfo().getWx().getThird_unique_id();

            userResult.getData().getThirdinfo().getWb().getThird_unique_id();
            String qqThirdId = userResult.getData().getThirdinfo().getQq().getThird_unique_id();
            String nickname = userResult.getData().getUserinfo().getNickname();
            String mobile = userResult.getData().getUserinfo().getMobile();
            // Counts sign-in methods among phone, WeChat and QQ, giving 0 to 3.
            int loginCount = 0;
            // A null, empty or "0" mobile is treated as no phone: the uncertified badge, arrow and
            // bind-mobile label are shown and the count is not raised.
            if (mobile == null || TextUtils.isEmpty(mobile) || TextUtils.equals("0", mobile)) {
                mCertificateImg.setImageResource(R.mipmap.icon_mine_uncertificated);
                mMobileBindImg.setVisibility(View.VISIBLE);
                mMobileBindTxt.setText(R.string.mine_bind_mobile);
            } else {
                mCertificateImg.setImageResource(R.mipmap.icon_mine_certificated);
                mMobileBindImg.setVisibility(View.INVISIBLE);
                loginCount++;
                if (mobile.length() > 6) {
                    // Keeps the first three characters and everything from index 7 on. For
                    // example, 12345678901 becomes 123****8901, and the 7-character 1234567
                    // becomes 123****.
                    String peMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                    mMobileBindTxt.setText(peMobile);
                } else {
                    mMobileBindTxt.setText(mobile);
                }
            }
            mNicknameTxt.setText(nickname);
            if (!TextUtils.isEmpty(wxThirdId)) {
                // Each flag is set before setChecked so the re-entered onCheckedChanged sees the
                // new bound state and only recolours the label instead of starting a bind or
                // unbind.
                isWeixinBanded = true;
                mWeiXinSwitchBtn.setChecked(true);
                loginCount++;
            } else {
                isWeixinBanded = false;
                mWeiXinSwitchBtn.setChecked(false);
            }

            if (!TextUtils.isEmpty(qqThirdId)) {
                isQqOnBanded = true;
                mQQSwitchBtn.setChecked(true);
                loginCount++;
            } else {
                isQqOnBanded = false;
                mQQSwitchBtn.setChecked(false);
            }
            // onCheckedChanged and unBindThirdChannel read this stored count later.
            PrefsStore.getInstance().setUserBindCount(loginCount);
        }
    }

    /**
     * Shows the logged-out layout with the default portrait; the switches, flags and stored bind
     * count keep their values.
     */
    private void clearMine() {
        mPortraitImg.setImageResource(R.mipmap.icon_mine_portrait_default);
        mLoginRegisterTxt.setVisibility(View.VISIBLE);
        mNicknameTxt.setVisibility(View.GONE);
        mCertificateImg.setVisibility(View.GONE);
        mMobileLayout.setVisibility(View.GONE);
        mWeiXinLayout.setVisibility(View.GONE);
        mQQLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics: onPageStart and onResume here pair with onPageEnd and onPause in
        // onPause under the same page name.
        MobclickAgent.onPageStart("mineActivity"); // 手动统计页面
        MobclickAgent.onResume(mContext);
        // On return only a logout is reflected; for a logged-in user the views are not refreshed
        // here.
        if (!BaseActivity.isLogin()) {
            clearMine();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("mineActivity");
        MobclickAgent.onPause(mContext);
    }

    /**
     * 解绑第三方账号（1 为微信，其他为QQ）
     */
    private void unBindThirdChannel(final int loginType) {
        // The request carries the user id, the type (1 for WeChat, 2 for QQ from onCheckedChanged)
        // and the session token.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", "" + BaseActivity.getLoginUserId());
        requestParams.put("login_type", "" + loginType);
        requestParams.put("token", BaseActivity.getToken());
        // Asynchronous POST; the callbacks below update the flag, switch and cache when the answer
        // arrives.
        OKHttpUtil.doAsynRequest(MineActivity.this, OKHttpComfig.POST, AppConstants.DELETE_THIRD_URL, requestParams, 0, new OKHttpCallBack<BaseResultBean>() {
            @Override
            public void onSuccess(BaseResultBean baseResultBean) {
                // An error value of 0 means the server removed the binding.
                if (baseResultBean != null && baseResultBean.getError() == 0) {
                    ToastUtils.showToast(mContext, getString(R.string.bind_third_channel_succusful), false);
                    int thirdCount = PrefsStore.getInstance().getUserBindCount();
                    // Decrements only while above 1, so the stored count never drops below 1: 2
                    // becomes 1, and 1 stays 1.
                    if (thirdCount > 1) {
                        thirdCount--;
                        PrefsStore.getInstance().setUserBindCount(thirdCount);
                    }
                    if (loginType == 1) {//wx
                        // The flag is cleared before setChecked(false) so the callback takes the
                        // unbound branch and only greys the label, rather than opening the unbind
                        // dialog again.
                        isWeixinBanded = false;
                        mWeiXinSwitchBtn.setChecked(false);

                        // Empties the cached WeChat id and saves the user again, so a later
                        // updateMine from the cache also shows WeChat unbound.
                        UserResult userResult = (UserResult) PrefsStore.getInstance().getSerializable(mContext, AppConstants.PREF_USER_RESULT);
                        userResult.getData().getThirdinfo().getWx().setThird_unique_id("");
                        PrefsStore.getInstance().putSerializable(mContext, AppConstants.PREF_USER_RESULT, userResult);
                    } else {
                        // Same as the WeChat branch: clear the flag first, then the switch, then
                        // the cached QQ id.
                        isQqOnBanded = false;
                        mQQSwitchBtn.setChecked(false);
                        UserResult userResult = (UserResult) PrefsStore.getInstance().getSerializable(mContext, AppConstants.PREF_USER_RESULT);
                        userResult.getData().getThirdinfo().getQq().setThird_unique_id("");
                        PrefsStore.getInstance().putSerializable(mContext, AppConstants.PREF_USER_RESULT, userResult);
                    }
                } else {
                    // On a server refusal the message is shown and the binding is treated as still
                    // present: flag true first, then the switch back on, so the callback only
                    // restores the label.
                    ToastUtils.showToast(mContext, baseResultBean.getErrmsg(), false);
                    if (loginType == 1) {
                        isWeixinBanded = true;
                        mWeiXinSwitchBtn.setChecked(true);
                    } else {
                        isQqOnBanded = true;
                        mQQSwitchBtn.setChecked(true);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On a request error the same restore happens as on a refusal, so the switch
                // matches the unchanged binding.
                super.onError(errorCode, errorMsg);
                ToastUtils.showToast(mContext, errorMsg, false);
                if (loginType == 1) {//wx
                    isWeixinBanded = true;
                    mWeiXinSwitchBtn.setChecked(true);
                } else {
                    isQqOnBanded = true;
                    mQQSwitchBtn.setChecked(true);
                }
            }
        }, BaseResultBean.class);
    }

    /**
     * Countdown whose only effect is at the end: onTick does nothing, and onFinish redraws the
     * page from the cached user.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reads the cache again rather than using earlier data, so changes saved by
            // unBindThirdChannel are shown.
            UserResult userResult = (UserResult) PrefsStore.getInstance().getSerializable(mContext, AppConstants.PREF_USER_RESULT);
            updateMine(userResult);
        }

        public void startCount() {
            myCount.start();
        }
    }
}
