/*
 * A single stateless conversion done in polar form around the origin.
 */
package com.zenrorio.utils;

import com.zenrorio.model.Point;

/**
 * 坐标转换
 */
public class CoordinateConversionUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 火星坐标(GCJ-02)转百度坐标(BD-09)
     */
    public static Point google_bd_encrypt(double lat, double lng) {
        // Radius and angle come from (lng, lat) taken as (x, y), each nudged by a small wave term,
        // then turned back to x and y with fixed offsets; the latitude part is passed first.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new Point(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
