/*
 * Builds the home screen: a pull-to-refresh container holding a banner pager, shortcut entries, a
 * location label, one horizontal goods row per ad type and a random goods list. initView wires the
 * views and registers listeners with three business objects, and each refresh goes through
 * onRefresh, which asks again for banners, dynamic and random goods, and the current location. The
 * results come back through the listener fields, which fill the views and stop the refresh
 * indicator. Tapping the location label opens the map, after a runtime permission check on API 23
 * and above.
 */
package com.selvato.zhaijugou.client.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.permission.PermissionGen;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.LogUtil;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dinuscxj.itemdecoration.LinearDividerItemDecoration;
import com.selvato.zhaijugou.business.GlobalBusiness;
import com.selvato.zhaijugou.business.HomeGoodsListBusiness;
import com.selvato.zhaijugou.business.LBSBusiness;
import com.selvato.zhaijugou.business.entity.AreaInfo;
import com.selvato.zhaijugou.business.entity.BannerInfo;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Location;
import com.selvato.zhaijugou.business.entity.response.BannerListResult;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.HomeGoodsListResult;
import com.selvato.zhaijugou.business.listener.GlobalBusinessListener;
import com.selvato.zhaijugou.business.listener.HomeGoodsListListener;
import com.selvato.zhaijugou.business.listener.LBSListener;
import com.selvato.zhaijugou.client.BrowserActivity;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseFragment;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.goods.GoodsDetailActivity;
import com.selvato.zhaijugou.client.goods.GoodsSearchActivity;
import com.selvato.zhaijugou.client.goods.HotGoodsActivity;
import com.selvato.zhaijugou.client.goods.RecommendGoodsActivity;
import com.selvato.zhaijugou.client.location.LocationMapActivity;
import com.selvato.zhaijugou.client.location.SelectAreaInfoActivity;
import com.selvato.zhaijugou.client.seller.ShopListActivity;
import com.selvato.zhaijugou.client.widget.ImageViewPager;
import com.selvato.zhaijugou.client.widget.UnscrollListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private ImageViewPager mBannerPager;
    private TextView mCurrentLocationTv;
    private LinearLayout mDynamicGoodsAreaLayout;
    /**
     * Holds the last successful banner result, so a click on a pager image can be mapped back to
     * its jump URL.
     */
    private List<BannerInfo> mBannerInfoList;

    private GlobalBusiness mGlobalBusiness;
    private LBSBusiness mLBSBusiness;
    private HomeGoodsListBusiness mHomeGoodsListBusiness;

    /**
     * Wraps the random goods list. It is made visible only when a non-empty random result arrives.
     */
    private View mRandomAreaView;
    private RandomGoodsItemAdapter mRandomAdapter;
    private View mTitleLayout;
    /**
     * Created on the first permission denial and reused afterwards, so repeated denials never
     * build a second dialog.
     */
    private BaseAlertDialog mPermissionAlertDialog;

    private GlobalBusinessListener mGlobalBusinessListener = new GlobalBusinessListener() {

        @Override
        public void onHandleBannerListResult(BannerListResult result) {
            // A failed result leaves the pager and mBannerInfoList as they were.
            if (result.isSuccess()) {
               mBannerInfoList = result.bannerInfoList;
               // Image URLs are collected in the same order as the banner list, so pager position
               // and banner entry line up.
               ArrayList<String> urlList = new ArrayList<>();
               for (BannerInfo bannerInfo : result.bannerInfoList) {
                   urlList.add(bannerInfo.imgUrl);
               }
               mBannerPager.setImages(urlList,true,R.drawable.ic_banner_default);
            }
        }
    };

    private LBSListener mLBSListener = new LBSListener() {
        @Override
        public void onGetCurrentLocationSuccess(Location location) {
            LogUtil.e(TAG, "onGetCurrentLocationSuccess");
            if (location != null) {
                refreshLocationUI();
            }
        }
    };

    /**
     * Both callbacks stop the refresh indicator whatever the outcome, so the first response to
     * arrive ends the spinner.
     */
    private HomeGoodsListListener mHomeGoodsListListener = new HomeGoodsListListener() {
        @Override
        public void onQueryHomeGoodsListResult(HomeGoodsListResult result) {
            mSwipeToLoadLayout.setRefreshing(false);
            if (result.isSuccess()) {
                // The dynamic area is rebuilt from scratch on each success; without this, every
                // refresh would append another copy of the rows. An empty adTypeList leaves the
                // area empty.
                mDynamicGoodsAreaLayout.removeAllViews();
                for (HomeGoodsListResult.HomeAdType homeAdType : result.adTypeList) {
                    initDynamicGoodsAreaView(homeAdType);
                }
            }
        }

        @Override
        public void onHandleRandomGoodsListResult(GoodsListResult result) {
            mSwipeToLoadLayout.setRefreshing(false);
            // An empty or failed random result leaves the area and adapter as they were, showing
            // any earlier data.
            if (result.isSuccess() && !CollectionUtil.isEmptyOrNull(result.goodses)) {
                mRandomAreaView.setVisibility(View.VISIBLE);
                mRandomAdapter.updateData(result.goodses);
            }
        }
    };

    private ImageViewPager.OnPagerItemClcikListener mPagerItemClcikListener = new ImageViewPager.OnPagerItemClcikListener() {
        @Override
        public void onclick(String url) {
            // The first banner whose image URL equals the clicked URL wins, so two banners sharing
            // an image both open the first one's link. Nothing opens once the fragment is no
            // longer alive.
            for (BannerInfo bannerInfo : mBannerInfoList) {
                if (TextUtils.equals(bannerInfo.imgUrl, url) && isAlive()) {
                    String jumpUrl = bannerInfo.jumpUrl;
                    BrowserActivity.startSelfInMainProcess(getActivity(), jumpUrl, "");
                    break;
                }
            }
        }
    };


    @Override
    @Nullable
    protected int getContentViewId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_to_load_layout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mDynamicGoodsAreaLayout = (LinearLayout) findViewById(R.id.dynamic_goods_area_layout);
        mBannerPager = (ImageViewPager) findViewById(R.id.home_viewpager);
        mBannerPager.setOnPagerItemClcikListener(mPagerItemClcikListener);
        mRandomAreaView = findViewById(R.id.random_goods_area_view);
        UnscrollListView randomGoodsLv = (UnscrollListView) findViewById(R.id.random_goods_recycler_view);
        randomGoodsLv.setDivider(getActivity().getResources().getDrawable(R.drawable.line_bg));
        mRandomAdapter = new RandomGoodsItemAdapter(getActivity());
        randomGoodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Goods goods = (Goods) parent.getItemAtPosition(position);
                if (goods != null) {
                    GoodsDetailActivity.open(getActivity(), goods, -1);
                }
            }
        });
        randomGoodsLv.setAdapter(mRandomAdapter);
        // Must run before refreshLocationUI below, which does nothing while mLBSBusiness is null.
        initBusiness();

        mCurrentLocationTv = (TextView) findViewById(R.id.current_location_tv);
        mTitleLayout = findViewById(R.id.home_title_layout);
        // Converts 36 dp to pixels for the current screen; at a density of 2.0 this gives 72, and
        // the cast truncates any fraction.
        int titleBarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getActivity().getResources().getDisplayMetrics());
        FrameLayout.LayoutParams titleLayoutLp = (FrameLayout.LayoutParams) mTitleLayout.getLayoutParams();
        titleLayoutLp.topMargin = titleBarHeight;
        mTitleLayout.setLayoutParams(titleLayoutLp);

        findViewById(R.id.home_hot_goods_tv).setOnClickListener(this);
        findViewById(R.id.home_recommend_goods_tv).setOnClickListener(this);
        findViewById(R.id.home_shop_list_tv).setOnClickListener(this);
        findViewById(R.id.home_shop_category_tv).setOnClickListener(this);
        findViewById(R.id.home_search_iv).setOnClickListener(this);
        refreshLocationUI();
        mCurrentLocationTv.setOnClickListener(this);
        // Puts the layout into its refreshing state on first show; loading itself is requested
        // through onRefresh and requestData.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    private void initBusiness() {
        mHomeGoodsListBusiness = loadBusiness(HomeGoodsListBusiness.class);
        mHomeGoodsListBusiness.registerListener(mHomeGoodsListListener);
        mGlobalBusiness = loadBusiness(GlobalBusiness.class);
        mGlobalBusiness.registerListener(mGlobalBusinessListener);
        mLBSBusiness = loadBusiness(LBSBusiness.class);
        mLBSBusiness.registerListener(mLBSListener);
    }

    private void requestData() {
        mGlobalBusiness.getBannerList(getActivity());
        // Pending home goods requests are cancelled before the dynamic and random lists are asked
        // for again.
        mHomeGoodsListBusiness.cancelRequests(getActivity(), false);
        mHomeGoodsListBusiness.getDynamicGoodsList(getActivity(), false);
        mHomeGoodsListBusiness.getRandomGoodsList(getActivity(), false);
        // The answer arrives in mLBSListener, which updates the location label only when a
        // non-null location comes back.
        mLBSBusiness.queryCurrentLocation();
    }

    private void initDynamicGoodsAreaView(HomeGoodsListResult.HomeAdType homeAdType) {
        // Inflated with the container as parent but not attached, so the container's layout
        // parameters apply; the view is added explicitly at the end.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.home_dynamic_goods_area_view, mDynamicGoodsAreaLayout, false);
        TextView stickTitleTv = (TextView) itemView.findViewById(R.id.stick_title_tv);
        stickTitleTv.setText(homeAdType.name);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.dynamic_goods_recycler_view);
        // Each ad type gets its own horizontally scrolling list, decoration and adapter, all
        // created fresh for every rebuild of the area.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL);
        decoration.setDivider(getActivity().getResources().getDrawable(R.drawable.line_bg));
        recyclerView.addItemDecoration(decoration);
        DynamicGoodsItemAdapter adapter = new DynamicGoodsItemAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Goods goods = (Goods) adapter.getItem(position);
                if (goods != null) {
                    GoodsDetailActivity.open(getActivity(), goods, -1);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setNewData(homeAdType.goodsList);
        mDynamicGoodsAreaLayout.addView(itemView);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations from initBusiness, so results that arrive after the view is
        // gone do not touch views that are no longer shown.
        mHomeGoodsListBusiness.unregisterListener(mHomeGoodsListListener);
        mGlobalBusiness.unregisterListener(mGlobalBusinessListener);
        mLBSBusiness.unregisterListener(mLBSListener);
        if (mBannerPager != null) {
            mBannerPager.setOnPagerItemClcikListener(null);
        }
        if (mBannerInfoList != null) {
            mBannerInfoList.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_location_tv:
                // Runtime permissions exist only from API 23 (M), so older devices open the map
                // directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    gotoMap();
                } else {
                    // The request code must match the check in onRequestSuccess, or the map never
                    // opens after the permission is granted.
                    requestPermission(RequestCode.PERMISSION_GET_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, mPermissionCallback);
                }
                break;
            case R.id.home_search_iv:
                if (isAlive()) {
                    GoodsSearchActivity.open(getActivity());
                }
                break;
            case R.id.home_hot_goods_tv:
                gotoHotGoods();
                break;
            case R.id.home_recommend_goods_tv:
                gotoRecommendGoods();
                break;
            case R.id.home_shop_list_tv:
                gotoShopList();
                break;
            case R.id.home_shop_category_tv:
                gotoShopCategories();
                break;
            default:
                break;
        }
    }

    private void gotoHotGoods() {
        if (isAlive()) {
            HotGoodsActivity.startSelf(getActivity());
        }
    }

    private void gotoRecommendGoods() {
        if (isAlive()) {
            RecommendGoodsActivity.startSelf(getActivity());
        }
    }


    private void gotoShopList() {
        if (isAlive()) {
            // Launches the shop list with zero for both coordinate arguments.
            ShopListActivity.startSelf(getActivity(), 0.0, 0.0);
        }
    }

    private void gotoShopCategories() {
        if (isAlive()) {
            MainActivity.gotoCategory(getActivity(), "home_top_shop_category");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city picked elsewhere arrives under SelectAreaInfoActivity.EXTRA_CITY with
        // RequestCode.HOME_SELECT_AREA. A null intent is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.HOME_SELECT_AREA) {
            if (data != null) {
                AreaInfo cityInfo = data.getParcelableExtra(SelectAreaInfoActivity.EXTRA_CITY);
                mCurrentLocationTv.setText(cityInfo.name);
            }
        }
    }



    private void gotoMap() {
        // Without a known location the map opens at latitude and longitude 0.
        Location location = mLBSBusiness.getLocation();
        double latitude = 0;
        double longitude = 0;
        if (location != null) {
            latitude = location.latitude;
            longitude = location.longitude;
        }
        LocationMapActivity.startSelf(getActivity(), "", latitude, longitude, LocationMapActivity.ACTION_CHANGE_LOCATION);
    }

    private PermissionGen.PermissionCallback mPermissionCallback = new PermissionGen.PermissionCallback() {
        @Override
        public void onRequestFail(int requestCode) {
            if (isAlive()) {
                if (mPermissionAlertDialog == null) {
                    mPermissionAlertDialog = new BaseAlertDialog(getActivity())
                            .setMessageGravity(Gravity.TOP | Gravity.LEFT)
                            .setSingleInfo("确定", null);
                }
                // The message is set again on every denial, and the dialog is shown only if it
                // isn't already on screen, so repeated denials don't stack dialogs.
                mPermissionAlertDialog.setMessage("选择定位城市需要获取您的位置的权限，请到（设置——应用管理——宅居购--权限管理）勾选对应权限。");
                if (!mPermissionAlertDialog.isShowing()) {
                    mPermissionAlertDialog.show();
                }
            }
        }

        @Override
        public void onRequestSuccess(int requestCode) {
           if (isAlive()) {
                // Only the location request leads to the map; other granted requests are ignored.
                if (RequestCode.PERMISSION_GET_LOCATION == requestCode) {
                    gotoMap();
                }
           }
        }

    };

    /**
     * Runs for every pull-down and repeats all four requests; load-more is disabled in initView,
     * so this is the only loading path.
     */
    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Called from initView and from the LBS callback; the null checks let it run before either the
     * business object or the label exists.
     */
    private void refreshLocationUI() {
        if (mLBSBusiness != null && mCurrentLocationTv != null) {
            // Shows the city from the stored address when one is available, otherwise a fixed
            // fallback label. The label is made visible in both cases.
            if (mLBSBusiness.isLocationAddressAvaiable()) {
                mCurrentLocationTv.setText(mLBSBusiness.getLocation().address.city);
            } else  {
                mCurrentLocationTv.setText("当前位置");
            }
            mCurrentLocationTv.setVisibility(View.VISIBLE);
        }
    }

}
