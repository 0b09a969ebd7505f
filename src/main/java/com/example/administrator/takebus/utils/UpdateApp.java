/*
 * Reads this app's own version info from PackageManager and falls back to a default on failure.
 */
package com.example.administrator.takebus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateApp {

    /**
     * 本应用的版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 requests only the basic PackageInfo, which already carries versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 本应用的版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
