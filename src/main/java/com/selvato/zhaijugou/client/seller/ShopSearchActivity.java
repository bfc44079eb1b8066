/*
 * Shows shop search results in a paged pull-to-refresh list whose paging is driven by the base
 * class. bindRecyclerView loads ShopBusiness, registers mShopListener and sets up the list and
 * adapter. The base class then calls loadData with a page and size, and loadData sends the trimmed
 * title-bar text to ShopBusiness.searchShop. The reply arrives in mShopListener, which passes the
 * seller list to onGetDataSuc or reports failure through onGetDataFail. bindData then replaces or
 * appends rows. mSearchTitleBar is set in createCustomTitleBar and is read on every search, so it
 * must exist before the first load.
 */
package com.selvato.zhaijugou.client.seller;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.dinuscxj.itemdecoration.LinearDividerItemDecoration;
import com.selvato.zhaijugou.business.ShopBusiness;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.business.entity.response.ShopListResult;
import com.selvato.zhaijugou.business.listener.ShopListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadActivity;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.widget.SearchTitleBar;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.List;

/**
 * 店铺搜索页面
 */
public class ShopSearchActivity extends BaseSwipeToLoadActivity<Seller> implements SearchTitleBar.OnSearchListener {

    private ShopSearchAdapter mShopSearchAdapter;
    private ShopBusiness mShopBusiness;
    private SearchTitleBar mSearchTitleBar;

    /**
     * Undoes the registration made in bindRecyclerView; the null check covers a finish that
     * happens before bindRecyclerView has set mShopBusiness.
     */
    @Override
    protected void actionFinish() {
        super.actionFinish();
        if (mShopBusiness != null) {
            mShopBusiness.unregisterListener(mShopListener);
        }
    }

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        // The listener registered here stays attached until actionFinish removes it.
        mShopBusiness = loadBusiness(ShopBusiness.class);
        mShopBusiness.registerListener(mShopListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(getApplicationContext()
                , OrientationHelper.VERTICAL);
        decoration.setDivider(getResources().getDrawable(R.drawable.line_bg));
        recyclerView.addItemDecoration(decoration);
        mShopSearchAdapter = new ShopSearchAdapter();
        mShopSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can give null, so the tap is ignored unless the row has a seller.
                Seller seller = (Seller) adapter.getItem(position);
                if (seller != null) {
                    ShopDetailActivity.startSelf(ShopSearchActivity.this, seller.id, seller.name, -1);
                }
            }
        });
        recyclerView.setAdapter(mShopSearchAdapter);
    }

    @Override
    protected void loadData(int page, int pageCount) {
        // The key is read again for every page, so a load-more after the user edits the box
        // searches the new text. Nothing here checks for an empty key; only onClickSearchBtn does.
        String key = mSearchTitleBar.getSearchText().trim();
        mShopBusiness.searchShop(this, key, page, pageCount);
    }

    @Override
    protected void bindData(boolean isRefreshMode, List<Seller> data) {
        // A refresh replaces the whole list with the first page; any other load appends the page
        // after the rows already shown.
        if (isRefreshMode) {
            mShopSearchAdapter.setNewData(data);
        } else {
            mShopSearchAdapter.addData(data);
        }
    }

    @Override
    protected List<Seller> getData() {
        // The adapter's list is the only store of loaded sellers, so this returns exactly the rows
        // on screen.
        return mShopSearchAdapter.getData();
    }

    /**
     * 按输入的关键字搜索店铺，关键字为空时不处理
     */
    @Override
    public void onClickSearchBtn() {
        String key = getSearchKey();
        if (!TextUtils.isEmpty(key)) {
            // The dialog is dismissed in mShopListener on both success and failure.
            showLoadingDialog("正在努力查找，请稍后...");
            MiscUtil.hideKeyBoard(this);
            // A new search always starts again from page 0, as a refresh does.
            onRefresh();
        }
    }

    @Override
    public void onClickSearchEditor() {
        // Tapping the search box clears the current results before a new search.
        mShopSearchAdapter.setNewData(null);
    }

    @Override
    public void onSearchTextChanged(String text) {

    }

    @Override
    protected TitleBar createCustomTitleBar(View titleView) {
        SearchTitleBar titleBar = new SearchTitleBar(this, titleView);
        titleBar.setBackVisible(true);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setSearchHint(getString(R.string.input_goods_name));
        titleBar.setOnSearchListener(this);
        // Kept so that loadData and getSearchKey can read the typed text later.
        mSearchTitleBar = titleBar;
        return titleBar;
    }

    private String getSearchKey() {
        return mSearchTitleBar.getSearchText().trim();
    }

    private ShopListener mShopListener = new ShopListener() {
        @Override
        public void onHandleShopSearchResult(ShopListResult result) {
            // This runs for every search reply, including refreshes not started by the search
            // button, where no dialog was shown.
            dismissLoadingDialog();
            if (result.isSuccess()) {
                onGetDataSuc(result.sellerList);
            } else {
                onGetDataFail();
                // Failure first tells the base paging to stop loading, then shows the server's
                // message.
                showFailToast(result);
            }
        }
    };

    public static void startSelf(Activity activity) {
        Intent intent = new Intent(activity, ShopSearchActivity.class);
        activity.startActivity(intent);
    }

}
