/*
 * Reads the app's display label and version name from the package manager, both looked up for the
 * given context's own package.
 */
package com.dalvovio.common.net.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtils {

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    /**
     * 获取版本名称，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The lookup is for the calling app's own package; a failure is reported only through
            // the printed trace and this empty string.
            return "";
        }
    }
}
