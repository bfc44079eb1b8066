package com.lannedor.push;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannedor.common.util.LogUtil;
import com.lannedor.push.core.IPushClient;
import com.lannedor.push.core.OnPushRegisterListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class control:
 * 1、PushManager manager all push platforms declared in the manifest meta-data.
 * 2、PushManager use factory design pattern,register a push platform.
 * 3、PushManager can set and get tag,alias and enable,token ...
 * 4、PushManager can only register a SDK,and have many other many api to choose.
 */

public final class PushManager {

    //platform meta-data's name header
    private static final String META_DATA_PUSH_HEADER = "push_";

    public static final String METE_DATA_SPLIT_SYMBOL = "_";

    //current using push platform.
    private IPushClient mIPushClient;

    //current using push platform code.
    private  int mPlatformCode;

    private Context mContext;

    //all platform map {NAME,ClassName}
    private LinkedHashMap<String,String> mAllSupportPushPlatformMap=new LinkedHashMap<>();

    private PushManager() {
    }

    private static class Single {
        static PushManager sInstance = new PushManager();
    }

    public static PushManager getInstance() {
        return Single.sInstance;
    }

    public void init(Application application, OnPushRegisterListener onPushRegisterListener) {
        mContext = application.getApplicationContext();
        // get all support platform
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if(bundle!=null){
                Set<String> allKeys = bundle.keySet();
                if(allKeys!=null&&!allKeys.isEmpty()){
                    for(String key:allKeys){
                        if(key.startsWith(META_DATA_PUSH_HEADER)){
                            mAllSupportPushPlatformMap.put(key,bundle.getString(key));
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(mAllSupportPushPlatformMap.isEmpty()){
            throw new IllegalArgumentException("have none push platform,check AndroidManifest.xml is have meta-data name is start with Push_");
        }

        //select a push SDK
        for(Map.Entry<String,String> entry:mAllSupportPushPlatformMap.entrySet()){

            String metaPlatformName=entry.getKey();
            String metaPlatformClassName=entry.getValue();
            //find platform code.
            int lastIndexSymbol=metaPlatformName.lastIndexOf(METE_DATA_SPLIT_SYMBOL);
            int platformCode=Integer.parseInt(metaPlatformName.substring(lastIndexSymbol+1,metaPlatformName.length()));
            //find platform class
            try {
                Class<?> currentClz=Class.forName(metaPlatformClassName);
                if(!IPushClient.class.isAssignableFrom(currentClz)){
                    throw new IllegalArgumentException(metaPlatformClassName+"is not implements "+IPushClient.class.getName());
                }
                IPushClient iPushClient= (IPushClient) currentClz.newInstance();
                boolean isUseAndStopNext=onPushRegisterListener.onRegisterPush(platformCode);
                if(!isUseAndStopNext){
                    continue;
                }
                mIPushClient=iPushClient;
                mPlatformCode=platformCode;
                LogUtil.i("ContentValues","current register platform is "+ metaPlatformName);
                //init context.
                iPushClient.initContext(application);
                return;
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("can not find class "+metaPlatformClassName);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Register push service.
     */
    public void register() {
        if (mIPushClient != null) {
            mIPushClient.register();
        }
    }

    /**
     * Unregister push service.
     */
    public void unRegister() {
        if (mIPushClient != null) {
            mIPushClient.unRegister();
        }
    }

    /**
     * Bind alias for client.
     */
    public void bindAlias(String alias) {
        if (mIPushClient != null && !TextUtils.isEmpty(alias)) {
            mIPushClient.bindAlias(alias);
        }
    }

    /**
     * Unbind alias.
     */
    public void unBindAlias(String alias) {
        if (mIPushClient != null && !TextUtils.isEmpty(alias)) {
            mIPushClient.unBindAlias(alias);
        }
    }

    public void addTag(String tag) {
        if (mIPushClient != null && !TextUtils.isEmpty(tag)) {
            mIPushClient.addTag(tag);
        }
    }

    public void deleteTag(String tag) {
        if (mIPushClient != null && !TextUtils.isEmpty(tag)) {
            mIPushClient.deleteTag(tag);
        }

    }

    /**
     * Enable push Service.
     */
    public void enable() {
        if (mIPushClient == null | isEnable()) {
            return;
        }

        mIPushClient.enable();
    }

    /**
     * Disable push Service.
     */
    public void disable() {
        if (mIPushClient == null || !isEnable()) {
            return;
        }
        mIPushClient.disable();
    }

    /**
     * Is the push service enabled?
     */
    public boolean isEnable() {
        return mIPushClient == null ? false : mIPushClient.isEnable();
    }

    /**
     * Returns the cached token of the push service,
     * which may be null if none has been stored.
     */
    public String getDeviceToken() {
        return PushCache.getToken(mContext);
    }

    /**
     * Current push platform.
     * @return the number after the last '_' in the chosen platform's meta-data name.
     */
    public int getPlatFormCode() {
        return mPlatformCode;
    }
}
