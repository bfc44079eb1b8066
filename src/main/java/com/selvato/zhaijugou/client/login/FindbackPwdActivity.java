/*
 * Runs the password-reset screen: the user enters a phone number, which may be prefilled from the
 * launching intent, asks for an SMS code for it, then sends the number, code and new password
 * through FindBackPwdBusiness. Each of the two requests shows the loading dialog before it is
 * sent, and its listener dismisses the dialog when the result arrives. Both listeners are
 * registered in init and unregistered in actionFinish. On a zero result code the entered number
 * goes back to the caller under LoginActivity.EXTRA_ACCOUNT and the screen finishes.
 */
package com.selvato.zhaijugou.client.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.common.util.CommonUtil;
import com.selvato.zhaijugou.business.FindBackPwdBusiness;
import com.selvato.zhaijugou.business.GetSmsvcodeBusiness;
import com.selvato.zhaijugou.business.entity.request.FindBackPwdParams;
import com.selvato.zhaijugou.business.entity.request.SmsvcodeParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.FindBackPwdListener;
import com.selvato.zhaijugou.business.listener.GetSmsvcodeListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

/**
 * 找回密码
 */
public class FindbackPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for a prefilled phone number; startSelf sets it only when the trimmed
     * number is non-empty.
     */
    public static final String EXTRA_PHONE = "extra:phone_number";
    private SimpleItemView mPhoneNumberItemView;
    private SimpleItemView mVerifyCodeItemView;
    private SimpleItemView mInputPwdItemView;
    private SimpleItemView mConfirmPwdItemView;
    private FindBackPwdBusiness mFindBackPwdBusiness;
    private GetSmsvcodeBusiness mGetSmsvcodeBusiness;

    @Override
    protected int getLayoutId() {
        return R.layout.findback_pwd_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        // Null when the extra is absent; TextUtils.isEmpty below treats null and "" alike, so the
        // phone field gets focus in both cases.
        String phoneNumber = getIntent().getStringExtra(EXTRA_PHONE);
        setMainTitle(getString(R.string.findback_pwd_title));

        mPhoneNumberItemView = findViewById(R.id.phone_number_item_view);
        mVerifyCodeItemView = findViewById(R.id.verify_code_item_view);
        mInputPwdItemView = findViewById(R.id.input_pwd_item_view);
        mConfirmPwdItemView = findViewById(R.id.confirm_pwd_item_view);

        mPhoneNumberItemView.setContainerTxt(phoneNumber);
        mPhoneNumberItemView.setInputType(InputType.TYPE_CLASS_PHONE);
        // Focus goes to the first field that still needs input: the phone field if no number was
        // passed, otherwise the verification code field.
        if (TextUtils.isEmpty(phoneNumber)) {
            mPhoneNumberItemView.requestFocus();
        } else {
            mVerifyCodeItemView.requestFocus();
        }

        mVerifyCodeItemView.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The class and variation flags are ORed so the field takes text while masking it as a
        // password.
        mInputPwdItemView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mConfirmPwdItemView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        findViewById(R.id.find_back_pwd_btn).setOnClickListener(this);
        // Tapping the right-hand part of the code field sends the SMS request; there is no
        // separate button for it.
        mVerifyCodeItemView.setOnRightClickListener(new SimpleItemView.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                getVerifyCode();
            }
        });

        // The same listener instances are passed to unregisterListener in actionFinish, so these
        // fields must stay unchanged for the screen's lifetime.
        mFindBackPwdBusiness = loadBusiness(FindBackPwdBusiness.class);
        mFindBackPwdBusiness.registerListener(mFindBackPwdListener);

        mGetSmsvcodeBusiness = loadBusiness(GetSmsvcodeBusiness.class);
        mGetSmsvcodeBusiness.registerListener(mGetSmsvcodeListener);
    }

    /**
     * 链接Activity
     */
    static void startSelf(Activity context, int requestCode, String phoneNumber) {
        // phoneNumber must not be null, since trim() is called on it before the emptiness check. A
        // non-blank value is stored trimmed, and a blank one adds no extra at all.
        Intent intent = new Intent(context, FindbackPwdActivity.class);
        if (!TextUtils.isEmpty(phoneNumber.trim())) {
            intent.putExtra(EXTRA_PHONE, phoneNumber.trim());
        }
        // Started for a result so the caller gets the account back on success. LoginActivity uses
        // RequestCode.LOGIN_TO_FORGET_PWD.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_back_pwd_btn:
                findBackPwd();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in field order and stop at the first failure with its toast: phone empty, phone
     * format, code empty, new password empty, confirmation empty, then mismatch. The loading
     * dialog and the request happen only when all six pass.
     */
    private void findBackPwd() {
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
        // TextUtils.equals compares content, so "abc1" and "abc1" pass, while "abc1" and "abc2"
        // stop here with the mismatch toast.
        if (!TextUtils.equals(inputPwd, confirmPwd)) {
            showToast(getString(R.string.input_and_confirm_pwd_no_equal));
            return;
        }
        showLoadingDialog("正在为您找回密码...");
        FindBackPwdParams params = new FindBackPwdParams();
        params.mobile = phoneNumber;
        params.smsvcode = verifyCode;
        // The confirmation is sent as the password; after the equality check it holds the same
        // text as inputPwd.
        params.password = confirmPwd;
        mFindBackPwdBusiness.request(this, params);
    }

    /**
     * Only the phone number is checked here, with the same two checks as findBackPwd; the code and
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
        // RegisterActivity sends REGISTER for the same request.
        params.type = SmsvcodeParams.RETRIEVE_PASSWORD;
        mGetSmsvcodeBusiness.request(this, params);
    }

    /**
     * Any nonzero code counts as failure and goes to showFailToast; the dialog is dismissed first
     * in both branches.
     */
    private FindBackPwdListener mFindBackPwdListener = new FindBackPwdListener() {
        @Override
        public void onHandleFindBackPwdResult(BaseResult<FindBackPwdParams> result) {
            dismissLoadingDialog();
            if (result.code == 0) {
                showToast("找回密码成功，请重新登录!");
                Intent intent = new Intent();
                // The phone field is read again when the response arrives, so the returned account
                // is whatever the field holds at that moment. LoginActivity applies it only if it
                // is all digits.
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
        mFindBackPwdBusiness.unregisterListener(mFindBackPwdListener);
        mGetSmsvcodeBusiness.unregisterListener(mGetSmsvcodeListener);
    }
}
