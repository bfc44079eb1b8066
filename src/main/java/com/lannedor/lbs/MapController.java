/*
 * Wraps one MapView so callers work with LatLng and POI objects instead of raw coordinates. Moves
 * go through moveTo, which keeps the current zoom when the requested zoom is not positive.
 * moveToCurrentPosition asks the LocationManager for a fix, then moves the map and forwards the
 * result, unless destroy ran first. Map taps are adapted from the MapView's callbacks and carry
 * this controller. The mDestroyed flag is the state shared between destroy and a pending location
 * answer.
 */
package com.lannedor.lbs;

import com.baidu.mapapi.map.MapView;

/**
 * Drives one MapView: moves, taps on the map and on its places, markers.
 */
public class MapController {

    private static final long LOCATE_TIMEOUT = 20000;

    public static class MoveOption {
        public LatLng target;
        /** The zoom level to show; 0 keeps the map's zoom. */
        public float zoom;

        public MoveOption(LatLng target) {
            this.target = target;
        }
    }

    public interface OnMapClickListener {
        boolean onMapClicked(MapController controller, LatLng position);

        boolean onMapPoiClicked(MapController controller, POI poi);
    }

    private final LocationManager mLocationManager;
    private final MapView mMapView;
    private final MarkerManager mMarkerManager;
    /**
     * Set by destroy and never cleared. Both location callbacks check it, so a late answer neither
     * moves the map nor reaches the caller.
     */
    private boolean mDestroyed;

    MapController(LocationManager locationManager, MapView mapView) {
        mLocationManager = locationManager;
        mMapView = mapView;
        mMarkerManager = new MarkerManager(mapView);
    }

    public MarkerManager getMarkerManager() {
        return mMarkerManager;
    }

    public void moveToPosition(MoveOption option) {
        // A new MoveOption has zoom 0, so unless it is set the map keeps its current zoom.
        moveTo(option.target, option.zoom);
    }

    /**
     * Locates the device (with its address), centres the map there, then tells the callback.
     * The option's target is not used.
     */
    public void moveToCurrentPosition(final MoveOption option, final LocationManager.OnGetLocationCallback callback) {
        mLocationManager.getCurrentLocation(LOCATE_TIMEOUT, new LocationManager.Option().setContainAddress(true),
                new LocationManager.OnGetLocationCallback() {
                    @Override
                    public void onGetLocationSuccessed(Location location) {
                        if (!mDestroyed) {
                            moveTo(new LatLng(location.getLatitude(), location.getLongitude()), option.zoom);
                            // The map is moved before the caller hears of the fix, so the callback
                            // already sees the map centred there.
                            callback.onGetLocationSuccessed(location);
                        }
                    }

                    @Override
                    public void onGetLocationFailed(String error) {
                        if (!mDestroyed) {
                            callback.onGetLocationFailed(error);
                        }
                    }
                });
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        // A null listener clears the MapView's listener rather than wrapping null, which would
        // throw on the first tap.
        mMapView.setOnMapClickListener(listener == null ? null : new MapView.OnMapClickListener() {
            @Override
            public void onMapClick(double latitude, double longitude) {
                listener.onMapClicked(MapController.this, new LatLng(latitude, longitude));
            }

            @Override
            public void onMapPoiClick(String name, double latitude, double longitude) {
                listener.onMapPoiClicked(MapController.this, new POI(name, new LatLng(latitude, longitude)));
            }
        });
    }

    /**
     * Stops the taps and any pending location answer; call when the map's screen closes.
     */
    public void destroy() {
        mDestroyed = true;
        mMapView.setOnMapClickListener(null);
    }

    private void moveTo(LatLng target, float zoom) {
        // A zoom of 0 or below falls back to mMapView.getZoom(). For example, zoom 15 centres at
        // level 15, while zoom 0 keeps the current level.
        mMapView.setCenter(target.getLatitude(), target.getLongitude(), zoom > 0 ? zoom : mMapView.getZoom());
    }
}
