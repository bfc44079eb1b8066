/*
 * Paged list of the user's favourite shops, driven by the swipe-to-load base fragment, which calls
 * loadData, bindData and getData. Each page is requested through FavoritiesBusiness, and the
 * result comes back to mFavoritiesListener, which passes it to the base as success or failure.
 * Cancelling a favourite calls ShopBusiness.collectShop, and mShopListener removes the row when
 * the result is successful. Both listeners are registered in bindRecyclerView and released in
 * onDestroyView.
 */
package com.selvato.zhaijugou.client.mine.favorities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.util.CollectionUtil;
import com.selvato.zhaijugou.business.FavoritiesBusiness;
import com.selvato.zhaijugou.business.ShopBusiness;
import com.selvato.zhaijugou.business.entity.ShopFavorities;
import com.selvato.zhaijugou.business.entity.request.ShopCollectParams;
import com.selvato.zhaijugou.business.entity.request.ShopFavoritiesListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.ShopFavoritiesListResult;
import com.selvato.zhaijugou.business.listener.FavoritiesListener;
import com.selvato.zhaijugou.business.listener.ShopListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadFragment;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.seller.ShopDetailActivity;

import java.util.List;

/**
 * 店铺收藏
 */

public class ShopFavoritiesFragment extends BaseSwipeToLoadFragment<ShopFavorities> {

    private FavoritiesBusiness mFavoritiesBusiness;
    private ShopFavoritiesAdapter mAdapter;
    private ShopBusiness mShopBusiness;

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        // Registering here, before autoRefresh at the end of this method, makes sure the first
        // page result is received.
        mFavoritiesBusiness = loadBusiness(FavoritiesBusiness.class);
        mFavoritiesBusiness.registerListener(mFavoritiesListener);
        mShopBusiness = loadBusiness(ShopBusiness.class);
        mShopBusiness.registerListener(mShopListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The adapter receives the application context, which it uses only to read the divider
        // size.
        mAdapter = new ShopFavoritiesAdapter(getActivity().getApplicationContext());

        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null, so both branches check for it before using the shop.
                ShopFavorities favorities = (ShopFavorities) adapter.getItem(position);
                if (view.getId() == R.id.cancel_collect_tv) {
                    if (favorities != null && isAlive()) {
                        // Cancelling goes through collectShop with the shop id. The row stays
                        // until mShopListener receives a successful result.
                        mShopBusiness.collectShop(getActivity(), favorities.shopId);
                    }
                } else if (view.getId() == R.id.container_layout) {
                    if (favorities != null && isAlive()) {
                        // Passes the shop name along with the id, and a request code, when opening
                        // the shop detail screen.
                        ShopDetailActivity.startSelf(getActivity(), favorities.shopId, favorities.shopName, RequestCode.FAVORITIES_SHOP_DETAIL);
                    }
                }
            }
        });

        autoRefresh();
    }

    @Override
    protected void loadData(int page, int pageCount) {
        // Closed in mFavoritiesListener once the page result comes back.
        showLoadingDialog();
        ShopFavoritiesListParams params = new ShopFavoritiesListParams();
        params.page = page;
        // The base fragment's pageCount is sent as the request limit.
        params.limit = pageCount;
        mFavoritiesBusiness.request(this, params);
    }

    @Override
    protected void bindData(boolean isRefreshMode, List<ShopFavorities> data) {
        // Refresh mode replaces all rows. Otherwise the new page is appended.
        if (isRefreshMode) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
        }
    }

    @Override
    protected List<ShopFavorities> getData() {
        return mAdapter.getData();
    }

    public static ShopFavoritiesFragment newInstance() {
        ShopFavoritiesFragment fragment = new ShopFavoritiesFragment();
        fragment.setTitle("店铺收藏");
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Listeners are released here, so results arriving after the view is gone are not handled
        // by this fragment.
        super.onDestroyView();
        mFavoritiesBusiness.unregisterListener(mFavoritiesListener);
        mShopBusiness.unregisterListener(mShopListener);
    }

    private FavoritiesListener mFavoritiesListener = new FavoritiesListener() {
        @Override
        public void onGetShopFavoritiesList(ShopFavoritiesListResult result) {
            dismissLoadingDialog();
            // A null result, a nonzero code and an empty list all go to onGetDataFail. An empty
            // page is therefore reported as a failure, not as empty data.
            if (result == null || result.code != 0 || CollectionUtil.isEmptyOrNull(result.shopFavorities)) {
                onGetDataFail();
                return;
            }
            onGetDataSuc(result.shopFavorities);
        }
    };

    private ShopListener mShopListener = new ShopListener() {

        @Override
        public void onHandleShopCollectResult(BaseResult<ShopCollectParams> result) {
            // The list changes only on success. The shop id comes from the request entity carried
            // in the result.
            if (result.isSuccess()) {
                mAdapter.notifyAfterCancelCollect(result.requestEntity.shopId);
                // Asks the base fragment to re-check the list after a removal, which may have
                // emptied it.
                checkData();
            }
        }
    };
}
