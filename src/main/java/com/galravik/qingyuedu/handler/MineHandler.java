/*
 * Updates the profile screen of a MineActivity from handler messages by writing directly into that
 * activity's public views and flags. An update message carries a UserResult in obj. From it the
 * handler shows the logged-in views, loads the portrait, masks the bound mobile number, sets the
 * binding switches and saves how many accounts are bound. A clear message restores the default
 * portrait and shows only the login entry.
 */
package com.galravik.qingyuedu.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.ui.activity.MineActivity;
import com.galravik.qingyuedu.util.PrefsStore;

public class MineHandler extends Handler {

    private MineActivity activity;

    public MineHandler(MineActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // msg.obj must hold a UserResult, because showUserInfo casts it and reads its nested
            // data without null checks.
            case R.id.msg_update_mine://更新用户信息
                showUserInfo(msg);

                break;
            case R.id.msg_clear_mine://清除用户信息

                showLoggedOutView();

                break;
        }
    }

    private void showUserInfo(Message msg) {
        //隐藏登录按钮，显示各个按钮和头像
        activity.mLoginRegisterTxt.setVisibility(View.GONE);
        activity.mNicknameTxt.setVisibility(View.VISIBLE);
        activity.mCertificateImg.setVisibility(View.VISIBLE);
        activity.mMobileLayout.setVisibility(View.VISIBLE);
        activity.mWeiXinLayout.setVisibility(View.VISIBLE);
        activity.mQQLayout.setVisibility(View.VISIBLE);

        // The data, userinfo and thirdinfo levels, including the wx, wb and qq entries, are
        // dereferenced directly, so each must be present in the response.
        UserResult userresultinfo = (UserResult) msg.obj;

        ImageConfig.getInstance().displayImage(userresultinfo.getData().getUserinfo().getHeadpic(), activity.mPortraitImg, ImageConfig.displayOptions());
        //头像、昵称、手机号

        String bangDingWeiXin = userresultinfo.getData().getThirdinfo().getWx().getThird_unique_id();
        final String bangDingSina = userresultinfo.getData().getThirdinfo().getWb().getThird_unique_id();
        final String bangDingQQ = userresultinfo.getData().getThirdinfo().getQq().getThird_unique_id();

        String bangDingMobile = userresultinfo.getData().getUserinfo().getMobile();

        String nickName = userresultinfo.getData().getUserinfo().getNickname();


        int thirdBangDingCount = 0;//已绑定账户的数量（含手机号）
        //根据是否绑定显示按钮状态
        if (bangDingMobile == null || TextUtils.isEmpty(bangDingMobile)
                || TextUtils.equals("0", bangDingMobile)) {//未绑定
            //未认证，手机号的图标，显示手机号的箭头
            activity.mCertificateImg.setImageResource(R.mipmap.icon_mine_uncertificated);
            activity.mMobileBindImg.setVisibility(View.VISIBLE);
            activity.mMobileBindTxt.setText(R.string.mine_bind_mobile);
        } else {//绑定了
            //已认证，手机号的图标，隐藏手机号的箭头
            activity.mCertificateImg.setImageResource(R.mipmap.icon_mine_certificated);
            activity.mMobileBindImg.setVisibility(View.INVISIBLE);

            String phoneNum = "";

            // Numbers of seven or more characters keep the first three characters and everything
            // from index 7 on, with four stars between them. For example 13812345678 becomes
            // 138****5678, and 1234567 becomes 123****. Shorter values are shown unmasked.
            if (bangDingMobile.length() > 6) {

                phoneNum = bangDingMobile.substring(0, 3);
                phoneNum = phoneNum + "****";
                phoneNum = phoneNum + bangDingMobile.substring(7, bangDingMobile.length());
                activity.mMobileBindTxt.setText(phoneNum);

            } else {

                activity.mMobileBindTxt.setText(bangDingMobile);

            }

            // The count ends between 0 and 3, one each for mobile, WeiXin and QQ. It is written to
            // PrefsStore once all three checks are done.
            thirdBangDingCount++;
        }

        activity.mNicknameTxt.setText(nickName);//昵称

        // A null or empty WeiXin id means unbound. The activity flag and the switch are set
        // together so the two always agree after an update.
        if (!TextUtils.isEmpty(bangDingWeiXin)) {//绑定了微信

            activity.isWeixinBanded = true;
            activity.mWeiXinSwitchBtn.setChecked(true);
            thirdBangDingCount++;
        } else {

            activity.isWeixinBanded = false;
            activity.mWeiXinSwitchBtn.setChecked(false);
        }

        if (!TextUtils.isEmpty(bangDingQQ)) {//绑定了QQ

            activity.isQqOnBanded = true;
            activity.mQQSwitchBtn.setChecked(true);
            thirdBangDingCount++;
        } else {

            activity.isQqOnBanded = false;
            activity.mQQSwitchBtn.setChecked(false);
        }

        //设置设置数量
        PrefsStore.getInstance().setUserBindCount(thirdBangDingCount);
    }

    /**
     * Only the portrait and the visibility of the views change here. Nickname text, switch states,
     * binding flags and the saved bind count keep their last values.
     */
    private void showLoggedOutView() {//清除账户信息，显示未登陆界面

        //显示登录按钮，隐藏各个按钮和头像
        activity.mPortraitImg.setImageResource(R.mipmap.icon_mine_portrait_default);
        activity.mLoginRegisterTxt.setVisibility(View.VISIBLE);
        activity.mNicknameTxt.setVisibility(View.GONE);
        activity.mCertificateImg.setVisibility(View.GONE);
        activity.mMobileLayout.setVisibility(View.GONE);
        activity.mWeiXinLayout.setVisibility(View.GONE);
        activity.mQQLayout.setVisibility(View.GONE);

    }


}
