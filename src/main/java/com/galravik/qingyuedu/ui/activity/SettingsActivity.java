/*
 * Runs the settings screen: it shows the image cache size, a push switch, the app version and a
 * logout link. The push switch starts from the flag stored in PrefsStore. Turning it on enables
 * PushAgent at once, while turning it off waits for a confirmation dialog, and both dialog buttons
 * update PushAgent and the stored flag together. Tapping the version row asks the server for the
 * latest version and offers to open its download URL if it is newer. Logout clears the stored user
 * and refreshes MainActivity's columns.
 */
package com.galravik.qingyuedu.ui.activity;

import com.galravik.qingyuedu.util.DeviceUtils;
import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.Version;
import com.galravik.qingyuedu.bean.VersionResult;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.image.ImageCacheUtil;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.login.QQLoginHelper;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.util.ToastUtils;
import com.galravik.qingyuedu.util.AppUtils;
import com.galravik.qingyuedu.util.PrefsStore;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private TextView mVersionNameTxt;
    private ImageView mBackImg;
    private PushAgent mPushAgent;
    private SwitchButton mPushSwitchBtn;
    private TextView mLogoutTxt;
    private RelativeLayout mRlVersion, mClearCacheLayout;
    private TextView mTvCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mContext = this;
        initView();
        String size = getCacheString();
        mTvCache.setText(size);
        // The logout link only appears while a user is logged in.
        if (BaseActivity.isLogin()) {
            mLogoutTxt.setVisibility(View.VISIBLE);
        } else {
            mLogoutTxt.setVisibility(View.GONE);
        }

        // mPushAgent is assigned before the switch is set, because onCheckedChanged, which is
        // already registered as the switch's listener, calls mPushAgent.
        mPushAgent = PushAgent.getInstance(mContext);
        boolean isChecked = PrefsStore.getInstance().isPushEnabled();
        mPushSwitchBtn.setChecked(isChecked);
        // Shows the installed version name with a "v" in front.
        String versionName = "v" + DeviceUtils.getAppVersionName(mContext);
        mVersionNameTxt.setText(versionName);
    }

    private void initView() {
        mBackImg = (ImageView) findViewById(R.id.iv_settings_back);
        mVersionNameTxt = (TextView) findViewById(R.id.tv_settings_version);
        mPushSwitchBtn = (SwitchButton) findViewById(R.id.sb_settings_push);
        mClearCacheLayout = (RelativeLayout) findViewById(R.id.rl_settings_cache);
        mRlVersion = (RelativeLayout) findViewById(R.id.rl_settings_version);
        mLogoutTxt = (TextView) findViewById(R.id.tv_settings_logout);
        mTvCache = (TextView) findViewById(R.id.tv_settings_cache);
        mRlVersion.setOnClickListener(this);
        mPushSwitchBtn.setOnClickListener(this);
        mPushSwitchBtn.setOnCheckedChangeListener(this);
        mClearCacheLayout.setOnClickListener(this);
        mLogoutTxt.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_settings_back:
                finish();
                break;
            case R.id.rl_settings_version://版本更新
                getVersion();
                break;
            case R.id.rl_settings_cache://清除缓存
                DialogText bodyText = new DialogText();
                bodyText.setTitle(mContext.getString(R.string.settings_clear_cache));
                bodyText.setBody(mContext.getString(R.string.settings_cache_content));
                bodyText.setNegative(mContext.getString(R.string.dialog_negative));
                bodyText.setPositive(mContext.getString(R.string.dialog_positive));

                CommonDialogFragment.newInstance().boldPositive();
                // The cache is cleared only when the user confirms, and the size label is
                // recomputed only when clearCache reports success. Cancelling does nothing.
                CommonDialogFragment.showDialog((FragmentActivity) mContext, bodyText, new DialogClickListener() {
                    @Override
                    public void onDialogNegativeClick() {

                    }

                    @Override
                    public void onDialogPositiveClick() {
                        if (ImageCacheUtil.clearCache(mContext)) {
                            String size = getCacheString();
                            mTvCache.setText(size);
                        }
                    }
                });
                break;
            case R.id.tv_settings_logout:
                // Logout posts msg_clear_mine to the app settings handler, ends the QQ session,
                // and resets the stored user, login flag and user id (-1) before rebuilding
                // MainActivity's columns.
                Message.obtain(MyApplication.getInstance().getAppSettings(), R.id.msg_clear_mine).sendToTarget();
                QQLoginHelper loginHelper = new QQLoginHelper(SettingsActivity.this);
                loginHelper.logout();
                PrefsStore.getInstance().clearUser();
                PrefsStore.getInstance().setUserLogin(false);
                PrefsStore.getInstance().setUserId(-1);
                ColumnDao columndao = new ColumnDao(mContext);
                // Runs after the user fields are reset, so the subscribed columns are read for
                // whatever getLoginUserId returns after logout.
                MainActivity.editColumn(columndao.listSubscribed(getLoginUserId()), true);
                finish();
                break;
        }
    }

    /**
     * 返回缓存大小的显示文本
     */
    public String getCacheString() {
        // Cache size in bytes, shown as whole units with the remainder truncated. Below 1048576
        // bytes the value is in KB, so 900000 bytes shows 878KB. Otherwise it is in MB, so 1500000
        // bytes shows 1MB.
        long size = ImageCacheUtil.getCacheSize(mContext);
        if (size < 1048576L) {
            return size / 1024L + "KB";
        } else {
            return size / 1024L / 1024L + "MB";
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.sb_settings_push:
                // Switching on takes effect at once: push is enabled only if it is not already,
                // and the flag is saved as true.
                if (b) {
                    if (!mPushAgent.isEnabled()) {
                        mPushAgent.enable();
                    }
                    PrefsStore.getInstance().setPushEnabled(true);
                } else {
                    DialogText dialogText = new DialogText();
                    dialogText.setTitle(mContext.getString(R.string.dialog_title));
                    dialogText.setBody(mContext.getString(R.string.settings_push_content));
                    dialogText.setNegative(mContext.getString(R.string.dialog_negative));
                    dialogText.setPositive(mContext.getString(R.string.dialog_positive));

                    CommonDialogFragment.newInstance();
                    // Switching off waits for the dialog. The negative button turns the switch
                    // back on and keeps push enabled. The positive button leaves it off, disables
                    // push and saves the flag as false.
                    CommonDialogFragment.showDialog((FragmentActivity) mContext, dialogText, new DialogClickListener() {
                        @Override
                        public void onDialogNegativeClick() {
                            mPushSwitchBtn.setChecked(true);
                            if (!mPushAgent.isEnabled()) {
                                mPushAgent.enable();
                            }
                            PrefsStore.getInstance().setPushEnabled(true);
                        }

                        @Override
                        public void onDialogPositiveClick() {
                            mPushSwitchBtn.setChecked(false);
                            if (mPushAgent.isEnabled()) {
                                mPushAgent.disable();
                            }
                            PrefsStore.getInstance().setPushEnabled(false);
                        }
                    });
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, under the name settingActivity.
        MobclickAgent.onPageStart("settingActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("settingActivity");
        MobclickAgent.onPause(mContext);
    }

    private void getVersion() {
        String url = AppConstants.APP_VERSION_URL;
        // Posts with no form fields. A network error shows its message as a toast. A response
        // without version data shows its errmsg, and a null response shows nothing.
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, url, null, 0, new OKHttpCallBack<VersionResult>() {
            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
                ToastUtils.showToast(mContext, msg, false);
            }

            @Override
            public void onSuccess(VersionResult data) {
                if (data != null && data.getData() != null) {
                    Version version = data.getData();
                    final String versionName = version.getVersion();
                    final String apkUrl = version.getUrl();
                    final String desc = version.getDesc();
                    // Only a compare result of exactly 1 offers the update dialog; any other value
                    // shows the up-to-date toast.
                    int result = AppUtils.compareVersion(versionName, AppUtils.getVersionNameOrDefault(mContext));
                    if (result == 1) {
                        showUpdateDialog(versionName, desc, apkUrl);
                    } else {
                        ToastUtils.showToast(mContext, "您的版本已经是最新的了哦", false);
                    }
                } else if (data != null) {
                    String msg = data.getErrmsg();
                    ToastUtils.showToast(mContext, msg, false);
                }
            }
        }, VersionResult.class);
    }

    private void showUpdateDialog(String versionName, String desc, final String apkUrl) {
        DialogText dialogText = new DialogText();
        dialogText.setTitle(mContext.getString(R.string.version_title));
        // The dialog body shows the new version name on the first line and its description on the
        // next.
        dialogText.setBody("发现新版本" + versionName + "\n" + desc);
        dialogText.setNegative(mContext.getString(R.string.dialog_negative));
        dialogText.setPositive(mContext.getString(R.string.version_update));
        CommonDialogFragment.newInstance();
        CommonDialogFragment.showDialog((FragmentActivity) mContext, dialogText, new DialogClickListener() {
            @Override
            public void onDialogNegativeClick() {

            }

            @Override
            public void onDialogPositiveClick() {
                // The positive button hands the download URL to whichever app handles ACTION_VIEW
                // for it; this screen does not download anything itself.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(apkUrl));
                mContext.startActivity(intent);
            }
        });
    }

}
