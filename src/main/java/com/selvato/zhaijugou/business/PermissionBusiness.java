/*
 * Sends a permission query through the inherited request machinery and reports a boolean to
 * listeners through "onHandlePermission". The reply body is read as JSON. Only an integer "data"
 * field equal to 1 yields false. An empty body, text that does not parse, a missing field or any
 * other value yields true.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.http.HttpClient;
import com.lannedor.http.Request;
import com.lannedor.http.Response;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.PermissionParams;
import com.selvato.zhaijugou.business.listener.PermissionListener;

import org.json.JSONObject;

public class PermissionBusiness extends Business<PermissionListener> {
    protected PermissionBusiness(Context context, HttpClient httpClient, DaoFactory factory) {
        super(context, httpClient, factory);
    }

    @Override
    public void onSuccess(Request request, Response response) {
        String requst = response.getStringResult();
        if (!TextUtils.isEmpty(requst)) {
            try {
                JSONObject object = new JSONObject(requst);
                // The JSONObject constructor throws on malformed text, and getInt throws when
                // "data" is absent or not numeric. The empty catch swallows both, so control falls
                // through to the true notification below.
                int isSuccees = object.getInt("data");
                // "data" == 1 means permission is not granted
                if (isSuccees == 1) {
                    notifyListeners("onHandlePermission", false);
                    return;
                }
            } catch (Exception e) {
            }
        }
        notifyListeners("onHandlePermission", true);
    }
    public void requestPermission() {
        PermissionParams params = new PermissionParams();
        // The business itself is passed as the request group, and the request id is discarded.
        request(this, params);
    }

}
