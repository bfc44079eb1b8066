/*
 * Manages the courier's login session and cached profile. login, logout, getCourierInfoFromNet and
 * the start and stop receiving calls each build a params object and send it through request.
 * Replies arrive at onRequestCallback, which dispatches on the params type. A successful login
 * stores token, user id, account, password and a login flag through Hpdao and caches the courier
 * info, and logout clears all of them. The cached CourierInfo is replaced by a successful info
 * fetch, and its isOrder flag is updated after a successful receive-order toggle.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.lannedor.http.HttpClient;
import com.lannedor.push.PushCache;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.CourierInfo;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.CourierInfoParams;
import com.selvato.zhaijugou.business.entity.request.CourierIsOrderParams;
import com.selvato.zhaijugou.business.entity.request.CourierLoginParams;
import com.selvato.zhaijugou.business.entity.request.CourierLogoutParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.CourierInfoResult;
import com.selvato.zhaijugou.business.entity.response.CourierLoginResult;
import com.selvato.zhaijugou.business.listener.CourierInfoListener;

public class CourierInfoBusiness extends Business<CourierInfoListener> {
    /**
     * Null until a successful login or info fetch, and null again after logout; getCourierInfo
     * returns it as is.
     */
    private CourierInfo mCourierInfo;

    protected CourierInfoBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);

        BaseParams params = content.requestEntity;
        if(params instanceof CourierLoginParams){
            handleLoginResult(content);
        }else if(params instanceof CourierLogoutParams){
            handleLogoutResult(content);
        }else if(params instanceof CourierInfoParams){
            handleGetInfoResult(content);
        }else if(params instanceof CourierIsOrderParams){
            handleIsOrderResult(content);
        }
    }

    private void handleLoginResult(Content content){
        CourierLoginResult loginResult = parseResponseString(content, CourierLoginResult.class);
        if(loginResult.isSuccess()){
            Hpdao.getInstance().saveToken(loginResult.courierInfo.token);
            Hpdao.getInstance().saveUserid(loginResult.courierInfo.id);
            // Account and password are taken from the request params, not the reply, and are saved
            // so that tryToAutoLogin can replay them later.
            String account = loginResult.requestEntity.account;
            String pwd = loginResult.requestEntity.pwd;
            Hpdao.getInstance().save(account, pwd);
            Hpdao.getInstance().setLoginType(true);
            mCourierInfo = loginResult.courierInfo;
        }
        notifyListeners("onHandleLoginResult", loginResult);
    }

    private void handleLogoutResult(Content content){
        BaseResult<CourierLogoutParams> logoutResult = new BaseResult<>();
        // Parses with the raw BaseResult class taken from an empty instance, because a
        // parameterized class literal cannot be written.
        logoutResult = parseResponseString(content, logoutResult.getClass());
        // A NOT_LOGIN reply is treated like success, so the local session is cleared in that case
        // too.
        if(logoutResult.isSuccess() || logoutResult.code == BaseResult.NOT_LOGIN){
            mCourierInfo = null;
            Hpdao.getInstance().saveToken("");
            Hpdao.getInstance().clearAccountInfo();
            Hpdao.getInstance().saveUserid("");
            Hpdao.getInstance().clearLoginType();
        }
        notifyListeners("onHandleLogoutResult", logoutResult);
    }

    private void handleGetInfoResult(Content content){
        CourierInfoResult courierInfoResult = parseResponseString(content, CourierInfoResult.class);
        if(courierInfoResult.isSuccess()){
            this.mCourierInfo = courierInfoResult.info;
        }
        notifyListeners("onHandleGetInfoResult", courierInfoResult);
    }

    public void login(@NonNull Object owner, String account, String pwd){
        CourierLoginParams params = new CourierLoginParams();
        params.account = account;
        params.pwd = pwd;
        // The push device token is read from PushCache and sent with the login.
        params.deviceToken = PushCache.getToken(getContext());
        request(owner, params);
    }

    public void logout(@NonNull Object owner){
        request(owner, new CourierLogoutParams());
    }

    /**
     * Logs in only when Hpdao returns stored account info, and passes this business as the owner.
     */
    public void tryToAutoLogin(){
        Pair<String, String> pair = Hpdao.getInstance().getAccountInfo();
        if(pair != null){
            login(this, pair.first, pair.second);
        }
    }

    public CourierInfo getCourierInfo() {
        return mCourierInfo;
    }

    public void getCourierInfoFromNet(@NonNull Object owner){
        request(owner, new CourierInfoParams());
    }

    public void startReceiveOrder(@NonNull Object owner){
        CourierIsOrderParams params = new CourierIsOrderParams();
        // type 1 starts receiving orders and 0 stops; handleIsOrderResult maps the type back to an
        // isOrder value of "1" or "0".
        params.type = 1;
        request(owner, params);
    }

    public void stopReceiveOrder(@NonNull Object owner){
        CourierIsOrderParams params = new CourierIsOrderParams();
        params.type = 0;
        request(owner, params);
    }

    private void handleIsOrderResult(Content content){
        BaseResult<CourierIsOrderParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        if(result.isSuccess()){
            // The new state is taken from the request params rather than the reply, and nothing
            // changes when no courier info is cached.
            int type  = result.requestEntity.type;
            if(mCourierInfo != null){
                mCourierInfo.isOrder = type == 1 ? "1" : "0";
            }
        }
        notifyListeners("onHandleIsOrderResult", result);
    }
}
