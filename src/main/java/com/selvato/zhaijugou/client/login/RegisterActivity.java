/*
 * Runs sign-up: the user enters a phone number, asks for an SMS code of the register type, and
 * sends the number, code and password through RegisterBusiness. The agreement view opens the
 * registration protocol page in BrowserActivity. Each request shows a loading dialog that its
 * listener dismisses. On a zero result code the phone number goes back under
 * LoginActivity.EXTRA_ACCOUNT and the screen finishes. Listeners registered in init are removed in
 * actionFinish.
 */
package com.selvato.zhaijugou.client.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.common.util.CommonUtil;
import com.selvato.zhaijugou.business.GetSmsvcodeBusiness;
import com.selvato.zhaijugou.business.RegisterBusiness;
import com.selvato.zhaijugou.business.entity.request.RegisterParams;
import com.selvato.zhaijugou.business.entity.request.SmsvcodeParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.GetSmsvcodeListener;
import com.selvato.zhaijugou.business.listener.RegisterListener;
import com.selvato.zhaijugou.client.BrowserActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.Constants;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private SimpleItemView mPhoneNumberItemView;
    private SimpleItemView mVerifyCodeItemView;
    private SimpleItemView mInputPwdItemView;
    private SimpleItemView mConfirmPwdItemView;
    private RegisterBusiness mRegisterBusiness;
    private GetSmsvcodeBusiness mGetSmsvcodeBusiness;

    @Override
    protected int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        setMainTitle(getString(R.string.register_title));

        mPhoneNumberItemView = findViewById(R.id.phone_number_item_view);
        mVerifyCodeItemView = findViewById(R.id.verify_code_item_view);
        mInputPwdItemView = findViewById(R.id.input_pwd_item_view);
        mConfirmPwdItemView = findViewById(R.id.confirm_pwd_item_view);

        mPhoneNumberItemView.setInputType(InputType.TYPE_CLASS_PHONE);
        // No number is passed in, so the phone field always gets the first focus.
        mPhoneNumberItemView.requestFocus();

        mVerifyCodeItemView.setInputType(InputType.TYPE_CLASS_NUMBER);

        mInputPwdItemView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mConfirmPwdItemView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        findViewById(R.id.register_btn).setOnClickListener(this);
        mVerifyCodeItemView.setOnRightClickListener(new SimpleItemView.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                getVerifyCode();
            }
        });
        // The agreement view only opens the protocol page; register() does not read its state.
        findViewById(R.id.register_agreement_cb).setOnClickListener(this);

        // The same listener instances are passed to unregisterListener in actionFinish, so these
        // fields must stay unchanged for the screen's lifetime.
        mRegisterBusiness = loadBusiness(RegisterBusiness.class);
        mRegisterBusiness.registerListener(mRegisterListener);

        mGetSmsvcodeBusiness = loadBusiness(GetSmsvcodeBusiness.class);
        mGetSmsvcodeBusiness.registerListener(mGetSmsvcodeListener);
    }

    /**
     * 链接Activity
     */
    static void startSelf(Activity context, int requestCode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // Started for a result so the caller gets the account back on success. LoginActivity uses
        // RequestCode.LOGIN_TO_REGISTER.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_agreement_cb:
                // Opens the protocol URL from Constants with a fixed page title.
                BrowserActivity.startSelfInMainProcess(this, Constants.REGISTER_PROTOCOL_URL,
                        "注册协议");
                break;
            case R.id.register_btn:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in field order and stop at the first failure with its toast: phone empty, phone
     * format, code empty, password empty, confirmation empty, then mismatch. The loading dialog
     * and the request happen only when all six pass.
     */
    private void register() {
        String phoneNumber = mPhoneNumberItemView.getContainerTxt();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.phone_number_tip)));
            return;
        }
        if (!CommonUtil.isMobilePhoneNumber(phoneNumber)) {
            showToast(getString(R.string.ilegal_phone_number_tip));
            return;
        }
        String verifyCode = mVerifyCodeItemView.getContainerTxt();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.verify_code_tip)));
            return;
        }
        String inputPwd = mInputPwdItemView.getContainerTxt();
        if (TextUtils.isEmpty(inputPwd)) {
            showToast(getString(R.string.format_alert_please, getString(R.string.input_pwd_tip)));
            return;
        }
        String confirmPwd = mConfirmPwdItemView.getContainerTxt();
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.confirm_pwd_tip)));
            return;
        }
        // TextUtils.equals compares content, so "abc1" and "abc2" stop here with the mismatch
        // toast.
        if (!TextUtils.equals(inputPwd, confirmPwd)) {
            showToast(getString(R.string.input_and_confirm_pwd_no_equal));
            return;
        }
        showLoadingDialog("注册中...");
        RegisterParams params = new RegisterParams();
        params.mobile = phoneNumber;
        params.smsvcode = verifyCode;
        // The confirmation is sent as the password; after the equality check it holds the same
        // text as inputPwd.
        params.password = confirmPwd;
        mRegisterBusiness.request(this, params);
    }

    /**
     * Only the phone number is checked here, with the same two checks as register(); the code and
     * password fields may still be empty.
     */
    private void getVerifyCode() {
        String phoneNumber = mPhoneNumberItemView.getContainerTxt();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.phone_number_tip)));
            return;
        }
        if (!CommonUtil.isMobilePhoneNumber(phoneNumber)) {
            showToast(getString(R.string.ilegal_phone_number_tip));
            return;
        }
        showLoadingDialog("正在获取短信验证码");
        SmsvcodeParams params = new SmsvcodeParams();
        params.mobile = phoneNumber;
        // FindbackPwdActivity sends RETRIEVE_PASSWORD for the same request.
        params.type = SmsvcodeParams.REGISTER;
        mGetSmsvcodeBusiness.request(this, params);
    }

    /**
     * Any nonzero code counts as failure and goes to showFailToast; the dialog is dismissed first
     * in both branches.
     */
    private RegisterListener mRegisterListener = new RegisterListener() {
        @Override
        public void onHandleRegisterResult(BaseResult<RegisterParams> result) {
            dismissLoadingDialog();
            if (result.code == 0) {
                showToast("注册成功，请重新登录!");
                Intent intent = new Intent();
                // The phone field is read when the response arrives, so the returned account is
                // whatever it holds then. LoginActivity fills its form with it only if it is all
                // digits.
                intent.putExtra(LoginActivity.EXTRA_ACCOUNT, mPhoneNumberItemView.getContainerTxt());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                showFailToast(result);
            }
        }
    };

    /**
     * Success only means the code was sent; the screen stays open so the user can type it.
     */
    private GetSmsvcodeListener mGetSmsvcodeListener = new GetSmsvcodeListener() {
        @Override
        public void onHandleGetSmsvcodeResult(BaseResult<SmsvcodeParams> result) {
            dismissLoadingDialog();
            if (result.code == 0) {
                showToast("短信验证码下发成功");
            } else {
                showFailToast(result);
            }
        }
    };

    @Override
    protected void actionFinish() {
        super.actionFinish();
        // Undoes the two registerListener calls made in init.
        mRegisterBusiness.unregisterListener(mRegisterListener);
        mGetSmsvcodeBusiness.unregisterListener(mGetSmsvcodeListener);
    }
}
