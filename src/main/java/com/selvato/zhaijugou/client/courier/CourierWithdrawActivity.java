/*
 * Lets a courier request a withdrawal no larger than the available amount passed in the launching
 * intent. init reads and shows that amount, focuses the numeric input, wires the submit button and
 * the subtitle link to the record screen, and registers mWithdrawListener on
 * CourierWithdrawBusiness. submitWidthdraw checks the entered text, shows a loading dialog and
 * asks the business to withdraw. The listener closes the dialog, then either finishes the screen
 * or shows the failure. actionFinish unregisters the listener.
 */
package com.selvato.zhaijugou.client.courier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.StringToNumberUtil;
import com.selvato.zhaijugou.business.CourierWithdrawBusiness;
import com.selvato.zhaijugou.business.entity.request.CourierWidthdrawParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.CourierWithdrawListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.widget.SimpleItemView;
import com.selvato.zhaijugou.client.widget.TitleBar;

public class CourierWithdrawActivity extends BaseActivity implements View.OnClickListener {
    private SimpleItemView mAvailableWithdrawAmoutItemView;
    private SimpleItemView mWithdrawAmoutItemView;

    /**
     * Read from the intent with a default of 0, so when the extra is missing any positive amount
     * is rejected.
     */
    private double mAvailableAmount;
    public static final String EXTRA_WITHDRAW_AMOUNT = "extra:withdraw_amount";

    private CourierWithdrawBusiness mWithdrawBusiness;

    private CourierWithdrawListener mWithdrawListener = new CourierWithdrawListener() {
        @Override
        public void onHandleWithdrawResult(BaseResult<CourierWidthdrawParams> result) {
            // Closes the dialog opened in submitWidthdraw before either branch runs.
            dismissLoadingDialog();
            if (result.isSuccess()){
                showToast("提现申请已提交，请耐心等待审核！");
                // On success the screen only finishes; no result data is set here.
                finish();
            }else {
                showFailToast(result);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.courier_withdraw_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        setMainTitle(getString(R.string.courier_withdraw_txt));
        setSubTitle(getString(R.string.courier_withdraw_record));

        mAvailableWithdrawAmoutItemView = (SimpleItemView) findViewById(R.id.courier_widthdraw_available_amount_item_view);
        mWithdrawAmoutItemView = (SimpleItemView) findViewById(R.id.courier_widthdraw_amount_item_view);

        mAvailableAmount = getIntent().getDoubleExtra(EXTRA_WITHDRAW_AMOUNT,0);
        refreshAvailableAmout();
        mWithdrawAmoutItemView.requestFocus();
        // TYPE_CLASS_NUMBER without decimal flags gives a keyboard for whole numbers.
        mWithdrawAmoutItemView.setInputType(InputType.TYPE_CLASS_NUMBER);

        findViewById(R.id.courier_submit_widthdraw_btn).setOnClickListener(this);
        ((TitleBar.CommonTitleBar)getTitleBar()).getSubTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourierWithdrawRecordActivity.startSelf(CourierWithdrawActivity.this);
            }
        });

        mWithdrawBusiness = loadBusiness(CourierWithdrawBusiness.class);
        // Registered in init, before the submit button can trigger a request, so every withdraw
        // response has a receiver.
        mWithdrawBusiness.registerListener(mWithdrawListener);
    }

    private void refreshAvailableAmout() {
        mAvailableWithdrawAmoutItemView.setContainerTxt(getString(R.string.amount_rmb_format,mAvailableAmount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.courier_submit_widthdraw_btn:
                submitWidthdraw();
                break;
        }
    }

    private void submitWidthdraw() {
        String amount = mWithdrawAmoutItemView.getContainerTxt();
        if (TextUtils.isEmpty(amount)) {
            showToast("请输入要提现的金额");
        } else if (StringToNumberUtil.toDouble(amount) > mAvailableAmount) {
            showToast("提现金额不能超过可提现金额！");
        }else {
            showLoadingDialog("提现中，请稍候...");
            mWithdrawBusiness.widthdraw(this,amount);
        }
    }


    /**
     * Starts the screen for a result under the caller's requestCode, carrying the available amount
     * in EXTRA_WITHDRAW_AMOUNT.
     */
    static void startSelf(Activity context, double widthdrawAmount,int requestCode){
        Intent intent = AppUtil.wrapIntent(context,new Intent(context, CourierWithdrawActivity.class));
        intent.putExtra(EXTRA_WITHDRAW_AMOUNT,widthdrawAmount);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        mWithdrawBusiness.unregisterListener(mWithdrawListener);
    }
}
