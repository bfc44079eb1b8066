/*
 * Shows one order's details to a courier: id, time and state, seller, goods with count and total
 * price, customer, address and payment method, evaluation stars and comment, and the delivery
 * courier and fee. init reads the order id extra set by startSelf, injects the @InjectView fields,
 * hides the content and requests the details. The listener hands the result to
 * onQueryOrderDetailResult, which reveals the content and fills each section through the show*
 * helpers. A missing id shows a toast and finishes before views are injected or the listener is
 * registered.
 */
package com.selvato.zhaijugou.client.courier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvato.zhaijugou.business.CourierOrderBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.OrderDetail;
import com.selvato.zhaijugou.business.entity.response.CourierOrderDetailResult;
import com.selvato.zhaijugou.business.listener.CourierOrderListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.order.Utils;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.GoodsView;
import com.selvato.zhaijugou.client.widget.StarLayout;

public class CourierOrderDetailActivity extends BaseActivity {

    /**
     * Extra key shared by startSelf, which writes it, and init, which reads it.
     */
    private static final String BUNDLE_ORDER_ID = "order_id";
    private CourierOrderBusiness mCourierOrderBusiness;

    /**
     * These annotated fields are filled by injectViews in init and are null before that call.
     */
    @InjectView(id = R.id.layout_content)
    private LinearLayout mContentLayout;

    @InjectView(id = R.id.tv_order_id)
    private TextView mOrderIdView;

    @InjectView(id = R.id.tv_order_time)
    private TextView mOrderTimeView;

    @InjectView(id = R.id.btn_state)
    private TextView mStateView;

    @InjectView(id = R.id.tv_seller_name)
    private TextView mSellerNameView;

    @InjectView(id = R.id.layout_goods)
    private LinearLayout mGoodsContainer;

    @InjectView(id = R.id.tv_summry)
    private TextView mSummaryView;

    @InjectView(id = R.id.tv_sum_price)
    private TextView mSumPriceView;

    @InjectView(id = R.id.tv_state_info)
    private TextView mStateInfoView;

    @InjectView(id = R.id.tv_delivery_clerk)
    private TextView mDeliveryClerkView;

    @InjectView(id = R.id.tv_delivery_fee)
    private TextView mDeliveryFeeView;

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

    @InjectView(id = R.id.order_more_detail_layout)
    private View mOrderMoreDetailView;

    private CourierOrderListener mOrderListener = new CourierOrderListener() {
        @Override
        public void onHandleOrderDetailResult(CourierOrderDetailResult orderDetailResult) {
            onQueryOrderDetailResult(orderDetailResult);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState, View root) {
        setMainTitle(getString(R.string.order_detail_title));
        String order_id = getIntent().getStringExtra(BUNDLE_ORDER_ID);
        // A null or empty id ends the screen at once. The return keeps the rest of init from
        // running.
        if (TextUtils.isEmpty(order_id)) {
            showToast("订单id为空");
            finish();
            return;
        }
        injectViews();

        // The extra order-detail section is always hidden on this courier screen.
        mOrderMoreDetailView.setVisibility(View.GONE);

        mCourierOrderBusiness = loadBusiness(CourierOrderBusiness.class);
        mCourierOrderBusiness.registerListener(mOrderListener);
        // The content stays hidden until details arrive. On failure it remains hidden and only a
        // toast is shown.
        mContentLayout.setVisibility(View.GONE);
        showLoadingDialog();
        mCourierOrderBusiness.getOrderDetail(this, order_id);
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        mCourierOrderBusiness.unregisterListener(mOrderListener);
    }

    private void onQueryOrderDetailResult(CourierOrderDetailResult orderDetailResult) {
        dismissLoadingDialog();
        if (orderDetailResult.isSuccess()) {
            mContentLayout.setVisibility(View.VISIBLE);
            OrderDetail orderDetail = orderDetailResult.info;
            mOrderIdView.setText(getString(R.string.order_id) + orderDetail.id);
            mOrderTimeView.setText(StringFormatHelper.formatYear_Minute(orderDetail.createTime));

            mStateView.setText(Utils.getTypeDescribe(this, orderDetail.type));

            showSellerInfos(orderDetail);
            showGoodsInfos(orderDetail);
            showCustomerInfos(orderDetail);
            showEvaluateInfos(orderDetail);
            showLogisticsInfos(orderDetail);
            showStateInfos(orderDetail);
        } else {
            showFailToast(orderDetailResult);
        }
    }

    private void showSellerInfos(OrderDetail orderDetail) {
        // With no seller, the name view keeps its layout default.
        if (orderDetail.seller != null) {
            mSellerNameView.setText(orderDetail.seller.name);
        }
    }

    private void showGoodsInfos(OrderDetail orderDetail) {
        if (orderDetail.goodses != null) {
            // One GoodsView is appended per goods item. The container is not cleared here, so
            // views accumulate if this runs more than once.
            for (Goods goods : orderDetail.goodses) {
                GoodsView view = new GoodsView(this);
                mGoodsContainer.addView(view);
                view.updateGoods(goods);
            }
        }
        // Count and total come from the order's own fields, not from the goods list.
        mSummaryView.setText(getString(R.string.goods_summary, orderDetail.goodsCount));
        mSumPriceView.setText(StringFormatHelper.formatPriceString(orderDetail.orderPrice));
    }

    private void showStateInfos(OrderDetail orderDetail) {
        mStateView.setText(Utils.getTypeDescribe(this, orderDetail.type));
        // An empty or null stateInfo falls back to the description of the order type.
        mStateInfoView.setText(TextUtils.isEmpty(orderDetail.stateInfo) ? Utils.getTypeDescribe(this, orderDetail.type) : orderDetail.stateInfo);
    }

    private void showLogisticsInfos(OrderDetail orderDetail) {
        // With logistics present, the courier's name and phone are shown and the fee comes from
        // logisticsPrice. Without logistics, the courier line is left untouched and the fee shows
        // a formatted 0.0f.
        if (orderDetail.logistics != null) {
            mDeliveryClerkView.setText(orderDetail.logistics.courierName + " " + orderDetail.logistics.courierPhone);
            mDeliveryFeeView.setText(StringFormatHelper.formatPriceString(orderDetail.logisticsPrice));
        }else{
            mDeliveryFeeView.setText(StringFormatHelper.formatPriceString(0.0f));
        }
    }

    private void showEvaluateInfos(OrderDetail orderDetail) {
        // Without an evaluation, the three star rows and the comment keep their layout defaults.
        if (orderDetail.evaluate != null) {
            mGoodsStarLayout.updateStar(orderDetail.evaluate.goodsStars);
            mSellerStarLayout.updateStar(orderDetail.evaluate.sellerStars);
            mDeliveryStarLayout.updateStar(orderDetail.evaluate.logisticsStars);
            mCommentContentView.setText(orderDetail.evaluate.comment);
        }
    }

    private void showCustomerInfos(OrderDetail orderDetail) {
        if (orderDetail.customer != null) {
            // Name and phone are joined by a space. Address and payment are set whether or not a
            // customer is present.
            mDeliveryCustomerView.setText(orderDetail.customer.name + " " + orderDetail.customer.phone);
        }
        mDeliveryAddressView.setText(orderDetail.address);
        mPaymentView.setText(getPaymentStr(orderDetail.payment));
    }

    /**
     * Package-private, so only classes in this package can open the screen. An empty orderId makes
     * init finish immediately.
     */
    static void startSelf(Context context, @NonNull String orderId){
        Intent startIntent = new Intent(context, CourierOrderDetailActivity.class);
        startIntent.putExtra(BUNDLE_ORDER_ID, orderId);
        context.startActivity(startIntent);
    }

    /**
     * Only the WeChat and Alipay codes map to text; any other code returns an empty string,
     * leaving the payment view blank.
     */
    private String getPaymentStr(int payment) {
        String str = "";
        switch (payment) {
            case OrderDetail.PAYMENT_WECHAT:
                str = getString(R.string.wechat_payment);
                break;
            case OrderDetail.PAYMENT_ALIPAY:
                str = getString(R.string.alipay_payment);
                break;
        }
        return str;
    }
}
