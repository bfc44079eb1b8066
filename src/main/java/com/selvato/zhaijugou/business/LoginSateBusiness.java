/*
 * Sends login and logout requests and applies their results to local state. Responses come back
 * through onRequestCallback and are routed by the type of the request parameters. A successful
 * login stores the token, user id, courier flag, credentials and user info in Hpdao, updates
 * UserinfoBusiness and logs into EMBusiness. A successful or not-logged-in logout clears the same
 * state. Listeners get the result either way, and tryToAutoLogin replays the credentials saved by
 * an earlier login.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.lannedor.http.HttpClient;
import com.lannedor.push.PushCache;
import com.google.gson.Gson;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.LoginParams;
import com.selvato.zhaijugou.business.entity.request.LogoutParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.LoginResult;
import com.selvato.zhaijugou.business.listener.LoginStateListener;

/**
 * 用户登录登出
 */
public class LoginSateBusiness extends Business<LoginStateListener> {


    /**
     * Set in onInited, not in the constructor; both result handlers dereference it.
     */
    private UserinfoBusiness mUserinfoBusiness;

    protected LoginSateBusiness(Context context, HttpClient httpclient, DaoFactory daoFactory) {
        super(context, httpclient, daoFactory);
    }

    @Override
    protected void onInited() {
        super.onInited();
        mUserinfoBusiness = obtainBusiness(UserinfoBusiness.class);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof LoginParams) {
            handleLoginResult(content);
        } else if (content.requestEntity instanceof LogoutParams) {
            handleLogoutResult(content);
        }
    }

    private void handleLoginResult(Content content) {
        LoginResult result = parseResponseString(content, LoginResult.class);
        if (result.isSuccess()) {
            Hpdao.getInstance().saveToken(result.userInfo.token);
            // The user id must be saved before save and saveUserInfo, because both use it as key
            // and for encryption.
            Hpdao.getInstance().saveUserid(result.userInfo.userid);
            Hpdao.getInstance().setLoginType(false);
            String account = result.requestEntity.mobile;
            String pwd = result.requestEntity.password;
            Hpdao.getInstance().save(account, pwd);
            Hpdao.getInstance().saveUserInfo(new Gson().toJson(result.userInfo));
            mUserinfoBusiness.setUserInfo(result.userInfo);
            //登录环信
            obtainBusiness(EMBusiness.class).login(result.userInfo.imid, result.userInfo.impassword);
            // Cleared before notifying, so listeners get the result without the request that
            // carries the password.
            result.requestEntity = null;
        }
        notifyListeners("onHandleLoginResult", result);
    }

    private void handleLogoutResult(Content content) {
        BaseResult<LogoutParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());

        // NOT_LOGIN also clears local state, because the server no longer holds a session either.
        if (result.isSuccess() || result.code == BaseResult.NOT_LOGIN) {

            mUserinfoBusiness.setUserInfo(null);

            Hpdao.getInstance().saveToken("");

            // Must run before saveUserid(""), because it removes the entry keyed by the current
            // user id.
            Hpdao.getInstance().clearAccountInfo();
            Hpdao.getInstance().saveUserid("");
            Hpdao.getInstance().clearLoginType();

            //清除环信信息
            obtainBusiness(EMBusiness.class).logout();
        }

        notifyListeners("onHandleLogoutResult", result);
    }

    /**
     * 登录
     */
    public void login(@NonNull Object group, String account, String pwd) {
        LoginParams reqParams = new LoginParams();
        reqParams.mobile = account;
        reqParams.password = pwd;
        reqParams.deviceToken = PushCache.getToken(getContext());
        request(group, reqParams);
    }

    /**
     * 退出登录
     */
    public void logout(@NonNull Object group) {
        request(group, new LogoutParams());
    }

    /**
     * 尝试自动登录
     */
    public void tryToAutoLogin() {
        Pair<String, String> accountInfo = Hpdao.getInstance().getAccountInfo();
        if (accountInfo != null) {
            // Passes this business as the request group.
            login(this, accountInfo.first, accountInfo.second);
        }
    }

}
