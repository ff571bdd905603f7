/*
 * Lets a logged-in user bind a phone number. The user types an 11-character number, requests a
 * verification code, types a 6-character code and submits. Text watchers enable the request link
 * and the bind button by length. obtainVerifyCode posts the number and starts a 90-second
 * countdown on the link, and a send that succeeds sets mCodeSent, which bindPhoneNum needs before
 * it posts uid, mobile, code and token. On success the stored user result gets the new number, the
 * caller receives it as a result extra, and the activity finishes.
 */
package com.galravik.qingyuedu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.bean.VerifyCode;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.util.PhoneValidator;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.HashMap;

public class BindPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneNumEdtTxt, mVerifyCodeEdtTxt;
    private TextView mObtainCodeTxt, mBindTxt;
    private ImageView mClosePhone, mCloseVerity, mback;
    /**
     * Set to true only in the send callback when the error is 0, and never reset here, so one
     * successful send allows any later bind attempt on this screen.
     */
    private boolean mCodeSent;//验证码已发送，由服务器在绑定时校验
    /**
     * Holds this activity for toasts, color lookups and analytics calls.
     */
    private Context mContext;
    private CountDownTimer mTimer;
    /**
     * Countdown length in milliseconds: 90 * 1000 = 90000, ticking every INTERVAL_TIME of 1000 ms,
     * which gives about 90 ticks.
     */
    private long TOTAL_TIME = 90 * 1000;
    private long INTERVAL_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_num);
        mContext = this;
        initView();
    }

    private void initView() {
        mPhoneNumEdtTxt = (EditText) findViewById(R.id.et_phone_num);
        mVerifyCodeEdtTxt = (EditText) findViewById(R.id.et_verify_code);
        mClosePhone = (ImageView) findViewById(R.id.id_iv_cancel_bind_phone);
        mCloseVerity = (ImageView) findViewById(R.id.id_iv_cancel_login_verify);
        mObtainCodeTxt = (TextView) findViewById(R.id.tv_login_bind_obtain_verify);
        mBindTxt = (TextView) findViewById(R.id.tv_bind);
        mback = (ImageView) findViewById(R.id.iv_feedback_back);

        assert mBindTxt != null;
        mBindTxt.setOnClickListener(this);
        mback.setOnClickListener(this);
        mClosePhone.setOnClickListener(this);
        mCloseVerity.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the false has to come after it, both here
        // and for the code link below. The watchers then make each view clickable once its field
        // reaches the needed length.
        mBindTxt.setClickable(false);
        mObtainCodeTxt.setOnClickListener(this);
        mObtainCodeTxt.setClickable(false);
        mPhoneNumEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 11 turns the code link red and clickable, and under 11 turns it gray and
                // unclickable. A length above 11 matches neither branch and keeps the previous
                // state, so going from 11 to 12 characters leaves the link enabled.
                if (!TextUtils.isEmpty(mPhoneNumEdtTxt.getText())) {
                    mClosePhone.setVisibility(View.VISIBLE);
                    if (mPhoneNumEdtTxt.getText().length() == 11) {
                        mObtainCodeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.color_red_E7332F));
                        mObtainCodeTxt.setClickable(true);
                    }
                    if (mPhoneNumEdtTxt.getText().length() < 11) {
                        mObtainCodeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_aaaaaa));
                        mObtainCodeTxt.setClickable(false);
                    }
                } else {
                    // An empty field has length 0, which is always under 11, so the link is
                    // disabled here as well.
                    mClosePhone.setVisibility(View.INVISIBLE);
                    if (mPhoneNumEdtTxt.getText().length() < 11) {
                        mObtainCodeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_aaaaaa));
                        mObtainCodeTxt.setClickable(false);
                    }
                }
            }
        });
        mVerifyCodeEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works like the phone watcher, with 6 as the length: exactly 6 characters make
                // the bind button clickable with the dark background, fewer make it unclickable
                // and gray, and more leave it unchanged.
                if (!TextUtils.isEmpty(mVerifyCodeEdtTxt.getText())) {
                    mCloseVerity.setVisibility(View.VISIBLE);
                    if (mVerifyCodeEdtTxt.getText().length() == 6) {
                        mBindTxt.setClickable(true);
                        mBindTxt.setBackgroundResource(R.drawable.bg_round_black_9px);
                    }
                    if (mVerifyCodeEdtTxt.getText().length() < 6) {
                        mBindTxt.setClickable(false);
                        mBindTxt.setBackgroundResource(R.drawable.bg_round_gray_cccccc);
                    }
                } else {
                    mCloseVerity.setVisibility(View.INVISIBLE);
                    if (mVerifyCodeEdtTxt.getText().length() < 6) {
                        mBindTxt.setClickable(false);
                        mBindTxt.setBackgroundResource(R.drawable.bg_round_gray_cccccc);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feedback_back:
                finish();
                break;
            case R.id.id_iv_cancel_bind_phone:
                // Clearing the text fires the phone watcher, which hides the clear icon and
                // disables the code link; the gray color is also set here directly.
                mPhoneNumEdtTxt.setText("");
                mObtainCodeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_aaaaaa));
                break;
            case R.id.id_iv_cancel_login_verify:
                // setText fires the code watcher too, which performs the same disable and gray
                // background.
                mVerifyCodeEdtTxt.setText("");
                mBindTxt.setClickable(false);
                mBindTxt.setBackgroundResource(R.drawable.bg_round_gray_cccccc);
                break;
            case R.id.tv_login_bind_obtain_verify:
                // Focus moves to the code field before validation, so it moves even when the
                // number is rejected.
                mVerifyCodeEdtTxt.requestFocus();
                obtainVerifyCode();
                break;
            case R.id.tv_bind:
                bindPhoneNum();
                break;
        }
    }

    /*获取手机验证码*/
    private void obtainVerifyCode() {
        final HashMap<String, String> mPhoneParams = new HashMap<>();
        final String phoneNum = mPhoneNumEdtTxt.getText().toString().trim();
        // The three checks are independent ifs: an empty number shows one toast, a non-empty
        // invalid number shows another, and only a non-empty valid number sends the request and
        // starts the countdown.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(this, "手机号不能为空", false);
        }
        if (!TextUtils.isEmpty(phoneNum) && !PhoneValidator.isValidPhone(phoneNum)) {
            ToastUtils.showToast(this, "手机格式不正确，请重新输入。", false);
        }
        if (!TextUtils.isEmpty(phoneNum) && PhoneValidator.isValidPhone(phoneNum)) {
            mPhoneParams.put("mobile", phoneNum);
            OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, AppConstants.VERIFY_CODE_SEND_URL,
                    mPhoneParams, 0, new OKHttpCallBack<VerifyCode>() {
                @Override
                public void onSuccess(VerifyCode verifyCode) {
                    // Error 0 marks the code as sent, a non-zero error shows the server's errmsg,
                    // and a null response does nothing.
                    if (verifyCode != null && verifyCode.getError() == 0) {
                        mCodeSent = true;
                    } else if (verifyCode != null) {
                        ToastUtils.showToast(mContext, verifyCode.getErrmsg(), false);
                    }
                }

                @Override
                public void onError(int error_code, String error_msg) {
                    // Failures go only to the base callback, and mCodeSent keeps its previous
                    // value.
                    super.onError(error_code, error_msg);
                }
            }, VerifyCode.class);
            // The timer starts right after the request is queued, without waiting for the
            // response, so the countdown runs whatever the server answers.
            mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL_TIME) {
                @Override
                public void onTick(long l) {
                    // l is the remaining time in milliseconds, and integer division gives whole
                    // seconds; for example, 45300 ms shows 45秒.
                    mObtainCodeTxt.setText(l / 1000 + "秒");
                    mObtainCodeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_aaaaaa));
                }

                @Override
                public void onFinish() {
                    // After the full 90 s the link is enabled again and gets its original label
                    // back; a new click creates a new timer in mTimer.
                    mObtainCodeTxt.setEnabled(true);
                    mObtainCodeTxt.setText(R.string.login_register_bind_verify);
                    mObtainCodeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_aaaaaa));
                }
            };
            mTimer.start();
            // The watcher only toggles clickable, not enabled, so editing the number during the
            // countdown does not bring the link back.
            mObtainCodeTxt.setEnabled(false);
        }
    }

    /*绑定手机号*/
    private void bindPhoneNum() {
        final String phoneNum = mPhoneNumEdtTxt.getText().toString().trim();
        final String verifyCode = mVerifyCodeEdtTxt.getText().toString().trim();
        // As in the send path, each failed check only shows a toast, and one tap can show several.
        // The request itself is gated only by mCodeSent and a non-empty code.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(this, "手机号不能为空", false);
        }
        if (!TextUtils.isEmpty(phoneNum) && !PhoneValidator.isValidPhone(phoneNum)) {
            ToastUtils.showToast(this, "手机格式不正确，请重新输入。", false);
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(this, "验证码不能为空", false);
        }
        if (!mCodeSent) {
            ToastUtils.showToast(this, "获取验证码有误，请重新获取。", false);
        }
        // 验证码只由服务器在绑定时校验，有误时服务器返回提示
        if (mCodeSent && !TextUtils.isEmpty(verifyCode)) {
            HashMap<String, String> mBindParams = new HashMap<>();
            // uid is the stored login user id as text and token is the stored app token, both read
            // through BaseActivity's static helpers.
            mBindParams.put("uid", "" + getLoginUserId());
            mBindParams.put("mobile", phoneNum);
            mBindParams.put("verifycode", verifyCode);
            mBindParams.put("token", getToken());
            OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, AppConstants.BIND_MOBILE_URL,
                    mBindParams, 0, new OKHttpCallBack<BaseResultBean>() {
                @Override
                public void onSuccess(BaseResultBean o) {
                    if (o != null && o.getError() == 0) {

                        // The cached user result is read back, its mobile replaced with the new
                        // number, and the result stored again, so later reads of PREF_USER_RESULT
                        // see the bound phone.
                        UserResult userResult = (UserResult) PrefsStore.getInstance().getSerializable(mContext, AppConstants.PREF_USER_RESULT);
                        userResult.getData().getUserinfo().setMobile(phoneNum);
                        PrefsStore.getInstance().putSerializable(mContext, AppConstants.PREF_USER_RESULT, userResult);
                        Intent intent = new Intent();
                        // A caller that started this screen for a result reads the new number from
                        // the phoneNum extra along with RESULT_OK.
                        intent.putExtra("phoneNum", phoneNum);
                        setResult(Activity.RESULT_OK, intent);

                        // The updated user result is posted, with what msg_update_mine, to the
                        // handler from getAppSettings only when the application reports that it is
                        // initialized.
                        if (((MyApplication) mContext.getApplicationContext()).getInitialized()) {
                            final Message msg = Message.obtain(MyApplication.getInstance().getAppSettings(), R.id.msg_update_mine);
                            msg.obj = userResult;
                            msg.sendToTarget();

                        }
                        // finish comes after setResult, so the result and extra reach the caller.
                        finish();
                    } else if (o != null) {
                        ToastUtils.showToast(mContext, o.getErrmsg(), false);
                    }
                }

                @Override
                public void onError(int error_code, String error_msg) {
                    super.onError(error_code, error_msg);
                }
            }, BaseResultBean.class);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Tracks this screen as the page bindActivity, paired with onPageEnd in onPause;
        // super.onResume also reports the resume to the analytics agent.
        MobclickAgent.onPageStart("bindActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bindActivity");
        MobclickAgent.onPause(mContext);
    }
}
