/*
 * Exercises the courier application screen against the API store. It covers a new applicant with
 * SMS code, ID photo from the album, GPS location and delivery range, and a courier under review
 * who logs in and edits. It also parcels a CourierInfo, sends CourierApplyBusiness requests
 * directly, and checks refusals for missing fields and a wrong code. pickPhoto feeds the picker
 * through the Gallery provider, and locate drives the LBS library's system location manager and
 * geocoder, reached by reflection, through their shadows. Every read or write of api.store() holds
 * its monitor, and each test uses a random mobile number so stored couriers do not clash.
 */
package com.selvato.zhaijugou.client.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.lbs.LBS;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.CourierApplyBusiness;
import com.selvato.zhaijugou.business.entity.CourierInfo;
import com.selvato.zhaijugou.business.entity.request.ApplyCourierParams;
import com.selvato.zhaijugou.business.entity.request.EditCourierParams;
import com.selvato.zhaijugou.business.entity.response.ApplyCourierResult;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.EditCourierResult;
import com.selvato.zhaijugou.business.listener.CourierApplyListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.AddAndDelPictureView;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.Store;

public class CourierApplyTest extends CourierTestCase {

    /** The gallery's media provider: every image uri names the one file it was given. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates sees it; pickPhoto sets it before
         * registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the MediaStore DATA column is offered, filled with path whatever the uri,
            // projection or selection asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing and report nothing done.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Adds the ID photo as a user does: the add button, "from the album", a picture picked there. */
    private void pickPhoto(Activity activity) throws Exception {
        // nanoTime makes each pick a new file; a 40x30 RGB JPEG is written there with ImageIO.
        File photo = new File(app.getFilesDir(), "id-" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Gallery.path = photo.getPath();
        // Registering under MediaStore.AUTHORITY routes the picker's media-uri queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ((ViewGroup) activity.findViewById(R.id.view_photo)).getChildAt(0).performClick();
        // Button 0 of the sheet is the album choice.
        chooseInSheet(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The id 7 in the returned uri could be any value, since Gallery answers every uri with
        // the same path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The picture view must hold exactly that one file path.
        assertEquals(Collections.singleton(photo.getPath()),
                ((AddAndDelPictureView) activity.findViewById(R.id.view_photo)).getPicturePaths());
    }

    /** Taps "locate" and lets the GPS report a fix that the geocoder names. */
    private void locate(Activity activity, double lat, double lng) {
        // Fine location is granted before the tap so the locate request can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.lannedor.lbs.LocationManager lbs = LBS.get(app).getLocationManager();
        // The LBS manager's fields mSystemManager and mGeocoder are read by name; renaming them in
        // that library breaks this helper.
        LocationManager system = ReflectionHelpers.getField(lbs, "mSystemManager");
        Geocoder geocoder = ReflectionHelpers.getField(lbs, "mGeocoder");
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "深圳市南山区科技园");
        // The geocoder answers any lookup with this single address.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        // The GPS provider is enabled before the tap so the fix below is delivered.
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        clickRight(activity, R.id.location_item_view);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        // The item shows longitude first: for lat 22.54 and lng 113.95 the wait ends on
        // "113.95,22.54".
        waitFor("location", () -> (lng + "," + lat).equals(
                ((SimpleItemView) activity.findViewById(R.id.location_item_view)).getContainerTxt()));
    }

    @Test
    public void applyWithSmsCodeIdPhotoLocationAndRange() throws Exception {
        // nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998:
        // always eight digits, an 11-digit number.
        String mobile = "137" + (10000000 + new Random().nextInt(89999999));
        CourierLoginActivity login = start(CourierLoginActivity.class, new Intent(app, CourierLoginActivity.class));
        click(login, R.id.apply_courier_tip_tv);
        CourierApplyActivity apply = start(CourierApplyActivity.class, shadowOf(login).getNextStartedActivity());
        put(apply, R.id.phone_number_item_view, mobile);
        clickRight(apply, R.id.verify_code_item_view);
        // The code is read from the API's record of the last SMS sent to this number.
        waitFor("sms code", () -> api.lastSmsCode(mobile) != null);
        put(apply, R.id.verify_code_item_view, api.lastSmsCode(mobile));
        put(apply, R.id.input_pwd_item_view, PASSWORD);
        put(apply, R.id.confirm_pwd_item_view, PASSWORD);
        put(apply, R.id.real_name_item_view, "王五");
        put(apply, R.id.bank_item_view, "工商银行");
        put(apply, R.id.bank_cardid_item_view, "6222000011112222");
        put(apply, R.id.bank_phone_item_view, mobile);
        put(apply, R.id.address_item_view, "科技园北路1号");
        pickPhoto(apply);
        locate(apply, 22.54, 113.95);
        click(apply, R.id.delivery_distance_item_view);
        // Sheet button 1 picks the 3 km range, which the store keeps as scope "2".
        Dialog sheet = chooseInSheet(1);
        assertEquals(apply.getString(R.string.choose_delivery_distance), ((TextView) sheet.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.title_tv).getVisibility());
        assertEquals("3公里", text(apply, R.id.tv_range));

        click(apply, R.id.apply_btn);
        // The screen finishes once the server has accepted the application.
        waitFor("applied", apply::isFinishing);
        assertEquals(apply.getString(R.string.apply_success), toast());
        synchronized (api.store()) {
            Store.Courier c = api.store().couriers.get(mobile);
            assertEquals("王五", c.realname);
            assertEquals("2", c.scope);
            // Coordinates are compared with a 1e-6 tolerance, as they pass through doubles.
            assertEquals(22.54, c.lat, 1e-6);
            assertEquals(113.95, c.lng, 1e-6);
            // The uploaded ID photo is stored under the courier's handheldIdCard id with content.
            assertTrue(api.store().files.get(c.handheldIdCard).bytes.length > 0);
        }
    }

    /** The answers the apply business hands to its listeners (held here: listeners are held weakly). */
    private final List<BaseResult> results = new ArrayList<>();
    /**
     * Both callbacks append to the one list, so a result's index tells which request it answers.
     */
    private final CourierApplyListener listener = new CourierApplyListener() {
        @Override
        public void onApplyCourierResult(ApplyCourierResult result) {
            results.add(result);
        }

        @Override
        public void onEditCourierResult(EditCourierResult result) {
            results.add(result);
        }
    };

    /** A courier under review in the API stand-in, with one stored ID photo. */
    private void newCourier(String mobile) throws Exception {
        // Status "1" shows as under review and scope "1" as 2 km; the ID photo is stored as JPEG
        // bytes under a fresh file id.
        synchronized (api.store()) {
            Store.Courier c = new Store.Courier();
            c.id = "c" + api.store().newId();
            c.mobile = mobile;
            c.password = PASSWORD;
            c.realname = "赵六";
            c.bankName = "建设银行";
            c.bankNum = "6217000000000001";
            c.bankMobile = mobile;
            c.scope = "1";
            c.status = "1";
            c.isOrder = "0";
            c.address = "南山大道2号";
            Store.FileData f = new Store.FileData();
            f.type = "image/jpeg";
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
            f.bytes = out.toByteArray();
            c.handheldIdCard = "f" + api.store().newId();
            api.store().files.put(c.handheldIdCard, f);
            api.store().couriers.put(mobile, c);
        }
    }

    @Test
    public void aCourierUnderReviewLogsInAndEditsTheInfo() throws Exception {
        // Each test uses its own three-digit prefix in the same range scheme as the first test.
        String mobile = "136" + (10000000 + new Random().nextInt(89999999));
        newCourier(mobile);
        CourierLoginActivity login = start(CourierLoginActivity.class, new Intent(app, CourierLoginActivity.class));
        put(login, R.id.phone_number_item_view, mobile);
        put(login, R.id.pwd_item_view, PASSWORD);
        click(login, R.id.login_btn);
        waitFor("login", login::isFinishing);
        // After login, a courier under review is taken to the apply screen in edit mode.
        CourierApplyActivity edit = start(CourierApplyActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("审核中", text(edit, R.id.tv_review_status));
        // In edit mode the phone number row is hidden.
        assertFalse(edit.findViewById(R.id.phone_number_item_view).isShown());
        assertEquals("2公里", text(edit, R.id.tv_range));
        AddAndDelPictureView photos = (AddAndDelPictureView) edit.findViewById(R.id.view_photo);
        // The stored photo is fetched and appears as one local path.
        waitFor("the stored ID photo", () -> photos.getPicturePaths().size() == 1);
        String oldPhoto;
        synchronized (api.store()) {
            oldPhoto = api.store().couriers.get(mobile).handheldIdCard;
        }

        // Only the real name changes; the bank name assert below shows the other fields are sent
        // back unchanged.
        put(edit, R.id.real_name_item_view, "赵六一");
        click(edit, R.id.apply_btn);
        waitFor("edited", edit::isFinishing);
        synchronized (api.store()) {
            Store.Courier c = api.store().couriers.get(mobile);
            assertEquals("赵六一", c.realname);
            assertEquals("建设银行", c.bankName);
            assertEquals("1", c.status);
            // Editing uploads the photo again, so the courier points at a new file id.
            assertFalse(oldPhoto.equals(c.handheldIdCard));
            assertNotNull(api.store().files.get(c.handheldIdCard));
        }
    }

    @Test
    public void courierInfoWithAnIdPhotoParcelsAndRequestsWithoutPhotosAreAnswered() throws Exception {
        String mobile = "134" + (10000000 + new Random().nextInt(89999999));
        newCourier(mobile);
        CourierInfo info = loginCourier(mobile).getCourierInfo();
        Parcel parcel = Parcel.obtain();
        // Written and read back through a Parcel; setDataPosition(0) rewinds so the read starts at
        // the written data.
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        CourierInfo copy = parcel.readParcelable(CourierInfo.class.getClassLoader());
        parcel.recycle();
        // The first ID card's URL must survive the round trip.
        assertEquals(info.idCardList.get(0).url, copy.idCardList.get(0).url);

        CourierApplyBusiness business = BusinessFactory.get(app).getBusiness(CourierApplyBusiness.class);
        business.registerListener(listener);
        EditCourierParams edit = new EditCourierParams();
        edit.realName = "赵六二";
        edit.scopeDelivery = 2;
        // This request carries no photos and must still be answered with success.
        business.request(this, edit);
        waitFor("the edit answer", () -> results.size() == 1);
        assertTrue(results.get(0).isSuccess());
        synchronized (api.store()) {
            assertEquals("赵六二", api.store().couriers.get(mobile).realname);
        }
        ApplyCourierParams apply = new ApplyCourierParams();
        apply.mobile = mobile;
        apply.password = PASSWORD;
        // A second application for a mobile already in the store must be answered with a refusal
        // message.
        business.request(this, apply);
        waitFor("the apply answer", () -> results.size() == 2);
        assertEquals("该手机号已申请", results.get(1).message);
    }

    @Test
    public void missingFieldsAndAWrongSmsCodeAreRefused() throws Exception {
        String mobile = "135" + (10000000 + new Random().nextInt(89999999));
        CourierApplyActivity apply = start(CourierApplyActivity.class, new Intent(app, CourierApplyActivity.class));
        // Asking for a code with no phone number gives the "please input" toast for the phone
        // field.
        clickRight(apply, R.id.verify_code_item_view);
        assertEquals(apply.getString(R.string.format_alert_please_input, apply.getString(R.string.phone_number_tip)), toast());
        put(apply, R.id.phone_number_item_view, mobile);
        put(apply, R.id.verify_code_item_view, "000000");
        put(apply, R.id.input_pwd_item_view, PASSWORD);
        put(apply, R.id.confirm_pwd_item_view, PASSWORD);
        put(apply, R.id.real_name_item_view, "钱七");
        put(apply, R.id.bank_item_view, "农业银行");
        put(apply, R.id.bank_cardid_item_view, "6228000000000001");
        click(apply, R.id.apply_btn);
        // Without an ID photo the apply button stops at the photo check.
        assertEquals(apply.getString(R.string.upload_cardid_tip), toast());
        pickPhoto(apply);
        put(apply, R.id.bank_phone_item_view, mobile);
        put(apply, R.id.address_item_view, "前海路3号");
        click(apply, R.id.apply_btn);
        // With no range chosen the apply button asks for one.
        assertEquals(apply.getString(R.string.format_alert_please_choose, apply.getString(R.string.courier_range)), toast());
        click(apply, R.id.delivery_distance_item_view);
        // Button 0 picks the first range.
        chooseInSheet(0);
        click(apply, R.id.apply_btn);
        // The server refuses code 000000, and the toast names the verification code.
        waitFor("refusal", () -> {
            String t = toast();
            return t != null && t.contains("验证码");
        });
        assertFalse(apply.isFinishing());
        synchronized (api.store()) {
            // No courier is stored for a refused application.
            assertFalse(api.store().couriers.containsKey(mobile));
        }
    }
}
