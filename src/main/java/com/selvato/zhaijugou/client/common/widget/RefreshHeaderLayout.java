/*
 * Header for a swipe-to-refresh list that plays a frame animation while refreshing.
 * onFinishInflate takes the AnimationDrawable from the loading image's background, onRefresh
 * starts it and onReset stops it; the other callbacks only log.
 */
package com.selvato.zhaijugou.client.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannedor.common.util.LogUtil;
import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.selvato.zhaijugou.client.R;

public class RefreshHeaderLayout extends SwipeRefreshHeaderLayout {

    private ImageView mLoadingIv;
    private AnimationDrawable mLoadingAnima;

    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoadingIv = (ImageView)findViewById(R.id.header_loading_iv);
        // The cast requires the header_loading_iv background in the layout to be an
        // AnimationDrawable; any other drawable type makes this cast throw.
        mLoadingAnima = (AnimationDrawable) mLoadingIv.getBackground();
    }

    @Override
    public void onRefresh() {
        mLoadingAnima.start();
        LogUtil.d("HomeRefreshHeaderLayout", "onRefresh");
    }

    @Override
    public void onPrepare() {
        LogUtil.d("HomeRefreshHeaderLayout", "onPrepare");
    }

    @Override
    public void onRelease() {
        LogUtil.d("HomeRefreshHeaderLayout", "doFinishAction");
    }

    @Override
    public void onComplete() {
        LogUtil.d("HomeRefreshHeaderLayout", "onComplete");
    }

    @Override
    public void onReset() {
        mLoadingAnima.stop();
        LogUtil.d("HomeRefreshHeaderLayout", "onReset");
    }

    /**
     * On detach the animation is stopped, and the image's foreground drawable is unlinked and
     * removed so that it keeps no callback reference to this view. The null checks cover the case
     * where onFinishInflate never ran.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoadingAnima != null) {
            mLoadingAnima.stop();
        }
        if (mLoadingIv != null && mLoadingIv.getDrawable() != null) {
            mLoadingIv.getDrawable().setCallback(null);
            mLoadingIv.setImageDrawable(null);
        }
    }
}
