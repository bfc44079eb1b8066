/*
 * Screen for sending written feedback about one shop, identified by the shop id passed through
 * startSelf. init wires the send button to ShopBusiness.submitAdvice. The answer comes back
 * asynchronously to mShopListener, which closes the loading dialog and then either finishes on
 * success or shows the failure.
 */
package com.selvato.zhaijugou.client.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannedor.common.util.AppUtil;
import com.selvato.zhaijugou.business.ShopBusiness;
import com.selvato.zhaijugou.business.entity.request.ShopAdviceParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.ShopListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;

public class ShopAdviceActivity extends BaseActivity {
    private static final String EXTRA_SHOP_ID = "extra:shop_id";
    private String mShopId;
    private ShopBusiness mShopBusiness;

    @Override
    protected int getLayoutId() {
        return R.layout.shop_advice_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        setMainTitle(getString(R.string.feedback));
        mShopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
        // Without a shop id there is nothing to submit against, so the screen closes before the
        // business object or the button are set up.
        if (TextUtils.isEmpty(mShopId)) {  // Close this Activity
            finish();
        } else {
            mShopBusiness = loadBusiness(ShopBusiness.class);
            // The listener is registered before any submit can run, so the reply to a submit
            // reaches this screen; it is removed again in actionFinish.
            mShopBusiness.registerListener(mShopListener);
            final EditText inputEt = (EditText) findViewById(R.id.feedback_input_et);
            findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String input = inputEt.getText().toString().trim();
                    // The input is trimmed first, so blank or whitespace-only text sends nothing
                    // and shows no dialog.
                    if (!TextUtils.isEmpty(input)) {
                        showLoadingDialog("正在提交投诉...");
                        mShopBusiness.submitAdvice(ShopAdviceActivity.this, mShopId, input);
                    }
                }
            });
        }
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        // Unregistering stops results from reaching this screen once it is finishing.
        mShopBusiness.unregisterListener(mShopListener);
    }

    private ShopListener mShopListener = new ShopListener() {

        @Override
        public void onHandleShopAdviceResult(BaseResult<ShopAdviceParams> result) {
            dismissLoadingDialog();
            // On failure the screen stays open with the typed text still in place, so the user can
            // try again.
            if (result.isSuccess()) {
                showToast("提交投诉成功，感谢您的投诉");
                finish();
            } else {
                showFailToast(result);
            }
        }
    };

    static void startSelf(@NonNull Context context, @NonNull String shopId) {
        Intent intent = AppUtil.wrapIntent(context, new Intent(context, ShopAdviceActivity.class));
        intent.putExtra(EXTRA_SHOP_ID, shopId);
        context.startActivity(intent);
    }
}
