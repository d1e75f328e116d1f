package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays added to it, the shown info window
 * and the map status, so they can be read back. Nothing is rendered but the info window's view.
 */
public class BaiduMap {

    private final MapView mMapView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mMapStatus = new MapStatus(null, 12f);
    private InfoWindow mInfoWindow;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    /** Read-back of the stand-in: the overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void clear() {
        mOverlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mMapView.addView(infoWindow.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.getView());
            mInfoWindow = null;
        }
    }

    /** Read-back of the stand-in: the info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.apply(mMapStatus);
    }

    /** The stand-in does not animate: the new status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    /** The stand-in has no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** The stand-in has no traffic layer. */
    public void setTrafficEnabled(boolean enabled) {
    }
}
