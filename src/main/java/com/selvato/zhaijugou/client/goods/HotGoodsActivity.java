/*
 * Shows hot goods as a paged two-column grid on top of BaseSwipeToLoadActivity. bindRecyclerView
 * sets the title, registers a listener with GoodsBusiness, sets up the grid and adapter, and
 * starts the first refresh. The base class calls loadData for each page. The business replies
 * through mGoodsListener, which reports success or failure back to the base. The base then calls
 * bindData to replace the rows on a refresh or append them when loading more.
 */
package com.selvato.zhaijugou.client.goods;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.dinuscxj.itemdecoration.LinearDividerItemDecoration;
import com.selvato.zhaijugou.business.GoodsBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.listener.GoodsListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadActivity;

import java.util.List;

public class HotGoodsActivity extends BaseSwipeToLoadActivity<Goods> {

    private GoodsBusiness mGoodsBusiness;
    private HotGoodsAdapter mGoodsAdapter;

    @Override
    protected void actionFinish() {
        // The base teardown runs first, then the listener is detached so no late list result
        // reaches this finished screen.
        super.actionFinish();
        mGoodsBusiness.unregisterListener(mGoodsListener);
    }

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        setMainTitle(getString(R.string.home_hot_goods));
        // The business and listener are set up before autoRefresh below, so the first page's
        // result has a receiver.
        mGoodsBusiness = loadBusiness(GoodsBusiness.class);
        mGoodsBusiness.registerListener(mGoodsListener);

        // Two columns, with the same line drawable used for both horizontal and vertical dividers
        // between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        LinearDividerItemDecoration hdecoration = new LinearDividerItemDecoration(getApplicationContext(), LinearLayoutManager.HORIZONTAL);
        hdecoration.setDivider(getResources().getDrawable(R.drawable.line_bg));
        recyclerView.addItemDecoration(hdecoration);

        LinearDividerItemDecoration vdecoration = new LinearDividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL);
        vdecoration.setDivider(getResources().getDrawable(R.drawable.line_bg));
        recyclerView.addItemDecoration(vdecoration);

        mGoodsAdapter = new HotGoodsAdapter();
        recyclerView.setAdapter(mGoodsAdapter);
        // A tap casts the clicked adapter item to Goods and opens its detail screen with -1 as the
        // extra argument.
        mGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                Goods goodsClass = (Goods) adapter.getItem(pos);
                GoodsDetailActivity.open(HotGoodsActivity.this, goodsClass, -1);
            }
        });

        // Called last, once the adapter is attached, because the refreshed data is bound into
        // mGoodsAdapter.
        autoRefresh();
    }

    @Override
    protected void bindData(boolean isRefresh, List<Goods> data) {
        // A refresh replaces every row with the new page; a load-more page is appended after the
        // existing rows.
        if (isRefresh) {
            mGoodsAdapter.setNewData(data);
        } else {
            mGoodsAdapter.addData(data);
        }
    }

    @Override
    protected void loadData(int fromIndex, int pageCount) {
        // Only starts the request; the page arrives later through mGoodsListener.
        mGoodsBusiness.requestHotGoodsList(this, fromIndex, pageCount);
    }

    @Override
    protected List<Goods> getData() {
        // Gives the base class the adapter's current list as the loaded data.
        return mGoodsAdapter.getData();
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, HotGoodsActivity.class);
        context.startActivity(intent);
    }

    private GoodsListener mGoodsListener = new GoodsListener() {
        @Override
        public void onGetGoodsListResult(GoodsListResult response) {
            // A failed response both ends the loading state through onGetDataFail and shows a
            // toast built from the response.
            if (response.isSuccess()) {
                onGetDataSuc(response.goodses);
            } else {
                onGetDataFail();
                showFailToast(response);
            }
        }
    };
}
