/*
 * Sends the user to a store listing through a market URI.
 */
package com.example.administrator.takebus.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ToUpdateUI {

    /**
     * 打开应用商店中 packageName 的详情页；没有应用商店时提示
     */
    public static void shareAppShop(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this work from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "您的手机没有安装应用商店!", Toast.LENGTH_SHORT).show();
        }
    }
}
