/*
 * A fragment base that shows a list in a RecyclerView inside a SwipeToLoadLayout, with a
 * StatusLayout shown while the list is empty. A pull-to-refresh resets the page counter and calls
 * the subclass's loadData, and reaching the bottom calls it with the current page. The subclass
 * must report back through onGetDataSuc or onGetDataFail. Those stop the spinner, update the empty
 * view and decide whether load more stays enabled. The page counter is the shared state: while it
 * is 0, the next result is treated as a refresh.
 */
package com.selvato.zhaijugou.client.base;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.lannedor.common.util.CollectionUtil;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.StatusLayout;

import java.util.List;

/**
 * 下拉刷新、加载更多Fragment
 */
public abstract class BaseSwipeToLoadFragment<T> extends BaseFragment
		implements OnLoadMoreListener, OnRefreshListener {
	/**
	 * Page size requested from loadData; a result with at least this many items turns load more
	 * on.
	 */
	private static final int PAGE_COUNT = 20;
	private SwipeToLoadLayout mSwipeToLoadLayout;
	private RecyclerView mRecyclerView;
	private StatusLayout mStatusLayout;

	/**
	 * Zero-based index of the next page to request. It grows only after a non-empty successful
	 * result, so 0 also serves as the refresh flag read by isRefresh.
	 */
	private int mPage;

	private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				// Direction 1 means downward, so this fires when the list has stopped at its last
				// item; the layout then reports the load through onLoadMore.
				if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
					mSwipeToLoadLayout.setLoadingMore(true);
				}
			}
		}
	};

	@Override
	@Nullable
	protected int getContentViewId() {
		return R.layout.base_swipe_to_load_layout;
	}

	@Override
	protected void initView() {
		mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_to_load_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		mStatusLayout = (StatusLayout) findViewById(R.id.status_layout);

		bindRecyclerView(mRecyclerView);

		mSwipeToLoadLayout.setOnRefreshListener(this);
		mSwipeToLoadLayout.setOnLoadMoreListener(this);
		// Load more stays off until onGetDataSuc receives a full page.
		mSwipeToLoadLayout.setLoadMoreEnabled(false);

		mRecyclerView.addOnScrollListener(mScrollListener);
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter and scroll listener so the RecyclerView no longer references them
		// once the view is destroyed.
		if (mRecyclerView != null) {
			if (mRecyclerView.getAdapter() != null) {
				mRecyclerView.setAdapter(null);
			}

			mRecyclerView.removeOnScrollListener(mScrollListener);
		}

		super.onDestroyView();
	}

	@Override
	public final void onRefresh() {
		resetPage();
		// 加载数据
		loadData(mPage, PAGE_COUNT);
	}

	@Override
	public final void onLoadMore() {
		// 加载数据
		loadData(mPage, PAGE_COUNT);
	}

	/**
	 * 自动刷新
	 */
	public void autoRefresh() {
		if (mSwipeToLoadLayout != null) {
			if (mRecyclerView != null) {
				mRecyclerView.smoothScrollToPosition(0);
			}

			mSwipeToLoadLayout.setRefreshing(true);
		}
	}

	/**
	 * bindData and cancelRefreshOrLoad read isRefresh before mPage is increased. For example, a
	 * first page of 20 items gives bindData(true), stops the refresh spinner, makes mPage 1 and
	 * enables load more. A following page of 7 items gives bindData(false) and disables load more.
	 */
	protected final void onGetDataSuc(List<T> data) {
		bindData(isRefresh(), data);
		checkData();

		cancelRefreshOrLoad();

		if (!CollectionUtil.isEmptyOrNull(data)) {
			mPage++;
		}

		if (CollectionUtil.getSize(data) >= PAGE_COUNT) {
			mSwipeToLoadLayout.setLoadMoreEnabled(true);
		} else {
			mSwipeToLoadLayout.setLoadMoreEnabled(false);
		}
	}

	/**
	 * mPage is left unchanged, so the next load asks for the same page again.
	 */
	protected final void onGetDataFail() {
		cancelRefreshOrLoad();
		checkData();
	}

	/**
	 * Shows the status layout whenever getData returns null or an empty list.
	 */
	protected void checkData() {
		List<T> data = getData();
		if (CollectionUtil.isEmptyOrNull(data)) {
			mStatusLayout.show();
		} else {
			mStatusLayout.hide();
		}
	}

	private void cancelRefreshOrLoad() {
		if (isRefresh()) {
			mSwipeToLoadLayout.setRefreshing(false);
		} else {
			mSwipeToLoadLayout.setLoadingMore(false);
		}
	}

	/**
	 * 禁止加载更多
	 */
	protected void disableLoadMore() {
		mSwipeToLoadLayout.setLoadMoreEnabled(false);
		resetPage();
	}

	private void resetPage() {
		mPage = 0;
	}

	private boolean isRefresh() {
		return mPage == 0;
	}

	protected abstract void bindData(boolean isRefresh, List<T> data);

	protected abstract void bindRecyclerView(RecyclerView rv);

	protected abstract List<T> getData();

	protected abstract void loadData(int page, int length);
}
