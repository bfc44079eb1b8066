/*
 * Displays one order's details, fetched by id from OrderBusiness. init reads the id from the
 * launching intent (set by startSelf), hides the content and sends a query.
 * onQueryOrderDetailResult then fills the seller, goods, customer, rating, delivery and state
 * sections through separate show methods, each reading from the same OrderDetail. An empty id
 * shows a toast and finishes without any request.
 */
package com.selvato.zhaijugou.client.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvato.zhaijugou.business.OrderBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.business.entity.OrderDetail;
import com.selvato.zhaijugou.business.entity.request.QueryOrderDetailParams;
import com.selvato.zhaijugou.business.entity.response.QueryOrderDetailResult;
import com.selvato.zhaijugou.business.listener.OrderListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.GoodsView;
import com.selvato.zhaijugou.client.widget.StarLayout;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Intent extra key shared by startSelf and init.
     */
    private static final String BUNDLE_ORDER_ID = "order_id";

    /**
     * Fields marked with InjectView are bound by injectViews, which init calls only when an order
     * id is present.
     */
    @InjectView(id = R.id.layout_content)
    private LinearLayout mContentLayout;
    @InjectView(id = R.id.tv_order_id)
    private TextView mOrderIdView;
    @InjectView(id = R.id.tv_order_time)
    private TextView mOrderTimeView;
    @InjectView(id = R.id.btn_state)
    private TextView mStateView;
    @InjectView(id = R.id.tv_state_info)
    private TextView mStateInfoView;
    @InjectView(id = R.id.tv_seller_name)
    private TextView mSellerNameView;
    @InjectView(id = R.id.layout_goods)
    private LinearLayout mGoodsContainer;
    @InjectView(id = R.id.tv_summry)
    private TextView mSummaryView;
    @InjectView(id = R.id.tv_sum_price)
    private TextView mSumPriceView;
    @InjectView(id = R.id.tv_delivery_clerk)
    private TextView mDeliveryClerkView;
    @InjectView(id = R.id.tv_delivery_fee)
    private TextView mDeliveryFeeView;
    @InjectView(id = R.id.order_more_detail_layout)
    private View mOrderMoreDetailView;
    @InjectView(id = R.id.layout_goods_star)
    private StarLayout mGoodsStarLayout;
    @InjectView(id = R.id.layout_seller_star)
    private StarLayout mSellerStarLayout;
    @InjectView(id = R.id.layout_delivery_star)
    private StarLayout mDeliveryStarLayout;
    @InjectView(id = R.id.tv_comment_content)
    private TextView mCommentContentView;
    @InjectView(id = R.id.tv_delivery_customer)
    private TextView mDeliveryCustomerView;
    @InjectView(id = R.id.tv_delivery_address)
    private TextView mDeliveryAddressView;
    @InjectView(id = R.id.tv_payment)
    private TextView mPaymentView;

    private OrderBusiness mOrderBusiness;
    private String mOrderId;

    /**
     * Forwards the detail result to the activity method; registered in init and removed in
     * actionFinish.
     */
    private OrderListener mOrderListener = new OrderListener() {
        @Override
        public void onQueryOrderDetailResult(QueryOrderDetailResult result) {
            OrderDetailActivity.this.onQueryOrderDetailResult(result);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        setMainTitle(getString(R.string.order_detail_title));
        mOrderId = getIntent().getStringExtra(BUNDLE_ORDER_ID);
        // Views are injected and the listener registered only on this branch; an empty id shows a
        // toast and finishes instead.
        if (!TextUtils.isEmpty(mOrderId)) {
            injectViews();
            mOrderBusiness = loadBusiness(OrderBusiness.class);
            mOrderBusiness.registerListener(mOrderListener);
            // The content and the rating block stay hidden until a successful result reveals them.
            mContentLayout.setVisibility(View.GONE);
            mOrderMoreDetailView.setVisibility(View.GONE);
            showLoadingDialog();
            QueryOrderDetailParams params = new QueryOrderDetailParams();
            params.orderId = mOrderId;
            mOrderBusiness.request(this, params);
        } else {
            showToast("订单id为空");
            finish();
        }

    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        mOrderBusiness.unregisterListener(mOrderListener);
    }

    private void onQueryOrderDetailResult(QueryOrderDetailResult result) {
        dismissLoadingDialog();
        // A code of 0 is treated as success here. Any other code shows the failure toast and
        // leaves the content hidden.
        if (result.code == 0) {
            mContentLayout.setVisibility(View.VISIBLE);
            OrderDetail order = result.info;
            mOrderIdView.setText(getString(R.string.order_id) + order.id);
            mOrderTimeView.setText(StringFormatHelper.formatYear_Minute(order.createTime));
            mStateView.setText(Utils.getTypeDescribe(this, order.type));
            showSellerInfos(order);
            showGoodsInfos(order);
            showCustomerInfos(order);
            showEvaluateInfos(order);
            showLogisticsInfos(order);
            showStateInfos(order);
        } else {
            showFailToast(result);
        }
    }

    private void showSellerInfos(OrderDetail order) {
        if (order.seller != null) {
            mSellerNameView.setText(order.seller.name);
        }
    }

    private void showGoodsInfos(OrderDetail order) {
        // One GoodsView is appended per goods entry. A null list adds none, but the summary and
        // total are still set.
        if (order.goodses != null) {
            for (Goods goods : order.goodses) {
                GoodsView goodsView = new GoodsView(this);
                mGoodsContainer.addView(goodsView);
                goodsView.updateGoods(goods);
            }
        }
        // The goods count is formatted into the goods_summary string resource.
        mSummaryView.setText(getString(R.string.goods_summary, order.goodsCount));
        mSumPriceView.setText(StringFormatHelper.formatPriceString(order.orderPrice));
    }

    private void showStateInfos(OrderDetail order) {
        mStateView.setText(Utils.getTypeDescribe(this, order.type));
        // Falls back to the type description when the order has no state text.
        mStateInfoView.setText(TextUtils.isEmpty(order.stateInfo) ? Utils.getTypeDescribe(this, order.type) : order.stateInfo);
    }

    private void showLogisticsInfos(OrderDetail order) {
        // Without logistics the courier line keeps its layout text and the fee shows a price of 0.
        if (order.logistics != null) {
            mDeliveryClerkView.setText(order.logistics.courierName + " " + order.logistics.courierPhone);
            mDeliveryFeeView.setText(StringFormatHelper.formatPriceString(order.logisticsPrice));
        } else {
            mDeliveryFeeView.setText(StringFormatHelper.formatPriceString(0.0F));
        }
    }

    private void showEvaluateInfos(OrderDetail order) {
        // Ratings are shown only when an evaluation exists and the order is in the evaluated state.
        if (order.evaluate != null && order.state == Order.STATE_EVALUATED) {
            mOrderMoreDetailView.setVisibility(View.VISIBLE);
            mGoodsStarLayout.updateStar(order.evaluate.goodsStars);
            mSellerStarLayout.updateStar(order.evaluate.sellerStars);
            mDeliveryStarLayout.updateStar(order.evaluate.logisticsStars);
            mCommentContentView.setText(order.evaluate.comment);
        } else {
            mOrderMoreDetailView.setVisibility(View.GONE);
        }
    }

    private void showCustomerInfos(OrderDetail order) {
        if (order.customer != null) {
            mDeliveryCustomerView.setText(order.customer.name + " " + order.customer.phone);
        }
        // The address and payment are set even when customer is null.
        mDeliveryAddressView.setText(order.address);
        mPaymentView.setText(getPaymentStr(order.payment));
        // For the two known payment types the text is replaced with literal labels; any other
        // value keeps the getPaymentStr result, which is an empty string.
        switch (order.payment) {
            case OrderDetail.PAYMENT_WECHAT:
                mPaymentView.setText("微信");
                break;
            case OrderDetail.PAYMENT_ALIPAY:
                mPaymentView.setText("支付宝");
                break;
        }
    }

    /**
     * Callers must pass a non-empty id; an empty one makes init close the screen.
     */
    public static void startSelf(Context context, @NonNull String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(BUNDLE_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * Maps a payment constant to its string resource; unknown values give an empty string.
     */
    private String getPaymentStr(int pay) {
        String ret = "";
        switch (pay) {
            case OrderDetail.PAYMENT_WECHAT:
                ret = getString(R.string.wechat_payment);
                break;
            case OrderDetail.PAYMENT_ALIPAY:
                ret = getString(R.string.alipay_payment);
                break;
        }
        return ret;
    }
}
