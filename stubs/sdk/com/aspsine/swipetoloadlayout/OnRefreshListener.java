package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's OnRefreshListener: called by
 * {@link SwipeToLoadLayout} when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
