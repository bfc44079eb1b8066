/*
 * Runs a goods search screen that switches between a search-history panel and a results list. A
 * keyword from the search button or a tapped history tab goes to SearchGoodsManager, which drives
 * a QueryListHelper that asks GoodsSearchBusiness for pages. The business answers through
 * mGoodsSearchListener. Results are forwarded to the helper, and a success fills the shared
 * mGoodses list and brings the results panel forward. History updates refresh the tabs. The
 * listener is registered in init and removed in actionFinish. An optional seller id from the
 * launching intent goes with every query.
 */
package com.selvato.zhaijugou.client.goods;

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
import com.selvato.zhaijugou.business.GoodsSearchBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.ListWrap;
import com.selvato.zhaijugou.business.entity.response.SearchGoodsResult;
import com.selvato.zhaijugou.business.listener.GoodsSearchListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.base.QueryListHelper;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.SearchTitleBar;
import com.selvato.zhaijugou.client.widget.StatusLayout;
import com.selvato.zhaijugou.client.widget.TabFlowLayout;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.LinkedList;
import java.util.List;

public class GoodsSearchActivity extends BaseActivity implements SearchTitleBar.OnSearchListener,
        TabFlowLayout.OnSelectedTabListener {
    /**
     * Intent extra key for the seller id; when the activity is opened without it, mSellerId stays
     * null and null is passed to the search request.
     */
    public static final String BUNDLE_SELLER_ID = "seller_id";

    private SearchTitleBar mSearchBar;
    private GoodsSearchBusiness mGoodsSearchBusiness;
    private SearchGoodsManager mSearchGoodsManager;

    /**
     * Backing list for the results, shared by the adapter and the query helper; the helper writes
     * results into it, and tapping the search editor empties it.
     */
    private List<Goods> mGoodses = new LinkedList<>();
    private GoodsAdapter mGoodsAdapter;

    @InjectView(id = R.id.tv_clear)
    private View mClearTextView;

    @InjectView(id = R.id.ic_clear)
    private View mClearIcon;

    /**
     * Results panel; it is toggled opposite to mHistoryContent in init, onClickSearchEditor and
     * onQuerySuccessed, so that only one of the two is shown at a time.
     */
    @InjectView(id = R.id.content_goods_list)
    private View mGoodsContent;
    @InjectView(id = R.id.content_search_history)
    private View mHistoryContent;

    /**
     * Both swipe gestures start disabled in init; the same layout is handed to the query helper in
     * the SearchGoodsManager constructor.
     */
    @InjectView(id = R.id.layout_swipe)
    private SwipeToLoadLayout mSwipeToLoadLayout;
    @InjectView(id = R.id.swipe_target)
    private ListView mGoodsListView;

    @InjectView(id = R.id.status_layout)
    private StatusLayout mStatusLayout;

    @InjectView(id = R.id.layout_tab_flow)
    private TabFlowLayout mHistoryLayout;

    /**
     * Read by onQuery on every page request, so it must be set before the first search.
     */
    public String mSellerId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentLayout) {
        mSellerId = getIntent().getStringExtra(BUNDLE_SELLER_ID);
        // Must come before any use of the annotated view fields below, which stay null until it
        // has run.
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

        // The screen opens on the history panel; results only appear once a query succeeds.
        mHistoryContent.setVisibility(View.VISIBLE);
        mGoodsContent.setVisibility(View.GONE);

        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);

        mGoodsAdapter = new GoodsAdapter();
        mGoodsListView.setAdapter(mGoodsAdapter);

        // Created after injectViews because its constructor passes mSwipeToLoadLayout to the
        // helper, which would otherwise receive null.
        mSearchGoodsManager = new SearchGoodsManager();

        mGoodsSearchBusiness = loadBusiness(GoodsSearchBusiness.class);
        // The listener is registered before any query can start, so the first search result is not
        // missed; the tabs are then filled from the stored history.
        mGoodsSearchBusiness.registerListener(mGoodsSearchListener);
        mHistoryLayout.updateTabs(mGoodsSearchBusiness.getHistory());
        mHistoryLayout.setOnSelectedTabListener(this);
    }

    @Override
    protected void actionFinish() {
        // Detaches the listener so the business stops calling back into a finishing activity.
        mGoodsSearchBusiness.unregisterListener(mGoodsSearchListener);
        super.actionFinish();
    }

    /**
     * Opens the search without a seller id, so queries run with a null seller.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, GoodsSearchActivity.class);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String selerId) {
        Intent intent = new Intent(activity, GoodsSearchActivity.class);
        intent.putExtra(BUNDLE_SELLER_ID, selerId);
        activity.startActivity(intent);
    }

    /**
     * Clears the stored history, then empties the tabs by passing null, without waiting for a
     * history callback.
     */
    private void clearHistory() {
        mGoodsSearchBusiness.clearHistory();
        mHistoryLayout.updateTabs(null);
    }

    @Override
    protected TitleBar createCustomTitleBar(View titleView) {
        // The bar is kept in mSearchBar because onClickSearchBtn and onSelectedTab read and write
        // its text.
        SearchTitleBar searchBar = new SearchTitleBar(this, titleView);
        searchBar.setBackVisible(true);
        searchBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchBar.setSearchHint(getString(R.string.input_goods_name));
        searchBar.setOnSearchListener(this);

        mSearchBar = searchBar;
        return searchBar;
    }

    @Override
    public void onClickSearchBtn() {
        // Searches with whatever the editor currently holds; empty text is ignored by queryGoods.
        queryGoods(mSearchBar.getSearchText());
    }

    @Override
    public void onClickSearchEditor() {
        mGoodsContent.setVisibility(View.GONE);
        mHistoryContent.setVisibility(View.VISIBLE);

        mGoodses.clear();
        mGoodsAdapter.updateData(mGoodses);
    }

    /**
     * Left empty: the screen does not search as the user types, only on the button or a tab.
     */
    @Override
    public void onSearchTextChanged(String text) {

    }

    /**
     * Null or empty keys do nothing, not even hiding the keyboard; for example "" is ignored,
     * while "rice" hides the keyboard and restarts paging from the helper's first page.
     */
    private void queryGoods(String key) {
        if (!TextUtils.isEmpty(key)) {
            MiscUtil.hideKeyBoard(this);
            mSearchGoodsManager.requery(key);
        }
    }

    /**
     * ListView适配器
     */
    private class GoodsAdapter extends BaseListAdapter<Goods> {

        /**
         * Inflates one row and caches its subviews in a GoodsViewHolder, so bindData can fill a
         * recycled row without looking the views up again.
         */
        @Override
        protected ConvertView newConvertView(int position, ViewGroup parent) {
            View convertView = LayoutInflater.from(mSelfActivity).inflate(
                    R.layout.item_search_goods, parent, false);
            GoodsViewHolder holder = new GoodsViewHolder();
            holder.rootView = convertView;
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.briefView = (TextView) convertView.findViewById(R.id.tv_brief);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);

            return new ConvertView(convertView, holder);
        }

        @Override
        protected void bindData(int position, Object holder, final Goods item) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            ImageHelper.loadGoodsImage(mSelfActivity, item.iconUrl, viewHolder.iconView);
            viewHolder.nameView.setText(item.name);
            viewHolder.briefView.setText(item.unit);
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(StringFormatHelper.formatPriceString(item.unitPrice));
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.open(mSelfActivity, item,-1);
                }
            });
        }

    }

    /**
     * Plain view cache for one list row, filled once in newConvertView.
     */
    private static class GoodsViewHolder {

        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView briefView;
        TextView priceView;

    }

    /**
     * Adapts QueryListHelper callbacks to this screen and remembers the current keyword, so every
     * page request for the same search uses the same key.
     */
    private class SearchGoodsManager implements QueryListHelper.Callback<SearchGoodsResult> {
        private String mKey;
        private QueryListHelper<SearchGoodsResult> mHelper =
                new QueryListHelper<>(mSelfActivity, this);

        SearchGoodsManager() {
            mHelper.setSwipeToLoadLayout(mSwipeToLoadLayout);
        }

        void requery(String key) {
            // The key is stored before requery because onQuery reads mKey whenever the helper asks
            // for a page.
            mKey = key;
            mHelper.requery();
        }

        void onResponse(SearchGoodsResult response) {
            // Entry point for business results; the helper decides whether to call
            // onQuerySuccessed or onQueryFailed.
            mHelper.onResponse(response);
        }

        @Override
        public long onQuery(int fromIndex, int outPageIndex) {
            // Passes the helper's outPageIndex and page size together with the key and seller id;
            // the returned long is handed back to the helper.
            return mGoodsSearchBusiness.getGoodsListBySpecialKey(GoodsSearchActivity.this,
                    mKey, mSellerId, outPageIndex, mHelper.getCountPerPage());
        }

        @Override
        public void onQueryFailed(SearchGoodsResult response) {
            mHelper.delegateProcessQueryFailed(response);
        }

        @Override
        public void onQuerySuccessed(SearchGoodsResult response) {
            // Results replace history only on success; on failure the helper handles the error and
            // the panels stay as they were.
            mHistoryContent.setVisibility(View.GONE);
            mGoodsContent.setVisibility(View.VISIBLE);
            mHelper.delegateProcessQuerySuccessed(response, mGoodses, response.goodses,
                    mGoodsAdapter);

            // The status layout is checked after the merge into mGoodses, so a keyword that
            // matches nothing shows it over the empty list.
            if (CollectionUtil.isEmptyOrNull(mGoodses)) {
                mStatusLayout.show();
            } else {
                mStatusLayout.hide();
            }
        }
    }

    /**
     * Receives both kinds of business callbacks for this screen: history updates go straight to
     * the tabs, and search results go to the query helper.
     */
    private GoodsSearchListener mGoodsSearchListener = new GoodsSearchListener() {
        @Override
        public void onGoodsHistoryUpdate(ListWrap<String> response) {
            mHistoryLayout.updateTabs(response.list);
        }

        @Override
        public void onSearchGoodsResult(SearchGoodsResult response) {
            mSearchGoodsManager.onResponse(response);
        }
    };

    @Override
    public void onSelectedTab(String name) {
        // Puts the tab text into the editor so the bar shows what was searched, then runs the same
        // path as the search button.
        mSearchBar.setSearchText(name);
        queryGoods(name);
    }
}
