/*
 * Fetches a courier's order lists and single order details. Each public call builds a params
 * object and sends it through request. onRequestCallback chooses a handler by params type, parses
 * the reply into an intermediate result object, converts it, and notifies listeners. Finished and
 * unfinished lists share CourierOrderListParams and differ only in the type constant.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.CourierOrderDetailParams;
import com.selvato.zhaijugou.business.entity.request.CourierOrderListParams;
import com.selvato.zhaijugou.business.entity.response.CourierOrderDetailResult;
import com.selvato.zhaijugou.business.entity.response.CourierOrderListResult;
import com.selvato.zhaijugou.business.entity.response.internal.QueryOrderDetailResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.QueryOrderListResultObj;
import com.selvato.zhaijugou.business.listener.CourierOrderListener;

public class CourierOrderBusiness extends Business<CourierOrderListener> {

    protected CourierOrderBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);

        BaseParams params = content.requestEntity;
        if(params instanceof CourierOrderListParams){
            handleOrderListResult(content);
        }else if(params instanceof CourierOrderDetailParams){
            handleOrderDetailResult(content);
        }
    }

    private void handleOrderListResult(Content content){
        // Parses into QueryOrderListResultObj first, then converts it to the
        // CourierOrderListResult that listeners receive.
        QueryOrderListResultObj resultObj = parseResponseString(content, QueryOrderListResultObj.class);
        CourierOrderListResult result = resultObj.convertToCourierOrderListResult();
        notifyListeners("onHandleOrderListResult", result);
    }

    private void handleOrderDetailResult(Content content){
        // Same two-step parse and convert as the list handler, for a single order.
        QueryOrderDetailResultObj resultObj = parseResponseString(content, QueryOrderDetailResultObj.class);
        CourierOrderDetailResult result = resultObj.convertToCourierOrderDetailResult();
        notifyListeners("onHandleOrderDetailResult", result);
    }

    /**
     * page and limit are passed through unchanged, with no range checks here.
     */
    public void getFinshedOrderList(Object doer, int page, int limit){
        CourierOrderListParams params = new CourierOrderListParams();
        params.page = page;
        params.limit = limit;
        params.type = CourierOrderListParams.TYPE_FINISHED;
        request(doer, params);
    }

    public void getUnFinishOrderList(Object doer, int page, int limit){
        CourierOrderListParams params = new CourierOrderListParams();
        params.page = page;
        params.limit = limit;
        params.type = CourierOrderListParams.TYPE_UNFINISHED;
        request(doer, params);
    }

    /**
     * The qsbh argument is sent as the params' orderId.
     */
    public void getOrderDetail(Object doer, String qsbh){
        CourierOrderDetailParams params = new CourierOrderDetailParams();
        params.orderId = qsbh;
        request(doer, params);
    }
}
