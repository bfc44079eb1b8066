/*
 * Stand-in for the SwipeToLoadLayout library's OnRefreshListener: called by
 * SwipeToLoadLayout when a refresh starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
