/*
 * After the base class has seen the callback, parses any reply whose params are FindBackPwdParams
 * into a plain BaseResult and reports it to FindBackPwdListener.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.FindBackPwdParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.FindBackPwdListener;

public class FindBackPwdBusiness extends Business<FindBackPwdListener> {

    protected FindBackPwdBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof FindBackPwdParams) {
            handleFindBackPwdResult(content);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleFindBackPwdResult(Content content) {
        // Only the runtime class of this empty instance is used; the parsed object replaces it, so
        // none of its state reaches listeners.
        BaseResult<FindBackPwdParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleFindBackPwdResult", result);
    }
}
