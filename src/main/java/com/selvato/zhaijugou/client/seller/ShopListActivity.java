/*
 * Lists shops page by page for a location passed in the intent, built on BaseSwipeToLoadActivity's
 * refresh and load-more flow. bindRecyclerView reads the coordinates, wires the adapter and its
 * click handling, registers for ShopBusiness results and starts an automatic refresh. loadData
 * asks ShopBusiness for the requested page near the stored coordinates. The listener reports
 * success or failure back to the base class, and bindData replaces the list on a refresh or
 * appends to it otherwise.
 */
package com.selvato.zhaijugou.client.seller;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.selvato.zhaijugou.business.ShopBusiness;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.business.entity.response.ShopListResult;
import com.selvato.zhaijugou.business.listener.ShopListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadActivity;
import com.selvato.zhaijugou.client.widget.RightIconTitleBar;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.List;

/**
 * 查看全部店铺
 */

public class ShopListActivity  extends BaseSwipeToLoadActivity<Seller> {

    private ShopAdapter mShopAdapter;
    private ShopBusiness mShopBusiness;

    /**
     * Coordinates taken from the intent; each one is 0 when its extra is missing.
     */
    private double mLatitude;
    private double mLongitude;

    /**
     * The keys are private, so startSelf is the only way shown here to fill them.
     */
    private static final String BUNDLE_LATITUDE = "latitude";
    private static final String BUNDLE_LONGITUDE = "longitude";
    private ShopListener mShopListener = new ShopListener() {
        @Override
        public void onQueryShopListResult(ShopListResult result) {
            // A null result or any nonzero code counts as failure, and the toast is given the
            // result even when it is null.
            if (result == null || result.code != 0) {
                onGetDataFail();
                showFailToast(result);
            } else {
                onGetDataSuc(result.sellerList);
            }
        }
    };

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        mLatitude = getIntent().getDoubleExtra(BUNDLE_LATITUDE, 0);
        mLongitude = getIntent().getDoubleExtra(BUNDLE_LONGITUDE, 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mShopAdapter = new ShopAdapter();
        recyclerView.setAdapter(mShopAdapter);
        // A tap on the row, or on its picture or info child, opens the shop's detail with -1 as
        // the last argument; a position with no item does nothing.
        mShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Seller seller = (Seller) adapter.getItem(position);
                if (seller != null) {
                    ShopDetailActivity.startSelf(ShopListActivity.this, seller.id, seller.name, -1);
                }
            }
        });
        mShopAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are filtered by view id, so any other child view registered with
                // the adapter is ignored.
                if (view.getId() == R.id.shop_pic_iv || view.getId() == R.id.shop_info_view) {
                    Seller seller = (Seller) adapter.getItem(position);
                    if (seller != null) {
                        ShopDetailActivity.startSelf(ShopListActivity.this, seller.id, seller.name, -1);
                    }
                }
            }
        });

        // The listener is registered before autoRefresh so that the first page's result reaches
        // it.
        mShopBusiness = loadBusiness(ShopBusiness.class);
        mShopBusiness.registerListener(mShopListener);
        autoRefresh();
    }

    @Override
    protected void loadData(int page, int pageCount) {
        // The page index and page size come from the base class and are sent with the stored
        // coordinates.
        mShopBusiness.getShopList(this, page, pageCount, mLatitude, mLongitude);
    }

    @Override
    protected void bindData(boolean isRefresh, List<Seller> datas) {
        // A refresh replaces the adapter's data, and any other load appends the new sellers.
        if (isRefresh) {
            mShopAdapter.setNewData(datas);
        } else {
            mShopAdapter.addData(datas);
        }
    }

    @Override
    protected List<Seller> getData() {
        // The base class reads the adapter's own list as the current data.
        return mShopAdapter.getData();
    }

    @Override
    protected void actionFinish() {
        // The base cleanup runs first and the listener is removed afterwards.
        super.actionFinish();
        mShopBusiness.unregisterListener(mShopListener);
    }

    public static void  startSelf(Context context, double latitude, double longitude) {
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra(BUNDLE_LONGITUDE, longitude);
        intent.putExtra(BUNDLE_LATITUDE, latitude);
        context.startActivity(intent);
    }

    @Override
    protected TitleBar createCustomTitleBar(View titleBarView) {
        RightIconTitleBar titleBar = new RightIconTitleBar(this, titleBarView);
        titleBar.getRightIconView().setImageResource(R.drawable.ic_search);
        titleBar.getRightIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopSearchActivity.startSelf(ShopListActivity.this);
            }
        });
        titleBar.setBackVisible(true);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.home_shop_list));
        return titleBar;
    }

}
