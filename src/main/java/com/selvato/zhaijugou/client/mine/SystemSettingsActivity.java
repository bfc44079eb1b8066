/*
 * Settings screen that sends each tapped row to its action: feedback, rating the app, clearing the
 * cache, the about page, or logout. The logout button is shown only while LoginManager reports a
 * logged-in user. A LoginStateListener is registered on the login business in init and removed in
 * actionFinish. When it receives a logout result, it sends the user to the home screen. Clearing
 * the cache first asks for confirmation in a dialog, then deletes the cache directory on a
 * background thread.
 */
package com.selvato.zhaijugou.client.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannedor.common.thread.Threads;
import com.lannedor.common.util.CommonUtil;
import com.lannedor.common.util.DataCleanManager;
import com.selvato.zhaijugou.business.LoginSateBusiness;
import com.selvato.zhaijugou.business.entity.request.LogoutParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.LoginStateListener;
import com.selvato.zhaijugou.client.BrowserActivity;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.common.Constants;
import com.selvato.zhaijugou.client.manager.LoginManager;

public class SystemSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login business loaded in init. It performs logout and delivers the result to
     * mLoginStateListener.
     */
    private LoginSateBusiness mLoginSateBusiness;

    @Override
    protected int getLayoutId() {
        return R.layout.system_settings_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        setMainTitle(getString(R.string.system_settings));

        findViewById(R.id.setting_feedback_item_view).setOnClickListener(this);
        findViewById(R.id.setting_evaluate_soft_item_view).setOnClickListener(this);
        findViewById(R.id.setting_about_us_item_view).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache_item_view).setOnClickListener(this);
        TextView logoutTv = (TextView) findViewById(R.id.logout_tv);
        logoutTv.setOnClickListener(this);
        // Visibility is decided once, in init. It is not updated if the login state changes while
        // the screen is open.
        logoutTv.setVisibility(LoginManager.isLogin() ? View.VISIBLE : View.GONE);

        mLoginSateBusiness = loadBusiness(LoginSateBusiness.class);
        // Must be registered before any logout click so the result reaches this screen.
        // actionFinish removes it again.
        mLoginSateBusiness.registerListener(mLoginStateListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_feedback_item_view:
                gotoFeedback();
                break;
            case R.id.setting_evaluate_soft_item_view:
                evaluateSoft();
                break;
            case R.id.setting_clear_cache_item_view:
                clearCache();
                break;
            case R.id.setting_about_us_item_view:
                gotoAboutUs();
                break;
            case R.id.logout_tv:
                // The outcome arrives asynchronously in mLoginStateListener, not as a return
                // value.
                mLoginSateBusiness.logout(this);
                break;
        }
    }

    private void gotoFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void clearCache() {
        BaseAlertDialog alertDialog = new BaseAlertDialog(this);
        // The cancel button has no listener. Only the confirm button triggers the deletion.
        alertDialog.setMessage(getString(R.string.cache_tip))
                .setLeftBtnInfo(getString(R.string.cancel), null)
                .setRightBtnInfo(getString(R.string.confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletion runs on a background thread so file I/O stays off the UI
                        // thread. The success toast is shown right away, without waiting for the
                        // deletion to finish.
                        Threads.run(new Runnable() {
                            @Override
                            public void run() {
                                DataCleanManager.deleteFolderFile(SystemSettingsActivity.this.getCacheDir().toString(), true);
                            }
                        });
                        SystemSettingsActivity.this.showToast(SystemSettingsActivity.this.getString(R.string.cache_success_tip));
                    }
                }).show();
    }

    private void evaluateSoft() {
        CommonUtil.gotoMarket(this);
    }

    private void gotoAboutUs() {
        BrowserActivity.startSelfInMainProcess(this, Constants.ABOUT_US_URL, getString(R.string.about_us));
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        // Unregistering here means a logout result that arrives after the screen finishes is not
        // handled by this screen.
        mLoginSateBusiness.unregisterListener(mLoginStateListener);
    }

    private LoginStateListener mLoginStateListener = new LoginStateListener() {
        @Override
        public void onHandleLogoutResult(BaseResult<LogoutParams> result) {
            // A NOT_LOGIN code is treated the same as a successful logout: in both cases the user
            // goes home with the "logout" tag. Any other failure leaves the user on this screen.
            if (result.isSuccess() || result.code == BaseResult.NOT_LOGIN) {
                MainActivity.gotoHome(SystemSettingsActivity.this, "logout");
            }
        }
    };

}
