/*
 * Uploads images and downloads files through the shared HttpClient, reporting each outcome to
 * UpdownLoadListener instances. An upload first reserves a request id, then on a new thread
 * compresses the image to at most 200 KB with Utils.compressBitmap, builds the upload request with
 * that id, the user id and token, and submits it. A download builds and submits its request
 * directly. Both requests name this object as callback, so responses come back through
 * onRequestCallback, which dispatches by request entity type.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.lannedor.http.HttpFile;
import com.lannedor.http.Request;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.DownloadParams;
import com.selvato.zhaijugou.business.entity.request.UploadParams;
import com.selvato.zhaijugou.business.entity.response.DownloadResult;
import com.selvato.zhaijugou.business.entity.response.UploadResult;
import com.selvato.zhaijugou.business.listener.UpdownLoadListener;

import java.util.UUID;

public class UpdownLoadBusiness extends Business<UpdownLoadListener> {

    protected UpdownLoadBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    // ---------------------- 提供给外部使用的接口方法 --------------------------------------------

    public long uploadImage(final Object group, final UploadParams params) {
        // The id is created up front so it can be returned at once while compression runs in the
        // background; the real request is later built with setId(id) so its callbacks carry the
        // same id the caller received.
        long id = getHttpClient().newUploadRequestBuilder().create().getId();

        // 上传图片之前先要做个压缩，压到200kb以内
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int maxSize = 200 * 1024; // 这里换算成字节数
                // Each compressed copy gets a random UUID file name in the image directory, so
                // concurrent uploads do not overwrite each other's files.
                String saveFilePath = getFileManager().getImageDir() + "/" + UUID.randomUUID().toString();
                String compressFilepath = Utils.compressBitmap(params.filepath, maxSize, saveFilePath);
                Request request = getHttpClient().newUploadRequestBuilder(params)
                        .setId(id)
                        .setFile(HttpFile.fromFilePath(compressFilepath, "image/jpeg", "body", null))
                        .addBody("user_id", getUserid())
                        .addBody("token", getToken())
                        .setCallback(UpdownLoadBusiness.this)
                        .setExtData(params)
                        .create();
                request(group, request);
            }
        }).start();
        return id;
    }

    public long downloadFile(Object group, DownloadParams params) {
        Request request = getHttpClient().newDownloadRequestBuilder(params)
                .setFile(params.savePath)
                .setCallback(UpdownLoadBusiness.this)
                .setExtData(params)
                .create();
        return request(group, request);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof UploadParams) {
            handleUploadResult(content);
        } else if (content.requestEntity instanceof DownloadParams) {
            handleDownloadResult(content);
        }
    }

    private void handleUploadResult(Content content) {
        UploadResult result = parseResponseString(content, UploadResult.class);
        notifyListeners("onUploadResult", result);
    }

    private void handleDownloadResult(Content content) {
        // Download responses are not parsed; the result is copied field by field from the callback
        // content and carries the original DownloadParams, so listeners can tell which file
        // finished.
        DownloadResult result = new DownloadResult();
        result.code = content.code;
        result.requestEntity = (DownloadParams) content.requestEntity;
        result.reqeustId = content.requestId;
        result.message = content.message;
        notifyListeners("onDownloadResult", result);
    }

}
