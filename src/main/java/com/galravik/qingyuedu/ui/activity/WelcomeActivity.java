/*
 * Splash screen that shows a welcome image, refreshes the local column and category tables from
 * the server in the background, and moves on to the main screen after a two-second countdown.
 * onCreate fires both network requests and starts the timer. On Android M and later, onResume
 * cancels the timer and opens the permission screen if any listed permission is denied; otherwise
 * it restarts the countdown from the full two seconds. A denial result from the permission screen
 * closes the splash. Column sync keeps the local rows for the current user id in step with the
 * server list through insert, subscription update and delete.
 */
package com.galravik.qingyuedu.ui.activity;

import com.galravik.qingyuedu.AppConstants;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.CategoryListResult;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.util.ImageLoadUtil;
import com.galravik.qingyuedu.util.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WelcomeActivity extends BaseActivity  {

    private ImageView ivWelcome;
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Each of these is checked in onResume, and all of them go to the permission screen in one
     * extra when any is denied.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    private PermissionChecker mPermissionsChecker; // 权限检测器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        ivWelcome = (ImageView)findViewById(R.id.id_iv_welcome_image);
        ImageLoadUtil.loadImage(this, ivWelcome, R.mipmap.welcome);

        getRequestColumn();

        getAllCategory();

        mPermissionsChecker = new PermissionChecker(this);

        // Must run here, before onResume, because onResume calls myCount.cancel() directly and
        // would fail on a null timer.
        startRunTimeCount();

    }

    private void startPermissionsActivity() {
        Intent intent = new Intent(this,SystemPermissionsActivity.class);
        intent.putExtra("com.example.permission.extra_permission", PERMISSIONS);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void startRunTimeCount(){
        // Cancelling the previous timer first means a restart does not leave an earlier countdown
        // to fire as well.
        if (myCount != null) {
            myCount.cancel();
        }
        // Runs for 2000 ms with a tick every 1000 ms; onTick does nothing, so only onFinish
        // matters.
        myCount = new MyCount(2000, 1000);
        myCount.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below M no check happens here, and the countdown started in onCreate runs unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 缺少权限时先申请，申请完回到这里再开始计时
            for (String permission : PERMISSIONS) {
                if (mPermissionsChecker.isPermissionDenied(permission)) {
                    myCount.cancel();
                    startPermissionsActivity();
                    return;
                }
            }
            // Reached when nothing is denied, including on return from the permission screen, so
            // the full two seconds start again.
            startRunTimeCount();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the activity open, and onResume then checks the permissions
        // again.
        if (requestCode == REQUEST_CODE && resultCode == SystemPermissionsActivity.RESULT_DENIED) {
            finish();
        }
    }

    private void getRequestColumn(){

        final ColumnDao columnService = new ColumnDao(this);
        String url ="";
        HashMap<String,String> params = null;
        // Logged-in users request their own column list with uid and token; guests request the
        // full list with no parameters.
        if(BaseActivity.isLogin()){
            url = AppConstants.CATEGORY_MY_URL;
            params = new HashMap<>();
            params.put("uid", ""+BaseActivity.getLoginUserId());
            params.put("token", BaseActivity.getToken());
        }else{
            url = AppConstants.CATEGORY_ALL_URL;
        }
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack<ColumnListResult>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ColumnListResult result) {
                if(result!=null && result.getData() != null){
                    List<ColumnBean> array = result.getData();

                    // Both branches update and reconcile when rows already exist for the current
                    // user id. They differ only on first insert, where guest columns all get
                    // setMy(1) before saving.
                    if(BaseActivity.isLogin()){
                        if(columnService.existsForUser(getLoginUserId())){
                            columnService.updateSubscribeAll(array, getLoginUserId());
                            ArrayList<ColumnBean> arrayLocal = columnService.listByUser(getLoginUserId());

                            getDiffrent(WelcomeActivity.this,array,arrayLocal);
                        }else{
                            columnService.insertAll(array, getLoginUserId());
                        }
                    }else{
                        if(columnService.existsForUser(getLoginUserId())){
                            columnService.updateSubscribeAll(array, getLoginUserId());
                            ArrayList<ColumnBean> arrayLocal = columnService.listByUser(getLoginUserId());

                            getDiffrent(WelcomeActivity.this,array,arrayLocal);
                        }else{
                            for(ColumnBean columnBean:array){
                                columnBean.setMy(1);
                            }
                            columnService.insertAll(array, getLoginUserId());
                        }
                    }
                }
            }


        }, ColumnListResult.class);
    }

    private void getAllCategory(){
        final CategoryDao categoryService = new CategoryDao(this);
        OKHttpUtil.doAsynRequest(this, OKHttpComfig.POST, AppConstants.ALL_CATEGORY_URL, null, 0, new OKHttpCallBack<CategoryListResult>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(CategoryListResult result) {
                if(result!=null && result.getData() != null){
                    List<CategoryBean> array = result.getData();
                    // Replaces the whole category table with the server list; a null result or
                    // null data leaves the stored categories untouched.
                    categoryService.deleteAll();
                    categoryService.saveAll(array);
                }
            }


        }, CategoryListResult.class);
    }

    /**
     * Reconciles the local column rows of the login user id with the server list in two passes.
     * First, remote columns not found locally are inserted with setMy(1). Then local columns whose
     * id is absent from the remote list are deleted. Example: remote ids 1 and 2 with local ids 1
     * and 3 gives an insert of 2 and a delete of 3.
     */
    public static List<ColumnBean> getDiffrent(Context context,List<ColumnBean> listRemote, List<ColumnBean> listLocal) {

        ColumnDao columnService = new ColumnDao(context);


        List<ColumnBean> result = new ArrayList<ColumnBean>();

        //本地少了数据
        for(ColumnBean column : listRemote){
            ColumnBean mine = columnService.findColumn(column, BaseActivity.getLoginUserId());

            if(mine==null){
                column.setMy(1);
                columnService.insert(column,BaseActivity.getLoginUserId());

            }
        }

        //服务器删掉的栏目
        HashMap<String,String> map = new HashMap<String,String>();

        // The map serves only as a set of remote ids as strings, so the second pass can test
        // membership in constant time.
        for(int i=0;i<listRemote.size();i++){
            ColumnBean tag = listRemote.get(i);

            map.put(tag.getColumnId()+"",tag.getColumnId()+"");
        }

        for(ColumnBean to : listLocal){
            if (!map.containsKey(to.getColumnId()+"")) {
                columnService.deleteColumn(to);
            }
        }

        return result;
    }


    private MyCount myCount;
    class MyCount extends CountDownTimer {

        /**
         *
         * @param millisInFuture	倒计时总时长
         * @param countDownInterval	回调时间间隔
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Finishing after starting the main screen removes the splash from the back stack.
            Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        public void startCount(){
            myCount.start();
        }

    }

}
