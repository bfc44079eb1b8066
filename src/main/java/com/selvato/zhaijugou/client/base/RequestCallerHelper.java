/*
 * Keeps every Business obtained through loadBusiness so that cancelRequests can ask each one to
 * cancel the requests tied to the caller. The application context is kept, not the page's own
 * context. Because the set is hash-based, a Business that is loaded twice is tracked once.
 */
package com.selvato.zhaijugou.client.base;

import android.content.Context;

import com.selvato.zhaijugou.business.Business;
import com.selvato.zhaijugou.business.BusinessFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 页面销毁时，取消请求的处理类
 */
public class RequestCallerHelper {
    private Object mCaller;
    private Set<Business> mBusiness;
    private Context mContext;

    public RequestCallerHelper(Context context, Object caller) {
        mBusiness = Collections.synchronizedSet(new HashSet<Business>());
        this.mContext = context.getApplicationContext();
        this.mCaller = caller;
    }

    /**
     * 加载业务
     */
    public <T extends Business> T loadBusiness(Class<T> clazz) {
        T business = BusinessFactory.get(mContext).getBusiness(clazz);
        mBusiness.add(business);
        return business;
    }

    public void cancelRequests() {
        // Iterating the synchronized set needs its lock.
        synchronized (mBusiness) {
            for (Business business : mBusiness) {
                business.cancelRequests(mCaller, false);
            }
        }
    }

    /**
     * Only forgets the tracked businesses without cancelling anything, so cancelRequests must run
     * first for pending requests to be cancelled.
     */
    public void destroy() {
        mBusiness.clear();
    }
}
