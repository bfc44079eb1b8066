/*
 * Collects feedback text and submits it through FeedbackBusiness, whose result arrives on
 * mFeedbackListener. The listener is registered in init and unregistered in actionFinish. A
 * loading dialog is shown from the send tap until the result comes back; the listener then closes
 * it and either finishes the screen on success or shows the failure toast.
 */
package com.selvato.zhaijugou.client.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvato.zhaijugou.business.FeedbackBusiness;
import com.selvato.zhaijugou.business.entity.request.FeedbackParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.FeedbackListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;

/**
 * Description:意见反馈
 */
public class FeedbackActivity extends BaseActivity{
    
    private FeedbackBusiness mFeedbackBusiness;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState,
            View container) {
        setMainTitle(getString(R.string.feedback));
        mFeedbackBusiness = loadBusiness(FeedbackBusiness.class);
        mFeedbackBusiness.registerListener(mFeedbackListener);
        final EditText inputEt = (EditText) findViewById(R.id.feedback_input_et);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = inputEt.getText().toString().trim();
                // Input is trimmed first, so blank or whitespace-only text such as "   " is
                // dropped with no message and no request.
                if(!TextUtils.isEmpty(value)) {
                    showLoadingDialog("正在提交反馈...");
                    mFeedbackBusiness.submitFeedback(FeedbackActivity.this, value);
                }
            }
        });
    }
    
    
    @Override
    protected void actionFinish() {
        super.actionFinish();
        mFeedbackBusiness.unregisterListener(mFeedbackListener);
    }


    private FeedbackListener mFeedbackListener = new FeedbackListener() {

        @Override
        public void onHandleFeedbackResult(BaseResult<FeedbackParams> result) {
            // The dialog opened at submit time is closed on both outcomes; on failure the screen
            // stays open with the entered text still in place.
            dismissLoadingDialog();
            if(result.isSuccess()) {
                showToast("提交反馈成功，感谢您的反馈!");
                finish();
            } else {
                showFailToast(result);
            }
        }
        
    };
}
