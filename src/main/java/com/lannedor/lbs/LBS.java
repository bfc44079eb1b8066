package com.lannedor.lbs;

import android.content.Context;

import com.baidu.mapapi.map.MapView;

/**
 * Entry of the location library: the location manager and map controllers.
 */
public class LBS {

    private static LBS sInstance;

    private final Context mContext;
    private LocationManager mLocationManager;

    private LBS(Context context) {
        mContext = context;
    }

    /**
     * One instance per application (a new Application, as in a new process, gets a new one).
     */
    public static synchronized LBS get(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LBS(app);
        }
        return sInstance;
    }

    public synchronized LocationManager getLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = new LocationManager(mContext);
        }
        return mLocationManager;
    }

    public MapController createMapController(MapView mapView) {
        return new MapController(getLocationManager(), mapView);
    }
}
