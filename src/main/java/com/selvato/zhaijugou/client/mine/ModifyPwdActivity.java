/*
 * Checks the old, new and confirmed password fields and sends a change request through
 * UserinfoBusiness. The checks run in a fixed order and stop at the first problem with a toast, so
 * each tap shows at most one message. The result comes back on mUserinfoListener, which is
 * registered in init and unregistered in actionFinish. The listener closes the loading dialog,
 * then finishes the screen on success or shows the failure toast.
 */
package com.selvato.zhaijugou.client.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.selvato.zhaijugou.business.UserinfoBusiness;
import com.selvato.zhaijugou.business.entity.request.UserPwdModifyParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.UserinfoListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

/**
 * Description:修改登录密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private SimpleItemView mOldPwdItemView;
    private SimpleItemView mNewPwdItemView;
    private SimpleItemView mNewConfirmPwdItemView;
    private UserinfoBusiness mUserinfoBusiness;


    @Override
    protected int getLayoutId() {
        return R.layout.modify_pwd_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState,View container) {
        setMainTitle(getString(R.string.modify_pwd_title));
        mOldPwdItemView = (SimpleItemView) findViewById(R.id.old_pwd_item_view);
        mNewPwdItemView = (SimpleItemView) findViewById(R.id.new_input_pwd_item_view);
        mNewConfirmPwdItemView = (SimpleItemView) findViewById(R.id.new_confirm_pwd_item_view);
        // All three fields mask their input as password text.
        mOldPwdItemView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        mNewPwdItemView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        mNewConfirmPwdItemView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        // Focus starts on the old password, the first field the checks below require.
        mOldPwdItemView.requestFocus();
        findViewById(R.id.modify_pwd_btn).setOnClickListener(this);
        mUserinfoBusiness = loadBusiness(UserinfoBusiness.class);
        mUserinfoBusiness.registerListener(mUserinfoListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd_btn:
                modifyPwd();
                break;
            default:
                break;
        }
    }

    /**
     * Example: old "abc", new "x1" and confirm "x2" pass the three emptiness checks but fail the
     * equality check, so a mismatch toast appears and neither a request nor a loading dialog is
     * made. A filled new field with an empty confirm field stops earlier, at the confirm prompt.
     */
    private void modifyPwd() {
        String oldPwd = mOldPwdItemView.getContainerTxt();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.old_pwd_tip)));
            return;
         }
        String newPwd = mNewPwdItemView.getContainerTxt();
        if (TextUtils.isEmpty(newPwd)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.new_pwd_tip)));
            return;
        }
        String confirmPwd = mNewConfirmPwdItemView.getContainerTxt();
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.confirm_new_pwd_tip)));
            return;
        }
        
        // TextUtils.equals compares contents; both values are already known to be non-empty here.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            showToast(getString(R.string.new_input_and_confirm_pwd_no_equal));
            return;
        }
        
        showLoadingDialog("修改中，请稍候...");
        // The new password goes first and the old one second; confirmPwd equals newPwd here.
        mUserinfoBusiness.modifyPwd(this, confirmPwd, oldPwd);
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        mUserinfoBusiness.unregisterListener(mUserinfoListener);
    }
    
    private UserinfoListener mUserinfoListener = new UserinfoListener() {

       @Override
       public void onHandleUserPwdModifyResult(BaseResult<UserPwdModifyParams> result) {
           // Closes the dialog shown by modifyPwd before acting on the outcome; on failure the
           // fields keep their text.
           dismissLoadingDialog();
            if(result.isSuccess()) {
                showToast("密码修改成功");
                finish();
            } else {
                showFailToast(result);
            }
       };
    };
}
