package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeToLoadLayout library's SwipeLoadMoreFooterLayout: the base of a load-more
 * footer. {@link SwipeToLoadLayout} calls these callbacks as a pull up or a load goes on.
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout implements SwipeToLoadLayout.Trigger {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loading more has started. */
    public void onLoadMore() {
    }

    /** A pull up at the end of the list begins, or setLoadingMore(true) starts a load. */
    @Override
    public void onPrepare() {
    }

    /** The pull has moved the footer by y pixels (negative, upwards). */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** The pull was let go past the footer's height, so loading starts next. */
    @Override
    public void onRelease() {
    }

    /** Loading has ended (setLoadingMore(false)). */
    @Override
    public void onComplete() {
    }

    /** The footer is back out of sight. */
    @Override
    public void onReset() {
    }
}
