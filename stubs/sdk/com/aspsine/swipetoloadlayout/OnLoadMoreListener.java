/*
 * Stand-in for the SwipeToLoadLayout library's OnLoadMoreListener: called by
 * SwipeToLoadLayout when loading more starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
