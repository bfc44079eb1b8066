/*
 * Shows a courier's orders as a paged pull-to-refresh list, either unfinished or finished,
 * depending on the action extra in the launching intent. bindRecyclerView reads that action, sets
 * the titles, wires the adapter and item clicks, registers mOrderListener on CourierOrderBusiness
 * and starts a refresh. loadData then asks the business for one page of the chosen list. The
 * listener passes each response to onGetDataSuc or onGetDataFail, while bindData replaces or
 * appends adapter rows and getData exposes the adapter's list. The listener stays registered from
 * bindRecyclerView until actionFinish removes it.
 */
package com.selvato.zhaijugou.client.courier;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.LogUtil;
import com.selvato.zhaijugou.business.CourierOrderBusiness;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.business.entity.response.CourierOrderListResult;
import com.selvato.zhaijugou.business.listener.CourierOrderListener;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadActivity;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.List;

public class CourierOrderListActivity extends BaseSwipeToLoadActivity<Order> {
    private CourierOrderAdapter mOrderAdapter;
    private CourierOrderBusiness mCourierOrderBusiness;
    /**
     * Which list this screen shows. It is set in bindRecyclerView before autoRefresh, and loadData
     * treats any value other than the finished action as the unfinished list.
     */
    private String mAction;

    public static final String ACTION_GET_UNFINISH_ORDER_LIST = "action:get_unfinish_order_list";
    public static final String ACTION_GET_FINISH_ORDER_LIST = "action:get_finish_order_list";

    private static final String EXTRA_ACTION = "extra:action";

    private CourierOrderListener mOrderListener = new CourierOrderListener() {
        @Override
        public void onHandleOrderListResult(CourierOrderListResult result) {
            if (result.isSuccess()){
                onGetDataSuc(result.orderList);
            }else {
                onGetDataFail();
                showFailToast(result);
            }
            // Runs after success and failure alike, so load-more is switched off after every
            // response.
            disableLoadMore();
        }
    };

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        mAction = getIntent().getStringExtra(EXTRA_ACTION);
        // A missing or empty extra falls back to the unfinished list.
        if (TextUtils.isEmpty(mAction))mAction = ACTION_GET_UNFINISH_ORDER_LIST;
        if (TextUtils.equals(ACTION_GET_UNFINISH_ORDER_LIST,mAction)) {
            // Only the unfinished view gets a subtitle, and the click handler set below turns it
            // into a link to the finished list.
            setSubTitle("已完成");
            setMainTitle("待配送订单列表");
        }else{
            setMainTitle("已完成订单列表");
        }
        LogUtil.e("CourierOrderListActivity","action="+mAction);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mOrderAdapter = new CourierOrderAdapter(getApplicationContext());
        recyclerView.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is null-checked before its id is passed to the detail screen.
                Order order = (Order) adapter.getItem(position);
                if (order != null) {
                    CourierOrderDetailActivity.startSelf(CourierOrderListActivity.this,order.id);
                }
            }
        });
        // The listener must be registered before autoRefresh, or the first response would have no
        // receiver.
        mCourierOrderBusiness = loadBusiness(CourierOrderBusiness.class);
        mCourierOrderBusiness.registerListener(mOrderListener);
        autoRefresh();
        ((TitleBar.CommonTitleBar)getTitleBar()).getSubTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new instance of this activity in finished mode on top of the current
                // one, rather than switching the list in place.
                startSelf(CourierOrderListActivity.this,ACTION_GET_FINISH_ORDER_LIST);
            }
        });
    }

    @Override
    protected void loadData(int page, int pageCount) {
        if (TextUtils.equals(ACTION_GET_FINISH_ORDER_LIST,mAction)) {
            mCourierOrderBusiness.getFinshedOrderList(this,page,pageCount);
        }else {
            mCourierOrderBusiness.getUnFinishOrderList(this, page, pageCount);
        }
    }

    @Override
    protected void bindData(boolean isRefreshMode, List<Order> data) {
        // A refresh replaces all rows; any other load appends the new page after the existing
        // rows.
        if (isRefreshMode){
            mOrderAdapter.setNewData(data);
        }else {
            mOrderAdapter.addData(data);
        }
    }

    @Override
    protected List<Order> getData() {
        return mOrderAdapter.getData();
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        // Unregisters the listener when the screen finishes, so later responses no longer reach
        // it.
        mCourierOrderBusiness.unregisterListener(mOrderListener);
    }

    /**
     * The action string decides which list the new screen loads; the intent is passed through
     * AppUtil.wrapIntent before the extra is added.
     */
    static void startSelf(Context context,String action){
        Intent intent = AppUtil.wrapIntent(context,new Intent(context,CourierOrderListActivity.class));
        intent.putExtra(EXTRA_ACTION,action);
        context.startActivity(intent);
    }
}
