/*
 * Drives paged list queries for an activity or fragment. requery and queryNext compute an offset,
 * show the loading dialog and ask the Callback to start a request, keeping the id it returns.
 * onResponse drops responses whose id differs from that id, dismisses the dialog, counts the page
 * on success and forwards the result. The callback is then expected to call a delegateProcess
 * method, which merges the items into an adapter, toggles load more and takes back the page count
 * when a page came back empty. The helper also serves as the SwipeToLoadLayout's refresh and
 * load-more listener.
 */
package com.selvato.zhaijugou.client.base;

import android.support.v4.view.ViewCompat;
import android.widget.AbsListView;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.util.CollectionUtil;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.entity.response.BaseQueryListResult;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collection;

public class QueryListHelper<T extends BaseQueryListResult> implements
        OnRefreshListener, OnLoadMoreListener {
    /**
     * Page size, also the threshold at which load more is enabled.
     */
    private int mCountPerPage = 20;
    /**
     * Number of successful pages received. The next offset is mPages times the page size; for
     * example, 2 pages of 20 give offset 40.
     */
    private int mPages;
    private boolean isInQuery;

    private Callback mCallback;
    private BaseActivity mActivity;
    private BaseFragment mFragment;
    private LoadingDialog mLoadingDialog;
    /**
     * Id returned by onQuery; while it is 0, onResponse accepts any response.
     */
    private long mCurRequestId;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private UIStateChangedListener mUIStateChangedListener;

    public QueryListHelper(BaseActivity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
        mLoadingDialog = activity.getLoadingDialog();
    }

    /**
     * The fragment must already be attached to a BaseActivity, because its activity is cast here.
     */
    public QueryListHelper(BaseFragment fragment, Callback callback) {
        mFragment = fragment;
        mActivity = (BaseActivity) fragment.getActivity();
        mCallback = callback;
        mLoadingDialog = fragment.getLoadingDialog();
    }

    public QueryListHelper setCountPerPage(int countPerPage) {
        // Non-positive sizes are ignored and the previous size is kept.
        if (countPerPage > 0) {
            this.mCountPerPage = countPerPage;
        }
        return this;
    }

    public int getCountPerPage() {
        return mCountPerPage;
    }

    /**
     * onLoadMore, onRefresh and the scroll delegate use this layout without a null check, so they
     * require it to be set.
     */
    public QueryListHelper setSwipeToLoadLayout(SwipeToLoadLayout swipeToLoadLayout) {
        this.mSwipeToLoadLayout = swipeToLoadLayout;
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setOnRefreshListener(this);
            mSwipeToLoadLayout.setOnLoadMoreListener(this);
        }
        return this;
    }

    public QueryListHelper setUIStateChangedListener(
            UIStateChangedListener uIStateChangedListener) {
        this.mUIStateChangedListener = uIStateChangedListener;
        return this;
    }

    public void requery() {
        mPages = 0;
        query(0);
    }

    public void queryNext() {
        query(mPages * mCountPerPage);
    }

    private void query(int offset) {
        isInQuery = true;

        // 显示加载框
        mLoadingDialog.show();
        // For a requery the page index passed is 0 and the offset is 0.
        mCurRequestId = mCallback.onQuery(offset, mPages);
    }

    public int getPages() {
        return mPages;
    }

    public int getOffset() {
        return mPages * mCountPerPage;
    }

    public boolean isInQuery() {
        return isInQuery;
    }

    @SuppressWarnings("unchecked")
    public void onResponse(T result) {
        // Drops a response that does not belong to the latest request.
        if (mCurRequestId != 0 && mCurRequestId != result.reqeustId) {
            return;
        }

        isInQuery = false;
        mLoadingDialog.dismiss();

        if (result.isSuccess()) {
            // Incremented before the callback runs, so the delegate methods see 1 for the first
            // page and treat it as a replacement.
            mPages++;
            mCallback.onQuerySuccessed(result);
        } else {
            mCallback.onQueryFailed(result);
        }
    }

    private void showFailToast(BaseResult result) {
        if (mFragment != null) {
            mFragment.showFailToast(result);
        } else {
            mActivity.showFailToast(result);
        }
    }

    @Override
    public void onLoadMore() {
        queryNext();
        // The spinner is stopped right after the request starts; progress is shown by the loading
        // dialog instead.
        mSwipeToLoadLayout.setLoadingMore(false);
        if (mUIStateChangedListener != null) {
            mUIStateChangedListener.onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        requery();
        mSwipeToLoadLayout.setRefreshing(false);
        if (mUIStateChangedListener != null) {
            mUIStateChangedListener.onRefresh();
        }
    }

    /**
     * setOnScrollListener keeps a single listener, so this replaces any listener already set on
     * the list.
     */
    public void delegateProcessScroll(AbsListView listView) {
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        if (mSwipeToLoadLayout.isLoadMoreEnabled()) {
                            mSwipeToLoadLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        };

        listView.setOnScrollListener(scrollListener);
    }

    public void delegateProcessQueryFailed(T result) {
        // -3: 没有更多数据，不提示
        if (result.code != -3) {
            showFailToast(result);
        }
    }

    /**
     * Example: a first page of 20 makes mPages 1, clears totalDatas, adds the 20 items and enables
     * load more. If the next page is empty, mPages goes to 2 and back to 1 and load more is
     * disabled, so a later queryNext asks for offset 20 again.
     */
    public <D> void delegateProcessQuerySuccessed(T result, Collection<D> totalDatas, Collection<D> newQueryDatas,
            BaseListAdapter<D> adapter) {
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setLoadMoreEnabled(CollectionUtil.getSize(newQueryDatas) >= mCountPerPage);
        }

        if (mPages == 1) {
            totalDatas.clear();
        }
        if (newQueryDatas != null) {
            totalDatas.addAll(newQueryDatas);
        }
        // The adapter receives a copy, so later changes to totalDatas do not alter its list.
        adapter.updateData(new ArrayList<>(totalDatas));

        if (CollectionUtil.isEmptyOrNull(newQueryDatas)) {
            mPages--;
        }
    }

    public <D> void delegateProcessQuerySuccessed(T result, Collection<D> newQueryDatas,
                                                  BaseQuickAdapter<D, ?> adapter) {
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setLoadMoreEnabled(CollectionUtil.getSize(newQueryDatas) >= mCountPerPage);
        }

        if (mPages == 1) {
            // Page 1 replaces the adapter's data, with an empty list when null; later pages
            // append.
            adapter.setNewData(newQueryDatas == null ? new ArrayList<D>() : new ArrayList<>(newQueryDatas));
        } else if (newQueryDatas != null) {
            adapter.addData(newQueryDatas);
        }

        if (CollectionUtil.isEmptyOrNull(newQueryDatas)) {
            mPages--;
        }
    }

    /**
     * onQuery returns the request id that onResponse compares against the result's id.
     */
    public interface Callback<T extends BaseQueryListResult> {
        long onQuery(int offset, int page);

        void onQuerySuccessed(T result);

        void onQueryFailed(T result);
    }

    public interface UIStateChangedListener {
        void onLoadMore();

        void onRefresh();
    }
}
