package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's OnLoadMoreListener: called by
 * {@link SwipeToLoadLayout} when loading more starts.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
