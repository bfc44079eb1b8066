/*
 * Lists orders of one type with pull-to-refresh and reacts to the actions of each order card. Its
 * type is set by setType before the view is built. A private RequestManager wraps QueryListHelper:
 * it builds paged queries for that type, accepts only responses for that type, and merges pages
 * into mOrders. Loading starts when the page is visible, either during initView or when
 * setUserVisibleHint turns true. Cancel, confirm receipt, and successful pay or evaluate results
 * all trigger a fresh query. Results arrive through mOrderListener, which is registered in
 * initView and unregistered in onDestroyView.
 */
package com.selvato.zhaijugou.client.order;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannedor.common.permission.PermissionGen;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.LogUtil;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.OrderBusiness;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.business.entity.request.CancelOrderParams;
import com.selvato.zhaijugou.business.entity.request.ConfirmReceiptParams;
import com.selvato.zhaijugou.business.entity.request.QueryOrderListParams;
import com.selvato.zhaijugou.business.entity.response.CancelOrderResult;
import com.selvato.zhaijugou.business.entity.response.ConfirmReceiptResult;
import com.selvato.zhaijugou.business.entity.response.QueryOrderListResult;
import com.selvato.zhaijugou.business.listener.OrderListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseFragment;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.base.QueryListHelper;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.cs.CSChatActivity;
import com.selvato.zhaijugou.client.shoppingcart.PayActivity;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.util.ViewInjection;
import com.selvato.zhaijugou.client.widget.StatusLayout;

import java.util.LinkedList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements OrderItemView.OrderItemViewListener {

    /**
     * Type values start at 1; OrderFragment maps them to pager positions by subtracting 1.
     */
    public static final int TYPE_UNPAID = 1;
    public static final int TYPE_PAID = 2;
    public static final int TYPE_IN_DELIVERY = 3;
    public static final int TYPE_COMPLETE = 4;

    private final String TAG = OrderListFragment.class.getSimpleName();

    private OrderBusiness mOrderBusiness;
    private int mType = TYPE_UNPAID;
    /**
     * The loaded orders, filled by QueryListHelper when a query succeeds; checkData reads it to
     * toggle the empty state.
     */
    private List<Order> mOrders = new LinkedList<>();
    private ListAdapter mListAdapter;
    /**
     * Null until initView runs, which is why setUserVisibleHint checks it before querying.
     */
    private RequestManager mRequestManager;

    @InjectView(id = R.id.layout_swipe)
    private SwipeToLoadLayout mSwipeToLoadLayout;

    @InjectView(id = R.id.status_layout)
    private StatusLayout mStatusLayout;

    @InjectView(id = R.id.swipe_target)
    private ListView mListView;
    /**
     * Created on the first permission refusal and reused on later ones.
     */
    private BaseAlertDialog mPermissionAlertDialog;

    @Override
    @Nullable
    protected int getContentViewId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView() {
        LogUtil.d(TAG, "initView:" + getType());

        new ViewInjection(this, new ViewInjection.FindViewByIdFunc() {
            @Override
            public View findViewById(int resid) {
                return OrderListFragment.this.findViewById(resid);
            }
        }).inject();

        // Only pull-to-refresh is turned on; loading more through the swipe layout is disabled.
        mSwipeToLoadLayout.setRefreshEnabled(true);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);

        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);

        mOrderBusiness = loadBusiness(OrderBusiness.class);
        // Registration happens before any query is sent, so the first response cannot be missed.
        mOrderBusiness.registerListener(mOrderListener);

        // Built only after injection, because its constructor wires the swipe layout and list view
        // into the helper.
        mRequestManager = new RequestManager();
        // The initial load runs only for a page that is already visible and has no pages loaded or
        // in flight. Hidden pages wait for setUserVisibleHint.
        if (getUserVisibleHint() && mRequestManager.getPages() == 0 && !mRequestManager.isInQuery()) {
            LogUtil.d(TAG, "init requery");
            mRequestManager.requery();
        }
    }

    /**
     * The pager can call this before initView, when mRequestManager is still null. After that,
     * each time the page becomes visible it reloads unless a query is already running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && mRequestManager != null) {
            if (!mRequestManager.isInQuery()) {
                LogUtil.d(TAG, "visible requery");
                mRequestManager.requery();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the registration in initView so a destroyed view no longer receives order
        // results.
        mOrderBusiness.unregisterListener(mOrderListener);

        if (mPermissionAlertDialog != null) {
            mPermissionAlertDialog.dismiss();
        }

        super.onDestroyView();
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Nothing is sent until the user confirms. After confirmation, a loading dialog is shown and
     * the result arrives in mOrderListener.onCancelOrderResult.
     */
    @Override
    public void onCancelOrder(OrderItemView view, final Order order) {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定是否取消订单")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog();

                        CancelOrderParams params = new CancelOrderParams();
                        params.orderId = order.id;

                        mOrderBusiness.request(this, params);
                    }
                })
                .show();
    }

    @Override
    public void onPay(OrderItemView view, Order order) {
        // The pay screen receives the order id and its price breakdown as extras.
        Intent intent = new Intent(getActivity(), PayActivity.class);
        intent.putExtra(PayActivity.BUNDLE_ORDER_ID, order.id);
        intent.putExtra(PayActivity.BUNDLE_ORDER_PRICE, order.orderPrice);
        intent.putExtra(PayActivity.BUNDLE_GOODS_PRICE, order.goodsPrice);
        intent.putExtra(PayActivity.BUNDLE_LOGISTIS_PRICE, order.logisticsPrice);
        // The request codes must match the checks in onActivityResult.
        startActivityForResult(intent, RequestCode.PAY);
    }

    @Override
    public void onEvaluate(OrderItemView view, Order order) {
        Intent intent = new Intent(getActivity(), OrderEvaluationActivity.class);
        intent.putExtra(OrderEvaluationActivity.BUNDLE_ORDER_ID, order.id);
        startActivityForResult(intent, RequestCode.ORDER_EVALUATE);
    }

    @Override
    public void onCallPhone(OrderItemView view, Order order, final String phone) {
        // Before Android M, call permission is granted at install time, so the dialer opens
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            MiscUtil.openCallPhoneActivity(mSelfFragment, phone, 0);
        } else {
            requestPermission(RequestCode.PERMISSION_CALL, Manifest.permission.CALL_PHONE, new PermissionGen.PermissionCallback() {
                @Override
                public void onRequestFail(int requestCode) {
                    if (isAlive()) {
                        if (mPermissionAlertDialog == null) {
                            mPermissionAlertDialog = new BaseAlertDialog(getActivity())
                                    .setMessageGravity(Gravity.TOP | Gravity.LEFT)
                                    .setSingleInfo("确定", null);
                        }

                        mPermissionAlertDialog.setMessage("点击客服需要获取您的通话的权限，请到（设置——应用管理——宅居购--权限管理）勾选对应权限。");

                        if (!mPermissionAlertDialog.isShowing()) {
                            mPermissionAlertDialog.show();
                        }
                    }
                }

                @Override
                public void onRequestSuccess(int requestCode) {
                    // The request code is checked so only this call permission request opens the
                    // dialer.
                    if (isAlive() && RequestCode.PERMISSION_CALL == requestCode) {
                        MiscUtil.openCallPhoneActivity(mSelfFragment, phone, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onConfirmReceipt(OrderItemView view, Order order) {
        // The loading dialog stays up until mOrderListener handles the result: failure dismisses
        // it here, and success starts a requery.
        showLoadingDialog();

        ConfirmReceiptParams params = new ConfirmReceiptParams();
        params.orderId = order.id;

        mOrderBusiness.request(this, params);
    }

    @Override
    public void onClickCustomerService(OrderItemView view, Order order) {
        // Chat opens only when the seller has a non-empty imid; otherwise the click does nothing.
        if (order.seller != null && !TextUtils.isEmpty(order.seller.imid)) {
            CSChatActivity.open(this, order.seller.imid);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCode.PAY
                && resultCode == Activity.RESULT_OK) {
            // A successful payment or evaluation changes the order's state, so the list is
            // reloaded. A cancelled or failed return leaves it untouched.
            mRequestManager.requery();
        } else if (requestCode == RequestCode.ORDER_EVALUATE
                && resultCode == Activity.RESULT_OK) {
            mRequestManager.requery();
        }
    }

    /**
     * A field initializer, so it exists before initView registers it.
     */
    private OrderListener mOrderListener = new OrderListener() {
        @Override
        public void onQueryOrderListResult(QueryOrderListResult result) {
            mRequestManager.onResponse(result);
        }

        @Override
        public void onCancelOrderResult(CancelOrderResult result) {
            // On success, reloading the list brings in the changed order; on failure, the loading
            // dialog is closed and the error is shown.
            if (result.isSuccess()) {
                mRequestManager.requery();
            } else {
                dismissLoadingDialog();
                showFailToast(result);
            }
        }

        @Override
        public void onConfirmReceiptResult(ConfirmReceiptResult result) {
            if (result.isSuccess()) {
                mRequestManager.requery();
            } else {
                dismissLoadingDialog();
                showFailToast(result);
            }
        }
    };

    /**
     * Adapts QueryListHelper to this fragment. The helper decides which page to request and calls
     * back onQuery, onQuerySuccessed or onQueryFailed.
     */
    private class RequestManager implements QueryListHelper.Callback<QueryOrderListResult> {
        private QueryListHelper<QueryOrderListResult> mHelper;

        RequestManager() {
            mHelper = new QueryListHelper<QueryOrderListResult>(OrderListFragment.this, this);
            mHelper.setSwipeToLoadLayout(mSwipeToLoadLayout);
            mHelper.delegateProcessScroll(mListView);
        }

        void requery() {
            mHelper.requery();
        }

        boolean isInQuery() {
            return mHelper.isInQuery();
        }

        int getPages() {
            return mHelper.getPages();
        }

        void onResponse(QueryOrderListResult result) {
            // Results whose request type differs from this fragment's type are dropped, so each
            // list only takes pages queried for its own type.
            if (result.requestEntity.type == getType()) {
                LogUtil.i(TAG, "onQueryOrderListResult:" + result.code + ", " + getType() + ", " + mHelper.getPages());
                mHelper.onResponse(result);
            }
        }

        @Override
        public long onQuery(int offset, int page) {
            QueryOrderListParams params = new QueryOrderListParams();
            params.page = page;
            params.limit = mHelper.getCountPerPage();
            params.type = getType();
            return mOrderBusiness.request(this, params);
        }

        @Override
        public void onQueryFailed(QueryOrderListResult result) {
            mHelper.delegateProcessQueryFailed(result);

            // Runs after the helper processes the failure, so the empty-state view reflects the
            // list as it now stands.
            checkData();
        }

        @Override
        public void onQuerySuccessed(QueryOrderListResult result) {
            // The helper merges result.orderList into mOrders and refreshes the adapter; checkData
            // then decides whether the empty state shows.
            mHelper.delegateProcessQuerySuccessed(result, mOrders, result.orderList, mListAdapter);

            checkData();
        }
    }

    private class ListAdapter extends BaseListAdapter<Order> {

        @Override
        protected ConvertView newConvertView(int position, ViewGroup parent) {
            OrderItemView view = new OrderItemView(getActivity());
            view.setOrderItemViewListener(OrderListFragment.this);
            // The same OrderItemView serves as both row view and holder, which is why bindData
            // casts the holder back to it.
            return new ConvertView(view, view);
        }

        @Override
        protected void bindData(int position, Object viewHolder, final Order item) {
            OrderItemView view = (OrderItemView) viewHolder;
            view.update(item);
            // A new listener is set on each bind, so a reused row opens the detail of the order it
            // currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAlive()) {
                        OrderDetailActivity.startSelf(getActivity(), item.id);
                    }
                }
            });
        }
    }

    /**
     * The status layout is shown for an empty or null list and hidden otherwise.
     */
    private void checkData() {
        if (CollectionUtil.isEmptyOrNull(mOrders)) {
            mStatusLayout.show();
        } else {
            mStatusLayout.hide();
        }
    }
}
