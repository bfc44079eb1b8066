/*
 * Runs file downloads outside the base class's group tracking. It keeps its own synchronized map
 * from request id to the url and path of the download. Each callback removes the entry for its id,
 * and only when an entry was present does it build a DownloadResult and send it to listeners as
 * onDownloadResult. The code is 0 on success and the client's error code on failure. Cancelling
 * removes the entry first, so no result is reported for a cancelled download.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.lannedor.http.Request;
import com.lannedor.http.Response;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.listener.CommonUpdownLoadListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CommonUpdownLoadBusiness extends Business<CommonUpdownLoadListener> implements Request.Callback {

    /**
     * Synchronized because download and cancel may run on caller threads while callbacks arrive on
     * HTTP threads.
     */
    private Map<Long, Object> mRequestCache = Collections.synchronizedMap(new HashMap<Long, Object>());

    protected CommonUpdownLoadBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    public long download(String url, String filepath) {
        Request request = getHttpClient().newDownloadRequestBuilder().setUrl(url).setFile(filepath).setCallback(this).create();
        // The entry is stored before execute so a callback that arrives at once can find it.
        mRequestCache.put(request.getId(), new DownloadFile(url, filepath));
        getHttpClient().execute(request);
        return request.getId();
    }

    public void cancel(long requestId) {
        // The map entry is removed before the client cancel, so any callback that still arrives
        // for this id finds nothing and reports no result. An id that is not in the map is not
        // cancelled at all.
        Object data = mRequestCache.remove(requestId);
        if (data != null) {
            getHttpClient().cancel(requestId);
        }
    }

    @Override
    public void onFailure(Request request, int errcode, String errMessage) {
        Object data = mRequestCache.remove(request.getId());
        if (data != null) {
            // The map holds plain Objects, and only DownloadFile entries are reported; an entry of
            // any other type is removed without notice.
            if (data instanceof DownloadFile) {
                handleDownloadFileFail(request, errcode, errMessage, (DownloadFile) data);
            }
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        Object data = mRequestCache.remove(request.getId());
        if (data != null) {
            if (data instanceof DownloadFile) {
                handleDownloadFileSuccess(request, response, (DownloadFile) data);
            }
        }
    }

    private void handleDownloadFileFail(Request request, int errcode, String errMessage, DownloadFile downloadFile) {
        CommonUpdownLoadListener.DownloadResult result = new CommonUpdownLoadListener.DownloadResult();
        result.requestId = request.getId();
        result.url = downloadFile.url;
        result.filepath = downloadFile.filepath;
        result.code = errcode;
        result.message = errMessage;
        notifyListeners("onDownloadResult", result);
    }

    private void handleDownloadFileSuccess(Request request, Response response, DownloadFile downloadFile) {
        CommonUpdownLoadListener.DownloadResult result = new CommonUpdownLoadListener.DownloadResult();
        result.requestId = request.getId();
        result.url = downloadFile.url;
        result.filepath = downloadFile.filepath;
        // The success result leaves message unset.
        result.code = 0;
        notifyListeners("onDownloadResult", result);
    }

    /**
     * Remembers what a download was for, so the callback, which has only the Request, can report
     * the url and target path.
     */
    private static class DownloadFile {
        String url;
        String filepath;

        DownloadFile(String url, String filepath) {
            this.url = url;
            this.filepath = filepath;
        }

    }
}
