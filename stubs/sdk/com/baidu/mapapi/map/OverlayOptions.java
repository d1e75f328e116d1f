package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions: options that make one overlay. */
public abstract class OverlayOptions {

    abstract Overlay getOverlay();
}
