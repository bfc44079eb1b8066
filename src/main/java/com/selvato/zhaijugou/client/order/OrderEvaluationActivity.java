/*
 * Lets the user rate an order on three star scales (goods, seller, delivery) and write a comment,
 * then submits them through OrderBusiness. The order id comes from the launching intent; without
 * it the screen finishes at once. Submit checks the comment and sends one request.
 * onEvaluationOrderResult then closes the screen with RESULT_OK on success, or shows a failure
 * toast.
 */
package com.selvato.zhaijugou.client.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannedor.common.util.LogUtil;
import com.selvato.zhaijugou.business.OrderBusiness;
import com.selvato.zhaijugou.business.entity.request.OrderEvaluationParams;
import com.selvato.zhaijugou.business.entity.response.OrderEvaluationResult;
import com.selvato.zhaijugou.business.listener.OrderListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.widget.StarLayout;

public class OrderEvaluationActivity extends BaseActivity {
    public static final String BUNDLE_ORDER_ID = "order_id";

    @InjectView(id = R.id.layout_goods_star)
    private StarLayout mGoodsStarLayout;
    @InjectView(id = R.id.layout_seller_star)
    private StarLayout mSellerStarLayout;
    @InjectView(id = R.id.layout_delivery_star)
    private StarLayout mLogisticsStarLayout;
    @InjectView(id = R.id.editor)
    private EditText mEditor;
    @InjectView(id = R.id.btn_submit)
    private Button mSubmitBtn;

    /**
     * The length is shown in the editor hint.
     */
    private final int MAX_COMMENT_LEN = 1000;
    private OrderBusiness mOrderBusiness;
    private String mOrderId;

    private OrderListener mOrderListener = new OrderListener() {
        @Override
        public void onEvaluationOrderResult(OrderEvaluationResult result) {
            OrderEvaluationActivity.this.onEvaluationOrderResult(result);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_evaluation;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        mOrderId = getIntent().getStringExtra(BUNDLE_ORDER_ID);
        // With no id, nothing is injected or registered and the activity finishes.
        if (TextUtils.isEmpty(mOrderId)) {
            LogUtil.e(TAG, "order id is null");
            finish();
        } else {
            injectViews();
            setMainTitle(getString(R.string.order_evaluation));
            mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSubmitBtn();
                }
            });
            mEditor.setHint(getString(R.string.order_evaluation_hint, MAX_COMMENT_LEN));
            // Each scale is made editable and starts at 5 stars, so an untouched scale submits 5.
            mGoodsStarLayout.setStarVariable(true);
            mGoodsStarLayout.updateStar(5);
            mSellerStarLayout.setStarVariable(true);
            mSellerStarLayout.updateStar(5);
            mLogisticsStarLayout.setStarVariable(true);
            mLogisticsStarLayout.updateStar(5);
            mOrderBusiness = loadBusiness(OrderBusiness.class);
            mOrderBusiness.registerListener(mOrderListener);
        }
    }

    @Override
    protected void actionFinish() {
        // Stops result callbacks to this screen before the base teardown runs.
        mOrderBusiness.unregisterListener(mOrderListener);
        super.actionFinish();
    }

    private void onClickSubmitBtn() {
        String content = mEditor.getEditableText().toString();
        // Trimming makes a whitespace-only comment count as empty, so it is rejected with a toast.
        if (content != null) {
            content = content.trim();
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请填写评价内容");
        } else {
            showLoadingDialog();
            OrderEvaluationParams params = new OrderEvaluationParams();
            params.orderId = mOrderId;
            params.content = content;
            // The delivery scale is sent as courierStar.
            params.courierStar = mLogisticsStarLayout.getStarCount();
            params.goodsStar = mGoodsStarLayout.getStarCount();
            params.sellerStar = mSellerStarLayout.getStarCount();
            mOrderBusiness.request(this, params);
        }
    }

    private void onEvaluationOrderResult(OrderEvaluationResult result) {
        dismissLoadingDialog();
        if (result.isSuccess()) {
            showToast(R.string.order_evaluation_ok);
            // RESULT_OK tells the starting activity the evaluation was accepted; on failure the
            // screen stays open so the user can retry.
            setResult(RESULT_OK);
            finish();
        } else {
            showFailToast(result);
        }
    }
}
