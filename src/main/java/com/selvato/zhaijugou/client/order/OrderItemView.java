/*
 * Renders one order as a card: header with id and time, seller row, up to four goods lines,
 * totals, and a state area whose text and buttons depend on the order state. Each constructor
 * inflates the layout into the view, injects the annotated child fields and wires the click
 * listeners. update then fills every part from an Order and keeps it in mOrder. Clicks never act
 * on their own; they are routed to an OrderItemViewListener, and the callback chosen depends on
 * mOrder's state.
 */
package com.selvato.zhaijugou.client.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.imageloader.ImageLoader;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.util.ViewInjection;
import com.selvato.zhaijugou.client.widget.LeftRightTextView;

public class OrderItemView extends LinearLayout {

    private OrderItemViewListener mListener;
    /**
     * The order last passed to update; the click handlers read its state, logistics and id.
     */
    private Order mOrder;

    @InjectView(id = R.id.tv_order_id)
    private TextView mOrderIdView;

    @InjectView(id = R.id.tv_order_time)
    private TextView mOrderTimeView;

    @InjectView(id = R.id.ic_seller)
    private ImageView mSellerIcon;

    @InjectView(id = R.id.tv_seller_name)
    private TextView mSellerNameView;

    @InjectView(id = R.id.btn_seller_service)
    private Button mSellerServiceBtn;

    @InjectView(id = R.id.layout_goods)
    private LinearLayout mGoodsContainer;

    @InjectView(id = R.id.tv_summry1)
    private TextView mSummary1View;

    @InjectView(id = R.id.tv_summry2)
    private TextView mSummary2View;

    @InjectView(id = R.id.tv_sum_price)
    private TextView mSumPriceView;

    /**
     * A plain platform ImageView, unlike mSellerIcon, because it only shows a local drawable
     * resource.
     */
    @InjectView(id = R.id.ic_state)
    private android.widget.ImageView mStateIcon;

    @InjectView(id = R.id.tv_state_info)
    private TextView mStateInfoView;

    @InjectView(id = R.id.btn_state2)
    private Button mStateBtn2;

    @InjectView(id = R.id.btn_state)
    private Button mStateBtn;

    public OrderItemView(Context context) {
        super(context);
        init();
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so all three paths give the same layout and listeners.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // Inflation must come before injection, because injection looks the annotated ids up among
        // the children added here.
        LayoutInflater.from(getContext()).inflate(R.layout.item_order, this, true);

        // After this call the @InjectView fields point at the inflated children; the listener
        // setup below depends on them being non-null.
        new ViewInjection(this, new ViewInjection.FindViewByIdFunc() {
            @Override
            public View findViewById(int resid) {
                return OrderItemView.this.findViewById(resid);
            }
        }).inject();

        mSellerServiceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSellerServiceBtn();
            }
        });

        mStateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPhone();
            }
        });

        mStateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStateBtn();
            }
        });

        mStateBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStateBtn2();
            }
        });
    }

    public void setOrderItemViewListener(OrderItemViewListener listener) {
        mListener = listener;
    }

    /**
     * A null order leaves the view and mOrder as they were. Because list rows are reused, each
     * show method resets every view it touches rather than relying on earlier values.
     */
    public void update(Order order) {
        if (order != null) {
            mOrder = order;

            mOrderIdView.setText(getContext().getString(R.string.order_id) + order.id);
            mOrderTimeView.setText(StringFormatHelper.formatYear_Minute(order.createTime));

            showSellerInfos(order);
            showGoodsInfos(order);
            showStateInfos(order);
        }
    }

    /**
     * Both branches write the icon, name and button text, so a reused row never keeps a previous
     * seller's data.
     */
    private void showSellerInfos(Order order) {
        if (order.seller != null) {
            ImageLoader.get()
                    .create(getContext())
                    .loadUrl(order.seller.iconUrl)
                    .view(mSellerIcon)
                    .circle()
                    .scaleType(0)
                    .placeholder(ImageHelper.getSellerPlaceHolderResid()) // 请放默认图
                    .process();
            mSellerNameView.setText(order.seller.name);
            mSellerServiceBtn.setText(R.string.customer_service);
        } else {
            // With no seller, only the placeholder image is loaded and both texts are cleared.
            ImageLoader.get()
                    .create(getContext())
                    .view(mSellerIcon)
                    .loadRes(ImageHelper.getSellerPlaceHolderResid())
                    .process();
            mSellerNameView.setText(null);
            mSellerServiceBtn.setText(null);
        }
    }

    private void showGoodsInfos(Order order) {
        // Clears rows added by an earlier update before new goods rows are added.
        mGoodsContainer.removeAllViews();

        if (order.goodses != null) {
            int count = 0;
            // count keeps rising past 4, so the loop walks the whole list but adds only the first
            // four rows.
            for (Goods goods : order.goodses) {
                if (count++ < 4) {
                    LeftRightTextView tv = new LeftRightTextView(getContext());
                    tv.getLeftTextView().setText(goods.name);
                    tv.getRightTextView().setText("x " + goods.count);
                    mGoodsContainer.addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) getContext().getResources().getDimension(R.dimen.order_item_goods_height)));
                }
            }
        }

        // The ellipsis appears only when the list holds more than four goods. For example, six
        // goods give four rows plus "......", while four goods give four rows and an empty
        // summary.
        mSummary1View.setText(CollectionUtil.getSize(order.goodses) > 4 ? "......" : null);
        // Uses the order's own goodsCount field, not the size of the goods list.
        mSummary2View.setText(getContext().getString(R.string.goods_summary, order.goodsCount));
        mSumPriceView.setText(StringFormatHelper.formatPriceString(order.orderPrice));
    }

    private void showStateInfos(Order order) {
        // The phone icon is hidden by default and is shown again only in the in-delivery branch
        // when a courier phone exists.
        mStateIcon.setVisibility(GONE);

        // Button labels set here must match the callbacks chosen by state in onClickStateBtn and
        // onClickStateBtn2.
        switch (order.state) {
            case Order.STATE_UNPAID:
                mStateInfoView.setText(order.stateInfo);

                mStateBtn2.setVisibility(VISIBLE);
                mStateBtn.setVisibility(VISIBLE);
                mStateBtn2.setText(R.string.cancel);
                mStateBtn.setText(R.string.pay);
                break;
            case Order.STATE_IN_DELIVERY:
                // 配送人信息不为空
                if (order.logistics != null && (!TextUtils.isEmpty(order.logistics.courierName) || !TextUtils.isEmpty(order.logistics.courierPhone))) {
                    // 格式：默认前缀 + 配送员姓名 + 空格 + 电话
                    StringBuilder stateInfo = new StringBuilder();
                    // The state text begins with the default prefix. The name and phone parts are
                    // appended after it only when they are non-empty.
                    stateInfo.append(getContext().getString(R.string.order_in_delivery_def_info));

                    if (!TextUtils.isEmpty(order.logistics.courierName)) {
                        // Only the first four characters of a long name are shown: "ABCDEF" adds
                        // "ABCD" followed by a space.
                        if (order.logistics.courierName.length() > 4) {
                            stateInfo.append(order.logistics.courierName.substring(0, 4));
                        } else {
                            stateInfo.append(order.logistics.courierName);
                        }
                        stateInfo.append(" ");
                    }

                    if (!TextUtils.isEmpty(order.logistics.courierPhone)) {
                        stateInfo.append(order.logistics.courierPhone);
                        // The icon is shown only when a phone is appended, so tapping it always
                        // has a number to pass on.
                        mStateIcon.setVisibility(VISIBLE);
                        mStateIcon.setImageResource(R.drawable.icon_phone);
                    }

                    mStateInfoView.setText(stateInfo.toString());
                } else {
                    mStateInfoView.setText(order.stateInfo);
                }

                mStateBtn2.setVisibility(VISIBLE);
                mStateBtn.setVisibility(VISIBLE);
                // In this state only the main button remains visible, labelled for confirming
                // receipt.
                mStateBtn2.setVisibility(GONE);
                mStateBtn.setText(R.string.receipt_goods);
                break;
            case Order.STATE_COMPLETE:
                mStateInfoView.setText(order.stateInfo);

                mStateBtn2.setVisibility(GONE);
                mStateBtn.setVisibility(VISIBLE);
                mStateBtn.setText(R.string.evaluate);
                break;
            // Any other state, such as paid, shows only the state text, with both buttons hidden.
            default:
                mStateInfoView.setText(order.stateInfo);
                mStateBtn2.setVisibility(GONE);
                mStateBtn.setVisibility(GONE);
                break;
        }
    }

    private void onClickSellerServiceBtn() {
        if (mListener != null) {
            mListener.onClickCustomerService(this, mOrder);
        }
    }

    /**
     * Dispatches on the current order's state: unpaid leads to pay, in delivery to confirm
     * receipt, and complete to evaluate. Any other state does nothing.
     */
    private void onClickStateBtn() {
        switch (mOrder.state) {
            case Order.STATE_UNPAID:
                if (mListener != null) {
                    mListener.onPay(this, mOrder);
                }
                break;
            case Order.STATE_IN_DELIVERY:
                if (mListener != null) {
                    mListener.onConfirmReceipt(this, mOrder);
                }
                break;
            case Order.STATE_COMPLETE:
                if (mListener != null) {
                    mListener.onEvaluate(this, mOrder);
                }
                break;
        }
    }

    /**
     * The secondary button acts only for unpaid orders, where it is labelled cancel.
     */
    private void onClickStateBtn2() {
        switch (mOrder.state) {
            case Order.STATE_UNPAID:
                if (mListener != null) {
                    mListener.onCancelOrder(this, mOrder);
                }
                break;
        }
    }

    /**
     * The phone is checked again here, so the listener only receives a non-empty number.
     */
    private void onClickPhone() {
        if (mOrder.logistics != null && !TextUtils.isEmpty(mOrder.logistics.courierPhone)) {
            if (mListener != null) {
                mListener.onCallPhone(this, mOrder, mOrder.logistics.courierPhone);
            }
        }
    }

    /**
     * Implemented by the hosting list. Each callback gets the view and its order so one listener
     * can serve many rows.
     */
    public interface OrderItemViewListener {
        void onCallPhone(OrderItemView view, Order order, String phone);

        void onCancelOrder(OrderItemView view, Order order);

        void onPay(OrderItemView view, Order order);

        void onConfirmReceipt(OrderItemView view, Order order);

        void onEvaluate(OrderItemView view, Order order);

        void onClickCustomerService(OrderItemView view, Order order);
    }
}
