/*
 * After the base class has seen the callback, parses replies to SmsvcodeParams requests into a
 * plain BaseResult and reports them to GetSmsvcodeListener.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.SmsvcodeParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.GetSmsvcodeListener;

public class GetSmsvcodeBusiness extends Business<GetSmsvcodeListener> {

    protected GetSmsvcodeBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof SmsvcodeParams) {
            handleGetSmsvcodeResult(content);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleGetSmsvcodeResult(Content content) {
        // The instance exists only to provide a class for parseResponseString; the parsed result
        // overwrites it before listeners are notified.
        BaseResult<SmsvcodeParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleGetSmsvcodeResult", result);
    }
}
