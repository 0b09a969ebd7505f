// Stand-in for the map SDK's initializer (the map SDK is not served): keeps the application
// context for BMapManager.getContext() and GeoCoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
