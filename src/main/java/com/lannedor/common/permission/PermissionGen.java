package com.lannedor.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for an Activity or a support Fragment. Permissions already granted
 * go straight to the callback's success; otherwise the system is asked and the host passes its
 * onRequestPermissionsResult on to requestResult.
 */
public final class PermissionGen {

    public interface PermissionCallback {
        void onRequestSuccess(int requestCode);

        void onRequestFail(int requestCode);
    }

    private PermissionGen() {
    }

    /**
     * @param host an Activity or a support Fragment
     */
    public static void needPermission(Object host, int requestCode, String permission, PermissionCallback callback) {
        needPermission(host, requestCode, new String[]{permission}, callback);
    }

    /**
     * @param host an Activity or a support Fragment
     */
    public static void needPermission(Object host, int requestCode, String[] permissions, PermissionCallback callback) {
        Activity activity = host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onRequestSuccess(requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(denied.toArray(new String[0]), requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Success when every asked permission was granted, failure otherwise (also when the request
     * was cancelled and no results came).
     *
     * @param host the Activity or support Fragment that received the result
     */
    public static void requestResult(Object host, int requestCode, String[] permissions, int[] grantResults,
                                     PermissionCallback callback) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onRequestSuccess(requestCode);
        } else {
            callback.onRequestFail(requestCode);
        }
    }
}
