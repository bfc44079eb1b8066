/*
 * Drives location lookup through Robolectric's shadow location manager and geocoder, and the map
 * screen through its MapView. device grants the location permissions, sets the geocoder's answer,
 * waits until the app has registered for updates and then sends a GPS fix; fix alone sends another
 * fix for a request already made. The tests cover the home city label, a map POI feeding the shop
 * list, a refused permission, a fix with no geocoded address, moving the map back to the device, a
 * plain tap dropping a POI name, and navigation with no map app installed.
 */
package com.selvato.zhaijugou.client.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lannedor.lbs.LBS;
import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.LBSBusiness;
import com.selvato.zhaijugou.business.listener.LBSListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.home.HomeFragment;
import com.selvato.zhaijugou.client.seller.ShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocationMapTest extends AppTestCase {

    /** The device: a fix from the GPS and, when address is given, the geocoder's answer for it. */
    private void device(double lat, double lng, String address, String city) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The geocoder is taken from a private field of the location manager that LBS holds, so
        // the answer set below is what that very instance returns.
        Geocoder geocoder = ReflectionHelpers.getField(LBS.get(app).getLocationManager(), "mGeocoder");
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        a.setLocality(city);
        // A null address makes the geocoder answer with an empty list, the case the failure test
        // relies on; otherwise it answers with the one address carrying the given line and city.
        shadowOf(geocoder).setFromLocation(address == null ? Collections.emptyList() : Collections.singletonList(a));
        // Waiting for a registered listener means the simulated fix below reaches the request the
        // app has made.
        waitFor("location request", () -> !shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        fix(lat, lng);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void fix(double lat, double lng) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private FragmentActivity home() {
        return host(new HomeFragment());
    }

    private LBSBusiness lbs() {
        return BusinessFactory.get(app).getBusiness(LBSBusiness.class);
    }

    private LocationMapActivity map(int action, double lat, double lng) {
        // A plain set-up FragmentActivity acts as the caller, so the intent startSelf builds can
        // be taken from its shadow and used to start the map screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationMapActivity.startSelf(host, "", lat, lng, action);
        return start(LocationMapActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheCityAndItsMapTakesAPoiForTheShopList() {
        FragmentActivity host = home();
        TextView city = (TextView) host.findViewById(R.id.current_location_tv);
        // The label shows its default text until a fix with an address arrives.
        assertEquals("当前位置", city.getText().toString());
        device(22.54, 113.94, "深圳市南山区科技园南路18号", "深圳市");
        waitFor("city", () -> "深圳市".equals(city.getText().toString()));
        // The geocoded address line and the fix's latitude become the stored current location.
        assertEquals("深圳市南山区科技园南路18号", lbs().getLocation().addressInfo);
        assertEquals(22.54, lbs().getLocation().latitude, 1e-9);

        city.performClick();
        LocationMapActivity map = start(LocationMapActivity.class, shadowOf(host).getNextStartedActivity());
        MapView mapView = (MapView) map.findViewById(R.id.map);
        // The map opens centred on the stored location with one marker on it.
        assertEquals(22.54, mapView.getCenterLatitude(), 1e-9);
        assertEquals(1, mapView.getMarkers().size());
        // Tapping a POI moves the single marker to it instead of adding a second one.
        mapView.tapPoi("海岸城", 22.517, 113.936);
        assertEquals(22.517, mapView.getMarkers().get(0).latitude, 1e-9);
        assertEquals("确定", text(map, R.id.toolbar_subtitle_tv));
        // Confirming closes the map, replaces the stored location with the POI's name and
        // coordinates, and starts the shop list with the POI's latitude as an extra.
        click(map, R.id.toolbar_subtitle_tv);
        assertTrue(map.isFinishing());
        assertEquals("海岸城", lbs().getLocation().addressInfo);
        assertEquals(113.936, lbs().getLocation().longitude, 1e-9);
        Intent shops = shadowOf(map).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals(22.517, shops.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void theMapStaysShutWithoutTheLocationPermission() {
        FragmentActivity host = home();
        click(host, R.id.current_location_tv);
        // Consuming this intent lets the null check after the denial see only what the denial
        // itself starts.
        shadowOf(host).getNextStartedActivity(); // the system's permission dialog
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // Calling the callback directly with PERMISSION_DENIED plays the user refusing the
        // request.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After the refusal no map is started; a dialog explaining the needed permission is shown
        // instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv);
        assertTrue(message.getText().toString().startsWith("选择定位城市需要获取您的位置的权限"));
    }

    @Test
    public void aFixWithoutAnAddressIsAFailure() {
        FragmentActivity host = home();
        List<String> failures = new ArrayList<>();
        // Only the failure callback is overridden, and each reason it gets is collected into
        // failures, which the wait below polls.
        LBSListener listener = new LBSListener() {
            @Override
            public void onGetCurrentLocationFail(String reason) {
                failures.add(reason);
            }
        };
        // The listener is registered before the fix so the failure reported for it cannot be
        // missed.
        lbs().registerListener(listener);
        device(22.54, 113.94, null, null);
        waitFor("failure", () -> !failures.isEmpty());
        // A fix whose geocoding returns nothing leaves no usable address, and the home label keeps
        // its default text.
        assertFalse(lbs().isLocationAddressAvaiable());
        assertEquals("当前位置", text(host, R.id.current_location_tv));
    }

    @Test
    public void mapWithoutPositionLocatesTheDeviceTapsAndReturnsToIt() {
        // With 0, 0 passed in, the map centres on the device's own fix once it arrives.
        LocationMapActivity map = map(LocationMapActivity.ACTION_CHANGE_LOCATION, 0, 0);
        MapView mapView = (MapView) map.findViewById(R.id.map);
        device(22.53, 113.93, "深圳市南山区科技园", "深圳市");
        waitFor("centred on the device", () -> mapView.getCenterLatitude() == 22.53);
        assertEquals(1, mapView.getMarkers().size());

        mapView.tapPoi("海岸城", 22.517, 113.936);
        assertEquals(1, mapView.getMarkers().size());
        assertEquals(22.517, mapView.getMarkers().get(0).latitude, 1e-9);

        click(map, R.id.ic_move_current);
        fix(22.53, 113.93); // for the new request, unless the last result (cached 10 s) answers it
        // The single marker moves from the POI back to the device's latitude.
        waitFor("back at the device", () -> mapView.getMarkers().get(0).latitude == 22.53);
        click(map, R.id.toolbar_subtitle_tv);
        // Confirming after the move stores the device's geocoded address and coordinates, not the
        // POI's.
        assertEquals("深圳市南山区科技园", lbs().getLocation().addressInfo);
        assertEquals(113.93, lbs().getLocation().longitude, 1e-9);
    }

    @Test
    public void aPlainTapAfterAPoiDropsThePoiName() {
        LocationMapActivity map = map(LocationMapActivity.ACTION_CHANGE_LOCATION, 0, 0);
        MapView mapView = (MapView) map.findViewById(R.id.map);
        device(22.53, 113.93, "深圳市南山区科技园", "深圳市");
        waitFor("centred on the device", () -> mapView.getCenterLatitude() == 22.53);
        mapView.tapPoi("海岸城", 22.517, 113.936);
        // A lone ACTION_UP plays a plain tap on the map; whatever latitude the marker then has is
        // what confirming must store.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        mapView.dispatchTouchEvent(up);
        up.recycle();
        double tapped = mapView.getMarkers().get(0).latitude;
        click(map, R.id.toolbar_subtitle_tv);
        assertEquals(tapped, lbs().getLocation().latitude, 1e-9);
        // Only the POI name is checked to be gone, since the new address text is not fixed by the
        // test.
        assertFalse("海岸城".equals(lbs().getLocation().addressInfo));
    }

    @Test
    public void navigationWithoutAMapAppOffersTheMapSite() {
        // The navigation action changes the toolbar action text from the one shown when changing
        // location.
        LocationMapActivity map = map(LocationMapActivity.ACTION_NAVIGATION, 22.533, 113.93);
        assertEquals("导航", text(map, R.id.toolbar_subtitle_tv));
        click(map, R.id.toolbar_subtitle_tv);
        // peek leaves the queue untouched; with no map app the click starts nothing and opens a
        // dialog whose right button then starts the map site.
        assertNull(shadowOf(map).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        waitFor("map site", () -> shadowOf(map).peekNextStartedActivity() != null);
    }
}
