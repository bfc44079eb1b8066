/*
 * Passes marker calls straight to the MapView it was built with, taking positions as LatLng.
 * MapController creates it and hands it out.
 */
package com.lannedor.lbs;

import com.baidu.mapapi.map.MapView;

/**
 * The markers shown on one map.
 */
public class MarkerManager {

    private final MapView mMapView;

    MarkerManager(MapView mapView) {
        mMapView = mapView;
    }

    public void addMarker(LatLng position, int iconResId) {
        mMapView.addMarker(position.getLatitude(), position.getLongitude(), iconResId);
    }

    public void clearMarkers() {
        mMapView.clearMarkers();
    }
}
