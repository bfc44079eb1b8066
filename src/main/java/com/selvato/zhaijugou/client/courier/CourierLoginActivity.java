/*
 * Lets a courier sign in with a phone number and password, then sends them to the next screen
 * based on their application status. init registers mCourierInfoListener with the courier-info
 * business object. A login-button click runs gotoLogin, which validates the input, shows a loading
 * dialog and calls login. The listener's result callback closes the dialog. On success it opens
 * either the main screen or the review screen and finishes; on failure it shows a toast.
 * actionFinish unregisters the listener, balancing the registration made in init.
 */
package com.selvato.zhaijugou.client.courier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.CommonUtil;
import com.selvato.zhaijugou.business.CourierInfoBusiness;
import com.selvato.zhaijugou.business.entity.response.CourierLoginResult;
import com.selvato.zhaijugou.business.listener.CourierInfoListener;
import com.selvato.zhaijugou.client.BrowserActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.Constants;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

public class CourierLoginActivity extends BaseActivity implements View.OnClickListener{

    private CourierInfoBusiness mCourierInfoBusiness;
    private SimpleItemView mPhoneNumberItemView;
    private SimpleItemView mPwdItemView;

    /**
     * Receives the login outcome from the business layer. It must dismiss the dialog shown in
     * gotoLogin on every path, or the dialog stays on screen.
     */
    private CourierInfoListener mCourierInfoListener = new CourierInfoListener() {
        @Override
        public void onHandleLoginResult(CourierLoginResult loginResult) {
            dismissLoadingDialog();
            if(loginResult.isSuccess()){
                // When isApplySuc() is true the courier goes to the main screen; otherwise
                // CourierApplyActivity.openReview opens.
                if(loginResult.courierInfo.isApplySuc()){
                    CourierMainActivity.startSelf(CourierLoginActivity.this);
                }else{
                    CourierApplyActivity.openReview(CourierLoginActivity.this);
                }
                // Both success branches finish this activity, so Back does not return to the login
                // form.
                finish();
            }else{
                showFailToast(loginResult);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.courier_login_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View viewRoot) {
        setMainTitle(getString(R.string.distribution_member_login));
        mCourierInfoBusiness = loadBusiness(CourierInfoBusiness.class);
        // Registered before any login call can be made, so no result callback is missed.
        mCourierInfoBusiness.registerListener(mCourierInfoListener);
        mPhoneNumberItemView = (SimpleItemView) findViewById(R.id.phone_number_item_view);
        mPwdItemView = (SimpleItemView) findViewById(R.id.pwd_item_view);
        mPhoneNumberItemView.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneNumberItemView.requestFocus();
        // The password variation only takes effect when combined with TYPE_CLASS_TEXT; the result
        // is masked text input.
        mPwdItemView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.login_btn).setOnClickListener(this);
        // A click on the agreement checkbox opens the agreement page in a browser screen.
        findViewById(R.id.register_agreement_cb).setOnClickListener(this);
        findViewById(R.id.apply_courier_tip_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_agreement_cb:
                BrowserActivity.startSelfInMainProcess(this, Constants.REGISTER_PROTOCOL_URL, "注册协议");
                break;
            case R.id.apply_courier_tip_tv:
                CourierApplyActivity.open(this);
                break;
            case R.id.login_btn:
                gotoLogin();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted: empty phone, then
     * CommonUtil.isMobilePhoneNumber, then empty password. Both values are trimmed first, so an
     * input of "   " counts as empty.
     */
    private void gotoLogin(){
        String phoneNumber = mPhoneNumberItemView.getContainerTxt().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            showToast(getString(R.string.account_input_hint));
        }else if(!CommonUtil.isMobilePhoneNumber(phoneNumber)){
            showToast(getString(R.string.ilegal_phone_number_tip));
        }else{
            String pwd = mPwdItemView.getContainerTxt().trim();
            if(TextUtils.isEmpty(pwd)){
                showToast(getString(R.string.pwd_input_hint));
            }else{
                // The dialog shown here is dismissed by onHandleLoginResult.
                showLoadingDialog();
                mCourierInfoBusiness.login(this, phoneNumber, pwd);
            }
        }
    }

    public static void startSelf(Context ctx){
        // The intent passes through AppUtil.wrapIntent before it is started.
        Intent intent = AppUtil.wrapIntent(ctx, new Intent(ctx, CourierLoginActivity.class));
        ctx.startActivity(intent);
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        // Runs after super.actionFinish, so later login results no longer reach this activity.
        mCourierInfoBusiness.unregisterListener(mCourierInfoListener);
    }
}
