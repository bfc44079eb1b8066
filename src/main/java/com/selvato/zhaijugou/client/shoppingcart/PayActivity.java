/*
 * Lets the user pay an order that already exists. init reads the order id and three prices from
 * the launching Intent and finishes at once if the id is missing. It then shows the prices, hides
 * each payment method PayBusiness reports as unsupported, and preselects the default saved
 * address, or else the first one. The user picks one method, stored in mPayment, and can swap the
 * address through AddressManagerActivity. The pay button checks the address and method, then sends
 * PayParams through PayBusiness, whose reply reaches mPayListener. Once mPaySuccessed is set,
 * finish returns RESULT_OK and going back opens the paid orders. Before that, going back shows a
 * dialog and opens the unpaid orders.
 */
package com.selvato.zhaijugou.client.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.LogUtil;
import com.selvato.zhaijugou.business.AddressBusiness;
import com.selvato.zhaijugou.business.PayBusiness;
import com.selvato.zhaijugou.business.entity.Address;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.business.entity.request.PayParams;
import com.selvato.zhaijugou.business.entity.response.PayResult;
import com.selvato.zhaijugou.business.listener.PayListener;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.mine.info.AddressManagerActivity;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.List;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity {

    /**
     * Extra keys for the launching Intent: the order id must be a String, and the three prices
     * must be floats. A missing price, or one of another type, makes getFloatExtra fall back to 0.
     */
    public static final String BUNDLE_ORDER_PRICE = "order_price";
    public static final String BUNDLE_ORDER_ID = "order_id";
    public static final String BUNDLE_GOODS_PRICE = "goods_price";
    public static final String BUNDLE_LOGISTIS_PRICE = "logistics_price";

    @InjectView(id = R.id.btn_pay)
    private Button mPayBtn;

    @InjectView(id = R.id.layout_wechatpay)
    private View mWechatPayLayout;
    @InjectView(id = R.id.layout_alipay)
    private View mAliPayLayout;
    @InjectView(id = R.id.layout_jdpay)
    private View mJdPayLayout;

    @InjectView(id = R.id.checked_wechatpay)
    private View mWechatCheckedView;
    @InjectView(id = R.id.checked_alipay)
    private View mAliCheckedView;
    @InjectView(id = R.id.checked_jdpay)
    private View mJdCheckedView;

    @InjectView(id = R.id.tv_order_sum_price)
    private TextView mOrderSumPriceView;
    @InjectView(id = R.id.tv_goods_sum_price)
    private TextView mGoodsSumPriceView;
    @InjectView(id = R.id.tv_delivery_fee)
    private TextView mDeliveryFeeView;
    @InjectView(id = R.id.tv_address_tip)
    private View mAddressTipView;
    @InjectView(id = R.id.layout_address)
    private View mAddressLayout;
    @InjectView(id = R.id.tv_name)
    private TextView mNameView;
    @InjectView(id = R.id.tv_address)
    private TextView mAddressView;
    @InjectView(id = R.id.tv_phone)
    private TextView mPhoneView;

    /**
     * 订单id
     */
    private String mOrderId;
    /**
     * 订单价格
     */
    private float mOrderPrice;

    /**
     * 指定地址
     */
    private Address mAddress;

    /**
     * 商品价格
     */
    private float mGoodsPrice;

    /**
     * 快递价格
     */
    private float mLogistisPrice;

    /**
     * These codes are passed both to isPaymentSupport and as PayParams.payType, so changing a
     * value changes what PayBusiness receives. PAYMENT_NONE means no method has been picked yet.
     */
    private final int PAYMENT_NONE = -1;
    private final int PAYMENT_WECHAT = 1;
    private final int PAYMENT_ALIPAY = 0;
    private final int PAYMENT_JD = 2;

    private int mPayment = PAYMENT_NONE;
    private PayBusiness mPayBusiness;
    /**
     * Set only by a successful pay result. It blocks a second payment and controls the result and
     * the order list chosen on exit.
     */
    private boolean mPaySuccessed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_select;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        mOrderId = getIntent().getStringExtra(BUNDLE_ORDER_ID);
        // Returning before injectViews leaves the views and mPayBusiness unset; actionFinish
        // allows for that.
        if (TextUtils.isEmpty(mOrderId)) {
            LogUtil.e(TAG, "order is null");
            finish();
            return;
        }
        mOrderPrice = getIntent().getFloatExtra(BUNDLE_ORDER_PRICE, 0);
        mGoodsPrice = getIntent().getFloatExtra(BUNDLE_GOODS_PRICE, 0);
        mLogistisPrice = getIntent().getFloatExtra(BUNDLE_LOGISTIS_PRICE, 0);
        setMainTitle(getString(R.string.pay2));
        // Must run before the listeners below are attached, because the view fields are null until
        // it runs.
        injectViews();
        mWechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWechatPay();
            }
        });
        mAliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAliPay();
            }
        });
        mJdPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickJdPay();
            }
        });
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPayBtn();
            }
        });

        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddress();
            }
        });
        mAddressTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddress();
            }
        });

        mOrderSumPriceView.setText(StringFormatHelper.formatPriceString(mOrderPrice));
        mGoodsSumPriceView.setText(StringFormatHelper.formatPriceString(mGoodsPrice));
        mDeliveryFeeView.setText(StringFormatHelper.formatPriceString(mLogistisPrice));

        mPayBusiness = loadBusiness(PayBusiness.class);
        mPayBusiness.registerListener(mPayListener);

        // Each unsupported method hides both its row and the divider line under it, so no stray
        // separator is left.
        if (!mPayBusiness.isPaymentSupport(PAYMENT_ALIPAY)) {
            mAliPayLayout.setVisibility(View.GONE);
            findViewById(R.id.line_alipay).setVisibility(View.GONE);
        }
        if (!mPayBusiness.isPaymentSupport(PAYMENT_WECHAT)) {
            mWechatPayLayout.setVisibility(View.GONE);
            findViewById(R.id.line_wecaht).setVisibility(View.GONE);
        }

        if (!mPayBusiness.isPaymentSupport(PAYMENT_JD)) {
            mJdPayLayout.setVisibility(View.GONE);
            findViewById(R.id.line_jd).setVisibility(View.GONE);
        }

        // 对地址的操作
        AddressBusiness addressBusiness = loadBusiness(AddressBusiness.class);
        List<Address> addressList = addressBusiness.getLocalAddressList();
        // A default address wins at once. Otherwise the first address is kept: for [A, B] with no
        // default, A is chosen; for [A, B-default], A is chosen first and then replaced by B,
        // which ends the loop.
        if (!CollectionUtil.isEmptyOrNull(addressList)) {
            for (Address a : addressList) {
                if (a.isDefault()) {
                    mAddress = a;
                    break;
                } else if (mAddress == null) {
                    mAddress = a;
                }
            }
        }

        updateAddress();
    }

    @Override
    protected void actionFinish() {
        // Null when init returned early without an order id.
        if (mPayBusiness != null) {
            mPayBusiness.unregisterListener(mPayListener);
        }
        // The listener is removed before the base class finishes, so a late pay result is not
        // delivered to this page.
        super.actionFinish();
    }

    @Override
    public void finish() {
        // Without a success no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (mPaySuccessed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected TitleBar createCustomTitleBar(View titleView) {
        TitleBar.CommonTitleBar titleBar = new TitleBar.CommonTitleBar(this, titleView);
        titleBar.setBackVisible(true);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirm();
            }
        });
        return titleBar;
    }

    @Override
    protected boolean onBackEvent() {
        // Returning true consumes the back key, so onClickConfirm alone decides where the user
        // goes.
        onClickConfirm();
        return true;
    }

    /**
     * The three pick handlers each show exactly one check mark, matching the code stored in
     * mPayment.
     */
    private void onClickWechatPay() {
        mPayment = PAYMENT_WECHAT;
        mWechatCheckedView.setVisibility(View.VISIBLE);
        mAliCheckedView.setVisibility(View.GONE);
        mJdCheckedView.setVisibility(View.GONE);
    }

    private void onClickAliPay() {
        mPayment = PAYMENT_ALIPAY;
        mWechatCheckedView.setVisibility(View.GONE);
        mAliCheckedView.setVisibility(View.VISIBLE);
        mJdCheckedView.setVisibility(View.GONE);
    }

    private void onClickJdPay() {
        mPayment = PAYMENT_JD;
        mWechatCheckedView.setVisibility(View.GONE);
        mAliCheckedView.setVisibility(View.GONE);
        mJdCheckedView.setVisibility(View.VISIBLE);
    }

    /**
     * With no address only the tip is shown; the name, address and phone views keep whatever text
     * they held before.
     */
    private void updateAddress() {
        if (mAddress == null) {
            mAddressTipView.setVisibility(View.VISIBLE);
        } else {
            mAddressTipView.setVisibility(View.GONE);
            mNameView.setText(mAddress.contactName);
            mAddressView.setText(mAddress.getDetailAddress());
            mPhoneView.setText(mAddress.contactPhone);
        }
    }

    private void onClickAddress() {
        // The request code must match the check in onActivityResult, or the chosen address is never
        // applied.
        AddressManagerActivity.openForSelect(this, RequestCode.GET_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled pick, are ignored. A null returned address also
        // keeps the previous selection.
        if (requestCode == RequestCode.GET_ADDRESS && resultCode == RESULT_OK) {
            Address address = AddressManagerActivity.getReturnAddress(data);
            if (address != null) {
                mAddress = address;
                LogUtil.d(TAG, "address id is " + mAddress.id);
                updateAddress();
            }
        }
    }

    private void onClickPayBtn() {
        // The checks run in order: already paid, then missing address, then missing method, and
        // each shows its own toast.
        if (mPaySuccessed) {
            showToast("您已经支付过了");
            return;
        } else if (mAddress == null) {
            showToast(R.string.choose_address_tip);
            return;
        }
        switch (mPayment) {
            case PAYMENT_NONE:
                showToast(R.string.choose_payment_tip);
                return;
            default:

                // The loading dialog is closed by onPreparePay or onPayResult in mPayListener.
                showLoadingDialog();
                PayParams params = new PayParams();
                params.activity = mSelfActivity;
                params.payType = mPayment;
                params.orderId = mOrderId;
                if (mAddress != null) {
                    params.addressId = mAddress.id;
                    params.name = mAddress.contactName;
                    params.mobile = mAddress.contactPhone;
                    params.address = mAddress.getDetailAddress();
                }
                // The result is not returned here; it arrives later through mPayListener.
                mPayBusiness.request(mSelfActivity, params);
                return;

        }
    }

    /**
     * 支付结果的回调函数
     */
    private void onPayResult(PayResult payResult) {
        dismissLoadingDialog();
        // The existing comment marks -3 as a user cancel, which shows nothing. -1 gets a generic
        // failure toast, and any other failure shows the message through showFailToast.
        if (payResult.isSuccess()) {
            mPaySuccessed = true;
            BaseAlertDialog dialog = new BaseAlertDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("支付成功");
            dialog.setSingleInfo(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish runs first, and because mPaySuccessed is already true it sets
                    // RESULT_OK before the order list opens.
                    finish();
                    MainActivity.gotoOrder(mSelfActivity, "pay", Order.TYPE_PAID);

                }
            });
            dialog.show();
        } else if (payResult.code == -3) {
            // 代表用户点击取消
        } else if (payResult.code == -1) {
            showToast("支付失败");
        } else {
            showFailToast(payResult);
        }
    }

    private void onClickConfirm() {
        // After a successful payment, back goes straight to the paid orders. Otherwise the dialog
        // explains that the order exists, and confirming opens the unpaid orders.
        if (mPaySuccessed) {
            finish();
            MainActivity.gotoOrder(this, "pay", Order.TYPE_PAID);

        } else {
            BaseAlertDialog dialog = new BaseAlertDialog(this);
            dialog.setTitle("提示");
            dialog.setMessageGravity(Gravity.LEFT | Gravity.TOP);
            dialog.setMessage("您的订单已生成，如需支付请到订单列表支付");
            dialog.setSingleInfo(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    MainActivity.gotoOrder(mSelfActivity, "pay", Order.TYPE_UNPAID);
                }
            });
            dialog.show();
        }
    }

    private PayListener mPayListener = new PayListener() {
        @Override
        public void onPayResult(PayResult result) {
            PayActivity.this.onPayResult(result);

        }

        @Override
        public void onPreparePay(PayParams params) {
            // The loading dialog closes at the prepare stage, so the dismiss in onPayResult may
            // find it already gone.
            dismissLoadingDialog();
        }
    };
}
