/*
 * Base class for feature modules that send HTTP requests and report results to listeners of type
 * T. Each outgoing request is recorded under a caller-chosen group until its callback arrives, so
 * requests can be cancelled singly, by group, or all at once. Success and failure callbacks are
 * packed into a Content and passed to onRequestCallback, which subclasses override and usually
 * feed to parseResponseString. Before that, a successful response whose status is NOT_LOGIN opens
 * a login screen. performInit and performDestroy control the lifecycle, and destroying cancels
 * every request still tracked.
 */
package com.selvato.zhaijugou.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannedor.common.thread.Threads;
import com.lannedor.common.util.LogUtil;
import com.lannedor.common.util.MainHandler;
import com.lannedor.common.util.Publisher;
import com.lannedor.common.util.WeakPublisher;
import com.lannedor.http.HttpClient;
import com.lannedor.http.Request;
import com.lannedor.http.Response;
import com.lannedor.http.annotation.RequestEntity;
import com.google.gson.Gson;
import com.selvato.appbase.app.FileManager;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class Business<T> implements Request.Callback {

    /**
     * Key used in mRequestingIds for requests sent with a null group, because a null group cannot
     * be looked up like an ordinary one.
     */
    private static final Object NO_GROUP = new Object();
    private Context mContext;
    private HttpClient mHttpClient;
    private DaoFactory mDaoFactory;
    private BusinessObtainer mBusinessObtainer;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Listeners added through registerListener; notifyListeners sends to them.
     */
    private Publisher<T> mListenersPublisher = new WeakPublisher<>();

    /**
     * Changed only by compare-and-set, so onInited and onDestroyed each run once per switch of
     * state, even when calls race.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Group to the ids of its requests still in flight. Both maps are guarded by this map's
     * monitor. Each id in mRequestingIdGroupMap is in the set of its group, and a set that becomes
     * empty is removed.
     */
    private Map<Object, Set<Long>> mRequestingIds = new HashMap<>();
    /**
     * Reverse index from request id to group. It lets a callback or cancel that knows only the id
     * find and remove it in one lookup, and its key set is the full list of in-flight requests.
     */
    private Map<Long, Object> mRequestingIdGroupMap = new HashMap<>();

    protected Business(Context context,
                       HttpClient httpClient,
                       DaoFactory daoFactory) {
        mContext = context;
        mHttpClient = httpClient;
        mDaoFactory = daoFactory;
    }

    /**
     * BusinessFactory calls this right after construction, so obtainBusiness can be used from
     * onInited onward.
     */
    final void setBusinessObtainer(BusinessObtainer obtainer) {
        mBusinessObtainer = obtainer;
    }


    /*package*/ void performInit() {
        // A second performInit with no performDestroy in between does nothing.
        if (mInited.compareAndSet(false, true)) {
            onInited();
        }
    }

    /*package*/ void performDestroy() {
        if (mInited.compareAndSet(true, false)) {
            onDestroyed();
        }
    }

    public boolean inited() {
        return mInited.get();
    }

    public void registerListener(T listener) {
        mListenersPublisher.addSubscriber(listener);
    }

    public void unregisterListener(T listener) {
        mListenersPublisher.removeSubscriber(listener);
    }

    protected void notifyListeners(final String methodName) {
        this.notifyListeners(methodName, null);
    }

    /**
     * Posts the delivery to the main handler, so listeners run later on that handler's thread and
     * not inside this call. This allows it to be called from request callbacks on worker threads.
     */
    protected void notifyListeners(final String methodName, final Object param) {
        LogUtil.d(TAG, "notifyListeners:" + methodName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListenersPublisher.notify(methodName, param);
            }
        });
    }

    protected void runOnThread(Runnable r) {
        Threads.run(r);
    }

    protected void runOnUiThread(Runnable r) {
        MainHandler.get().post(r);
    }

    protected void onInited() {

    }

    /**
     * Subclasses that override this should call super, or their pending requests stay tracked and
     * keep producing callbacks after destruction.
     */
    protected void onDestroyed() {
        cancelAllRequests();
    }

    protected Context getContext() {
        return mContext;
    }

    protected HttpClient getHttpClient() {
        return mHttpClient;
    }

    protected DaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    protected SharedPreferences getGlobalSp() {
        return Hpdao.getInstance().getGlobalSp();
    }

    protected SharedPreferences.Editor getGlobalEditor() {
        return Hpdao.getInstance().getGlobalEditor();
    }

    protected SharedPreferences getUserSp(String userid) {
        return Hpdao.getInstance().getUserSp(userid);
    }

    protected SharedPreferences.Editor getUserEditor(String userid) {
        return Hpdao.getInstance().getUserEditor(userid);
    }

    protected FileManager getFileManager() {
        return FileManager.get(mContext);
    }

    public long request(Object group, BaseParams requestEntity) {
        // The params object is stored as ext data so that onSuccess and onFailure can cast it back
        // into Content.requestEntity.
        Request.Builder builder = getHttpClient().newRequestBuilder(requestEntity).setCallback(this).setExtData(requestEntity);
        // user_token is added only when the entity asks for it and a token is stored; with an
        // empty token the request goes out without the field.
        if (requestEntity.carryToken()) {
            String token = getToken();
            if (!TextUtils.isEmpty(token)) {
                builder.addBody("user_token", getToken());
            }
        }
        return request(group, builder.create());
    }

    protected long request(Object group, Request request) {
        // The id is tracked before execute. Otherwise a callback that arrives quickly would find
        // nothing in removeRequestFromCache and its result would be dropped.
        addRequestToCache(group, request);
        getHttpClient().execute(request);
        return request.getId();
    }

    public void cancelRequest(long reqeustId) {
        cancelRequest(reqeustId, true);
    }

    /**
     * When cancelMe is true the id stays tracked, so any later onSuccess or onFailure for it still
     * reaches onRequestCallback. When it is false the id is dropped first, and every later
     * callback for it is ignored.
     */
    public void cancelRequest(long requestId, boolean cancelMe) {
        if (!cancelMe) {
            removeRequestFromCache(requestId);
        }
        getHttpClient().cancel(requestId);
    }

    public void cancelRequests(Object group) {
        cancelRequests(group, true);
    }


    public void cancelRequests(Object group, boolean cancelMe) {
        // The ids are copied under the lock and cancelled outside it, because cancelRequest can
        // change the same maps through removeRequestFromCache.
        Set<Long> ids = new HashSet<>();
        synchronized (mRequestingIds) {
            Set<Long> rids = mRequestingIds.get(group == null ? NO_GROUP : group);
            if (rids != null) {
                ids.addAll(rids);
            }
        }
        for (long id : ids) {
            cancelRequest(id, cancelMe);
        }
    }


    public void cancelAllRequests() {
        cancelAllRequests(true);
    }

    /**
     * Works the same way as cancelRequests, but uses every id in the reverse index instead of one
     * group's ids.
     */
    public void cancelAllRequests(boolean cancelMe) {
        Set<Long> ids = new HashSet<>();
        synchronized (mRequestingIds) {
            Set<Long> rids = mRequestingIdGroupMap.keySet();
            if (rids != null) {
                ids.addAll(rids);
            }
        }
        for (long id : ids) {
            cancelRequest(id, cancelMe);
        }
    }

    /**
     * A null group is stored under NO_GROUP, so cancelRequests(null) later finds these ids.
     */
    private void addRequestToCache(Object group, Request r) {
        synchronized (mRequestingIds) {
            if (group == null) {
                group = NO_GROUP;
            }
            Set<Long> set = mRequestingIds.get(group);
            if (set == null) {
                set = new HashSet<>();
                mRequestingIds.put(group, set);
            }
            set.add(r.getId());
            mRequestingIdGroupMap.put(r.getId(), group);
        }
    }

    /**
     * Returns true only if the id was still tracked. The callbacks use this to act at most once
     * per request, and to skip requests cancelled with cancelMe false.
     */
    private boolean removeRequestFromCache(long requestId) {
        boolean removed = false;
        synchronized (mRequestingIds) {
            Object group = mRequestingIdGroupMap.remove(requestId);
            if (group != null) {
                Set<Long> set = mRequestingIds.get(group);
                if (set != null) {
                    if (set.contains(requestId)) {
                        set.remove(requestId);
                        if (set.isEmpty()) {
                            mRequestingIds.remove(group);
                        }
                        removed = true;
                    }
                }
            }
        }
        return removed;
    }

    /**
     * Only a tracked request produces a Content. Its code is the client's error code, which is
     * never 0 here, and responseString is left null.
     */
    @Override
    public void onFailure(Request request, int errcode, String errMessage) {
        if (removeRequestFromCache(request.getId())) {
            Content content = new Content();
            content.requestId = request.getId();
            content.code = errcode;
            content.message = errMessage;
            content.requestEntity = (BaseParams) request.getExtData();
            onRequestCallback(content);
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // A success carries code 0. The service's own status is read from the body below and is
        // left for the subclass to parse.
        if (removeRequestFromCache(request.getId())) {
            Content content = new Content();
            content.requestId = request.getId();
            content.code = 0;
            content.message = null;
            content.requestEntity = (BaseParams) request.getExtData();
            content.responseString = response.getStringResult();
            if (content.responseString != null) {
                try {
                    JSONObject jo = new JSONObject(content.responseString);
                    int rsp_status = jo.getInt("status");
                    // The whole JSON check is inside a catch-all, so a body that is not JSON, or
                    // has no "status" field, simply skips the redirect and still reaches
                    // onRequestCallback.
                    if(rsp_status == BaseResult.NOT_LOGIN) {
                        // The logout endpoints are left out, so a NOT_LOGIN answer to a logout
                        // does not bounce the user to the login screen.
                        String url = content.requestEntity.getClass().getAnnotation(RequestEntity.class).url();
                        if(!(url.contains("/auth/loginout") || url.contains("/auth/courier-loginout"))) {
                            // Chooses the courier or the normal login screen by class name, based
                            // on which kind of login Hpdao reports.
                            Intent intent = new Intent(mContext, Class.forName(Hpdao.getInstance().isCourierLogin()?"com.selvato.zhaijugou.client.courier.CourierLoginActivity":"com.selvato.zhaijugou.client.login.LoginActivity"));
                            if(!(mContext instanceof Activity)) {
                                //Context非activity启动activity要加此flag
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("extra:login_from", "token_expired");
                            mContext.startActivity(intent);
                        } else {
                            LogUtil.e(TAG, "退出登录提示未登录不需要重新跳转登录页面");
                        }
                    }
                } catch (Exception e) {}
            }
            if (!TextUtils.isEmpty(content.responseString)) {
                LogUtil.d(TAG, "onSuccess:id = " + request.getId() + ", url = " + request.getUrl() + ", rsp = " + content.responseString);
            }
            onRequestCallback(content);
        }
    }

    /**
     * Called once for each tracked request, on the thread the HttpClient calls back on. It does
     * nothing unless a subclass overrides it.
     */
    protected void onRequestCallback(Content content) {

    }


    /**
     * Always returns an object of the requested class with code set. A body parsed with code 200
     * gives code 0, and any other parsed code is kept as it is, for example 500 stays 500. An
     * empty body, a parse error, or a transport failure (content.code not 0) all leave code at -1,
     * and this becomes DATA_PARSE_ERROR on an empty new instance. For a transport failure, only
     * the message is carried over.
     */
    protected <U extends BaseResult> U parseResponseString(Content content, Class<U> responseEntityClass) {
        U ret = null;
        int code = -1;
        if (content.code == 0) {
            if (!TextUtils.isEmpty(content.responseString)) {
                try {
                    ret = convertStringToObject(content.responseString, responseEntityClass);
                    // If Gson returns null, reading ret.code throws here and is caught, so ret
                    // stays null and the fallback below builds an empty instance.
                    if (ret.code == 200) {
                        code = 0;
                    } else {
                        code = ret.code;
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "parse fail", e);
                }
            }
        }
        if (ret == null) {
            try {
                ret = responseEntityClass.newInstance();
                if (code == -1) {
                    code = BaseResult.DATA_PARSE_ERROR;
                }
            } catch (Exception e) {
                LogUtil.wtf(TAG, "newinstance " + responseEntityClass.getSimpleName() + " fail");
            }
        }
        ret.code = code;
        ret.reqeustId = content.requestId;
        // A message sent by the server wins. The transport message fills in only when the parsed
        // result has none.
        if (TextUtils.isEmpty(ret.message) && !TextUtils.isEmpty(content.message)) {
            ret.message = content.message;
        }
        ret.requestEntity = content.requestEntity;
        return ret;
    }

    protected static <U> U convertStringToObject(String s, Class<U> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(s, clazz);
    }

    /**
     * Because of type erasure Gson cannot be given List<U>.class, so ListParameterizedType
     * describes List<clazz> to it at run time.
     */
    protected static <U> List<U> convertJson2List(String jsonString, Class<U> clazz) {
        ParameterizedType type = new ListParameterizedType(clazz);
        List<U> list = new Gson().fromJson(jsonString, type);
        return list;
    }

    /**
     * Minimal ParameterizedType meaning List<type>. The owner is null because List is a top-level
     * interface.
     */
    private static class ListParameterizedType implements ParameterizedType {

        private Type type;

        private ListParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

    }

    /**
     * Raw result of one tracked request, handed to onRequestCallback. A code of 0 means the HTTP
     * call succeeded; otherwise it holds the client's error code and message.
     */
    protected static class Content {
        long requestId;
        int code;
        String message;
        BaseParams requestEntity;
        String responseString;
    }

    protected final String getToken() {
        return Hpdao.getInstance().getToken();
    }

    protected final String getUserid() {
        return Hpdao.getInstance().getUserid();
    }

    /**
     * Goes through the BusinessObtainer set by the factory, so calling it before
     * setBusinessObtainer finds no obtainer.
     */
    protected <B extends Business> B obtainBusiness(Class<B> clazz) {
        return mBusinessObtainer.obtainBusiness(clazz);
    }


    /**
     * Lets one business reach another without depending on BusinessFactory directly.
     */
    public interface BusinessObtainer {
        <B extends Business> B obtainBusiness(Class<B> clazz);
    }


}
