/*
 * Hosts the home screen: it builds the column tab presenter, opens the login screen on a first
 * launch without login, and asks the server for the latest app version. The presenter is kept in a
 * static field, so other screens can switch or rewrite columns through gotoAppointColumn and
 * editColumn. Key presses go to the current fragment's static handler when it is one of three
 * fragment types; otherwise back opens an exit dialog that sends the user home and ends the
 * process. A newer server version opens an update dialog, and when force is "1" that dialog can't
 * be dismissed and its cancel exits the app.
 */
package com.galravik.qingyuedu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.ActivityStack;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.Version;
import com.galravik.qingyuedu.bean.VersionResult;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.presenter.HomeColumnTabs;
import com.galravik.qingyuedu.ui.column.OutdoorFragment;
import com.galravik.qingyuedu.ui.column.TravelFragment;
import com.galravik.qingyuedu.ui.column.TravelFragment2;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.util.AppUtils;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.List;

public class MainActivity extends BaseActivity{

    private Fragment currentFragment;
    private Context mContext;

    /**
     * Static so the static helpers can reach it; it is null until onCreate runs and is replaced
     * each time a MainActivity is created.
     */
    private static HomeColumnTabs mMainColumnPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        ActivityStack.register(this, MainActivity.class.getName());
        // 设置页面显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // 首次启动且未登录时打开登录页
        if (!isLogin()) {
            // The first-launch flag defaults to true, so a missing preference counts as a first
            // launch.
            boolean isFirst = PrefsStore.getInstance().getBoolean(AppConstants.PREF_NAME, AppConstants.PREF_FIRST_LAUNCH, true);
            if (isFirst) {
                Intent intent = new Intent();
                intent.setClass(this, LoginRegisterActivity.class);
                startActivity(intent);
            }
        }
        // Written false on every onCreate, whether or not the user is logged in, so the login
        // screen opens automatically at most once unless the preference is cleared.
        PrefsStore.getInstance().putBoolean(AppConstants.PREF_NAME, AppConstants.PREF_FIRST_LAUNCH, false);
        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.id_home_title_root);
        mMainColumnPresenter=new HomeColumnTabs(this,linearLayout);
        getVersion();
    }

    /**
     * Requires that onCreate has already run, since the presenter is otherwise null; the same
     * holds for editColumn.
     */
    public static void gotoAppointColumn(int index) {
        mMainColumnPresenter.setCurrentPage(index);
    }

    // 进入栏目编辑
    public static void editColumn(List<ColumnBean> columns, boolean isEdit) {
        mMainColumnPresenter.updateColumns(columns,isEdit);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the three fragment types, every key event, not only back, goes to the fragment's
        // static handler, and the method returns false.
        boolean isNotInterceptMsg = false;
        currentFragment =mMainColumnPresenter.getCurrentFragment();
        // 当前页面是网页类栏目时，返回键交给对应的Fragment处理
        if(currentFragment instanceof OutdoorFragment){
            OutdoorFragment.handleBackKey(keyCode,event);
        }else if(currentFragment instanceof TravelFragment2){
            TravelFragment2.handleBackKey(keyCode, event);
        }else if(currentFragment instanceof TravelFragment){
            TravelFragment.onBackKey(keyCode, event);
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any other back press shows the exit confirmation and returns true, marking the event
            // as handled.
            DialogText dialogText = new DialogText();
            dialogText.setTitle(mContext.getString(R.string.dialog_title));
            dialogText.setBody(mContext.getString(R.string.dialog_exit_app));
            dialogText.setNegative(mContext.getString(R.string.dialog_negative));
            dialogText.setPositive(mContext.getString(R.string.dialog_positive));
            CommonDialogFragment.newInstance();
            CommonDialogFragment.showDialog((FragmentActivity) mContext, dialogText, new DialogClickListener() {
                @Override
                public void onDialogNegativeClick() {}

                @Override
                public void onDialogPositiveClick() {
                    // Confirming brings the launcher to the front with a NEW_TASK home intent and
                    // then ends the process with System.exit(0).
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                    System.exit(0);
                    ActivityStack.finishAll();
                }
            });
            isNotInterceptMsg = true;
        } else {
            // Keys other than back, when none of those fragments is current, fall through to the
            // default handling.
            isNotInterceptMsg = super.onKeyDown(keyCode, event);
        }
        return isNotInterceptMsg;
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * 获取版本号
     * */
    private void getVersion(){
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, AppConstants.APP_VERSION_URL, null, 0, new OKHttpCallBack<VersionResult>() {
            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);

                ToastUtils.showToast(mContext, msg, false);
            }

            @Override
            public void onSuccess(VersionResult result) {

                // A null result is silent, and a result without data shows errmsg; otherwise the
                // server version string is compared with the installed version name.
                if (result == null || result.getData() == null) {
                    if (result != null) {
                        ToastUtils.showToast(mContext, result.getErrmsg(), false);
                    }
                } else {
                    Version version=result.getData();

                    final String serverVlaue=version.getVersion();
                    final String apkUrl=version.getUrl();
                    final String force=version.getForce();
                    String desc=version.getDesc();
                    String localValue=AppUtils.getVersionNameOrDefault(mContext);
                    // Only a return value of 1 opens the dialog; any other value leaves the screen
                    // unchanged.
                    if(AppUtils.compareVersion(serverVlaue, localValue) == 1){
                        showUpdateDialog(serverVlaue,desc,apkUrl,force);
                    }


                }
            }
        }, VersionResult.class);
    }


    /**
     * force equal to "1" makes the dialog non-dismissable and turns cancel into leaving the app.
     * Any other value, including null, since TextUtils.equals accepts null, gives a dismissable
     * dialog whose cancel does nothing.
     */
    private void showUpdateDialog(String serverVlaue, String desc, final String apkUrl, final String force) {
        DialogText dialogText = new DialogText();
        dialogText.setTitle(mContext.getString(R.string.version_title));
        dialogText.setBody("发现新版本"+serverVlaue+"\n"+desc);
        dialogText.setNegative(mContext.getString(R.string.dialog_negative));
        dialogText.setPositive(mContext.getString(R.string.version_update));
        CommonDialogFragment commonDialogFragment=CommonDialogFragment.newInstance();

        boolean isDismissable=!TextUtils.equals("1", force);

        commonDialogFragment.showDialogDismissable((FragmentActivity) mContext, dialogText, new DialogClickListener() {
            @Override
            public void onDialogNegativeClick() {

                if(TextUtils.equals("1", force)){
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                    System.exit(0);
                    ActivityStack.finishAll();
                }

            }

            @Override
            public void onDialogPositiveClick() {
                // The download URL is handed to whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                mContext.startActivity(intent);
            }

        },isDismissable);

    }


}
