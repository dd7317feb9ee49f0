/*
 * Static helpers that read a device identifier and the app's version name, both returning ""
 * instead of null when no value can be read.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备与应用信息
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 设备 IMEI；没有 READ_PHONE_STATE 权限或取不到时用 ANDROID_ID，都没有时返回 ""。
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // 无权限（SecurityException）等
        }
        // The fallback also runs when the telephony call returned an empty string, not only when
        // it failed or returned null.
        if (id == null || id.length() == 0) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        return id == null ? "" : id;
    }

    /**
     * 应用版本名，取不到时返回 ""。
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The manifest may leave versionName unset, so a null is turned into "" here.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
