/*
 * Gets a single location fix from the Baidu location SDK and hands it to a CallBack.
 */
package com.zenrorio.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zenrorio.base.interf.CallBack;

/**
 * 定位:取到一次位置后停止定位并回调
 */
public class LocationUtils {

    public static void startLocate(Context context, final CallBack callBack) {
        // Each call builds a new client on the application context rather than the caller's
        // context.
        final LocationClient locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping the client before the callback means it delivers only this one fix.
                locationClient.stop();
                callBack.update(location);
            }
        });
        locationClient.start();
    }
}
