package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: it keeps the drawable resource it names. */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
