/*
 * Reads the versionName of the app's own package from PackageManager.
 */
package com.BravoZa.tdnt.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

    /**
     * 当前版本名 (versionName), 取不到时为 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 requests only the basic package info, which includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
