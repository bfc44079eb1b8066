/*
 * Stand-in for the SwipeToLoadLayout library's SwipeRefreshHeaderLayout: the base of a refresh
 * header. SwipeToLoadLayout calls its callbacks as a pull or a refresh goes on.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshHeaderLayout extends SwipeTriggerLayout {

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The refresh has started. */
    public void onRefresh() {
    }
}
