// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map's state (centre, zoom, markers, the user's place) behind a MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the map's state in memory for the owning MapView to draw.
 */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    MyLocationData myLocation;
    boolean myLocationEnabled;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target != null ? update.target : status.target,
                update.zoom > 0 ? update.zoom : status.zoom);
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Jumps at once, unlike the Baidu SDK, which animates the change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.build();
        view.addMarker(marker);
        return marker;
    }

    public void clear() {
        view.removeAllViews();
    }
}
