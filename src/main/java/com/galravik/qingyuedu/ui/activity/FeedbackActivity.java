/*
 * Collects a feedback message and a contact value, checks them, and posts them to the feedback
 * endpoint. The radio group sets the text label kept in type, and the submit branch reads that
 * label to pick a format check for the contact. The content watcher only restyles the send button.
 * onClick saves the trimmed inputs into fields before calling sendFeedback, which reads them back.
 * The async callback closes the screen only when the server reports success.
 */
package com.galravik.qingyuedu.ui.activity;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.util.AppUtils;
import com.galravik.qingyuedu.util.DeviceUtils;
import com.galravik.qingyuedu.util.PhoneValidator;
import com.galravik.qingyuedu.util.StatusBarUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBackImg;//返回按钮
    private RadioGroup mRg;//联系类型的选择按钮
    private RadioButton mMobile,mQq,mWeixin,mMail;//联系类型的按钮
    private TextView mSend;//发送按钮
    private EditText mContent,mContact;//内容和联系方式
    /**
     * Holds the chosen channel's label string, not a view id; the format checks in onClick compare
     * against it and sendFeedback sends it as text.
     */
    private  String type;//记录联系类型
    /**
     * Written by onClick just before sendFeedback runs, so sendFeedback always sends values that
     * passed the checks in that same click.
     */
    private String contentStr,contactStr;//内容和联系方式
    /**
     * Kept so the anonymous TextWatcher can resolve colors without naming the outer activity.
     */
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext=this;
        if("Xiaomi".equals(Build.BRAND)){//小米手机可以使状态栏文字黑色
            StatusBarUtil.setMiuiStatusBarDarkMode(this, true);
        }
        StatusBarUtil.setStatusBarColorFull(this, getResources().getColor(R.color.bg_common_white));
        // Set before any radio change, so a submit without touching the group checks the contact
        // as a mobile number.
        type=getString(R.string.feedback_mobile);//初始化类型
        initView();
    }

    private void initView() {
        mBackImg=(ImageView)findViewById(R.id.iv_feedback_back);
        mRg=(RadioGroup) findViewById(R.id.id_rg_feedback_type);
        mMobile=(RadioButton)findViewById(R.id.iv_feedback_mobile);
        mQq=(RadioButton)findViewById(R.id.iv_feedback_qq);
        mWeixin=(RadioButton)findViewById(R.id.iv_feedback_weixin);
        mMail=(RadioButton)findViewById(R.id.iv_feedback_mail);
        mSend=(TextView)findViewById(R.id.tv_feedback_submit);
        mContent=(EditText)findViewById(R.id.ed_feedback_advice);
        mContact=(EditText)findViewById(R.id.ed_feedback_contact);
        mSend.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        // Maps the checked button's id to its label; an id matching none of the four leaves type
        // as it was.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==mMobile.getId()){
                    type=getString(R.string.feedback_mobile);
                }else if(checkedId==mQq.getId()){
                    type=getString(R.string.feedback_qq);
                }else if(checkedId==mWeixin.getId()){
                    type=getString(R.string.feedback_weixin);

                }else if(checkedId==mMail.getId()) {
                    type=getString(R.string.feedback_mail);

                }
            }
        });
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//点击发送按钮的颜色改变
                // Only changes appearance and the button stays clickable; this tests untrimmed
                // text, so spaces alone turn it active, but onClick trims and still rejects them.
                if(!TextUtils.isEmpty(mContent.getText())){
                    mSend.setBackgroundResource(R.drawable.bg_round_black_9px);
                    mSend.setTextColor(ContextCompat.getColor(mContext,R.color.color_white_ffffff));
                }else{
                    mSend.setBackgroundResource(R.drawable.bg_round_frame_gray_aaaaaa);
                    mSend.setTextColor(ContextCompat.getColor(mContext,R.color.color_gray_aaaaaa));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
         case R.id.iv_feedback_back://返回关闭activity
             finish();
             break;
            case R.id.tv_feedback_submit://点击发送按钮
                // Trimmed, so content made only of whitespace counts as empty and stops here with
                // a toast.
                contentStr=mContent.getText().toString().trim();
                if(TextUtils.isEmpty(contentStr)){
                    ToastUtils.showToast(this,getString(R.string.feedback_input_content_empty),true);
                    return;
                }
                contactStr=mContact.getText().toString().trim();
                if(TextUtils.isEmpty(contactStr)){
                    ToastUtils.showToast(this,getString(R.string.feedback_input_contact_empty),true);
                    return;
                }
                // Checks are chosen by comparing label text, not ids; each failed check shows its
                // toast and returns before anything is sent, and the Weixin branch accepts any
                // non-empty value.
                if(TextUtils.equals(type,getString(R.string.feedback_mobile))){//手机格式验证
                    if(!(PhoneValidator.isValidPhone(contactStr))){
                        ToastUtils.showToast(this,getString(R.string.feedback_mobile_errer),true);
                        return;
                    }
                } else if(TextUtils.equals(type,getString(R.string.feedback_qq))){//QQ格式验证
                    if(!PhoneValidator.isValidQq(contactStr)){
                        ToastUtils.showToast(this,getString(R.string.feedback_qq_errer),true);
                        return;
                    }
                } else if(TextUtils.equals(type,getString(R.string.feedback_weixin))){
                    //微信不做格式验证
                } else if(TextUtils.equals(type,getString(R.string.feedback_mail))){//邮箱格式验证
                   if(!PhoneValidator.isValidMail(contactStr)){
                       ToastUtils.showToast(this,getString(R.string.feedback_mail_errer),true);
                       return;
                   }
                }
                sendFeedback();
                break;
        }
    }

    /**
     * 发送服务器
     */
    private void sendFeedback() {
        // Request body: the message plus device model, SDK version and app version read at send
        // time.
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("content",contentStr);
        map.put("device", DeviceUtils.getModel(this));
        map.put("system",DeviceUtils.getSdkVersion(this));
        map.put("app_ver", DeviceUtils.getAppVersionName(this));
        // Joins label and contact with a colon, e.g. label L and contact 12345 become "L:12345",
        // so the channel and the value share one field.
        map.put("connect_detail",type+":"+contactStr);
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, AppConstants.FEEDBACK_ADD_URL, map, 0, new OKHttpCallBack<BaseResultBean>() {
            @Override
            public void onSuccess(BaseResultBean result) {
                // A null result or a non-zero error code both count as failure; the screen stays
                // open with its inputs kept, so the user can send again.
                if(result!=null&&result.getError()==0){
                    ToastUtils.showTitledToast(FeedbackActivity.this,
                            getString(R.string.feedback_seccoseful_title),
                            getString(R.string.feedback_seccoseful),true);
                    finish();
                }else{
                    ToastUtils.showToast(FeedbackActivity.this,
                            getString(R.string.feedback_feail),true);
                }
            }

            @Override
            public void onError(int error, String msg) {
                // The base handling runs first, then the same failure toast as a rejected result.
                super.onError(error, msg);
                ToastUtils.showToast(FeedbackActivity.this,
                        getString(R.string.feedback_feail),true);
            }
        }, BaseResultBean.class);
    }
}
