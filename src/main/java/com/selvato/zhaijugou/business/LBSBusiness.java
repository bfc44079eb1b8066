/*
 * Holds the current location, filled either from the LBS location manager or, when no address is
 * held, from the copy Hpdao stored last. The manager is set up, queried and unregistered inside
 * runOnUiThread runnables, and its answers arrive through the OnGetLocationCallback methods. A fix
 * with address text is saved to Hpdao, kept, and sent to listeners as onGetCurrentLocationSuccess;
 * anything else is sent as onGetCurrentLocationFail. The changeLocation overloads change only the
 * in-memory copy.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.http.HttpClient;
import com.lannedor.lbs.LBS;
import com.lannedor.lbs.LocationManager;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.Location;
import com.selvato.zhaijugou.business.listener.LBSListener;

/**
 * 定位相关操作
 */
public class LBSBusiness extends Business<LBSListener> implements LocationManager.OnGetLocationCallback {

    /**
     * Assigned inside the constructor's runnable; every later use also runs through runOnUiThread.
     */
    private LocationManager mLocationManager;
    private Location mLocation;

    protected LBSBusiness(Context context, HttpClient httpclient, DaoFactory daoFactory) {
        super(context, httpclient, daoFactory);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLocationManager = LBS.get(getContext()).getLocationManager();
                mLocationManager.registerOnGetCurrentLocationCallback(LBSBusiness.this);
                initLocationMgrParams();
            }
        });

    }

    @Override
    protected void onDestroyed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLocationManager.unregisterOnGetCurrentLocationCallback(LBSBusiness.this);
            }
        });
        super.onDestroyed();
    }

    /**
     * 查询当前位置
     */
    public void queryCurrentLocation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a usable address the cache is turned off, so this query asks for a fresh
                // fix that includes an address; initLocationMgrParams turns the cache back on
                // after a success.
                if (!isLocationAddressAvaiable()) {
                    mLocationManager.setCurrentCacheEnable(false);
                }
                mLocationManager.getCurrentLocation(20000, new LocationManager.Option()
                        .setContainAddress(true));
            }
        });
    }

    public Location getLocation() {
        // Falls back to the stored copy, which may itself be null or lack an address.
        if(!isLocationAddressAvaiable()){
            mLocation = Hpdao.getInstance().getLocation();
        }
        return mLocation;
    }

    /**
     * 是否包含有效的地址信息
     */
    public boolean isLocationAddressAvaiable() {
        // Only a non-empty address.address counts; coordinates alone do not.
        return mLocation != null
                && mLocation.address != null
                && !TextUtils.isEmpty(mLocation.address.address);
    }

    /**
     * 更新当前定位
     */
    public void changeLocation(Location location){
        mLocation = location;
    }

    /**
     * 更改定位的经纬度
     */
    public void changeLocation(double latitude, double longitude) {
        // Creates an empty Location so coordinates can be set before any fix has arrived.
        if(mLocation == null) mLocation = new Location();
        mLocation.latitude = latitude;
        mLocation.longitude = longitude;
    }

    /**
     * 更改定位的经纬度和地址信息
     */
    public void changeLocation(double latitude, double longitude, String addressInfo) {
        changeLocation(latitude, longitude);
        mLocation.addressInfo = addressInfo;
    }

    @Override
    public void onGetLocationSuccessed(com.lannedor.lbs.Location location) {
        Location mylocation = new Location(location);
        // A fix without address text is reported as a failure with a null error, and it is neither
        // stored nor kept.
        if (mylocation.address == null || TextUtils.isEmpty(mylocation.address.address)) {
            notifyListeners("onGetCurrentLocationFail", null);
        } else {
            Hpdao.getInstance().saveLocation(mylocation);
            mLocation = mylocation;
            notifyListeners("onGetCurrentLocationSuccess", mLocation);
            initLocationMgrParams();
        }
    }

    @Override
    public void onGetLocationFailed(String error) {
        notifyListeners("onGetCurrentLocationFail", error);
    }

    private void initLocationMgrParams(){
        // Turns caching on with a duration of 10 * 1000 and lets the cache answer when a fresh
        // query fails.
        mLocationManager.setCurrentCacheEnable(true);
        mLocationManager.setCurrentCacheDuration(10 * 1000);
        mLocationManager.useCacheIfGetCurrentLocationFail(true);
    }
}
