package com.lannedor.lbs;

import android.content.Context;
import android.location.Geocoder;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lannedor.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The current location from the device's GPS and network providers, with its address from the
 * Geocoder. Results come on the main thread; the last result may be reused as a cache.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";
    private static final String[] PROVIDERS = {
            android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER};

    public interface OnGetLocationCallback {
        void onGetLocationSuccessed(Location location);

        void onGetLocationFailed(String error);
    }

    public static class Option {
        boolean containAddress;

        /** Whether the result must carry the address (looked up by the Geocoder). */
        public Option setContainAddress(boolean containAddress) {
            this.containAddress = containAddress;
            return this;
        }
    }

    private final android.location.LocationManager mSystemManager;
    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnGetLocationCallback> mCallbacks = new ArrayList<>();

    private boolean mCacheEnable;
    private long mCacheDuration;
    private boolean mUseCacheIfFail;
    private Location mCache;
    private long mCacheTime;

    LocationManager(Context context) {
        mSystemManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = new Geocoder(context, Locale.getDefault());
    }

    public void registerOnGetCurrentLocationCallback(OnGetLocationCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterOnGetCurrentLocationCallback(OnGetLocationCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Whether a request may be answered by the last result while it is younger than the cache duration. */
    public void setCurrentCacheEnable(boolean enable) {
        mCacheEnable = enable;
    }

    public void setCurrentCacheDuration(long durationMillis) {
        mCacheDuration = durationMillis;
    }

    /** Whether a failed request is answered by the last result, whatever its age. */
    public void useCacheIfGetCurrentLocationFail(boolean use) {
        mUseCacheIfFail = use;
    }

    /**
     * Locates the device; the result goes to the registered callbacks. Call on the main thread.
     *
     * @param timeoutMillis how long to wait for a fix; then the newest last-known fix is taken
     */
    public void getCurrentLocation(long timeoutMillis, Option option) {
        getCurrentLocation(timeoutMillis, option, null);
    }

    /** As above, but the result goes to the given callback only (null: the registered ones). */
    void getCurrentLocation(long timeoutMillis, Option option, OnGetLocationCallback callback) {
        new Request(option.containAddress, callback).start(timeoutMillis);
    }

    private class Request implements LocationListener, Runnable {
        private final boolean mContainAddress;
        private final OnGetLocationCallback mCallback;
        private boolean mDone;

        Request(boolean containAddress, OnGetLocationCallback callback) {
            mContainAddress = containAddress;
            mCallback = callback;
        }

        void start(long timeoutMillis) {
            if (mCacheEnable && mCache != null && SystemClock.elapsedRealtime() - mCacheTime <= mCacheDuration
                    && (!mContainAddress || mCache.getAddress() != null)) {
                final Location cache = mCache;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(cache, null);
                    }
                });
                return;
            }
            boolean listening = false;
            for (String provider : PROVIDERS) {
                try {
                    if (mSystemManager.isProviderEnabled(provider)) {
                        mSystemManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                        listening = true;
                    }
                } catch (RuntimeException e) { // SecurityException without the location permission
                    LogUtil.w(TAG, provider, e);
                }
            }
            if (listening) {
                mHandler.postDelayed(this, timeoutMillis);
            } else {
                fail("no location provider available");
            }
        }

        /** The timeout: the newest last-known fix, if any. */
        @Override
        public void run() {
            mSystemManager.removeUpdates(this);
            android.location.Location newest = null;
            for (String provider : PROVIDERS) {
                try {
                    android.location.Location last = mSystemManager.getLastKnownLocation(provider);
                    if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                        newest = last;
                    }
                } catch (RuntimeException e) {
                    LogUtil.w(TAG, provider, e);
                }
            }
            if (newest != null) {
                onLocationChanged(newest);
            } else {
                fail("location timeout");
            }
        }

        @Override
        public void onLocationChanged(android.location.Location fix) {
            if (mDone) {
                return;
            }
            mDone = true;
            mHandler.removeCallbacks(this);
            mSystemManager.removeUpdates(this);
            final double latitude = fix.getLatitude();
            final double longitude = fix.getLongitude();
            if (!mContainAddress) {
                succeed(new Location(latitude, longitude, null));
                return;
            }
            // Geocoder blocks on the network: look the address up off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Location location = new Location(latitude, longitude, geocode(latitude, longitude));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            succeed(location);
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        private void succeed(Location location) {
            mCache = location;
            mCacheTime = SystemClock.elapsedRealtime();
            deliver(location, null);
        }

        private void fail(String error) {
            mDone = true;
            if (mUseCacheIfFail && mCache != null) {
                deliver(mCache, null);
            } else {
                deliver(null, error);
            }
        }

        private void deliver(Location location, String error) {
            List<OnGetLocationCallback> callbacks = mCallback != null
                    ? Collections.singletonList(mCallback) : new ArrayList<>(mCallbacks);
            for (OnGetLocationCallback callback : callbacks) {
                if (location != null) {
                    callback.onGetLocationSuccessed(location);
                } else {
                    callback.onGetLocationFailed(error);
                }
            }
        }
    }

    /** The first Geocoder address of the position, or null when there is none. */
    private Address geocode(double latitude, double longitude) {
        try {
            if (Geocoder.isPresent()) {
                List<android.location.Address> list = mGeocoder.getFromLocation(latitude, longitude, 1);
                if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                    android.location.Address found = list.get(0);
                    Address address = new Address();
                    address.address = found.getAddressLine(0);
                    address.city = found.getLocality() != null ? found.getLocality() : found.getAdminArea();
                    return address;
                }
            }
        } catch (Exception e) { // IOException: no network or service
            LogUtil.w(TAG, "geocode", e);
        }
        return null;
    }
}
