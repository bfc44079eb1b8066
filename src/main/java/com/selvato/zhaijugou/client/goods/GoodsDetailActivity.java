/*
 * Shows one goods item: images, price, stock, seller, an HTML detail page and a horizontal list of
 * recommended goods, and lets the user change how many of it sit in the shopping cart. init
 * renders whatever Goods came in the intent, then asks GoodsBusiness for the full detail; that
 * result replaces mGoods and triggers the seller-dependent parts: cart count, bottom cart bar and
 * the recommended-goods request. Results come back through the two business listeners, which
 * filter by request id, goods id or seller id before touching the shared mGoods. Cart changes flow
 * out through onNumberChanged and back in through the cart listener, which resyncs the count view.
 */
package com.selvato.zhaijugou.client.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.imageloader.ImageView;
import com.dinuscxj.itemdecoration.LinearDividerItemDecoration;
import com.selvato.zhaijugou.business.GoodsBusiness;
import com.selvato.zhaijugou.business.ShoppingCartBusiness;
import com.selvato.zhaijugou.business.Utils;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.GoodsDetail;
import com.selvato.zhaijugou.business.entity.request.GoodsCollectParams;
import com.selvato.zhaijugou.business.entity.request.GoodsListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.GoodsDetailResult;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.listener.GoodsListener;
import com.selvato.zhaijugou.business.listener.ShoppingCartListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.cs.CSChatActivity;
import com.selvato.zhaijugou.client.manager.LoginManager;
import com.selvato.zhaijugou.client.seller.ShopDetailActivity;
import com.selvato.zhaijugou.client.shoppingcart.ShoppingCartActivity;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.util.ShoppingCartBottomBarHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.ImageViewPager;
import com.selvato.zhaijugou.client.widget.ModifiableNumberView;
import com.selvato.zhaijugou.client.widget.RightIconTitleBar;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements ModifiableNumberView.OnNumberChangedListener {

    /**
     * Intent key under which open() stores the Serializable Goods that init reads back.
     */
    public static final String EXTRA_GOODS = "extra:detail";

    @InjectView(id = R.id.icon_pager)
    private ImageViewPager mIconPager;
    @InjectView(id = R.id.tv_name)
    private TextView mNameView;
    @InjectView(id = R.id.tv_brief)
    private TextView mBriefView;
    @InjectView(id = R.id.tv_sales_count)
    private TextView mSalesCountView;
    @InjectView(id = R.id.tv_stoke_count)
    private TextView mStokeCountView;
    @InjectView(id = R.id.view_buy_count)
    private ModifiableNumberView mBuyCountView;
    @InjectView(id = R.id.tv_price)
    private TextView mUnitPriceView;

    @InjectView(id = R.id.layout_seller)
    private View mSellerLayout;
    @InjectView(id = R.id.tv_seller_name)
    private TextView mSellerNameView;
    @InjectView(id = R.id.icon_seller)
    private ImageView mSellerIconView;
    @InjectView(id = R.id.tv_seller_distance)
    private TextView mSellerDistanceView;
    @InjectView(id = R.id.tv_seller_location)
    private TextView mSellerLocationView;

    @InjectView(id = R.id.webview_detail)
    private WebView mDetailWebView;

    @InjectView(id = R.id.container_recommend_goods)
    private RecyclerView mRecommendGoodsContainer;
    @InjectView(id = R.id.btn_server)
    private Button mCustomerServiceBtn;

    private RecommendGoodsAdapter mRecommendGoodsAdapter;
    private RightIconTitleBar mRightIconTitleBar;

    private GoodsBusiness mGoodsBusiness;
    /**
     * Starts as a partial copy of the intent's Goods and is swapped for the server's GoodsDetail
     * once the detail query succeeds; every update method and click handler reads it.
     */
    private GoodsDetail mGoods;
    private ShoppingCartBusiness mShoppingCartBusiness;
    /**
     * Only created after a successful detail result with a seller, so it stays null otherwise and
     * is null-checked in actionFinish.
     */
    private ShoppingCartBottomBarHelper mShoppingCartBottomBarHelper;

    private GoodsListener mGoodsListener = new GoodsListener() {

        @Override
        public void onQueryGoodsDetailResult(GoodsDetailResult result) {
            // The id was stored by addRequestId in query(); results for other screens' detail
            // requests are ignored, and the id is removed so it matches once.
            if (isMyRequestAndRemove(result.reqeustId)) {
                GoodsDetailActivity.this.onQueryGoodsDetailResult(result);
            }
        }
        @Override
        public void onHandleGoodsCollectResult(BaseResult<GoodsCollectParams> result) {
            // Matches on goods id, not request id, so any collect result for this goods updates
            // this screen, including one started elsewhere.
            if (mGoods.id.equals(result.requestEntity.goodsId)) {
                if (result.isSuccess()) {
                    // The new state is derived by flipping the local flag rather than read from
                    // the result, so the icon relies on mGoods matching the server before the
                    // call.
                    if (mGoods.isCollected()) {
                        mGoods.cacelCollect();
                    } else {
                        mGoods.collect();
                    }
                    showToast("操作成功");
                    refreshCollectUI();
                } else {
                    showFailToast(result);
                }
            }
        }

        @Override
        public void onGetGoodsListResult(GoodsListResult result) {
            if (result.isSuccess()) {
                // Other list types and requests from other screens are dropped; only this screen's
                // recommend request fills mGoods.recommendGoods.
                if (result.requestEntity.type == GoodsListParams.TYPE_RECOMMEND) {
                    if (isMyRequestAndRemove(result.reqeustId)) {
                        mGoods.recommendGoods = result.goodses;
                        updateRecommendGoods();
                    }
                }
            }
        }
    };

    private ShoppingCartListener mShoppingCartListener = new ShoppingCartListener() {

        @Override
        public void onShoppingCartGoodsUpdate(String sellerId) {
            // Before the detail result arrives the intent copy may carry no seller, so cart
            // updates are ignored until one is known.
            if (mGoods.seller != null) {
                if (sellerId.equals(mGoods.seller.id)) {
                    // Fires for cart changes made by this screen as well, so the count view always
                    // ends up showing the cart's stored count for this goods.
                    mBuyCountView.setNumber(mShoppingCartBusiness.getGoodsCount(sellerId, mGoods.id));
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        injectViews();
        // Resizes the image pager against the root container; it runs right after injection
        // because the pager field is null before injectViews.
        MiscUtil.chageViewSize(container, mIconPager, MiscUtil.FLAG_TARGET_H_SET_TARGET_W);

        mSellerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSeller();
            }
        });

        mCustomerServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCustomerServiceBtn();
            }
        });

        mGoodsBusiness = loadBusiness(GoodsBusiness.class);
        mGoodsBusiness.registerListener(mGoodsListener);
        mShoppingCartBusiness = loadBusiness(ShoppingCartBusiness.class);
        mShoppingCartBusiness.registerListener(mShoppingCartListener);

        mGoods = new GoodsDetail();
        // Filling an empty GoodsDetail from the intent's Goods lets the base info and recommend
        // section render at once, before the network detail arrives.
        Utils.fillObjectFromSuperClassObject(mGoods, getIntent().getSerializableExtra(EXTRA_GOODS));
        updateBaseInfo();
        updateRecommendGoods();

        // JavaScript must be on for the javascript: URL injected in onPageFinished to run.
        mDetailWebView.getSettings().setJavaScriptEnabled(true);
        mDetailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Kept visible only once a page has loaded, so a blank web area is not shown while
                // loading or when no detailUrl exists.
                mDetailWebView.setVisibility(View.VISIBLE);
                // pass the rendered page height to the page's resize hook
                mDetailWebView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
            }
        });

        query();
    }

    @Override
    protected void actionFinish() {
        // Listeners are removed first so no business callback reaches views of a finished screen.
        mGoodsBusiness.unregisterListener(mGoodsListener);
        mShoppingCartBusiness.unregisterListener(mShoppingCartListener);
        if (mDetailWebView != null) {
            mDetailWebView.destroy();
        }
        if (mShoppingCartBottomBarHelper != null) {
            mShoppingCartBottomBarHelper.destroy();
        }
        super.actionFinish();
    }

    /**
     * Stores the Goods as the extra; the detail screen treats it as a preview and reloads
     * everything by id.
     */
    public static void open(Context context, Goods goods, int requestCode) {
        Intent i = new Intent(context, GoodsDetailActivity.class);
        i.putExtra(EXTRA_GOODS, goods);
        context.startActivity(i);
    }

    public static void open(Context context, String goodsId, int requestCode) {
        // Builds a Goods holding only the id; name, price and images stay unset until the detail
        // query fills them.
        Goods goods = new Goods();
        goods.id = goodsId;
        open(context, goods, requestCode);
    }

    private void query() {
        showLoadingDialog();
        // Registering the returned id is what lets onQueryGoodsDetailResult pass the
        // isMyRequestAndRemove filter.
        addRequestId(mGoodsBusiness.queryGoodsDetail(this, mGoods.id));
    }

    private void onQueryGoodsDetailResult(GoodsDetailResult result) {
        dismissLoadingDialog();
        if (result.isSuccess()) {
            // Replaces the whole object, dropping the intent copy and any recommend list it held
            // until the new request returns.
            mGoods = result.goods;
            refreshCollectUI();
            updateBaseInfo();
            updateSeller();
            updateRecommendGoods();
            updateDetailWebView();

            // Cart count, bottom bar, settlement and recommendations all key on the seller id, so
            // none of them are set up without a seller.
            if (mGoods.seller != null) {
                mBuyCountView.setNumber(mShoppingCartBusiness.getGoodsCount(mGoods.seller.id, mGoods.id));
                mShoppingCartBottomBarHelper = new ShoppingCartBottomBarHelper(this,
                        new ShoppingCartBottomBarHelper.Views(
                                (TextView) findViewById(R.id.number_view),
                                (TextView) findViewById(R.id.tv_sum_price),
                                (Button) findViewById(R.id.btn_settlement)
                        ),
                        mGoods.seller.id);
                mShoppingCartBottomBarHelper.setOnSettlementClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickSettlementBtn();
                    }
                });

                // Requested only here because it needs the seller id from the detail; its result
                // arrives in onGetGoodsListResult and is accepted via this request id.
                addRequestId(mGoodsBusiness.requestRecommendGoodsList(this,
                        mGoods.seller.id, 0, 9));
            }
        } else {
            showFailToast(result);
        }
    }

    private void updateBaseInfo() {
        // With no image list, the single iconUrl is used, so the pager always receives exactly one
        // entry in that case even if that url is null.
        List<String> mIconUrls = new ArrayList<String>();
        if (!CollectionUtil.isEmptyOrNull(mGoods.iconUrls)) {
            mIconUrls.addAll(mGoods.iconUrls);
        } else {
            mIconUrls.add(mGoods.iconUrl);
        }
        mIconPager.setImages(mIconUrls);
        mNameView.setText(mGoods.name);
        mBriefView.setText(mGoods.unit);
        mUnitPriceView.setText(StringFormatHelper.formatPriceString(mGoods.unitPrice));
        mSalesCountView.setText(getString(R.string.sales, mGoods.salesCount));
        mStokeCountView.setText(getString(R.string.stoke, mGoods.stokeCount));
        // The buy count is bounded by stock, e.g. with stokeCount 5 the view allows 0 to 5 and
        // pressing past 5 shows the "库存不足" (insufficient stock) toast.
        mBuyCountView.setMinNumber(0);
        mBuyCountView.setMaxNumber(mGoods.stokeCount);
        // Reset to 0 here; the real cart count is set afterwards in onQueryGoodsDetailResult once
        // the seller is known.
        mBuyCountView.setNumber(0);
        mBuyCountView.setOnNumberChangedListener(this);
        mBuyCountView.setOnMaxReclickListener(new ModifiableNumberView.OnMaxReclickListener() {
            @Override
            public void onMaxReclicked(ModifiableNumberView view) {
                showToast("库存不足");
            }
        });
    }

    private void updateSeller() {
        if (mGoods.seller != null) {
            ImageHelper.loadSellerImage(mSelfActivity, mGoods.seller.iconUrl, mSellerIconView);
            mSellerNameView.setText(mGoods.seller.name);
            mSellerDistanceView.setText(StringFormatHelper.formatDistance(mGoods.seller.distance));
            mSellerLocationView.setText(mGoods.seller.location);
        }
    }

    /**
     * Called from init, the detail result and the recommend result, so the adapter and list setup
     * happen once and later calls only refresh visibility and data.
     */
    private void updateRecommendGoods() {
        if (mRecommendGoodsAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(GoodsDetailActivity.this,
                    LinearLayoutManager.HORIZONTAL, false);
            mRecommendGoodsContainer.setLayoutManager(layoutManager);

            LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(
                    GoodsDetailActivity.this, 0);
            decoration.setDivider(getResources().getDrawable(R.drawable.line_bg));
            mRecommendGoodsContainer.addItemDecoration(decoration);

            mRecommendGoodsAdapter = new RecommendGoodsAdapter(this);
            mRecommendGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Goods goods = (Goods) adapter.getItem(position);
                    if (goods != null) {
                        // Opens a new detail screen on top of this one for the tapped recommended
                        // goods.
                        GoodsDetailActivity.open(mSelfActivity, goods, 0);
                    }
                }
            });
            mRecommendGoodsContainer.setAdapter(mRecommendGoodsAdapter);
        }

        // The tip, both divider lines and the list are hidden or shown together so no empty
        // section header remains.
        if (CollectionUtil.isEmptyOrNull(mGoods.recommendGoods)) {
            findViewById(R.id.recommend_tip_layout).setVisibility(View.GONE);
            findViewById(R.id.recommend_line1).setVisibility(View.GONE);
            findViewById(R.id.recommend_line2).setVisibility(View.GONE);
            mRecommendGoodsContainer.setVisibility(View.GONE);
        } else {
            findViewById(R.id.recommend_tip_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.recommend_line1).setVisibility(View.VISIBLE);
            findViewById(R.id.recommend_line2).setVisibility(View.VISIBLE);
            mRecommendGoodsContainer.setVisibility(View.VISIBLE);
        }
        mRecommendGoodsAdapter.setNewData(mGoods.recommendGoods);
    }

    private void updateDetailWebView() {
        // No load happens without a url, leaving the web view hidden.
        if (!TextUtils.isEmpty(mGoods.detailUrl)) {
            mDetailWebView.loadUrl(mGoods.detailUrl);
        }
    }

    private void onClickSettlementBtn() {
        if (mGoods.seller != null) {
            ShoppingCartActivity.open(this, mGoods.seller);
        }
    }

    private void onClickCustomerServiceBtn() {
        // Chat needs the seller's imid; without it the button does nothing.
        if (mGoods.seller != null && !TextUtils.isEmpty(mGoods.seller.imid)) {
            CSChatActivity.open(this, mGoods.seller.imid);
        }
    }

    private void onClickSeller() {
        if(mGoods.seller != null){
            ShopDetailActivity.startSelf(this, mGoods.seller.id, mGoods.seller.name, 0);
        }
    }

    @Override
    public void onNumberChanged(ModifiableNumberView view, int oldNum, int newNum) {
        if (mGoods.seller != null) {
            // Only the direction of the change matters: a jump from 2 to 5 issues a single
            // increaseGoods call, and the cart listener then resets the view to the cart's own
            // count.
            if (newNum > oldNum) {
                mShoppingCartBusiness.increaseGoods(mGoods.seller.id, mGoods);
            } else {
                mShoppingCartBusiness.decreaseGoods(mGoods.seller.id, mGoods.id);
            }
        }
    }

    private void refreshCollectUI() {
        // Uses mRightIconTitleBar, which exists only after createCustomTitleBar has run.
        if (mGoods.isCollected()) {
            mRightIconTitleBar.getRightIconView().setImageResource(R.drawable.ic_had_collect);
        } else {
            mRightIconTitleBar.getRightIconView().setImageResource(R.drawable.ic_not_collect);
        }
    }

    @Override
    protected TitleBar createCustomTitleBar(View titleView) {
        mRightIconTitleBar = new RightIconTitleBar(this, titleView);
        mRightIconTitleBar.setTitle(getString(R.string.goods_detail_title));
        // Starts as not collected; refreshCollectUI sets the true state once the detail result
        // arrives.
        mRightIconTitleBar.getRightIconView().setImageResource(R.drawable.ic_not_collect);
        mRightIconTitleBar.getRightIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs a logged-in user; the outcome comes back through
                // onHandleGoodsCollectResult, which toggles the icon.
                if (LoginManager.checkLogin(GoodsDetailActivity.this, "GoodsDetail")) {
                    mGoodsBusiness.collectGoods(GoodsDetailActivity.this, mGoods.id);
                }
            }
        });
        mRightIconTitleBar.setBackVisible(true);
        mRightIconTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return mRightIconTitleBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the web view resumes its page work with the screen.
        if (mDetailWebView != null) {
            mDetailWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web view with the activity stops its page work while the screen is hidden.
        if (mDetailWebView != null) {
            mDetailWebView.onPause();
        }
    }

    public static class RecommendGoodsHolder extends BaseViewHolder {
        private ImageView goodsPicIv;

        public RecommendGoodsHolder(View view) {
            super(view);
            // Looked up once per holder so convert can load images without repeated findViewById
            // calls.
            goodsPicIv = (ImageView) itemView.findViewById(R.id.goods_pic_iv);
        }
    }

    private static class RecommendGoodsAdapter extends BaseQuickAdapter<Goods, RecommendGoodsHolder> {

        public RecommendGoodsAdapter(Context context) {
            super(R.layout.goods_item_layout);
        }

        @Override
        protected void convert(RecommendGoodsHolder holder, Goods item) {
            // Binds one recommended goods: its icon into the cached image view, plus name, unit
            // and formatted price into the item layout's text views.
            ImageHelper.loadGoodsImage(mContext, item.iconUrl, holder.goodsPicIv);

            holder.setText(R.id.goods_name_tv, item.name);
            holder.setText(R.id.goods_unit_tv, item.unit);
            holder.setText(R.id.goods_price_tv,
                    StringFormatHelper.formatPriceString(item.unitPrice));
        }
    }

}
