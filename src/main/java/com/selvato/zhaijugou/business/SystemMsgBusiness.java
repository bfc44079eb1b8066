/*
 * Sends system-message list and delete requests through the inherited request method and routes
 * each response back by the type of its request entity. The public methods build a
 * SystemMsgListParams or SystemMsgDelParams and hand it to request with the caller's group. When
 * the response arrives, onRequestCallback picks a handler by instanceof, and the handler parses
 * the response string and passes the result to notifyListeners under a listener method name.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.SystemMsgDelParams;
import com.selvato.zhaijugou.business.entity.request.SystemMsgListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.SystemMsgListResult;
import com.selvato.zhaijugou.business.listener.SystemMsgListener;

public class SystemMsgBusiness extends Business<SystemMsgListener> {

    protected SystemMsgBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        // Dispatch is by the params class the request was made with; a response whose entity is
        // neither type is handled only by the superclass call above.
        if (content.requestEntity instanceof SystemMsgDelParams) {
            handleDelSystemMsgResult(content);
        } else if (content.requestEntity instanceof SystemMsgListParams) {
            handleGetSystemMsgListResult(content);
        }
    }

    private void handleDelSystemMsgResult(Content content) {
        // The empty instance exists only to supply a Class for parseResponseString; the parsed
        // object replaces it on the next line.
        BaseResult<SystemMsgDelParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        notifyListeners("onDelSystemMsg", result);
    }

    private void handleGetSystemMsgListResult(Content content) {
        SystemMsgListResult result = parseResponseString(content, SystemMsgListResult.class);
        notifyListeners("onGetSystemMsgList", result);
    }

    // ---------------------- 提供给外部使用的接口方法 --------------------------------------------


    public void getSystemMsgList(@NonNull Object group, int page, int limit) {
        SystemMsgListParams params = new SystemMsgListParams();
        params.page = page;
        params.limit = limit;
        request(group, params);
    }

    public void delSystemMsg(@NonNull Object group, @NonNull String msgId) {
        SystemMsgDelParams params = new SystemMsgDelParams();
        params.id = msgId;
        request(group, params);
    }
}
