/*
 * Shows one seller's goods, grouped under a category tab host, and lets the user change cart
 * quantities for each item. Startup asks ShopBusiness for the shop's categories. A successful
 * result fills the tabs and queries goods with a null category id. Each later tab, sub-category or
 * third-level selection restarts the goods query with that category's id. GoodsRequestManager runs
 * the paging through QueryListHelper and reads mCategoryId on every query, so requeryGoods sets
 * that id before requerying. Each goods page takes its counts from ShoppingCartBusiness before it
 * is shown, and any cart change re-reads the counts and rebinds the list.
 */
package com.selvato.zhaijugou.client.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lannedor.common.util.LogUtil;
import com.lannedor.imageloader.ImageView;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.GoodsBusiness;
import com.selvato.zhaijugou.business.ShopBusiness;
import com.selvato.zhaijugou.business.ShoppingCartBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.GoodsCategory;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.ShopCategoryListResult;
import com.selvato.zhaijugou.business.listener.GoodsListener;
import com.selvato.zhaijugou.business.listener.ShopListener;
import com.selvato.zhaijugou.business.listener.ShoppingCartListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.base.QueryListHelper;
import com.selvato.zhaijugou.client.goods.GoodsDetailActivity;
import com.selvato.zhaijugou.client.goods.GoodsSearchActivity;
import com.selvato.zhaijugou.client.shoppingcart.ShoppingCartActivity;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.ShoppingCartBottomBarHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.GoodsCategoryTabHost;
import com.selvato.zhaijugou.client.widget.ModifiableNumberView;
import com.selvato.zhaijugou.client.widget.RightIconTitleBar;
import com.selvato.zhaijugou.client.widget.ThirdCategoryView;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品 两级分类
 */

public class ShopGoodsCategoryActivity extends BaseActivity implements GoodsCategoryTabHost.OnSelectedCategoryListener {

    /**
     * Intent extra key for the Serializable Seller; init reads its id and name, and open(Activity,
     * String) supplies a Seller that carries only the id.
     */
    public static final String BUNDLE_SELLER = "seller";
    /**
     * init calls injectViews() before it touches any of these annotated view fields.
     */
    @InjectView(id = R.id.swipe_target)
    private GridView mGoodsListView;
    @InjectView(id = R.id.layout_swipe)
    private SwipeToLoadLayout mSwipeToLoadLayout;
    @InjectView(id = R.id.view_empty)
    private View mEmptyView;
    @InjectView(id = R.id.layout_content)
    private View mContentLayout;
    @InjectView(id = R.id.tabs_category)
    private GoodsCategoryTabHost mCategoryTabs;
    @InjectView(id = R.id.third_category)
    private ThirdCategoryView mThirdCategoryView;

    private ShoppingCartBottomBarHelper mShoppingCartBottomBarHelper;

    private ShopBusiness mShopBusiness;
    private ShoppingCartBusiness mShoppingCartBusiness;
    private GoodsBusiness mGoodsBusiness;

    private Seller mSeller;
    /**
     * Category id for the current goods query; it is null before any selection and for the first
     * load after the categories arrive, and onQuery passes it on as it is.
     */
    private String mCategoryId;
    /**
     * Backing list shared with the adapter; requeryGoods clears it, and it is handed to
     * QueryListHelper with each successful page.
     */
    private List<Goods> mGoodses = new ArrayList<>();
    private GoodsAdapter mGoodsAdapter;
    private RightIconTitleBar mTitleBar;
    private ShopListener mShopListener = new ShopListener() {
        @Override
        public void onGetShopCategoryListResult(ShopCategoryListResult result) {
            onQueryGoodsCategoryResult(result);
        }
    };
    private GoodsRequestManager mGoodsRequestManager;
    /**
     * The sellerId argument is not checked, so a cart change for any seller re-reads the counts of
     * the goods shown and rebinds the adapter.
     */
    private ShoppingCartListener mShoppingCartListener = new ShoppingCartListener() {
        @Override
        public void onShoppingCartGoodsUpdate(String sellerId) {
            fillCartCounts(mGoodses);
            mGoodsAdapter.updateData(mGoodses);
        }
    };
    private GoodsListener mGoodsListener = new GoodsListener() {
        @Override
        public void onGetGoodsListResult(GoodsListResult result) {
            // Goods list responses are routed through the request manager so that QueryListHelper
            // handles them.
            mGoodsRequestManager.onResponse(result);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_goods_category;
    }

    @Override
    protected void init(Bundle bundle, View baseContentView) {
        // The Seller extra is required, because mSeller.id is dereferenced a few lines below and
        // in every request.
        mSeller = (Seller) getIntent().getSerializableExtra(BUNDLE_SELLER);
        injectViews();

        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoodsRequestManager.requery();
            }
        });

        mShoppingCartBottomBarHelper = new ShoppingCartBottomBarHelper(this,
                findViewById(R.id.layout_shopping_cart_bottom),
                mSeller.id);
        mShoppingCartBottomBarHelper.setOnSettlementClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSettlementBtn();
            }
        });

        mTitleBar.setTitle(mSeller.name);

        mThirdCategoryView.setTitleView((TextView) findViewById(R.id.third_category_title));
        mThirdCategoryView.close();
        mCategoryTabs.setThirdCategoryView(mThirdCategoryView);
        mCategoryTabs.setOnSelectedCategoryListener(this);

        findViewById(R.id.layout_third_category_title).setVisibility(View.GONE);
        mThirdCategoryView.setVisibility(View.GONE);

        // A single column makes the grid behave like a plain list of goods rows.
        mGoodsListView.setNumColumns(1);
        mGoodsAdapter = new GoodsAdapter();
        mGoodsListView.setAdapter(mGoodsAdapter);

        // Pull-to-refresh and load-more both start switched off; the layout is then handed to
        // QueryListHelper in GoodsRequestManager's constructor.
        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);

        // This is set after the listener above and replaces it, so a tap on the empty view
        // restarts from the category query.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryCategories();
            }
        });

        // Listeners are registered only after the views and the adapter exist, because their
        // callbacks touch mGoodsAdapter and the views.
        mShopBusiness = loadBusiness(ShopBusiness.class);
        mShopBusiness.registerListener(mShopListener);

        mShoppingCartBusiness = loadBusiness(ShoppingCartBusiness.class);
        mShoppingCartBusiness.registerListener(mShoppingCartListener);

        mGoodsBusiness = loadBusiness(GoodsBusiness.class);
        mGoodsBusiness.registerListener(mGoodsListener);

        // The request manager must exist before the first query below, since the goods listener
        // and the empty-view path rely on it.
        mGoodsRequestManager = new GoodsRequestManager();

        queryCategories();
    }

    @Override
    protected void actionFinish() {
        // All three listeners are unregistered so the business objects stop calling into this
        // finishing activity; the null check covers an init that never reached the bottom-bar
        // helper.
        mShopBusiness.unregisterListener(mShopListener);
        mShoppingCartBusiness.unregisterListener(mShoppingCartListener);
        mGoodsBusiness.unregisterListener(mGoodsListener);
        if (mShoppingCartBottomBarHelper != null) {
            mShoppingCartBottomBarHelper.destroy();
        }
        super.actionFinish();
    }

    /**
     * Builds a Seller carrying only the id; its other fields keep their defaults.
     */
    public static void open(Activity activity, String sellerId) {
        Seller seller = new Seller();
        seller.id = sellerId;
        open(activity, seller);
    }

    public static void open(Activity activity, Seller seller) {
        Intent intent = new Intent(activity, ShopGoodsCategoryActivity.class);
        intent.putExtra(ShopGoodsCategoryActivity.BUNDLE_SELLER, seller);
        activity.startActivity(intent);
    }

    @Override
    protected TitleBar createCustomTitleBar(View titleBarView) {
        // This is kept in mTitleBar because init sets the seller name on it; the right icon opens
        // goods search with this seller's id.
        mTitleBar = new RightIconTitleBar(this, titleBarView);
        mTitleBar.getRightIconView().setImageResource(R.drawable.ic_search);
        mTitleBar.getRightIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsSearchActivity.open(mSelfActivity, mSeller.id);
            }
        });
        mTitleBar.setBackVisible(true);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return mTitleBar;
    }

    /**
     * On code 0 the content is shown, the tabs are filled and goods are queried with a null
     * category. This method dismisses the loading dialog from queryCategories only on failure,
     * where the empty view then offers a retry.
     */
    private void onQueryGoodsCategoryResult(ShopCategoryListResult result) {
        if (result.code == 0) {
            mContentLayout.setVisibility(View.VISIBLE);
            mCategoryTabs.update(result.goodsCategories);
            requeryGoods(null);
        } else {
            getLoadingDialog().dismiss();
            mEmptyView.setVisibility(View.VISIBLE);
            showFailToast(result);
        }
    }

    /**
     * Queries by the second-level id, so subCategory must be non-null here.
     */
    @Override
    public void onSelectedCategory(GoodsCategoryTabHost view, GoodsCategory category, GoodsCategory subCategory) {
        requeryGoods(subCategory.id);
    }

    @Override
    public void onSelectedTab(GoodsCategoryTabHost view, GoodsCategory category) {
        requeryGoods(category.id);
    }

    /**
     * The entry with id "default" stands for its whole parent: it queries the sub-category when
     * one is set, otherwise the top category, and queries nothing when both are null. For example,
     * choosing "default" under sub-category S queries S's id.
     */
    @Override
    public void onSelectedThirdCategory(GoodsCategoryTabHost view, GoodsCategory category, GoodsCategory subCategory, GoodsCategory thirdCategory) {
        if (thirdCategory.id.equals("default")) {
            if (subCategory != null) {
                requeryGoods(subCategory.id);
            } else if (category != null) {
                requeryGoods(category.id);
            }
        } else {
            requeryGoods(thirdCategory.id);
        }
    }

    /**
     * Hides both the empty view and the content and shows the loading dialog;
     * onQueryGoodsCategoryResult later reveals one of the two.
     */
    private void queryCategories() {
        mEmptyView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
        getLoadingDialog().show();
        mShopBusiness.getShopCategoryList(this, mSeller.id, null);
    }

    /**
     * The order matters. mCategoryId is set first because onQuery reads it. Pending goods requests
     * for this activity are then cancelled so a page for the old category is not merged in. The
     * list and adapter are emptied before the new first page is requested.
     */
    private void requeryGoods(String categoryId) {
        mCategoryId = categoryId;
        mGoodsBusiness.cancelRequests(mSelfActivity, false);
        mGoodses.clear();
        mGoodsAdapter.updateData(mGoodses);
        fillCartCounts(null);
        mGoodsRequestManager.requery();
    }

    /**
     * Overwrites each goods item's count with the quantity ShoppingCartBusiness holds for this
     * seller and goods id; a null list leaves everything unchanged.
     */
    private void fillCartCounts(List<Goods> newGoodses) {
        if (newGoodses != null) {
            for (Goods goods : newGoodses) {
                goods.count = mShoppingCartBusiness.getGoodsCount(mSeller.id, goods.id);
            }
        }
    }

    private void onClickSettlementBtn() {
        ShoppingCartActivity.open(mSelfActivity, mSeller);
    }

    /**
     * Caches a row's views per reused item view, so bindData needs no findViewById lookups.
     */
    private static class ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView briefView;
        TextView priceView;
        ModifiableNumberView numberView;
    }

    private class GoodsAdapter extends BaseListAdapter<Goods> {
        @Override
        protected ConvertView newConvertView(int position, ViewGroup parent) {
            // Inflated with attachToRoot false because the row is returned to the list; the number
            // picker's floor is set once to 0.
            View convertView = LayoutInflater.from(mSelfActivity).inflate(R.layout.item_shop_goods, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.rootView = convertView;
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.briefView = (TextView) convertView.findViewById(R.id.tv_brief);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.numberView = (ModifiableNumberView) convertView.findViewById(R.id.number_view);
            viewHolder.numberView.setMode(ModifiableNumberView.MODE_DEFAULT);
            viewHolder.numberView.setMinNumber(0);

            return new ConvertView(convertView, viewHolder);
        }

        @Override
        protected void bindData(int position, Object holder, final Goods item) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ImageHelper.loadGoodsImage(mSelfActivity, item.iconUrl, viewHolder.iconView);
            viewHolder.nameView.setText(item.name);
            viewHolder.briefView.setText(item.unit);
            viewHolder.priceView.setText(StringFormatHelper.formatPriceString(item.unitPrice));
            viewHolder.numberView.setNumber(item.count);
            viewHolder.numberView.setMaxNumber(item.stokeCount);
            viewHolder.numberView.setOnNumberChangedListener(new ModifiableNumberView.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(ModifiableNumberView view, int previous, int current) {
                    item.count = current;
                    if (current > previous) {
                        mShoppingCartBusiness.increaseGoods(mSeller.id, item);
                    } else {
                        mShoppingCartBusiness.decreaseGoods(mSeller.id, item.id);
                    }
                    fillCartCounts(null);
                }
            });
            // Fires when plus is pressed again at the stock maximum and shows a stock-shortage
            // toast.
            viewHolder.numberView.setOnMaxReclickListener(new ModifiableNumberView.OnMaxReclickListener() {
                @Override
                public void onMaxReclicked(ModifiableNumberView view) {
                    showToast("库存不足");
                }
            });
            // Tapping only the icon opens the goods detail; the rest of the row has no click
            // handler here.
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.open(mSelfActivity, item, 0);
                }
            });
        }
    }

    /**
     * Bridges QueryListHelper to GoodsBusiness, implementing its Callback so the helper can ask
     * for pages through onQuery and hand back results.
     */
    private class GoodsRequestManager implements QueryListHelper.Callback<GoodsListResult> {

        /**
         * Built as a field initializer, which works because the manager is created in init after
         * mSelfActivity is available.
         */
        private QueryListHelper<GoodsListResult> mHelper = new QueryListHelper<>(mSelfActivity, this);

        GoodsRequestManager() {
            mHelper.setSwipeToLoadLayout(mSwipeToLoadLayout);
        }

        void requery() {
            mHelper.requery();
        }

        void onResponse(GoodsListResult result) {
            LogUtil.i(TAG, "onQueryShopGoodsResult:" + result.code + ", " + result.hasNext);
            mHelper.onResponse(result);
        }

        @Override
        public long onQuery(int pageOffset, int pageNumber) {
            // Ignores pageOffset and sends pageNumber with the helper's page size, filtered by the
            // current mCategoryId; the returned long is whatever the business call gives back.
            return mGoodsBusiness.getSpecialShopGoodsListByCategoryId(ShopGoodsCategoryActivity.this,
                    mSeller.id, mCategoryId, pageNumber, mHelper.getCountPerPage());
        }

        @Override
        public void onQueryFailed(GoodsListResult result) {
            mHelper.delegateProcessQueryFailed(result);
        }

        @Override
        public void onQuerySuccessed(GoodsListResult result) {
            // Cart counts are written into the new page before it is handed to the helper with
            // mGoodses and the adapter, so its rows bind with current quantities.
            fillCartCounts(result.goodses);
            mHelper.delegateProcessQuerySuccessed(result, mGoodses, result.goodses, mGoodsAdapter);
        }
    }
}
