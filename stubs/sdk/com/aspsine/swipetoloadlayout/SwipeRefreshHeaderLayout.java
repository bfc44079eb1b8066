package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeToLoadLayout library's SwipeRefreshHeaderLayout: the base of a refresh
 * header. {@link SwipeToLoadLayout} calls these callbacks as a pull or a refresh goes on.
 */
public class SwipeRefreshHeaderLayout extends FrameLayout implements SwipeToLoadLayout.Trigger {

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The refresh has started. */
    public void onRefresh() {
    }

    /** A pull down begins, or setRefreshing(true) starts a refresh. */
    @Override
    public void onPrepare() {
    }

    /** The pull has moved the header by y pixels (positive downwards). */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** The pull was let go past the header's height, so the refresh starts next. */
    @Override
    public void onRelease() {
    }

    /** The refresh has ended (setRefreshing(false)). */
    @Override
    public void onComplete() {
    }

    /** The header is back out of sight. */
    @Override
    public void onReset() {
    }
}
