/*
 * Requests a courier's withdrawal records and submits withdrawals. Both public calls build a
 * params object and send it through request, and onRequestCallback dispatches each reply by params
 * type, parses it and notifies listeners under the matching callback name.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.CourierWidthdrawParams;
import com.selvato.zhaijugou.business.entity.request.CourierWidthdrawRecordParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.CourierWithdrawRecordResult;
import com.selvato.zhaijugou.business.listener.CourierWithdrawListener;

public class CourierWithdrawBusiness extends Business<CourierWithdrawListener>{

    protected CourierWithdrawBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);

        BaseParams baseParams = content.requestEntity;
        if(baseParams instanceof CourierWidthdrawRecordParams){
            handleWidthdrawRecordResult(content);
        }else if(baseParams instanceof CourierWidthdrawParams){
            handleWidthdrawResult(content);
        }
    }

    private void handleWidthdrawRecordResult(Content content){
        CourierWithdrawRecordResult result = parseResponseString(content, CourierWithdrawRecordResult.class);
        notifyListeners("onHandleWithdrawRecordResult", result);
    }

    private void handleWidthdrawResult(Content content){
        BaseResult<CourierWidthdrawParams> result = new BaseResult<>();
        // Uses the raw BaseResult class from an empty instance, because a parameterized class
        // literal cannot be written.
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleWithdrawResult", result);
    }

    /**
     * Sends the request with this business as the owner; the doer argument is not passed on.
     */
    public void getWidthdrawRecordList(@NonNull Object doer, int page, int limit){
        CourierWidthdrawRecordParams params = new CourierWidthdrawRecordParams();
        params.page = page;
        params.limit = limit;
        request(this, params);
    }

    public void widthdraw(@NonNull Object doer, @NonNull String amount){
        CourierWidthdrawParams params = new CourierWidthdrawParams();
        // amount is sent as the given string, with no parsing or validation in this class.
        params.amount = amount;
        request(this, params);
    }
}
