/*
 * Sends user feedback text as a FeedbackParams request and reports the server's reply to
 * FeedbackListener. submitFeedback builds the params and hands them to request. When the reply
 * arrives, onRequestCallback recognises it by its params type, parses it into a plain BaseResult
 * and notifies listeners.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.FeedbackParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.FeedbackListener;

public class FeedbackBusiness extends Business<FeedbackListener> {

    protected FeedbackBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof FeedbackParams) {
            handleFeedbackResult(content);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleFeedbackResult(Content content) {
        // The new instance only supplies its runtime class for parsing and is then replaced by the
        // parsed object. getClass yields a raw class, which is why the unchecked warning is
        // suppressed.
        BaseResult<FeedbackParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleFeedbackResult", result);
    }

    /**
     * 提交反馈
     *
     * @param group   对应请求组
     * @param content 反馈内容
     */
    public void submitFeedback(@NonNull Object group, @NonNull String content) {
        FeedbackParams params = new FeedbackParams();
        params.content = content;
        // The group is passed through unchanged to request alongside the params.
        request(group, params);
    }
}
