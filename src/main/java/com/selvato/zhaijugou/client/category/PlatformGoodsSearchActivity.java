/*
 * Searches platform goods by keyword, optionally limited to a category id passed in the intent.
 * The screen starts on the search history. Picking a history tab or pressing the search button
 * runs a paged query through SearchGoodsManager: its QueryListHelper calls onQuery for each page,
 * and results reach the helper by way of mGoodsSearchListener. A successful result switches to the
 * results list, and the status layout appears when no goods are present. Tapping the search editor
 * returns to history and empties the results, and history changes from the business are pushed
 * into the tab flow layout.
 */
package com.selvato.zhaijugou.client.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.imageloader.ImageView;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.PlatformGoodsSearchBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.ListWrap;
import com.selvato.zhaijugou.business.entity.response.SearchGoodsResult;
import com.selvato.zhaijugou.business.listener.GoodsSearchListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.base.QueryListHelper;
import com.selvato.zhaijugou.client.goods.GoodsClassDetailActivity;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.widget.SearchTitleBar;
import com.selvato.zhaijugou.client.widget.StatusLayout;
import com.selvato.zhaijugou.client.widget.TabFlowLayout;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.LinkedList;
import java.util.List;

public class PlatformGoodsSearchActivity extends BaseActivity implements SearchTitleBar.OnSearchListener,
        TabFlowLayout.OnSelectedTabListener {

    /**
     * Intent key for the category id; open(Activity) leaves it unset, so mCategoryId is then null
     * and searches go out with a null category.
     */
    public final static String EXTRA_CATEGORY_ID = "extra:category_id";

    public String mCategoryId;

    @InjectView(id = R.id.content_goods_list)
    private View mGoodsContent;
    @InjectView(id = R.id.swipe_target)
    private ListView mGoodsListView;

    @InjectView(id = R.id.layout_swipe)
    private SwipeToLoadLayout mSwipeToLoadLayout;

    @InjectView(id = R.id.status_layout)
    private StatusLayout mStatusLayout;

    @InjectView(id = R.id.content_search_history)
    private View mHistoryContent;

    @InjectView(id = R.id.layout_tab_flow)
    private TabFlowLayout mHistoryLayout;

    @InjectView(id = R.id.ic_clear)
    private View mClearIcon;

    @InjectView(id = R.id.tv_clear)
    private View mClearTextView;

    private PlatformGoodsSearchBusiness mGoodsSearchBusiness;

    private SearchTitleBar mSearchBar;
    private SearchGoodsManager mSearchGoodsManager;
    private GoodsAdapter mGoodsAdapter;

    /**
     * Result list shared by onClickSearchEditor, which empties it, and the helper, which receives
     * it with each successful page.
     */
    private List<Goods> mGoodses = new LinkedList<Goods>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_search;
    }

    /**
     * The category id is read before any query can start. SearchGoodsManager is built after
     * injectViews because its constructor reads mSwipeToLoadLayout.
     */
    @Override
    protected void init(Bundle savedInstanceState, View container) {
        mCategoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        injectViews();
        mClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        mClearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

        // History is shown and results hidden until the first successful search.
        mHistoryContent.setVisibility(View.VISIBLE);
        mGoodsContent.setVisibility(View.GONE);

        // Both swipe gestures are off, so pages are not requested by pulling the list.
        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);

        mGoodsAdapter = new GoodsAdapter();
        mGoodsListView.setAdapter(mGoodsAdapter);
        mSearchGoodsManager = new SearchGoodsManager();

        mGoodsSearchBusiness = loadBusiness(PlatformGoodsSearchBusiness.class);
        mGoodsSearchBusiness.registerListener(mGoodsSearchListener);
        // Initial tabs come from the business's stored history; later changes arrive through
        // onGoodsHistoryUpdate.
        mHistoryLayout.updateTabs(mGoodsSearchBusiness.getHistory());
        mHistoryLayout.setOnSelectedTabListener(this);
    }

    @Override
    protected void actionFinish() {
        mGoodsSearchBusiness.unregisterListener(mGoodsSearchListener);
        super.actionFinish();
    }

    /**
     * Opens the search with no category, so mCategoryId stays null.
     */
    public static void open(Activity from) {
        Intent intent = new Intent(from, PlatformGoodsSearchActivity.class);
        from.startActivity(intent);
    }

    /**
     * cateId may be null, since the category fragment passes null until a category is selected.
     */
    public static void open(Activity from, String cateId) {
        Intent intent = new Intent(from, PlatformGoodsSearchActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, cateId);
        from.startActivity(intent);
    }

    private GoodsSearchListener mGoodsSearchListener = new GoodsSearchListener() {
        @Override
        public void onSearchGoodsResult(SearchGoodsResult response) {
            mSearchGoodsManager.onResponse(response);
        }

        @Override
        public void onGoodsHistoryUpdate(ListWrap<String> response) {
            mHistoryLayout.updateTabs(response.list);
        }
    };

    /**
     * Clears the stored history in the business and empties the tabs at once by passing null.
     */
    private void clearHistory() {
        mGoodsSearchBusiness.clearHistory();
        mHistoryLayout.updateTabs(null);
    }

    /**
     * The bar is kept in mSearchBar so the search and tab handlers can read and set its text.
     */
    @Override
    protected TitleBar createCustomTitleBar(View view) {
        SearchTitleBar titleBar = new SearchTitleBar(this, view);
        titleBar.setBackVisible(true);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setSearchHint(getString(R.string.input_goods_name));
        titleBar.setOnSearchListener(this);
        mSearchBar = titleBar;
        return titleBar;
    }

    @Override
    public void onClickSearchBtn() {
        queryGoods(mSearchBar.getSearchText());
    }

    /**
     * Returns to the history view and empties both the list and the adapter, so old results are
     * gone when a later search shows the list again.
     */
    @Override
    public void onClickSearchEditor() {
        mGoodsContent.setVisibility(View.GONE);
        mHistoryContent.setVisibility(View.VISIBLE);
        mGoodses.clear();
        mGoodsAdapter.updateData(mGoodses);
    }

    /**
     * Typing alone starts no query; searches run from the button or a history tab.
     */
    @Override
    public void onSearchTextChanged(String text) {
    }

    /**
     * Null or empty text is ignored; otherwise the keyboard is hidden and the helper restarts
     * paging with the new key.
     */
    private void queryGoods(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MiscUtil.hideKeyBoard(this);
        mSearchGoodsManager.requery(text);
    }

    /**
     * The tab text is copied into the search box first, so the box matches the query that runs.
     */
    @Override
    public void onSelectedTab(String tab) {
        mSearchBar.setSearchText(tab);
        queryGoods(tab);
    }

    /**
     * requery stores the key before restarting the helper, so every onQuery the helper makes uses
     * that key.
     */
    private class SearchGoodsManager implements QueryListHelper.Callback<SearchGoodsResult> {
        private QueryListHelper<SearchGoodsResult> mHelper;
        private String mKey;

        SearchGoodsManager() {
            mHelper = new QueryListHelper<>(mSelfActivity, this);
            mHelper.setSwipeToLoadLayout(mSwipeToLoadLayout);
        }

        void requery(String key) {
            mKey = key;
            mHelper.requery();
        }

        void onResponse(SearchGoodsResult response) {
            mHelper.onResponse(response);
        }

        /**
         * from is not used; each page request carries the key, the intent's category id, the page
         * number and the helper's page size.
         */
        @Override
        public long onQuery(int from, int page) {
            return mGoodsSearchBusiness.getGoodsListBySpecialKey(PlatformGoodsSearchActivity.this, mKey, mCategoryId, page, mHelper.getCountPerPage());
        }

        @Override
        public void onQueryFailed(SearchGoodsResult response) {
            mHelper.delegateProcessQueryFailed(response);
        }

        /**
         * Results replace history before the helper processes the page. The status layout is shown
         * if the shared list is then empty, for example when the first page of a search returns no
         * goods.
         */
        @Override
        public void onQuerySuccessed(SearchGoodsResult response) {
            mHistoryContent.setVisibility(View.GONE);
            mGoodsContent.setVisibility(View.VISIBLE);
            mHelper.delegateProcessQuerySuccessed(response, mGoodses, response.goodses, mGoodsAdapter);
            if (CollectionUtil.isEmptyOrNull(mGoodses)) {
                mStatusLayout.show();
            } else {
                mStatusLayout.hide();
            }
        }
    }

    private class GoodsAdapter extends BaseListAdapter<Goods> {
        @Override
        protected ConvertView newConvertView(final int position, ViewGroup parent) {
            // Inflated against the parent without attaching, so the row gets the parent's layout
            // params while ListView adds it itself.
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.item_search_goods, parent, false);
            GoodsViewHolder viewHolder = new GoodsViewHolder();
            viewHolder.rootView = view;
            viewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.briefView = (TextView) view.findViewById(R.id.tv_brief);
            viewHolder.priceView = (TextView) view.findViewById(R.id.tv_price);
            return new ConvertView(view, viewHolder);
        }

        @Override
        protected void bindData(final int position, Object holder, final Goods item) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            ImageHelper.loadGoodsImage(mSelfActivity, item.iconUrl, viewHolder.iconView);
            viewHolder.nameView.setText(item.name);
            viewHolder.briefView.setText(item.unit);
            // Search rows show no price; the view is hidden on every bind.
            viewHolder.priceView.setVisibility(View.GONE);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsClassDetailActivity.open(mSelfActivity, item);
                }
            });
        }
    }

    private static class GoodsViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView briefView;
        TextView priceView;

        View rootView;
    }
}
