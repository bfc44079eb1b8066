/*
 * Activity base for a paged list with pull-to-refresh and load-more on a SwipeToLoadLayout. mPage
 * counts the non-empty pages received, and a value of 0 marks the next response as a refresh.
 * Refresh restarts at page 0 and load-more asks for the current page. Subclasses fetch in loadData
 * and report through onGetDataSuc or onGetDataFail, which stop the spinner, advance the page and
 * set whether load-more stays enabled. A status layout is shown whenever getData is empty.
 */
package com.selvato.zhaijugou.client.base;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.common.util.CollectionUtil;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.StatusLayout;

import java.util.List;

public abstract class BaseSwipeToLoadActivity<T> extends BaseActivity
  implements OnLoadMoreListener, OnRefreshListener {
  /**
   * Page size; a response with at least this many items enables loading another page.
   */
  protected static final int PAGE_COUNT = 20;
  private SwipeToLoadLayout mSwipeToLoadLayout;
  private RecyclerView mRecyclerView;
  private StatusLayout mStatusLayout;
  private int mPage;

  @Override
  protected final int getLayoutId() {
    return R.layout.base_swipe_to_load_layout;
  }

  @Override
  protected final void init(Bundle savedInstanceState, View container) {
    mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_to_load_layout);
    mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    mStatusLayout = (StatusLayout) findViewById(R.id.status_layout);
    bindRecyclerView(mRecyclerView);
    mSwipeToLoadLayout.setOnRefreshListener(this);
    mSwipeToLoadLayout.setOnLoadMoreListener(this);
    // Load-more stays off until a full page has arrived.
    mSwipeToLoadLayout.setLoadMoreEnabled(false);
    mRecyclerView.addOnScrollListener(mScrollListener);
  }

  @Override
  public final void onRefresh() {
    resetPage();
    loadData(mPage, PAGE_COUNT);
  }

  @Override
  public final void onLoadMore() {
    // mPage already points at the next page, having been advanced after the last non-empty
    // response.
    loadData(mPage, PAGE_COUNT);
  }

  @Override
  protected void actionFinish() {
    if (mRecyclerView != null) {
      if (mRecyclerView.getAdapter() != null) {
        mRecyclerView.setAdapter(null);
      }

      mRecyclerView.removeOnScrollListener(mScrollListener);
    }
  }

  public void autoRefresh() {
    if (mSwipeToLoadLayout != null) {
      if (mRecyclerView != null) {
        mRecyclerView.smoothScrollToPosition(0);
      }

      mSwipeToLoadLayout.setRefreshing(true);
    }
  }

  protected final void onGetDataSuc(List<T> data) {
    // isRefresh is read before mPage is incremented below, so the first page is bound as a refresh
    // and cancelRefreshOrLoad stops the refresh indicator, not the load-more one.
    bindData(isRefresh(), data);
    checkData();
    cancelRefreshOrLoad();
    if (!CollectionUtil.isEmptyOrNull(data)) {
      // Example: a refresh returning 20 items moves mPage from 0 to 1 and enables load-more. A
      // later response of 7 moves it to 2 and disables load-more. An empty response leaves mPage
      // unchanged.
      mPage++;
    }

    if (CollectionUtil.getSize(data) >= PAGE_COUNT) {
      mSwipeToLoadLayout.setLoadMoreEnabled(true);
    } else {
      mSwipeToLoadLayout.setLoadMoreEnabled(false);
    }
  }

  protected final void onGetDataFail() {
    cancelRefreshOrLoad();
    checkData();
  }

  protected void checkData() {
    if (CollectionUtil.isEmptyOrNull(getData())) {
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

  protected void disableLoadMore() {
    mSwipeToLoadLayout.setLoadMoreEnabled(false);
    // After this, the next response counts as a refresh.
    resetPage();
  }

  private void resetPage() {
    mPage = 0;
  }

  private boolean isRefresh() {
    return mPage == 0;
  }

  protected abstract void bindRecyclerView(RecyclerView recyclerView);

  protected abstract void bindData(boolean isRefresh, List<T> data);

  protected abstract void loadData(int page, int pageCount);

  protected abstract List<T> getData();

  private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        // Settling at the bottom, where the list cannot scroll further down, starts the load-more
        // indicator.
        if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
          mSwipeToLoadLayout.setLoadingMore(true);
        }
      }
    }
  };
}
