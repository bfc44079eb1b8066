/*
 * Lists a courier's past withdrawals in a paged pull-to-refresh list under a fixed header row.
 * bindRecyclerView builds the adapter and header, registers mWithdrawListener on
 * CourierWithdrawBusiness and starts a refresh. loadData requests one page of records, and the
 * listener hands each response to onGetDataSuc or onGetDataFail. Unlike the order list, this
 * listener never calls disableLoadMore. actionFinish unregisters the listener.
 */
package com.selvato.zhaijugou.client.courier;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.lannedor.common.util.AppUtil;
import com.selvato.zhaijugou.business.CourierWithdrawBusiness;
import com.selvato.zhaijugou.business.entity.WithdrawRecord;
import com.selvato.zhaijugou.business.entity.response.CourierWithdrawRecordResult;
import com.selvato.zhaijugou.business.listener.CourierWithdrawListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadActivity;

import java.util.List;

public class CourierWithdrawRecordActivity extends BaseSwipeToLoadActivity<WithdrawRecord> {
    private CourierWidthRecordAdapter mRecordAdapter;
    private CourierWithdrawBusiness mWithdrawBusiness;

    private CourierWithdrawListener mWithdrawListener = new CourierWithdrawListener() {
        @Override
        public void onHandleWithdrawRecordResult(CourierWithdrawRecordResult result) {
            if (result.isSuccess()){
                onGetDataSuc(result.withdrawRecords);
            }else {
                onGetDataFail();
                showFailToast(result);
            }
        }
    };
    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        setMainTitle(getString(R.string.courier_withdraw_record));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecordAdapter = new CourierWidthRecordAdapter(getApplicationContext());
        // The header is inflated against the RecyclerView without attaching, so its layout params
        // come from that parent. The header row is why the adapter subtracts getHeaderLayoutCount
        // when it positions dividers.
        mRecordAdapter.setHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.courier_withdraw_record_header_view,recyclerView,false));
        recyclerView.setAdapter(mRecordAdapter);
        mWithdrawBusiness = loadBusiness(CourierWithdrawBusiness.class);
        // Registered before autoRefresh, so the first page's response is received.
        mWithdrawBusiness.registerListener(mWithdrawListener);
        autoRefresh();
    }

    @Override
    protected void loadData(int page, int pageCount) {
        mWithdrawBusiness.getWidthdrawRecordList(this,page,pageCount);
    }

    @Override
    protected void bindData(boolean isRefreshMode, List<WithdrawRecord> data) {
        // A refresh replaces the records; any other load appends the page below the existing ones.
        if (isRefreshMode){
            mRecordAdapter.setNewData(data);
        }else {
            mRecordAdapter.addData(data);
        }
    }

    @Override
    protected List<WithdrawRecord> getData() {
        return mRecordAdapter.getData();
    }
    @Override
    protected void actionFinish() {
        super.actionFinish();
        mWithdrawBusiness.unregisterListener(mWithdrawListener);
    }

    /**
     * Takes no extras; the screen always loads the current courier's record list from the first
     * page.
     */
    static void startSelf(Activity context){
        Intent intent = AppUtil.wrapIntent(context,new Intent(context,CourierWithdrawRecordActivity.class));
        context.startActivity(intent);
    }
}
