/*
 * Shows one shop's page: it reads a shop id and an optional title from the launching intent,
 * closes at once if the id is empty, and otherwise sends two requests through ShopBusiness, one
 * for the shop detail and one for its goods. Results come back through mShopListener. A successful
 * detail result stores mSeller and fills the banner, the collect icon and a web view of the shop
 * description, and a failed one closes the page. The title-bar buttons and the bottom links to
 * category, cart, navigation and phone all do nothing until mSeller is set. Navigation and calling
 * go through a runtime permission request on Android M and later, which ends in
 * mPermissionCallback.
 */
package com.selvato.zhaijugou.client.seller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.lannedor.common.permission.PermissionGen;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.LogUtil;
import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.ShopBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.business.entity.request.ShopCollectParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.ShopDetailResult;
import com.selvato.zhaijugou.business.entity.response.ShopGoodsListResult;
import com.selvato.zhaijugou.business.listener.ShopListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.location.LocationMapActivity;
import com.selvato.zhaijugou.client.manager.LoginManager;
import com.selvato.zhaijugou.client.shoppingcart.ShoppingCartActivity;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.util.ShoppingCartBottomBarHelper;
import com.selvato.zhaijugou.client.widget.ImageViewPager;
import com.selvato.zhaijugou.client.widget.RightIconTitleBar;
import com.selvato.zhaijugou.client.widget.TitleBar;
import com.selvato.zhaijugou.client.widget.webview.ClientWebView;
import com.selvato.zhaijugou.client.widget.webview.CustomWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺详情
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = ShopDetailActivity.class.getSimpleName();

    /**
     * Intent keys shared by both startSelf overloads and init. The id is required and the name is
     * optional.
     */
    private final static String EXTRA_SHOP_ID = "extra:shop_id";
    private final static String EXTRA_SHOP_NAME = "extra:shop_name";

    private ImageViewPager mImageViewPager;

    private GridView mGoodsGridView;
    private ShopGoodsAdapter mShopGoodsAdapter;

    private View mRecommendLayout;
    private ClientWebView mClientWebView;
    private RightIconTitleBar mRightIconTitleBar;
    private BaseAlertDialog mPermissionAlertDialog;

    private ShopBusiness mShopBusiness;
    private ShoppingCartBottomBarHelper mShoppingCartBottomBarHelper;

    /**
     * Null until a successful shop detail result arrives. Every action that reads it checks for
     * null first, except the collect result and refresh methods, which run only after it is set.
     */
    private Seller mSeller;

    @Override
    protected int getLayoutId() {
        return R.layout.shop_detail_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentLayout) {
        String name = getIntent().getStringExtra(EXTRA_SHOP_NAME);
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.shop_detail_title);
        }
        // mRightIconTitleBar is assigned only in createCustomTitleBar, so that must have run
        // before init reaches this line. The title is set before the id check, so it is set even
        // when the page then closes.
        mRightIconTitleBar.setTitle(name);
        final String id = getIntent().getStringExtra(EXTRA_SHOP_ID);
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "shop id is empty, please check!!!");
            finish();
            // Returning here leaves the web view, business and cart helper fields null, which is
            // why onResume, onPause and actionFinish null-check them.
            return;
        }
        mRecommendLayout = findViewById(R.id.recommend_tip_layout);
        mGoodsGridView = (GridView) findViewById(R.id.shop_recycler_view);
        // Three columns, to match the modulo-3 divider rule in ShopGoodsAdapter.bindData.
        mGoodsGridView.setNumColumns(3);
        mShopGoodsAdapter = new ShopGoodsAdapter(mSelfActivity);
        mGoodsGridView.setAdapter(mShopGoodsAdapter);

        initHeaderView();
        mClientWebView = (ClientWebView) findViewById(R.id.client_web_view);
        mClientWebView.setCustomWebViewCallback(mCustomWebViewCallback);
        // The web view and its surrounding detail layout stay hidden until onLoadFinish reports
        // that the page has loaded, so an empty or half-loaded area is never shown.
        mClientWebView.setVisibility(View.GONE);
        findViewById(R.id.detail_layout).setVisibility(View.GONE);

        mShopBusiness = loadBusiness(ShopBusiness.class);
        // Must be registered before requestData, or the results of both requests could arrive with
        // no listener to receive them.
        mShopBusiness.registerListener(mShopListener);

        // The cart bar is keyed by this shop's id, and its settle button leads to the same cart
        // screen as the cart link.
        mShoppingCartBottomBarHelper = new ShoppingCartBottomBarHelper(this, findViewById(R.id
                .layout_shopping_cart_bottom), id);
        mShoppingCartBottomBarHelper.setOnSettlementClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShopCartList();
            }
        });
        requestData(id);
    }

    /**
     * Sends both requests one after the other without waiting. Only the detail request shows a
     * loading dialog, and the goods list result is handled on its own, so the two may arrive in
     * either order.
     */
    private void requestData(String id) {
        getShopDetail(id);
        mShopBusiness.getShopGoodsList(this, id);
    }

    public static void startSelf(@NonNull Activity activity, @NonNull String shopId, String shopName, int requestCode) {
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        intent.putExtra(EXTRA_SHOP_ID, shopId);
        intent.putExtra(EXTRA_SHOP_NAME, shopName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, except the result is delivered to the fragment because the
     * fragment starts the activity.
     */
    public static void startSelf(@NonNull Fragment fragment, @NonNull String shopId, String shopName, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
        intent.putExtra(EXTRA_SHOP_ID, shopId);
        intent.putExtra(EXTRA_SHOP_NAME, shopName);
        fragment.startActivityForResult(intent, requestCode);
    }


    private void getShopDetail(String id) {
        showLoadingDialog("\u6b63\u5728\u83b7\u53d6\u5e97\u94fa\u8be6\u60c5...");
        mShopBusiness.getShopDetail(this, id);
    }

    private ShopListener mShopListener = new ShopListener() {
        @Override
        public void onQueryShopDetailResult(ShopDetailResult result) {
            dismissLoadingDialog();
            // A failed detail result closes the page, since the page has nothing useful to show
            // without the shop data.
            if (result.isSuccess()) {
                mSeller = result.seller;
                refreshUI();
            } else {
                showFailToast(result);
                finish();
            }
        }

        @Override
        public void onHandleShopCollectResult(BaseResult<ShopCollectParams> result) {
            // Ignores collect results for any other shop id. On success it flips the local collect
            // flag rather than fetching the detail again, so the icon matches the toggle that was
            // just confirmed.
            if (mSeller.id.equals(result.requestEntity.shopId)) {
                if (result.isSuccess()) {
                    if (mSeller.isCollected()) {
                        mSeller.cacelCollect();
                    } else {
                        mSeller.collect();
                    }
                    refreshCollectUI();
                    showToast("\u64cd\u4f5c\u6210\u529f");
                } else {
                    showFailToast(result);
                }
            }
        }

        @Override
        public void onHandleShopGoodsListResult(ShopGoodsListResult result) {
            // Stays true when the request fails, so a failed request hides the recommend section
            // and leaves the adapter unchanged.
            boolean isEmpty = true;
            if (result.isSuccess()) {
                // at most 9 recommended goods are shown
                List<Goods> goodses = new ArrayList<>(9);
                // Example: 12 goods are cut to the first 9 by subList(0, 9), while 5 goods are all
                // copied.
                if (result.goodses.size() >= 9) {
                    goodses.addAll(result.goodses.subList(0, 9));
                } else {
                    goodses.addAll(result.goodses);
                }
                mShopGoodsAdapter.updateData(goodses);
                isEmpty = CollectionUtil.isEmptyOrNull(goodses);
            }

            if (!isEmpty) {
                mRecommendLayout.setVisibility(View.VISIBLE);
            } else {
                mRecommendLayout.setVisibility(View.GONE);
            }
        }
    };

    private CustomWebView.CustomWebViewCallback mCustomWebViewCallback = new CustomWebView
            .CustomWebViewCallback() {
        @Override
        public void onLoadStart(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onLoadFinish(WebView view, String url) {
            // The only place the detail area becomes visible, once the URL that refreshUI loaded
            // has finished.
            mClientWebView.setVisibility(View.VISIBLE);
            findViewById(R.id.detail_layout).setVisibility(View.VISIBLE);
        }

        @Override
        public void onIllegalHostRequest(String url) {

        }
    };

    /**
     * Links the four bottom actions to onClick. The banner pager is filled later, in refreshUI.
     */
    private void initHeaderView() {
        mImageViewPager = (ImageViewPager) findViewById(R.id.shop_viewpager);
        findViewById(R.id.shop_category_tv).setOnClickListener(this);
        findViewById(R.id.shop_cart_tv).setOnClickListener(this);
        findViewById(R.id.shop_navigation_tv).setOnClickListener(this);
        findViewById(R.id.shop_service_call_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_category_tv:
                gotoShopCategory();
                break;
            case R.id.shop_cart_tv:
                gotoShopCartList();
                break;
            case R.id.shop_navigation_tv:
                // Before Android M, permissions are granted at install time, so no runtime request
                // is needed. The request code is matched in mPermissionCallback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    gotoShopNavigation();
                } else {
                    requestPermission(RequestCode.PERMISSION_GET_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, mPermissionCallback);
                }

                break;
            case R.id.shop_service_call_tv:
                callShopServicePhone();
                break;
            default:
                break;
        }
    }

    // Like navigation, a tap before the shop detail arrives does nothing.
    private void gotoShopCategory() {
        if (mSeller != null) {
            ShopGoodsCategoryActivity.open(this, mSeller);
        }
    }

    private void gotoShopCartList() {
        if (mSeller != null) {
            ShoppingCartActivity.open(this, mSeller);
        }
    }

    /**
     * The coordinates are converted with 0.0 passed as the default, and the map opens in
     * navigation mode. This is reached directly before Android M, or from onRequestSuccess after
     * the location permission is granted.
     */
    private void gotoShopNavigation() {
        if (mSeller != null) {
            LocationMapActivity.startSelf(this, getString(R.string.shop_location),
                    PrimitiveConvertUtil.toDouble(mSeller.latitude, 0.0),
                    PrimitiveConvertUtil.toDouble(mSeller.longitude, 0.0), LocationMapActivity.ACTION_NAVIGATION);
        }
    }

    private void callShopServicePhone() {
        // Same split as navigation. The request code is matched in mPermissionCallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Missing seller and missing phone give the same toast, so a tap before the detail
            // arrives looks like a shop with no phone.
            if (mSeller != null && !TextUtils.isEmpty(mSeller.phone)) {
                MiscUtil.openCallPhoneActivity(this, mSeller.phone, 0);
            } else {
                showToast(R.string.shop_not_phone);
            }
        } else {
            // The seller and phone checks are not made here; onRequestSuccess makes them after the
            // permission is granted.
            requestPermission(RequestCode.PERMISSION_CALL, Manifest.permission.CALL_PHONE,
                    mPermissionCallback);
        }
    }

    @Override
    protected TitleBar createCustomTitleBar(View rootView) {
        mRightIconTitleBar = new RightIconTitleBar(this, rootView);
        mRightIconTitleBar.getRightIconView().setImageResource(R.drawable.ic_not_collect);
        mRightIconTitleBar.getRightIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting requires login and the shop detail. The result arrives in
                // onHandleShopCollectResult.
                if (mSeller != null && LoginManager.checkLogin(ShopDetailActivity.this, TAG)) {
                    mShopBusiness.collectShop(ShopDetailActivity.this, mSeller.id);
                }
            }
        });
        mRightIconTitleBar.getRightIconView1().setImageResource(R.drawable.ic_shop_advice);
        mRightIconTitleBar.getRightIconView1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the collect button.
                if (mSeller != null && LoginManager.checkLogin(ShopDetailActivity.this, TAG)) {
                    ShopAdviceActivity.startSelf(ShopDetailActivity.this, mSeller.id);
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

    /**
     * Chooses the icon from the seller's current collect flag. It is called on the first detail
     * load and after each successful collect toggle.
     */
    private void refreshCollectUI() {
        if (mSeller.isCollected()) {
            mRightIconTitleBar.getRightIconView().setImageResource(R.drawable.ic_had_collect);
        } else {
            mRightIconTitleBar.getRightIconView().setImageResource(R.drawable.ic_not_collect);
        }
    }

    /**
     * Requires mSeller to be set, since it is called only from a successful detail result. Loading
     * seller.detail into the web view leads to onLoadFinish, which reveals the detail area.
     */
    private void refreshUI() {
        refreshCollectUI();
        mImageViewPager.setImages(mSeller.bannerUrlList, true);
        mClientWebView.loadUrl(mSeller.detail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the early return in init, where the web view is never looked up.
        if (mClientWebView != null) {
            mClientWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mClientWebView != null) {
            mClientWebView.onPause();
        }
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        // Stops business callbacks from reaching a finished activity. The business is null when
        // init returned early on an empty shop id.
        if (mShopBusiness != null) {
            mShopBusiness.unregisterListener(mShopListener);
        }
        // These null checks guard the same early-return case as the business check above.
        if (mClientWebView != null) {
            mClientWebView.onDestroy();
        }
        if (mShoppingCartBottomBarHelper != null) {
            mShoppingCartBottomBarHelper.destroy();
        }
    }

    /**
     * Handles the results of the location and call permission requests. A denial shows an
     * explanatory dialog, and a grant carries on with the action that asked for the permission.
     */
    private PermissionGen.PermissionCallback mPermissionCallback = new PermissionGen.PermissionCallback() {
        @Override
        public void onRequestFail(int requestCode) {
            // The dialog is created once and reused, and only its message changes with the request
            // code. For any other code it keeps the message from the last time it was shown.
            if (mPermissionAlertDialog == null) {
                mPermissionAlertDialog = new BaseAlertDialog(ShopDetailActivity.this)
                        .setMessageGravity(Gravity.TOP | Gravity.LEFT)
                        .setSingleInfo("\u786e\u5b9a", null);
            }
            if (RequestCode.PERMISSION_GET_LOCATION == requestCode) {
                mPermissionAlertDialog.setMessage("\u5e97\u94fa\u5bfc\u822a\u9700\u8981\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e\u7684\u6743\u9650\uff0c\u8bf7\u5230\uff08\u8bbe\u7f6e\u2014\u2014\u5e94\u7528\u7ba1\u7406\u2014\u2014\u5b85\u5c45\u8d2d--\u6743\u9650\u7ba1\u7406\uff09\u52fe\u9009\u5bf9\u5e94\u6743\u9650\u3002");
            } else if (RequestCode.PERMISSION_CALL == requestCode) {
                mPermissionAlertDialog.setMessage("\u4e00\u952e\u62e8\u53f7\u9700\u8981\u83b7\u53d6\u60a8\u7684\u901a\u8bdd\u7684\u6743\u9650\uff0c\u8bf7\u5230\uff08\u8bbe\u7f6e\u2014\u2014\u5e94\u7528\u7ba1\u7406\u2014\u2014\u5b85\u5c45\u8d2d--\u6743\u9650\u7ba1\u7406\uff09\u52fe\u9009\u5bf9\u5e94\u6743\u9650\u3002");
            }
            // Skips show() when the dialog is already open, so a second denial does not show it
            // twice.
            if (!mPermissionAlertDialog.isShowing()) {
                mPermissionAlertDialog.show();
            }
        }

        @Override
        public void onRequestSuccess(int requestCode) {
            if (RequestCode.PERMISSION_GET_LOCATION == requestCode) {
                gotoShopNavigation();
            } else if (RequestCode.PERMISSION_CALL == requestCode) {
                // Repeats the pre-M phone check, because the permission request itself did not
                // check for a seller or phone.
                if (mSeller == null || TextUtils.isEmpty(mSeller.phone)) {
                    showToast(R.string.shop_not_phone);
                } else {
                    MiscUtil.openCallPhoneActivity(ShopDetailActivity.this, mSeller.phone, 0);
                }
            }
        }
    };

}
