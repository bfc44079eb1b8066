/*
 * Handles the responses to six kinds of order requests sent through the inherited request method.
 * onRequestCallback picks a handler by the class of the request parameters. Each handler parses
 * the response into its result type and passes it to OrderListener under a fixed method name. List
 * and detail responses are first parsed into an intermediate object and then converted.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.business.entity.request.CancelOrderParams;
import com.selvato.zhaijugou.business.entity.request.ConfirmReceiptParams;
import com.selvato.zhaijugou.business.entity.request.OrderEvaluationParams;
import com.selvato.zhaijugou.business.entity.request.PlaceOrderParams;
import com.selvato.zhaijugou.business.entity.request.QueryOrderDetailParams;
import com.selvato.zhaijugou.business.entity.request.QueryOrderListParams;
import com.selvato.zhaijugou.business.entity.response.CancelOrderResult;
import com.selvato.zhaijugou.business.entity.response.ConfirmReceiptResult;
import com.selvato.zhaijugou.business.entity.response.OrderEvaluationResult;
import com.selvato.zhaijugou.business.entity.response.PlaceOrderResult;
import com.selvato.zhaijugou.business.entity.response.QueryOrderDetailResult;
import com.selvato.zhaijugou.business.entity.response.QueryOrderListResult;
import com.selvato.zhaijugou.business.entity.response.internal.QueryOrderDetailResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.QueryOrderListResultObj;
import com.selvato.zhaijugou.business.listener.OrderListener;

/**
 * 订单管理
 */
public class OrderBusiness extends Business<OrderListener> {

    protected OrderBusiness(Context context, HttpClient httpclient, DaoFactory daoFactory) {
        super(context, httpclient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        // Parameter types not listed here are handled only by the base class.
        if (content.requestEntity instanceof QueryOrderListParams) {
            handleQueryOrderListResult(content);
        } else if (content.requestEntity instanceof QueryOrderDetailParams) {
            handleQueryOrderDetailResult(content);
        } else if (content.requestEntity instanceof PlaceOrderParams) {
            handlePlaceOrderResult(content);
        } else if (content.requestEntity instanceof OrderEvaluationParams) {
            handleEvaluationOrderResult(content);
        } else if (content.requestEntity instanceof CancelOrderParams) {
            handleCancelOrderResult(content);
        } else if (content.requestEntity instanceof ConfirmReceiptParams) {
            handleConfirmReceiptParams(content);
        }
    }

    private void handleQueryOrderListResult(Content content) {
        // Parsed into QueryOrderListResultObj and then converted, so any mapping from the raw
        // response lives in convert.
        QueryOrderListResult result = parseResponseString(content, QueryOrderListResultObj.class).convert();
        // A null list is passed on as it is. Otherwise each order gets the type sent in the
        // request, e.g. a query sent with type 1 marks every returned order as type 1.
        if(result.orderList != null){
            for (Order order : result.orderList) {
                order.type = ((QueryOrderListParams)content.requestEntity).type;
            }
        }
        notifyListeners("onQueryOrderListResult", result);
    }

    private void handleQueryOrderDetailResult(Content content) {
        // Uses the same two-step parse as the list, but changes nothing before notifying.
        QueryOrderDetailResult result = parseResponseString(content, QueryOrderDetailResultObj.class).convert();
        notifyListeners("onQueryOrderDetailResult", result);
    }

    private void handlePlaceOrderResult(Content content) {
        // This and the remaining handlers parse straight into their result class and notify
        // without further work.
        PlaceOrderResult result = parseResponseString(content, PlaceOrderResult.class);
        notifyListeners("onPlaceOrderResult", result);
    }

    private void handleEvaluationOrderResult(Content content) {
        OrderEvaluationResult result = parseResponseString(content, OrderEvaluationResult.class);
        notifyListeners("onEvaluationOrderResult", result);
    }

    private void handleCancelOrderResult(Content content) {
        CancelOrderResult result = parseResponseString(content, CancelOrderResult.class);
        notifyListeners("onCancelOrderResult", result);
    }

    private void handleConfirmReceiptParams(Content content) {
        ConfirmReceiptResult result = parseResponseString(content, ConfirmReceiptResult.class);
        notifyListeners("onConfirmReceiptResult", result);
    }
}
