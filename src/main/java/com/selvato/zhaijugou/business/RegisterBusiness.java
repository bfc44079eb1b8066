/*
 * Handles the reply to a registration request. When the completed request's params are
 * RegisterParams, the response string is parsed into a BaseResult and passed to listeners under
 * "onHandleRegisterResult". The request itself is issued through the inherited request method.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.RegisterParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.RegisterListener;

public class RegisterBusiness extends Business<RegisterListener> {
    protected RegisterBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Business.Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof RegisterParams) {
            handleRegisterResult(content);
        }
    }

    private void handleRegisterResult(Business.Content content) {
        BaseResult<RegisterParams> result = new BaseResult<>();
        // The fresh instance only supplies its runtime class to the parser and is then replaced by
        // the parsed object. The type argument has no effect on parsing because of erasure.
        result = parseResponseString(content,result.getClass());
        notifyListeners("onHandleRegisterResult",result);
    }

}
