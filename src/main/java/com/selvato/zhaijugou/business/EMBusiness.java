/*
 * Wraps the Hyphenate chat client. It initialises EaseUI on init, logs in and out, and tracks
 * login state in mLogined. It also fetches chat user info for a string of ids through request and
 * caches the list as JSON through Hpdao, merging a single-user reply into the cached list. As an
 * EMConnectionListener, it is added to the client after a login succeeds or reports code 200, and
 * removed on logout; its connection callbacks only log.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.LogUtil;
import com.lannedor.http.HttpClient;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.request.EMListParms;
import com.selvato.zhaijugou.business.entity.response.EMListResult;
import com.selvato.zhaijugou.business.listener.EMListener;

import java.util.List;

public class EMBusiness extends Business<EMListener> implements EMConnectionListener {
    /**
     * Set true on login success or code 200, set false at the start of logout, and read by
     * isLogined.
     */
    private boolean mLogined;

    protected EMBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);

        if (content.requestEntity instanceof EMListParms) {
            handleEMListResult(content);
        }
    }

    private void handleEMListResult(Content content) {
        EMListResult emResult = parseResponseString(content, EMListResult.class);
        if (emResult.isSuccess()) {
            //缓存列表
            List<UserInfo> localImList = Hpdao.getInstance().getImList();
            // A one-user reply is merged into the cached list only if its imid is absent; any
            // other reply size, or an empty cache, replaces the cache. For example, cache [a, b]
            // with reply [c] saves [a, b, c], while reply [b] saves [a, b] unchanged.
            if(emResult.userInfoList.size() == 1 && !CollectionUtil.isEmptyOrNull(localImList)){
                UserInfo temp = emResult.userInfoList.get(0);
                for(UserInfo info : localImList){
                    if(info.imid.equals(temp.imid)){
                        temp = null;
                        break;
                    }
                }
                if(temp != null){
                    localImList.add(temp);
                }
                Hpdao.getInstance().saveIMLst(new Gson().toJson(localImList));
            }else{
                Hpdao.getInstance().saveIMLst(new Gson().toJson(emResult.userInfoList));
            }
        }
        notifyListeners("onGetEMListResult", emResult);
    }

    public void getImList(@NonNull Object owner, @NonNull String im_ids) {
        EMListParms params = new EMListParms();
        params.im_ids = im_ids;
        request(owner, params);
    }

    @Override
    protected void onInited() {
        super.onInited();
        try {
            // Null options are passed to EaseUI, and any exception during init is logged rather
            // than thrown.
            EMOptions options = null;
            EaseUI.getInstance().init(getContext(), options);
            EMClient.getInstance().setDebugMode(false);
        } catch (Exception e) {
            LogUtil.e(TAG, "init", e);
        }
    }

    public void login(String username,String password){
        try{
            // Login is asynchronous, and mLogined is set only later in the callback, so isLogined
            // returns false until then.
            EMClient.getInstance().login(username, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "EM login success");
                    mLogined = true;
                    EMClient.getInstance().addConnectionListener(EMBusiness.this);
                }

                @Override
                public void onError(int code, String error) {
                    LogUtil.d(TAG, "EM login fail:"+code+", "+error);
                    switch (code){
                        // already logged in
                        case 200:
                            mLogined = true;
                            EMClient.getInstance().addConnectionListener(EMBusiness.this);
                            break;
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }catch (Exception e){
            LogUtil.e(TAG, "login", e);
        }
    }

    public void logout() {
        // The flag and connection listener are cleared before the client logout call, so they
        // reset even if that call throws.
        mLogined = false;
        EMClient.getInstance().removeConnectionListener(this);
        try{
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "EM logout success");
                }

                @Override
                public void onError(int code, String error) {
                    LogUtil.d(TAG, "EM logout fail:"+code+", "+error);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }catch (Exception e){
            LogUtil.e(TAG, "logout", e);
        }
    }

    public boolean isLogined() {
        return mLogined;
    }
    @Override
    public void onConnected() {
        LogUtil.d(TAG, "EM onConnected");
    }

    @Override
    public void onDisconnected(int error) {
        LogUtil.d(TAG, "EM onDisconnected:"+error);
    }
}
