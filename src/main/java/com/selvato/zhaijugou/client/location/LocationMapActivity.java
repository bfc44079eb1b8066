/*
 * Shows a map centred on a given coordinate, or on the device's current position when none is
 * passed, and marks that spot. The action extra set in startSelf decides what the title bar's
 * right-hand text does: close the screen, send the coordinate to an external navigation app, or,
 * in change-location mode, submit a spot the user picked. A spot can be picked by tapping the map,
 * tapping a POI or pressing the current-position button. Picks are kept in the mNew fields, which
 * the subtitle click reads when it submits the change and opens the shop list. The map controller
 * is released in actionFinish.
 */
package com.selvato.zhaijugou.client.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lannedor.common.thread.Threads;
import com.lannedor.common.util.LogUtil;
import com.lannedor.common.util.NavigationUtil;
import com.lannedor.lbs.LBS;
import com.lannedor.lbs.LatLng;
import com.lannedor.lbs.Location;
import com.lannedor.lbs.LocationManager;
import com.lannedor.lbs.MapController;
import com.lannedor.lbs.MarkerManager;
import com.lannedor.lbs.POI;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.LBSBusiness;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.seller.ShopListActivity;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.widget.TitleBar;

public class LocationMapActivity extends BaseActivity {

    /**
     * Values of the action extra; any other value makes the subtitle click do nothing, since the
     * switch below has no default branch.
     */
    public static final int ACTION_LOCATION = 0;
    public static final int ACTION_NAVIGATION = 1;
    public static final int ACTION_CHANGE_LOCATION = 2;

    /**
     * Intent extra keys, written by startSelf and read back in init.
     */
    private static final String BUNDLE_LATITUDE = "latitude";
    private static final String BUNDLE_LONGITUDE = "longitude";
    private static final String BUNDLE_TITLE = "title";
    private static final String BUNDLE_ACTION = "action";

    @InjectView(id = R.id.map)
    private MapView mMapView;
    @InjectView(id = R.id.ic_move_current)
    private ImageView mMoveCurrentView;

    private MapController mMapController;
    private MarkerManager mMarkerManager;

    /**
     * Drawable used for every marker this screen adds: the start point, a tapped spot or the
     * current position.
     */
    private int mMarkerResid = R.drawable.icon_location_point;

    /**
     * Starting coordinate from the intent, or the located position when the intent gave none;
     * navigation and the change-location fallback both read it.
     */
    private double mLatitude;
    private double mLongitude;

    private int mAction = ACTION_LOCATION;

    /**
     * Spot picked in change-location mode; 0 means nothing is picked yet, and the checks below
     * count only positive values as picked.
     */
    private double mNewLatitude;
    private double mNewLongitude;
    /**
     * Name of the picked spot, or null when the spot came from a plain map tap.
     */
    private String mNewAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        // Defaults to ACTION_LOCATION when the caller passed no action.
        mAction = getIntent().getIntExtra(BUNDLE_ACTION, ACTION_LOCATION);
        String title = getIntent().getStringExtra(BUNDLE_TITLE);
        if (TextUtils.isEmpty(title))
            title = getString(R.string.location);
        setMainTitle(title);
        // The subtitle is the clickable action in the title bar; navigation mode gets its own
        // label and the other modes share one.
        setSubTitle(mAction == ACTION_NAVIGATION ? "导航" : "确定");
        // Views must be injected before the map controller is created below, because that call
        // reads mMapView.
        injectViews();

        // A missing extra reads as 0, which the check below treats as no coordinate given.
        mLatitude = getIntent().getDoubleExtra(BUNDLE_LATITUDE, 0);
        mLongitude = getIntent().getDoubleExtra(BUNDLE_LONGITUDE, 0);
        LogUtil.d(TAG, "location:" + mLongitude + "," + mLatitude);

        // init map view
        mMapController = LBS.get(this).createMapController(mMapView);
        mMarkerManager = mMapController.getMarkerManager();
        // Either coordinate being exactly 0 counts as absent, so the map locates the device
        // instead and centres there at zoom 16.
        if (mLatitude == 0 || mLongitude == 0) {
            MapController.MoveOption option = new MapController.MoveOption(null);
            option.zoom = 16;
            // The callback fires later. A failure is ignored, which leaves both coordinates at 0
            // and puts no marker on the map.
            mMapController.moveToCurrentPosition(option, new LocationManager.OnGetLocationCallback() {
                @Override
                public void onGetLocationSuccessed(Location location) {
                    // Storing the fix gives navigation and the change-location fallback a
                    // coordinate to use.
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    // keep a position the user already picked
                    if ((mAction != ACTION_CHANGE_LOCATION) | !(mNewLatitude > 0 & mNewLongitude > 0))
                        mMarkerManager.addMarker(new LatLng(location.getLatitude(), location.getLongitude()), mMarkerResid);
                }

                @Override
                public void onGetLocationFailed(String msg) {

                }
            });
        } else {
            // Given coordinates are centred at zoom 16 and marked right away.
            MapController.MoveOption option = new MapController.MoveOption(new LatLng(mLatitude, mLongitude));
            option.zoom = 16;
            mMapController.moveToPosition(option);
            mMarkerManager.addMarker(new LatLng(mLatitude, mLongitude), mMarkerResid);
        }

        // Only change-location mode shows the current-position button and lets taps move the
        // marker.
        if (mAction == ACTION_CHANGE_LOCATION) {
            mMoveCurrentView.setVisibility(View.VISIBLE);
            mMapController.setOnMapClickListener(new MapController.OnMapClickListener() {
                @Override
                public boolean onMapClicked(MapController controller, LatLng position) {
                    mNewLatitude = position.getLatitude();
                    mNewLongitude = position.getLongitude();
                    // A plain spot has no name, so an earlier POI's or located address is dropped.
                    mNewAddress = null;
                    // Clearing first keeps exactly one marker on the map, the latest pick.
                    mMarkerManager.clearMarkers();
                    mMarkerManager.addMarker(new LatLng(mNewLatitude, mNewLongitude), mMarkerResid);
                    return true;
                }

                @Override
                public boolean onMapPoiClicked(MapController controller, POI poi) {
                    mNewLatitude = poi.getPosition().getLatitude();
                    mNewLongitude = poi.getPosition().getLongitude();
                    // Only a POI tap or the current-position button records an address. A plain
                    // map tap clears it.
                    mNewAddress = poi.getName();
                    mMarkerManager.clearMarkers();
                    mMarkerManager.addMarker(new LatLng(mNewLatitude, mNewLongitude), mMarkerResid);
                    return true;
                }
            });
        }

        // init event
        ((TitleBar.CommonTitleBar) getTitleBar()).getSubTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mAction) {
                    //定位
                    case ACTION_LOCATION: {
                        finish();
                    }
                    break;
                    //导航
                    case ACTION_NAVIGATION: {
                        // Coordinates go to the navigation helper as strings; a false return shows
                        // the dialog that offers the latest Baidu Map app.
                        boolean routePlanByNavigationMap = NavigationUtil.routePlanByNavigationMap(LocationMapActivity.this, String.valueOf(mLatitude), String.valueOf(mLongitude), getPackageName());
                        if (!routePlanByNavigationMap)
                            showDialog();

                    }
                    break;
                    //更改位置
                    case ACTION_CHANGE_LOCATION: {
                        // Each coordinate falls back on its own to the starting one when there is
                        // no positive pick. For example, with no tap mNewLatitude is 0, so
                        // latitude becomes mLatitude.
                        double latitude = mNewLatitude > 0 ? mNewLatitude : mLatitude;
                        double longitude = mNewLongitude > 0 ? mNewLongitude : mLongitude;

                        // The address is sent only when a POI or current-position pick supplied a
                        // non-empty name.
                        if (!TextUtils.isEmpty(mNewAddress)) {
                            BusinessFactory.get(mSelfActivity)
                                    .getBusiness(LBSBusiness.class)
                                    .changeLocation(latitude, longitude, mNewAddress);
                        } else {
                            BusinessFactory.get(mSelfActivity)
                                    .getBusiness(LBSBusiness.class)
                                    .changeLocation(latitude, longitude);
                        }

                        // finish() only marks this screen to close, so the shop list can still be
                        // started from it with the coordinates just submitted.
                        finish();
                        //进入店铺列表
                        ShopListActivity.startSelf(mSelfActivity, latitude, longitude);
                    }
                    break;
                }
            }
        });

        mMoveCurrentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the start-up move, this option sets no zoom. A successful fix replaces
                // the pick with the device position and its address text.
                MapController.MoveOption option = new MapController.MoveOption(null);
                mMapController.moveToCurrentPosition(option, new LocationManager.OnGetLocationCallback() {
                    @Override
                    public void onGetLocationSuccessed(Location location) {
                        mNewLatitude = location.getLatitude();
                        mNewLongitude = location.getLongitude();
                        mNewAddress = location.getAddressInfo();
                        mMarkerManager.clearMarkers();
                        mMarkerManager.addMarker(new LatLng(mNewLatitude, mNewLongitude), mMarkerResid);
                    }

                    // A failed fix leaves the earlier pick and its marker unchanged.
                    @Override
                    public void onGetLocationFailed(String msg) {

                    }
                });
            }
        });
    }

    @Override
    protected void actionFinish() {
        // Releases the map controller created in init before the base class finishes the screen.
        mMapController.destroy();
        super.actionFinish();
    }

    /**
     * Opens the screen. An empty title falls back to the default location title, and 0 for either
     * coordinate makes the screen locate the device instead.
     */
    public static void startSelf(Context context, String title, double latitude, double longitude, int action) {
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_ACTION, action);
        intent.putExtra(BUNDLE_LONGITUDE, longitude);
        intent.putExtra(BUNDLE_LATITUDE, latitude);
        context.startActivity(intent);
    }

    /**
     * Offers to get the latest Baidu Map app. Cancel has no listener, and confirm passes the
     * download helper to Threads.run as a Runnable.
     */
    public void showDialog() {
        BaseAlertDialog baseAlertDialog = new BaseAlertDialog(this);
        baseAlertDialog.setMessage(getString(R.string.map_version_tip))
                .setLeftBtnInfo(getString(R.string.cancel), null)
                .setRightBtnInfo(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取最新版百度地图
                        Threads.run(new Runnable() {
                            @Override
                            public void run() {
                                OpenClientUtil.getLatestBaiduMapApp(LocationMapActivity.this);
                            }
                        });
                    }
                })
                .show();
    }
}
