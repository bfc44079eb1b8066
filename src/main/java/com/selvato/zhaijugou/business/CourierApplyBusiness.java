/*
 * Sends courier apply and edit requests, uploading any attached photos through UpdownLoadBusiness
 * before the form itself is submitted. request() routes ApplyCourierParams and EditCourierParams
 * to requestApply and requestEdit. When photos are present, each upload carries a Pair of (doer,
 * params) as ext data, and the params carry a Pair of (first upload id, pending count). The shared
 * upload listener unpacks that pair. Each successful upload adds its file id to the params and
 * lowers the count, and the last one sends the real request. Replies return through
 * onRequestCallback, and a fixed list of delivery distance choices is built in onInited.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.DeliveryDistance;
import com.selvato.zhaijugou.business.entity.request.ApplyCourierParams;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.EditCourierParams;
import com.selvato.zhaijugou.business.entity.request.UploadParams;
import com.selvato.zhaijugou.business.entity.response.ApplyCourierResult;
import com.selvato.zhaijugou.business.entity.response.EditCourierResult;
import com.selvato.zhaijugou.business.entity.response.UploadResult;
import com.selvato.zhaijugou.business.listener.CourierApplyListener;
import com.selvato.zhaijugou.business.listener.UpdownLoadListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CourierApplyBusiness extends Business<CourierApplyListener> {
    /**
     * Fixed delivery distance choices, filled once by initDeliveryDistances with scope 1 first and
     * scope 2 second.
     */
    private List<DeliveryDistance> mDeliveryDistances = new ArrayList<>();
    private UpdownLoadBusiness mUpdownLoadBusiness;
    /**
     * One listener instance serves every pending apply or edit upload; uploads whose ext data is
     * not a Pair, or whose second slot is neither params type, are ignored.
     */
    private UpdownLoadListener mUpdownLoadListener = new UpdownLoadListener(){
        @Override
        public void onUploadResult(UploadResult uploadResult) {
            if(uploadResult.requestEntity.getExtData()!=null && uploadResult.requestEntity.getExtData() instanceof Pair){
                Pair extData = (Pair) uploadResult.requestEntity.getExtData();
                // The Pair's second slot picks the onUploadResult overload, and its first slot is
                // the doer that started the request.
                if(extData.second instanceof ApplyCourierParams) {
                    CourierApplyBusiness.this.onUploadResult(uploadResult, extData.first, (ApplyCourierParams) extData.second);
                }else if(extData.second instanceof EditCourierParams){
                    CourierApplyBusiness.this.onUploadResult(uploadResult, extData.first, (EditCourierParams) extData.second);
                }
            }
        }
    };

    protected CourierApplyBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    /**
     * mUpdownLoadBusiness is obtained only here, so request() depends on init having run; the
     * upload listener is registered later, only when a request has photos.
     */
    @Override
    protected void onInited() {
        super.onInited();
        initDeliveryDistances();
        mUpdownLoadBusiness = obtainBusiness(UpdownLoadBusiness.class);
    }

    @Override
    protected void onDestroyed() {
        // Removes the upload listener from the upload business before the base class tears down.
        mUpdownLoadBusiness.unregisterListener(mUpdownLoadListener);
        super.onDestroyed();
    }

    private void initDeliveryDistances(){
        DeliveryDistance distance = new DeliveryDistance();
        distance.scope = 1;
        distance.info = "2公里";
        mDeliveryDistances.add(distance);

        distance = new DeliveryDistance();
        distance.scope = 2;
        distance.info = "3公里";
        mDeliveryDistances.add(distance);
    }

    /**
     * Returns a new LinkedList, so callers can add, remove or reorder entries without changing the
     * stored list; the DeliveryDistance objects inside are the same instances.
     */
    public List<DeliveryDistance> getDeliveryDistances(){
        return new LinkedList<>(mDeliveryDistances);
    }

    /**
     * Linear search by scope: scope 2 returns the second entry, and any scope other than 1 or 2
     * returns null.
     */
    public DeliveryDistance getDeliveryDistance(int scope){
        for(DeliveryDistance distance : mDeliveryDistances){
            if(distance.scope == scope){
                return distance;
            }
        }
        return null;
    }

    @Override
    public long request(Object doer, BaseParams params) {
        if(params instanceof ApplyCourierParams){
            return requestApply(doer, (ApplyCourierParams) params);
        }else if(params instanceof EditCourierParams){
            return requestEdit(doer, (EditCourierParams) params);
        }else{
            return super.request(doer, params);
        }
    }

    /**
     * Returns the base request id when there are no photos, otherwise the first upload's id, which
     * later results reuse as their request id. For example, with three photos three uploads start,
     * the count starts at 3, and the form is sent only after the third success.
     */
    private long requestApply(Object doer, ApplyCourierParams params){
        long reqId = 0;
        if(CollectionUtil.isEmptyOrNull(params.photos)){
            reqId = super.request(doer, params);
        }else{
            // Registered before any upload starts, so results from uploads that finish early still
            // reach the listener.
            mUpdownLoadBusiness.registerListener(mUpdownLoadListener);
            for(String filepath : params.photos){
                UploadParams uploadParams = new UploadParams();
                uploadParams.filepath = filepath;
                uploadParams.setExtData(new Pair<>(doer, params));

                long temp = mUpdownLoadBusiness.uploadImage(doer, uploadParams);
                // 0 means "not yet set", so the first upload's id is kept and later ids are
                // dropped; if an upload returned 0, the next id would be taken instead.
                if(reqId == 0){
                    reqId = temp;
                }
            }

            AtomicInteger count = new AtomicInteger(CollectionUtil.getSize(params.photos));
            // The count starts at the photo count, and the upload listener decrements it on each
            // successful upload.
            params.setExtData(new Pair<>(reqId, count));
        }
        return reqId;
    }

    /**
     * Same upload-first flow as requestApply, for edit params.
     */
    private long requestEdit(Object doer, EditCourierParams params){
        long reqId = 0;
        if(CollectionUtil.isEmptyOrNull(params.photos)){
            reqId = super.request(doer, params);
        }else{
            mUpdownLoadBusiness.registerListener(mUpdownLoadListener);
            for(String filepath : params.photos){
                UploadParams uploadParams = new UploadParams();
                uploadParams.filepath = filepath;
                uploadParams.setExtData(new Pair<>(doer, params));

                long temp = mUpdownLoadBusiness.uploadImage(doer, uploadParams);
                if(reqId == 0){
                    reqId = temp;
                }
            }

            AtomicInteger count = new AtomicInteger(CollectionUtil.getSize(params.photos));
            params.setExtData(new Pair<>(reqId, count));
        }
        return reqId;
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if(content.requestEntity instanceof ApplyCourierParams){
            handleApplyCourierResult(content);
        }else if(content.requestEntity instanceof EditCourierParams){
            handleEditCourierResult(content);
        }
    }

    private void handleApplyCourierResult(Content content){
        ApplyCourierResult result = parseResponseString(content, ApplyCourierResult.class);
        // Only a request sent after its photo uploads carries the first upload's id as ext data.
        if (result.requestEntity.getExtData() instanceof Pair) {
            // The cast to Long holds because requestApply stores the first upload id in the Pair's
            // first slot.
            result.reqeustId = (Long)((Pair)result.requestEntity.getExtData()).first;
        }
        notifyListeners("onApplyCourierResult", result);
    }

    private void handleEditCourierResult(Content content){
        EditCourierResult result = parseResponseString(content, EditCourierResult.class);
        // Only a request sent after its photo uploads carries the first upload's id as ext data.
        if (result.requestEntity.getExtData() instanceof Pair) {
            result.reqeustId = (Long)((Pair)result.requestEntity.getExtData()).first;
        }
        notifyListeners("onEditCourierResult", result);
    }

    /**
     * Handles one upload result for an apply request. On failure it stops listening and reports an
     * apply failure carrying the first upload id. On success it appends the file id to personId as
     * a comma-separated list, in arrival order, and sends the form once the count reaches zero.
     */
    private void onUploadResult(UploadResult uploadResult, Object doer, ApplyCourierParams applyCourierParams){
        if(!uploadResult.isSuccess()){
            mUpdownLoadBusiness.unregisterListener(mUpdownLoadListener);
            Pair<Long, AtomicInteger> extData = (Pair<Long, AtomicInteger>) applyCourierParams.getExtData();

            ApplyCourierResult applyCourierResult = new ApplyCourierResult();
            // A failed upload whose code is 0 is reported with -1, so the result never carries 0;
            // any other code is passed on unchanged.
            applyCourierResult.code = uploadResult.code == 0 ? -1 : uploadResult.code;
            applyCourierResult.message = uploadResult.message;
            applyCourierResult.requestEntity = applyCourierParams;
            applyCourierResult.reqeustId = extData.first;
            notifyListeners("onApplyCourierResult", applyCourierResult);
        }else{
            Pair<Long, AtomicInteger> extData = (Pair<Long, AtomicInteger>) applyCourierParams.getExtData();
            AtomicInteger count = extData.second;
            // decrementAndGet returns the remaining count: with 2 photos, the first success gives
            // 1 and the second gives 0.
            int lightCount = count.decrementAndGet();
            if(!TextUtils.isEmpty(applyCourierParams.personId)){
                // Starting from an empty personId, file ids a and then b produce "a,b".
                applyCourierParams.personId = applyCourierParams.personId + "," + uploadResult.data.fileId;
            }else {
                applyCourierParams.personId = uploadResult.data.fileId;
            }

            if(lightCount == 0){
                // super.request skips this class's request override, so the form is sent directly
                // rather than starting the uploads again.
                super.request(doer, applyCourierParams);
            }
        }
    }

    /**
     * Edit counterpart of the apply handler; uploaded file ids are joined into handheldIdCards
     * instead of personId.
     */
    private void onUploadResult(UploadResult uploadResult, Object doer, EditCourierParams editCourierParams){
        if(!uploadResult.isSuccess()){
            mUpdownLoadBusiness.unregisterListener(mUpdownLoadListener);
            Pair<Long, AtomicInteger> extData = (Pair<Long, AtomicInteger>) editCourierParams.getExtData();

            EditCourierResult editCourierResult = new EditCourierResult();
            editCourierResult.code = uploadResult.code == 0 ? -1 : uploadResult.code;
            editCourierResult.message = uploadResult.message;
            editCourierResult.requestEntity = editCourierParams;
            editCourierResult.reqeustId = extData.first;
            notifyListeners("onEditCourierResult", editCourierResult);
        }else{
            Pair<Long, AtomicInteger> extData = (Pair<Long, AtomicInteger>) editCourierParams.getExtData();
            AtomicInteger count = extData.second;
            int lightCount = count.decrementAndGet();
            if(!TextUtils.isEmpty(editCourierParams.handheldIdCards)){
                editCourierParams.handheldIdCards = editCourierParams.handheldIdCards + "," + uploadResult.data.fileId;
            }else {
                editCourierParams.handheldIdCards = uploadResult.data.fileId;
            }
            if(lightCount == 0){
                // Sends the edit form only after the last pending upload succeeds.
                super.request(doer, editCourierParams);
            }
        }
    }

}
