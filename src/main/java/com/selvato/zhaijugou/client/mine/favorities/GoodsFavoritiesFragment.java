/*
 * Paged list of the user's favourite goods, driven by the swipe-to-load base fragment. That base
 * asks for pages through loadData and receives them through bindData and getData. Page requests go
 * to FavoritiesBusiness, and the results come back through mFavoritiesListener. Tapping cancel
 * sends a collect request through GoodsBusiness, and on success mGoodsListener removes that row.
 * Both listeners are registered in bindRecyclerView and removed in onDestroyView.
 */
package com.selvato.zhaijugou.client.mine.favorities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.util.CollectionUtil;
import com.selvato.zhaijugou.business.FavoritiesBusiness;
import com.selvato.zhaijugou.business.GoodsBusiness;
import com.selvato.zhaijugou.business.entity.GoodsFavorities;
import com.selvato.zhaijugou.business.entity.request.GoodsCollectParams;
import com.selvato.zhaijugou.business.entity.request.GoodsFavoritieListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.GoodsFavoritiesListResult;
import com.selvato.zhaijugou.business.listener.FavoritiesListener;
import com.selvato.zhaijugou.business.listener.GoodsListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadFragment;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.goods.GoodsDetailActivity;

import java.util.List;

/**
 * 商品收藏fragment
 */

public class GoodsFavoritiesFragment extends BaseSwipeToLoadFragment<GoodsFavorities> {

    private FavoritiesBusiness mFavoritiesBusiness;
    private GoodsFavoritiesAdapter mAdapter;
    private GoodsBusiness mGoodsBusiness;

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        // Listeners are registered before autoRefresh runs below, so the first page result has a
        // receiver.
        mFavoritiesBusiness = loadBusiness(FavoritiesBusiness.class);
        mFavoritiesBusiness.registerListener(mFavoritiesListener);
        mGoodsBusiness = loadBusiness(GoodsBusiness.class);
        mGoodsBusiness.registerListener(mGoodsListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The adapter gets the application context, which it uses only to read the divider
        // dimension.
        mAdapter = new GoodsFavoritiesAdapter(getActivity().getApplicationContext());

        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item can be null, for example for a position outside the data range. Each
                // branch below checks for null before using it.
                GoodsFavorities favorities = (GoodsFavorities) adapter.getItem(position);
                if (view.getId() == R.id.cancel_collect_tv) {
                    if (favorities != null && isAlive()) {
                        // Cancelling reuses collectGoods with the goods id. The row is removed
                        // only when mGoodsListener sees a successful result.
                        mGoodsBusiness.collectGoods(getActivity(), favorities.goodsId);
                    }
                } else if (view.getId() == R.id.container_layout) {
                    if (favorities != null && isAlive()) {
                        // Opens the detail screen with a request code, so a result can come back
                        // to the hosting activity.
                        GoodsDetailActivity.open(getActivity(), favorities.goodsId, RequestCode.FAVORITIES_GOODS_DETAIL);
                    }
                }
            }
        });

        autoRefresh();
    }

    @Override
    protected void loadData(int page, int pageCount) {
        // The dialog is closed in mFavoritiesListener when the result arrives.
        showLoadingDialog();
        GoodsFavoritieListParams params = new GoodsFavoritieListParams();
        params.page = page;
        // Page size comes from the base fragment's pageCount and is sent to the server as the
        // limit.
        params.limit = pageCount;
        mFavoritiesBusiness.request(this, params);
    }

    @Override
    protected void bindData(boolean isRefreshMode, List<GoodsFavorities> data) {
        // A refresh replaces the whole list. A load-more appends the page to the existing rows.
        if (isRefreshMode) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
        }
    }

    @Override
    protected List<GoodsFavorities> getData() {
        return mAdapter.getData();
    }

    public static GoodsFavoritiesFragment newInstance() {
        GoodsFavoritiesFragment fragment = new GoodsFavoritiesFragment();
        fragment.setTitle("商品收藏");
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFavoritiesBusiness.unregisterListener(mFavoritiesListener);
        mGoodsBusiness.unregisterListener(mGoodsListener);
    }

    private FavoritiesListener mFavoritiesListener = new FavoritiesListener() {
        @Override
        public void onGetGoodsFavoritiesList(GoodsFavoritiesListResult result) {
            dismissLoadingDialog();
            // A null result, a nonzero code and an empty list all count as failure. An empty page,
            // including an empty first page, therefore goes to onGetDataFail.
            if (result == null || result.code != 0 || CollectionUtil.isEmptyOrNull(result.goodsFavorities)) {
                onGetDataFail();
                return;
            }
            onGetDataSuc(result.goodsFavorities);
        }
    };

    private GoodsListener mGoodsListener = new GoodsListener() {

        @Override
        public void onHandleGoodsCollectResult(BaseResult<GoodsCollectParams> result) {
            // Only a successful result changes the list. The goods id is read from the request
            // that produced the result.
            if (result.isSuccess()) {
                mAdapter.notifyAfterCancelCollect(result.requestEntity.goodsId);
                // Lets the base fragment re-examine the shortened list, for example after the last
                // row has been removed.
                checkData();
            }
        }
    };


}
