/*
 * Courier home screen. It shows the courier's name, account, order count and withdrawable amount,
 * and lets the courier toggle order-taking, open withdrawal, open the unfinished-order list and
 * log out. refreshUI reads courier info cached in CourierInfoBusiness. Network calls (info fetch,
 * start/stop receiving, logout) report back through mCourierInfoListener, which reruns refreshUI
 * on success. A single-thread scheduler started in init periodically fetches splash-ad info.
 * actionFinish shuts the scheduler down and unregisters the listener.
 */
package com.selvato.zhaijugou.client.courier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannedor.common.util.AppUtil;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.CourierInfoBusiness;
import com.selvato.zhaijugou.business.GlobalBusiness;
import com.selvato.zhaijugou.business.entity.CourierInfo;
import com.selvato.zhaijugou.business.entity.request.CourierIsOrderParams;
import com.selvato.zhaijugou.business.entity.request.CourierLogoutParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.CourierInfoResult;
import com.selvato.zhaijugou.business.listener.CourierInfoListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.login.LoginActivity;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CourierMainActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private TextView mTotalOrderNumTv;
    private TextView mWithdrawAmountTv;
    private TextView mNameTv;
    private TextView mAccountTv;
    private Button mReceiveOrderActionBtn;

    private CourierInfoBusiness mCourierInfoBusiness;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private GlobalBusiness mGlobalBusiness;
    /**
     * Created in preloadSplashAd and shut down in actionFinish.
     */
    private ScheduledExecutorService mExecutorService;
    /**
     * Last withdrawAmount copied by refreshUI and handed to the withdraw screen. It stays 0.0
     * until cached courier info exists.
     */
    private double mWithdrawAmount;

    private CourierInfoListener mCourierInfoListener = new CourierInfoListener() {

        @Override
        public void onHandleGetInfoResult(CourierInfoResult infoResult) {
            // The refresh indicator is cleared whatever the outcome; otherwise the spinner would
            // keep running after a failed fetch.
            mSwipeToLoadLayout.setRefreshing(false);
            if(infoResult.isSuccess()){
                refreshUI();
            }
        }

        @Override
        public void onHandleLogoutResult(BaseResult<CourierLogoutParams> logoutResult) {
            dismissLoadingDialog();
            // A NOT_LOGIN code is treated like a successful logout, so a courier whose session is
            // already invalid still reaches the login screen. Any other failure leaves the user
            // here with the dialog closed.
            if(logoutResult.isSuccess() || logoutResult.code == BaseResult.NOT_LOGIN){
                LoginActivity.startSelf(CourierMainActivity.this, "courier_logout");
                finish();
            }
        }

        @Override
        public void onHandleIsOrderResult(BaseResult<CourierIsOrderParams> isOrderResult) {
            // The start/stop result only triggers refreshUI, which rereads the cached info to
            // switch the button's colour and text.
            if(isOrderResult.isSuccess()){
                refreshUI();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.courier_main_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View viewRoot) {
        setMainTitle(getString(R.string.courier_main_activity_title));
        setSubTitle("退出登录");
        // Back is hidden because startSelf clears the task, leaving nothing behind this screen.
        setBackBtnVisible(false);
        mCourierInfoBusiness = loadBusiness(CourierInfoBusiness.class);
        mCourierInfoBusiness.registerListener(mCourierInfoListener);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_to_load_layout);
        mTotalOrderNumTv = (TextView) findViewById(R.id.courier_order_num_tv);
        mWithdrawAmountTv = (TextView) findViewById(R.id.courier_cur_widthdraw_amount_tv);
        mNameTv = (TextView) findViewById(R.id.courier_name_tv);
        mAccountTv = (TextView) findViewById(R.id.courier_account_tv);
        mReceiveOrderActionBtn = (Button) findViewById(R.id.receive_order_action_btn);
        // Shows cached info immediately, before the network fetch started below returns.
        refreshUI();
        mSwipeToLoadLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; there is no paging.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mReceiveOrderActionBtn.setOnClickListener(this);
        findViewById(R.id.courier_withdraw_btn).setOnClickListener(this);
        findViewById(R.id.courier_order_area_layout).setOnClickListener(this);
        ((TitleBar.CommonTitleBar)getTitleBar()).getSubTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog("正在退出登录...");
                mCourierInfoBusiness.logout(CourierMainActivity.this);
            }
        });
        // Called directly so the info is fetched from the network on first display without a pull
        // gesture.
        onRefresh();
        preloadSplashAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.courier_withdraw_btn:
                gotoWithdraw();
                break;
            case R.id.courier_order_area_layout:
                gotoCourierOrderList();
                break;
            case R.id.receive_order_action_btn:
                CourierInfo courierInfo = mCourierInfoBusiness.getCourierInfo();
                // A tap is ignored while no courier info is cached. Otherwise isOrder() decides
                // the direction: true calls stopReceiveOrder, false calls startReceiveOrder.
                if(courierInfo != null ) {
                    if (courierInfo.isOrder()) {
                        mCourierInfoBusiness.stopReceiveOrder(this);
                    } else {
                        mCourierInfoBusiness.startReceiveOrder(this);
                    }
                }
                break;
        }
    }

    private void gotoCourierOrderList(){
        CourierOrderListActivity.startSelf(this, CourierOrderListActivity.ACTION_GET_UNFINISH_ORDER_LIST);
    }

    private void gotoWithdraw(){
        CourierWithdrawActivity.startSelf(this, mWithdrawAmount, RequestCode.COURIER_MAIN_WIDTHDRWA);
    }

    public static void startSelf(Context ctx){
        Intent intent = AppUtil.wrapIntent(ctx, new Intent(ctx, CourierMainActivity.class));
        // NEW_TASK together with CLEAR_TASK starts this screen in a fresh task, removing earlier
        // activities such as login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Does nothing when no info is cached. When isOrder() is false the button gets the gray
     * drawable and stop_receiving_order_tip; when true it gets the orange drawable and
     * start_receiving_order_tip.
     */
    private void refreshUI(){
        CourierInfo courierInfo = mCourierInfoBusiness.getCourierInfo();
        if(courierInfo != null){
            mWithdrawAmount = courierInfo.withdrawAmount;
            mNameTv.setText(getString(R.string.courier_name_format, courierInfo.name));
            mAccountTv.setText(getString(R.string.courier_account_format, courierInfo.phone));
            mTotalOrderNumTv.setText(String.valueOf(courierInfo.orderNum));
            mWithdrawAmountTv.setText(getString(R.string.amount_format, courierInfo.withdrawAmount));
            if(!courierInfo.isOrder()){
                mReceiveOrderActionBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.receive_order_gray_btn));
                mReceiveOrderActionBtn.setText(getResources().getString(R.string.stop_receiving_order_tip));
            }else{
                mReceiveOrderActionBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.receive_order_orange_btn));
                mReceiveOrderActionBtn.setText(getResources().getString(R.string.start_receiving_order_tip));
            }
        }
    }

    @Override
    public void onRefresh() {
        // The result arrives in onHandleGetInfoResult, which ends the refresh indicator.
        mCourierInfoBusiness.getCourierInfoFromNet(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen puts the layout into its refreshing state. The check avoids
        // setting it again while a refresh is already running.
        if(!mSwipeToLoadLayout.isRefreshing()){
            mSwipeToLoadLayout.setRefreshing(true);
        }
    }

    /**
     * The business object is loaded lazily. Each call creates a new executor and is made only from
     * init. The task first runs 10 s after scheduling and then every 300 s (5 minutes), on the
     * pool's thread rather than the main thread.
     */
    private void preloadSplashAd(){
        if(mGlobalBusiness == null){
            mGlobalBusiness = loadBusiness(GlobalBusiness.class);
        }
        mExecutorService = Executors.newScheduledThreadPool(1);
        mExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mGlobalBusiness.getCoopenInfo("background", true);
            }
        }, 10, 300, TimeUnit.SECONDS);
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        // shutdown stops further scheduled runs; without it the periodic fetch would continue
        // after the screen is gone.
        if(mExecutorService != null){
            mExecutorService.shutdown();
        }
        mCourierInfoBusiness.unregisterListener(mCourierInfoListener);
    }
}
