/*
 * Stand-in for the SwipeToLoadLayout library's SwipeLoadMoreFooterLayout: the base of a load-more
 * footer. SwipeToLoadLayout calls its callbacks as a pull up or a load goes on.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeLoadMoreFooterLayout extends SwipeTriggerLayout {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loading more has started. */
    public void onLoadMore() {
    }
}
