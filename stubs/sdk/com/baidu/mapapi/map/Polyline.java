package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK's Polyline: a line through points, in a colour and width. */
public class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int color;
    private final int width;
    private final boolean visible;

    Polyline(List<LatLng> points, int color, int width, boolean visible) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.visible = visible;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
