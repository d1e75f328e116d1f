package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's SDKInitializer: it only keeps the application context. */
public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
