/*
 * Configures itself in the constructor: JavaScript and DOM storage on, plus a WebViewClient that
 * relays page start and finish to the one callback given to setCustomWebViewCallback. The callback
 * may be null or set later, because each hook checks it on every event. syncCookie is static and
 * works without an instance; it writes the login cookies so that later page requests to that url
 * carry them.
 */
package com.selvato.zhaijugou.client.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页用的 WebView：开启 JavaScript 和 DOM 存储；http(s) 链接在本视图内打开，其他请求
 * （非 http(s) 或没有主机的地址）不加载，交给回调的 onIllegalHostRequest；页面开始和结束加载时
 * 通知回调。
 */
public class CustomWebView extends WebView {
    private CustomWebViewCallback mCustomWebViewCallback;

    public interface CustomWebViewCallback {
        void onLoadStart(WebView view, String url, Bitmap favicon);

        void onLoadFinish(WebView view, String url);

        /** 本视图不加载的请求，参数为它的地址。 */
        void onIllegalHostRequest(String url);
    }

    public CustomWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                        && !TextUtils.isEmpty(uri.getHost())) {
                    return false;
                }
                if (mCustomWebViewCallback != null) {
                    mCustomWebViewCallback.onIllegalHostRequest(url);
                }
                // True tells the WebView the request is handled, so nothing loads, even when no
                // callback is set.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mCustomWebViewCallback != null) {
                    mCustomWebViewCallback.onLoadStart(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mCustomWebViewCallback != null) {
                    mCustomWebViewCallback.onLoadFinish(view, url);
                }
            }
        });
    }

    public void setCustomWebViewCallback(CustomWebViewCallback customWebViewCallback) {
        mCustomWebViewCallback = customWebViewCallback;
    }

    /**
     * 把登录用户（userid、token）写成 url 的 Cookie，网页的请求便带上登录态。domain 为空时 Cookie
     * 只属于 url 的主机，否则属于该域及其子域。
     */
    @SuppressWarnings("deprecation")
    public static void syncCookie(Context context, String url, String userid, String token, String domain) {
        // Below API 21 the sync manager must exist before CookieManager is used.
        CookieSyncManager syncManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? CookieSyncManager.createInstance(context) : null;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // With domain d each cookie reads like userid=42; domain=d. With an empty domain it is
        // just userid=42.
        String attributes = TextUtils.isEmpty(domain) ? "" : "; domain=" + domain;
        cookieManager.setCookie(url, "userid=" + userid + attributes);
        cookieManager.setCookie(url, "token=" + token + attributes);
        if (syncManager != null) {
            // Persists the cookies through the sync manager below API 21, and otherwise through
            // CookieManager.flush, which exists from API 21.
            syncManager.sync();
        } else {
            cookieManager.flush();
        }
    }
}
