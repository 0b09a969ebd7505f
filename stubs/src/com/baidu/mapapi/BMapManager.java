// Stand-in for the map SDK's manager: gives back the context passed to SDKInitializer.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context context;

    public static Context getContext() {
        return context;
    }
}
