/*
 * Requests the child areas of a given parent id. When the response comes back, it is parsed as an
 * AreaListResult and listeners are notified through onHandleAreaListResult.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.AreaListParams;
import com.selvato.zhaijugou.business.entity.response.AreaListResult;
import com.selvato.zhaijugou.business.listener.AreaListener;

public class AreaBusiness extends Business<AreaListener> {

    protected AreaBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        // The base callback runs first for every response; only area-list requests get the extra
        // handling below.
        super.onRequestCallback(content);
        if (content.requestEntity instanceof AreaListParams) {
            handleAreaListResult(content);
        }
    }

    private void handleAreaListResult(Content content) {
        AreaListResult result = parseResponseString(content, AreaListResult.class);
        notifyListeners("onHandleAreaListResult", result);
    }

    public void getAreaList(@NonNull Object group, String parentId) {
        AreaListParams params = new AreaListParams();
        // Unlike group, parentId has no @NonNull mark and is copied into the params unchanged.
        params.parentId = parentId;
        request(group, params);
    }
}
