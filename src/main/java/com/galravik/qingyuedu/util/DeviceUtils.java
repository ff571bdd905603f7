/*
 * Reads identifiers, hardware and storage facts about the phone from TelephonyManager,
 * Settings.Secure, Build, system properties and files under /proc and /sys, and formats some of
 * them for display. getDeviceUuid derives an id once and keeps it in its own SharedPreferences
 * file; getHardwareUuid instead mixes hashes of the Android ID, IMEI and SIM serial on every call.
 * getDeviceInfo gathers results from the storage, CPU, ROM, version and time helpers below,
 * together with telephony and screen data, into one label-to-value map. The TelephonyManager
 * identifier calls are subject to Android's phone-state permission.
 */
package com.galravik.qingyuedu.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.galravik.qingyuedu.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 设备信息获取类
 */
public class DeviceUtils {

    /**
     * 由 AndroidID、IMEI 和 SIM 卡序列号生成 UUID
     *
     * @param context currentActivity
     * @return UUID 字符串
     */
    public static String getHardwareUuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null id into the text "null", so hashCode is never called
        // on null; the SIM serial and Android ID lines below rely on the same trick.
        String imei = "" + tm.getDeviceId();
        String simSerial = "" + tm.getSimSerialNumber();
        long androidIdHash = ("" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode();
        long imeiHash = imei.hashCode();
        // Moves the IMEI hash into the upper 32 bits so that the SIM serial hash can fill the
        // lower half of the UUID's least-significant word.
        long part1 = imeiHash << 32;
        long part2 = simSerial.hashCode();
        // The Android ID hash, an int widened to long, becomes the most-significant 64 bits, and
        // the combined IMEI and SIM value becomes the least-significant 64 bits.
        return new UUID(androidIdHash, part1 | part2).toString();
    }

    /**
     * 获得设备的唯一识别码
     *
     * @param context currentActivity
     * @return String
     */
    public static String getDeviceUuid(Context context) {
        final SharedPreferences mDevicePrefs;
        UUID mDeviceUuid = null;
        if (mDeviceUuid == null) {
            // key used to store the unique device uuid for this device
            final String mDevId = "device_id";

            // The id is computed once and stored under the key "device_id" in a preferences file
            // of the same name. Later calls parse and return the stored value, even if the Android
            // ID or IMEI has changed since.
            mDevicePrefs = context.getSharedPreferences("device_id", 0);

            String mDeviceId = mDevicePrefs.getString(mDevId, null);
            if (mDeviceId != null) {
                // Use the ids previously computed and stored in the prefs file
                mDeviceUuid = UUID.fromString(mDeviceId);

            } else {

                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // One fixed ANDROID_ID value and a missing one are skipped on purpose; the
                    // IMEI is used for them instead.
                    if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                        // nameUUIDFromBytes builds a name-based (MD5, version 3) UUID, so the same
                        // Android ID always maps to the same UUID.
                        mDeviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        // When there is no IMEI a random UUID is used; it still stays the same on
                        // later calls because it is persisted below.
                        mDeviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();

                    }
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this only turns the checked
                    // exception into an unchecked one.
                    throw new RuntimeException(e);
                }
                // commit writes synchronously, so the id is on disk before the method returns.
                mDevicePrefs.edit().putString(mDevId, mDeviceUuid.toString()).commit();
            }
        }

        return (mDeviceUuid != null && !"".equals(mDeviceUuid.toString())) ? mDeviceUuid.toString() : getHardwareUuid(context);
    }


    /**
     * @param context currentActivity
     * @return IMEI
     */
    public static String getImei(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getDeviceId();
    }

    /**
     * @param context currentActivity
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        // 先得到AndroidID
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSimSerial(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        return simSerialNumber;
    }

    public static String getModel(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String model = Build.MODEL;   //手机型号
        return model;
    }

    public static String getLine1Number3(Context con) {
        TelephonyManager phoneMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getLine1Number();
    }

    /**
     * 获取设备的SDK版本号
     */
    public static String getSdkVersion(Context context) {
        // Build.VERSION.SDK is the API level in string form, e.g. "23".
        return Build.VERSION.SDK;
    }

    public static String maskPhoneNumber(String phoneNumber) {
        if ((phoneNumber != null && !phoneNumber.equals(""))) {
            // Keeps the first three and the last four of eleven characters: "13812345678" becomes
            // "138xxxx5678". A non-empty input needs at least 11 characters, or substring throws.
            // Null or empty input returns "".
            return phoneNumber.substring(0, 3) + "xxxx" + phoneNumber.substring(7, 11);
        }
        return "";

    }


    /**
     * 去掉 国家码 +86
     *
     * @param phoneNumber 带国家码的电话号码
     */
    public static String stripCountryCode(String phoneNumber) {
        if ((phoneNumber != null && !phoneNumber.equals(""))) {

            if (phoneNumber.contains("+86")) {
                // Drops the first three characters whenever "+86" occurs in the text, e.g.
                // "+8613812345678" becomes "13812345678".
                return (String) phoneNumber.subSequence(3, phoneNumber.length());
            }

            return phoneNumber;
        }
        return "";
    }

    /**
     * 获取手机设备的信息
     */
    public static Map<String, String> getDeviceInfo(Context context, Activity activity) {

        // carrier stays null unless the IMSI starts with one of the prefixes checked below, and
        // that null is stored in the map as is.
        String carrier = null;
        Map<String, String> info = new HashMap<String, String>();


        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 品牌名称
        String brand = Build.BRAND;
        // 手机型号。
        String mtype = Build.MODEL;
        String imei = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();

        // Each prefix is the mobile country code 460 followed by a network code. 46000 and 46002
        // map to the same carrier; 46001 and 46003 map to one carrier each.
        if (!TextUtils.isEmpty(imsi))
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrier = "中国移动";
            } else if (imsi.startsWith("46001")) {
                carrier = "中国联通";
            } else if (imsi.startsWith("46003")) {
                carrier = "中国电信";
            }

        String phoneNum = telephonyManager.getLine1Number();
        // An unmounted SD card yields -1, which formatFileSize renders as "-1.00".
        String sdCard = formatFileSize(getExternalAvailableBytes());
        String mobileStorage = formatFileSize(getDataAvailableBytes());
        String brand_ = getCpuInfo();

        getCpuCoreCount();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 获得分辨率
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Screen size comes from the Activity's default display, which is why an Activity is
        // needed in addition to the Context.
        display.getMetrics(outMetrics);
        int w = outMetrics.widthPixels;
        int h = outMetrics.heightPixels;
        String romVersion = getRomVersion();
        // The version name is read through the MyApplication instance, not through the context
        // that was passed in.
        String apkVersion = DeviceUtils.getAppVersionName(MyApplication.getInstance());
        // Keys are Chinese display labels, and any value in the map may be null.
        info.put("手机ROM", romVersion);
        info.put("品牌", brand);
        info.put("型号", mtype);
        info.put("版本 Android", Build.VERSION.RELEASE);
        info.put("手机IMEI", imei);
        info.put("手机IMSI", imsi);
        info.put("手机号码", phoneNum);
        info.put("运营商", carrier);
        info.put("手机SD卡可用空间", sdCard);
        info.put("手机可用空间", mobileStorage);
        info.put("手机CPU型号", brand_);
        info.put("屏幕尺寸", w + "*" + h);
        info.put("时间", getCurrentTime());
        info.put("apk版本名称", apkVersion);
        return info;
    }

    public static String getCurrentTime() {
        // Every field is separated by a dash (year-month-day-hour-minute-second), formatted in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return sdf.format(new Date());
    }


    /**
     * get rom version
     */
    public static String getRomVersion() {
        String modelversion = "";
        String displayId = "";
        try {
            // Prefers ro.build.display.id, then ro.modversion, then "". getSystemProperty returns
            // null on failure, which is why both checks guard against null.
            String rom = getSystemProperty("ro.modversion");

            displayId = getSystemProperty("ro.build.display.id");
            if ((rom != null) && (!rom.equals("")))
                modelversion = rom;
            if ((displayId != null) && (!displayId.equals("")))
                return displayId;
            return modelversion;
        } catch (Exception e) {
        }
        return modelversion;
    }

    /**
     * 通过反射读取系统属性, 失败时返回 null
     */
    public static String getSystemProperty(String propName) {
        String line = null;
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection. Any failure, including a missing class, leaves line as null.
            line = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, propName).toString();
        } catch (Exception ex) {
        }
        return line;
    }

    /**
     * get cpu info and main hz
     */
    public static String getCpuInfo() {
        String line = "";
        String[] cpuInfo = {"", ""};
        String[] words;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            line = reader.readLine();
            words = line.split("\\s+");
            // Only the first line of /proc/cpuinfo feeds the result. It is split on whitespace,
            // and the words from index 2 onward are joined, each followed by a space: "Processor :
            // ARMv7 rev 0" gives "ARMv7 rev 0 ". An IOException returns whatever had been built so
            // far.
            for (int i = 2; i < words.length; i++) {
                cpuInfo[0] = cpuInfo[0] + words[i] + " ";
            }
            line = reader.readLine();
            words = line.split("\\s+");
            cpuInfo[1] += words[2];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo[0];
    }

    public static int getCpuCoreCount() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Matches only names made of "cpu" plus one digit, which leaves out entries such
                // as cpufreq or cpuidle.
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to one core when the directory cannot be listed; for example, listFiles
            // returning null makes files.length throw and land here.
            return 1;
        }
    }

    /**
     * 获取当前应用版本号
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // Returns null when the package info lookup fails.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取外部存储应用有效空间
     *
     * @return 返回-1，说明SdCard不可用
     */
    public static long getExternalAvailableBytes() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Both StatFs values are widened to long before multiplying, so the byte count is
            // computed in 64-bit arithmetic.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * 获取内部存储应用有效空间，即应用/data所在的partition
     */
    public static long getDataAvailableBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The result is the number of free blocks available to the app times the block size of the
        // /data partition.
        return availableBlocks * blockSize;
    }

    /**
     * 把unit convert到KB,MB,GB的级别
     */
    public static String formatFileSize(long value) {
        String unit = null;
        float tmp = value;
        // Divides by 1024 at most three times and stops at GB: 1536 gives "1.50KB" and 5368709120
        // gives "5.00GB". Values below 1024, including -1, get no unit, e.g. 512 gives "512.00".
        if (value >= 1024) {
            unit = "KB";
            tmp = value / 1024f;
            if (tmp >= 1024) {
                unit = "MB";
                tmp /= 1024;
            }

            if (tmp >= 1024) {
                unit = "GB";
                tmp /= 1024;
            }
        }

        DecimalFormat df = new DecimalFormat("#0.00");
        StringBuilder sb = new StringBuilder(df.format(tmp));
        if (unit != null) {
            sb.append(unit);
        }
        return sb.toString();
    }
}
