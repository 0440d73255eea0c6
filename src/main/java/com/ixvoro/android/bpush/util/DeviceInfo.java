/*
 * Static helpers that read device details from android.os.Build on each call, the app's version
 * name through BPushManager's context, and an MD5 signature of a string.
 */
package com.ixvoro.android.bpush.util;

import android.content.Context;
import android.os.Build;

import com.ixvoro.android.bpush.BPushManager;
import com.ixvoro.android.bslog.ktcore.sts.MD5;

public class DeviceInfo {

    public static String getDeviceManufacturers() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * versionName of the app; needs BPushManager.init first.
     */
    public static String getAppVersion() {
        Context context = BPushManager.getInstance().getContext();
        // Any failure here, such as the package not being found, is printed and ends in an empty
        // string rather than null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lowercase 32-char hex MD5 of the content.
     */
    public static String sign(String content) {
        return MD5.md5(content);
    }
}
