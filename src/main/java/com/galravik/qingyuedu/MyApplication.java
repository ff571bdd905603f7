/*
 * An Application subclass that exposes itself as a process-wide singleton, holds the shared user
 * and settings handlers, and caches the first location fix. On creation it initializes image
 * configuration, then starts location and stops it as soon as one update arrives. It also offers
 * helpers that return the current process name, build a hashed device signature and cut a token
 * out of an access token.
 */
package com.galravik.qingyuedu;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galravik.qingyuedu.util.DeviceUtils;
import com.galravik.qingyuedu.handler.LoginRegisterHandler;
import com.galravik.qingyuedu.handler.MineHandler;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.util.DataUtils;
import com.galravik.qingyuedu.util.LocationHelper;
import com.galravik.qingyuedu.util.SystemUtils;

public class MyApplication extends Application {

    /**
     * Null until the first location callback fires. After that, readers get that single fix,
     * because updates stop right after it.
     */
    public static AMapLocation location;

    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    private Context context;

    /**
     * Both the constructor and onCreate set instance, so getInstance returns non-null as soon as
     * the object exists, even before onCreate runs.
     */
    public MyApplication() {
        instance = this;
    }

    private LoginRegisterHandler userInfo;
    private MineHandler appSettings;

    public LoginRegisterHandler getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginRegisterHandler userInfo) {
        this.userInfo = userInfo;
    }

    public MineHandler getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(MineHandler appSettings) {
        this.appSettings = appSettings;
    }

    private boolean initialized;
    public boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        ImageConfig.init();

        //启动定位
        LocationHelper.startLocation(context, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                location = aMapLocation;
                LocationHelper.stopLocation();
            }
        });
    }

    /**
     * When no instance exists, this constructs one and calls onCreate directly, which also starts
     * a location request.
     */
    public static MyApplication getOrCreateInstance() {
        if (instance != null && (instance instanceof MyApplication)) {
            return instance;
        } else {
            instance = new MyApplication();
            instance.onCreate();
            return instance;
        }
    }


    /**
     * @param context
     * @return 返回当前应用的进程名
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the running process whose pid matches this one, or null when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }
        }
        return null;
    }

    /**
     * 获取设备唯一标识符
     *
     * @return 设备唯一标识符
     */
    public String getDeviceSignature() {
        // Joins five identifiers with '#', for example mac#androidId#sim#deviceId#subscriberId,
        // and returns DataUtils.hash of that joined string.
        StringBuilder deviceId = new StringBuilder();
        deviceId.append(SystemUtils.getMacAddress(this))//MAC
                .append("#")
                .append(DeviceUtils.getAndroidId(this))//ANDROID_ID
                .append("#")
                .append(SystemUtils.getSimSerialNumber(this))//SIM卡号
                .append("#")
                .append(SystemUtils.getDeviceId(this))//设备号
                .append("#")
                .append(SystemUtils.getSubscriberId(this));//SubscriberId
        return DataUtils.hash(deviceId.toString());
    }

    /**
     * Inputs shorter than 32 characters only log and return an empty string. Otherwise the
     * fourth-last character gives the start index and the last two characters give the end index.
     * For a token ending in 3x20, start is 3 and end is 20, so characters 3 through 19 are
     * returned. If those positions hold non-digits, parseInt throws NumberFormatException.
     */
    public String extractToken(String accessToken) {
        String token = "";
        if (accessToken.length() < 32) {
            Log.e("ek", "signinSucess: token.length() < 32");
        } else {
            String s1 = accessToken.substring(accessToken.length() - 4, accessToken.length() - 3);
            String s2 = accessToken.substring(accessToken.length() - 2, accessToken.length());
            int start = Integer.parseInt(s1);
            int end = Integer.parseInt(s2);
            token = accessToken.substring(start, end);
        }
        return token;
    }
}
