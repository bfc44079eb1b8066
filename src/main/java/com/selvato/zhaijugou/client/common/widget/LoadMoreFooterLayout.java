/*
 * Footer for a swipe-to-load list that shows a prompt text and a progress bar, and switches them
 * as the library reports drag, load and completion. onFinishInflate must run before any callback,
 * because it looks up both child views in the inflated layout.
 */
package com.selvato.zhaijugou.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.selvato.zhaijugou.client.R;

public class LoadMoreFooterLayout extends SwipeLoadMoreFooterLayout{

    private TextView mLoadMoreTv;
    private ProgressBar mProgressBar;

    public LoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public LoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoadMoreTv = (TextView) findViewById(R.id.load_more_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.load_more_progress_bar);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // While loading is not complete, the prompt depends on drag distance, and y is negative
        // when pulled up. With a 120px footer, y = -150 gives 150 >= 120 and the release prompt; y
        // = -80 keeps the pull prompt.
        if (!isComplete){
            mProgressBar.setVisibility(View.GONE);
            if (-y >= getHeight()) {
                mLoadMoreTv.setText("放手开始加载更多");
            } else {
                mLoadMoreTv.setText("向上滑动加载更多");
            }
        }
    }

    @Override
    public void onLoadMore() {
        mLoadMoreTv.setText("加载更多...");
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        mProgressBar.setVisibility(View.GONE);
        mLoadMoreTv.setText("加载更多完成");
    }

    @Override
    public void onReset() {

    }
}
