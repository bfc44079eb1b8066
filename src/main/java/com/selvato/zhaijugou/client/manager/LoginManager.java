/*
 * Login state is whether Hpdao's singleton returns a non-empty token. checkLogin reports that
 * state, and when it is false it first opens LoginActivity with the caller's name.
 */
package com.selvato.zhaijugou.client.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.client.login.LoginActivity;

/**
 * Description: 用于检测是否登录
 */
public class LoginManager {

    public static boolean isLogin() {
        return !TextUtils.isEmpty(Hpdao.getInstance().getToken());
    }

    /**
     * 若未登录，则跳转到登录页面
     */
    public static boolean checkLogin(Context context, String callingName) {
        boolean loggedIn = isLogin();
        if(!loggedIn){
            LoginActivity.startSelf(context, callingName);
        }
        return loggedIn;
    }

}
