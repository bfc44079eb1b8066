/*
 * Stand-in for the SwipeToLoadLayout library: the callbacks its refresh header and load-more footer
 * share. SwipeToLoadLayout calls them as a pull, a refresh or a load goes on.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

class SwipeTriggerLayout extends FrameLayout implements SwipeToLoadLayout.Trigger {

    SwipeTriggerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A pull begins, or setRefreshing(true) / setLoadingMore(true) starts one. */
    @Override
    public void onPrepare() {
    }

    /** The pull has moved the view by y pixels (positive downwards for the header, negative for the footer). */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** The pull was let go past the view's height, so the refresh or load starts next. */
    @Override
    public void onRelease() {
    }

    /** The refresh or load has ended. */
    @Override
    public void onComplete() {
    }

    /** The view is back out of sight. */
    @Override
    public void onReset() {
    }
}
