/*
 * Fragment base for a list screen with a fixed layout holding a RecyclerView and two lazily
 * inflated placeholders, one for empty data and one for no network. Subclasses attach their
 * adapter in bindRecyclerView and expose their items through getData. They report each load
 * through onGetDataSuc or onGetDataFail, and both re-evaluate the placeholders from getData and
 * the current network state.
 */
package com.selvato.zhaijugou.client.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.NetworkUtil;
import com.selvato.zhaijugou.client.R;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {
  private RecyclerView mRecyclerView;
  private View mNetOffView;
  private View mEmptyView;

  @Nullable
  @Override
  protected final int getContentViewId() {
    return R.layout.base_list_fragment;
  }

  @Override
  protected final void initView() {
    // Runs from onViewCreated, so the view holding the recycler already exists.
    mRecyclerView = (RecyclerView) findViewById(R.id.recyler_view);
    bindRecyclerView(mRecyclerView);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
      // Detaching the adapter drops the old view's reference to it.
      mRecyclerView.setAdapter(null);
    }
    // The placeholders belong to the old view; a new view inflates its own.
    mNetOffView = null;
    mEmptyView = null;
  }

  private void showNetOffView() {
    if (CollectionUtil.isEmptyOrNull(getData())) {
      if (mNetOffView == null) {
        // A ViewStub can be inflated only once, so the inflated placeholder is cached and only its
        // visibility changes afterwards.
        mNetOffView = ((ViewStub) findViewById(R.id.net_off_layout_vs)).inflate()
          .findViewById(R.id.net_off_layout);
      }

      mNetOffView.setVisibility(View.VISIBLE);
    }
  }

  private void hideNetOffView() {
    if (mNetOffView != null) {
      mNetOffView.setVisibility(View.GONE);
    }
  }

  private void showEmptyView() {
    if (CollectionUtil.isEmptyOrNull(getData())) {
      if (mEmptyView == null) {
        mEmptyView = ((ViewStub) findViewById(R.id.empty_layout_vs)).inflate()
          .findViewById(R.id.empty_layout);
      }

      mEmptyView.setVisibility(View.VISIBLE);
    }
  }

  private void hideEmptyView() {
    if (mEmptyView != null) {
      mEmptyView.setVisibility(View.GONE);
    }
  }

  protected final void onGetDataSuc(List<T> data) {
    // Items are bound before checkData, because checkData decides from getData.
    bindData(data);
    checkData();
  }

  protected final void onGetDataFail() {
    checkData();
  }

  private void checkData() {
    // With no data, shows the empty view when the network is available and the offline view
    // otherwise, hiding the other one. Any data hides both.
    if (CollectionUtil.isEmptyOrNull(getData())) {
      if (NetworkUtil.isNetworkAvailable(getActivity())) {
        hideNetOffView();
        showEmptyView();
      } else {
        hideEmptyView();
        showNetOffView();
      }
    } else {
      hideEmptyView();
      hideNetOffView();
    }
  }

  protected abstract void bindRecyclerView(RecyclerView recyclerView);

  protected abstract void bindData(List<T> data);

  protected abstract List<T> getData();
}
