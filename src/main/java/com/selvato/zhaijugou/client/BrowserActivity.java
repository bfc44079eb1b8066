/*
 * Shows one web page inside the app and, when closed, hands control back to a main screen. The
 * URL, an optional title and an optional user id and token arrive as intent extras set by the two
 * static start methods. init reads them, syncs the user id and token into cookies when both are
 * present, and loads the page. A loaded page's title fills the screen title only while no title
 * was supplied. Closing destroys the web view and opens either the client home tab or the courier
 * main screen, depending on the login state held by Hpdao.
 */
package com.selvato.zhaijugou.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lannedor.common.util.AppUtil;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.courier.CourierMainActivity;
import com.selvato.zhaijugou.client.widget.webview.ClientWebView;
import com.selvato.zhaijugou.client.widget.webview.CustomWebView;

public class BrowserActivity extends BaseActivity {

    /**
     * Extra keys written by the start methods and read back in init; both sides must use the same
     * strings.
     */
    private static final String EXTRA_URL = "extra:url";
    private static final String EXTRA_TITLE = "extra:title";
    private static final String EXTRA_TOKEN = "extra:token";
    private static final String EXTRA_USERID = "extra:userid";
    private String mUrl;
    /**
     * Title shown on the title bar; it stays empty until the intent supplies it or a loaded page
     * fills it once.
     */
    private String mTitle;
    private ClientWebView mClientWebView;

    @Override
    protected int getLayoutId() {
        // Supplying the layout id also makes the window background transparent.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return R.layout.browser_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        mClientWebView = (ClientWebView) findViewById(R.id.client_web_view);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            setMainTitle(mTitle);
        }
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL there is nothing to show, so the screen closes at once and no web view
        // callback is set.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            String userid = getIntent().getStringExtra(EXTRA_USERID);
            String token = getIntent().getStringExtra(EXTRA_TOKEN);
            // Cookies are synced only when both values are non-empty; a user id alone or a token
            // alone loads the page without them.
            if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
                CustomWebView.syncCookie(getApplicationContext(), mUrl, userid, token, null);
            }
            mClientWebView.loadUrl(mUrl);
            mClientWebView.setCustomWebViewCallback(mCustomWebViewCallback);
        }
    }

    private CustomWebView.CustomWebViewCallback mCustomWebViewCallback = new CustomWebView.CustomWebViewCallback() {
        @Override
        public void onLoadStart(WebView webView, String url, Bitmap favicon) {
            // The first non-empty page title is kept: once mTitle is set, neither callback changes
            // it again, even when later pages load.
            if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(webView.getTitle())) {
                mTitle = webView.getTitle();
                setMainTitle(mTitle);
            }
        }

        @Override
        public void onLoadFinish(WebView webView, String url) {
            if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(webView.getTitle())) {
                mTitle = webView.getTitle();
                setMainTitle(mTitle);
            }
        }

        @Override
        public void onIllegalHostRequest(String url) {
            // ignore
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mClientWebView != null) {
            mClientWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mClientWebView != null) {
            mClientWebView.onPause();
        }
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        if (mClientWebView != null) {
            // The web view is destroyed before the next screen is opened.
            mClientWebView.onDestroy();
        }

        // Users not logged in as a courier go to the client home tab, which receives this
        // activity's extras with the from and page tag extras set for the home tab.
        if (!Hpdao.getInstance().isCourierLogin()) {
            MainActivity.gotoHomeForSplash(this, getIntent().getExtras());
        } else {
            //快递端要跳转到快递端mainActivity
            CourierMainActivity.startSelf(this);
        }
    }

    /**
     * The caller supplies the user id and token; if either is null or empty, init skips the cookie
     * sync.
     */
    public static void startSelf(Context context, @NonNull String url, String title, String userId, String token) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent = AppUtil.wrapIntent(context, intent);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_USERID, userId);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startActivity(intent);
    }

    /**
     * Works like startSelf, but the user id and token come from Hpdao instead of the caller.
     */
    public static void startSelfInMainProcess(Context context, @NonNull String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent = AppUtil.wrapIntent(context, intent);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        //附带当前用户的userid和token
        intent.putExtra(EXTRA_USERID, Hpdao.getInstance().getUserid());
        intent.putExtra(EXTRA_TOKEN, Hpdao.getInstance().getToken());
        context.startActivity(intent);
    }
}
