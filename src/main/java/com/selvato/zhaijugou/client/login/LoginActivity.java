/*
 * Shows the phone-and-password login screen and routes to registration, password reset and courier
 * login. The account field is prefilled from Hpdao's stored account info. It is refilled with the
 * number that the register or reset screen returns through onActivityResult. A login attempt is
 * validated locally and then sent through LoginSateBusiness, whose listener either closes this
 * screen or shows the failure. When the screen is launched with from equal to FROM_TOKEN_EXPIRED,
 * it shows a token-expired toast first.
 */
package com.selvato.zhaijugou.client.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.CommonUtil;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.LoginSateBusiness;
import com.selvato.zhaijugou.business.entity.request.LoginParams;
import com.selvato.zhaijugou.business.entity.response.LoginResult;
import com.selvato.zhaijugou.business.listener.LoginStateListener;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.app.ClientApplication;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.courier.CourierLoginActivity;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra key that RegisterActivity and FindbackPwdActivity use to return the phone
     * number read in onActivityResult.
     */
    public static final String EXTRA_ACCOUNT = "extra:login_account";
    /**
     * Private key; callers set it only through startSelf.
     */
    private static final String EXTRA_FROM = "extra:login_from";
    /**
     * Compared in init; any other value, or none, shows no toast.
     */
    public static final String FROM_TOKEN_EXPIRED = "token_expired";
    private String mFrom;
    private EditText mAccountInputEt;
    private EditText mPwdInputEt;
    private LoginSateBusiness mLoginBusiness;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        mFrom = getIntent().getStringExtra(EXTRA_FROM);
        // Calling equals on the constant means a missing extra (null) simply fails the check.
        if (FROM_TOKEN_EXPIRED.equals(mFrom)) {
            showToast(R.string.token_expired);
        }

        setMainTitle(getString(R.string.login_title));

        mLoginBusiness = loadBusiness(LoginSateBusiness.class);
        mLoginBusiness.registerListener(mLoginListener);

        mAccountInputEt = (EditText) findViewById(R.id.account_input_et);
        mPwdInputEt = (EditText) findViewById(R.id.pwd_input_et);

        findViewById(R.id.register_tip_tv).setOnClickListener(this);
        findViewById(R.id.forget_pwd_tip_tv).setOnClickListener(this);
        View loginView = findViewById(R.id.login_btn);
        loginView.setOnClickListener(this);

        findViewById(R.id.distribution_member_login_btn).setOnClickListener(this);

        // The IME Done action on the password field submits like the login button; other actions
        // return false so default handling goes on.
        mPwdInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    gotoLogin();
                    return true;
                }
                return false;
            }
        });
        if (getTitleBar() != null) {
            getTitleBar().changeBackImage(R.drawable.ic_login_close);
        }

        // Only pair.first is written, into the account field; the second element is not used here,
        // so the password field starts empty.
        Pair<String, String> pair = Hpdao.getInstance().getAccountInfo();
        if (pair != null) {
            mAccountInputEt.setText(pair.first);
        }
        // With an account present, the cursor moves to its end. Focus then goes to the login
        // button if a password is already typed, otherwise to the password field. With no account,
        // focus is left as the layout sets it.
        if (!TextUtils.isEmpty(mAccountInputEt.getText().toString().trim())) {
            mAccountInputEt.setSelection(mAccountInputEt.getText().toString().trim().length());
            mAccountInputEt.clearFocus();

            if (!TextUtils.isEmpty(mPwdInputEt.getText().toString().trim())) {
                mPwdInputEt.clearFocus();
                loginView.requestFocus();
            } else {
                mPwdInputEt.requestFocus();
            }
        }
    }

    public static void startSelf(Context context, String from) {
        Intent intent = AppUtil.wrapIntent(context, new Intent(context, LoginActivity.class));
        // from may be null; init then shows no token toast.
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                gotoLogin();
                break;
            case R.id.register_tip_tv:
                // These two request codes are the only ones onActivityResult accepts. Changing them
                // here means changing them there too.
                RegisterActivity.startSelf(this, RequestCode.LOGIN_TO_REGISTER);
                break;
            case R.id.forget_pwd_tip_tv:
                // The trimmed account text is passed as a prefill; FindbackPwdActivity adds it to
                // its intent only if it is non-empty.
                FindbackPwdActivity.startSelf(this, RequestCode.LOGIN_TO_FORGET_PWD
                        , mAccountInputEt.getText().toString().trim());
                break;
            case R.id.distribution_member_login_btn:
                loginByDistributionMember();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in the order account empty, account format, password empty, and each failure
     * toasts and returns before any request. Both values are trimmed, so a password of only spaces
     * counts as empty.
     */
    private void gotoLogin() {
        String account = mAccountInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.account_input_hint));
            return;
        }
        if (!CommonUtil.isMobilePhoneNumber(account)) {
            showToast(getString(R.string.ilegal_phone_number_tip));
            return;
        }
        String pwd = mPwdInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.pwd_input_hint));
            return;
        }
        showLoadingDialog("努力登录中...");
        LoginParams loginParams = new LoginParams();
        loginParams.mobile = account;
        loginParams.password = pwd;
        mLoginBusiness.request(this, loginParams);
    }

    private void loginByDistributionMember() {
        CourierLoginActivity.startSelf(this);
    }


    /**
     * On success, the home screen is opened only if no MainActivity is already in the
     * application's activity stack, so an existing home is not started a second time; the login
     * screen finishes in either case.
     */
    private LoginStateListener mLoginListener = new LoginStateListener() {
        @Override
        public void onHandleLoginResult(LoginResult result) {
            dismissLoadingDialog();
            if (result.isSuccess()) {
                if (!((ClientApplication) getApplication()).isActivityInStack(MainActivity.class)) {
                    MainActivity.gotoHome(LoginActivity.this, "login");
                }
                finish();
            } else {
                showFailToast(result);
            }
        }
    };

    @Override
    protected void actionFinish() {
        super.actionFinish();
        mLoginBusiness.unregisterListener(mLoginListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from register or password reset that carry data update
        // the form.
        if (resultCode == Activity.RESULT_OK && (RequestCode.LOGIN_TO_REGISTER == requestCode
                || RequestCode.LOGIN_TO_FORGET_PWD == requestCode) && data != null) {
            String phone = data.getStringExtra(LoginActivity.EXTRA_ACCOUNT);
            // isDigitsOnly rejects any string that holds a non-digit, such as '+' or a space, and
            // then the form stays unchanged.
            if (TextUtils.isDigitsOnly(phone)) {
                mAccountInputEt.setText(phone);
                mAccountInputEt.setSelection(phone.length());
                // The old password is cleared and focus moved to that field, because the account
                // was just registered or its password was reset.
                mPwdInputEt.setText("");
                mPwdInputEt.requestFocus();
            }
        }
    }
}
