/*
 * Uses the platform horizontal style through the three-argument constructor, since a plain
 * ProgressBar is a spinner. It starts GONE, so it takes no space until show is called.
 */
package com.selvato.zhaijugou.client.widget.webview;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：水平进度 0~100，页面开始加载时显示，加载完成后隐藏。
 */
public class WebpageProgressBar extends ProgressBar {

    public WebpageProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
