/*
 * Stacks a 2dp progress bar above a full-size CustomWebView in a vertical layout. A
 * WebChromeClient sends the page progress to the bar, clamped to 0 through 100. An inner callback
 * shows the bar when a load starts, hides it when the load finishes, and forwards all three events
 * to an optional outside callback. The host relays its lifecycle and URL loads through the public
 * methods.
 */
package com.selvato.zhaijugou.client.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class ClientWebView extends LinearLayout {

    private WebpageProgressBar mProgressBar;
    private CustomWebView mCustomWebView;
    /**
     * Outside listener; it is read each time an event fires, so setting or changing it after
     * construction takes effect on the next event.
     */
    private CustomWebView.CustomWebViewCallback mCustomWebViewCallback;

    public ClientWebView(Context context) {
        this(context, null);
    }

    public ClientWebView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClientWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The bar height is 2dp converted to pixels; for example, a density of 3 gives 6 px.
        LayoutParams progresaabarLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                              (int) TypedValue
                                                                  .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                                                                                     context.getResources().getDisplayMetrics()));
        mProgressBar = new WebpageProgressBar(context);
        addView(mProgressBar, progresaabarLp);


        LayoutParams webviewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCustomWebView = new CustomWebView(context);
        mCustomWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Clamps the value into 0..100 so the bar never gets a value out of range; for
                // example, 120 becomes 100.
                if (newProgress < 0) {
                    newProgress = 0;
                } else if (newProgress > 100) {
                    newProgress = 100;
                }
                mProgressBar.setProgress(newProgress);
            }
        });
        // The inner callback is always registered so the bar reacts to loads even when no outside
        // callback is set.
        mCustomWebView.setCustomWebViewCallback(new CustomWebView.CustomWebViewCallback() {
            @Override
            public void onLoadStart(WebView view, String url, Bitmap favicon) {
                mProgressBar.show();
                if (null != mCustomWebViewCallback)
                    mCustomWebViewCallback.onLoadStart(view, url, favicon);
            }

            @Override
            public void onLoadFinish(WebView view, String url) {
                mProgressBar.hide();
                if (null != mCustomWebViewCallback)
                    mCustomWebViewCallback.onLoadFinish(view, url);
            }

            // Host checks are done inside CustomWebView; this only passes the rejected host on.
            @Override
            public void onIllegalHostRequest(String host) {
                if (null != mCustomWebViewCallback)
                    mCustomWebViewCallback.onIllegalHostRequest(host);
            }
        });
        // Added after the bar, so in the vertical order it sits below it and fills the rest of the
        // height.
        addView(mCustomWebView, webviewLp);
    }

    /**
     * A view gets no activity or fragment lifecycle calls on its own, so the host must call
     * onResume, onPause and onDestroy from its own callbacks.
     */
    public void onResume() {
        if (null != mCustomWebView)
            mCustomWebView.onResume();
    }

    public void onPause() {
        if (null != mCustomWebView)
            mCustomWebView.onPause();
    }

    public void onDestroy() {
        if (null != mCustomWebView)
            mCustomWebView.destroy();
    }

    public void loadUrl(String url) {
        if (null != mCustomWebView) {
            mCustomWebView.loadUrl(url);
        }
    }

    public void setCustomWebViewCallback(CustomWebView.CustomWebViewCallback customWebViewCallback) {
        mCustomWebViewCallback = customWebViewCallback;
    }


}
