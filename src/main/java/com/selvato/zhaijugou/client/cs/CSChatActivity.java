/*
 * Shows a one-to-one chat with one receiver id. The static open methods check app login and then
 * the chat service login, and only then start this screen with the id as an extra. init and
 * onNewIntent both call handleIntent, which reads that id and puts a fresh single-chat
 * EaseChatFragment into chat_container; then getImList is requested for the same id. A successful
 * list result calls setTitle on the current fragment. The listener registered in init is removed
 * again in actionFinish.
 */
package com.selvato.zhaijugou.client.cs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.EMBusiness;
import com.selvato.zhaijugou.business.entity.response.EMListResult;
import com.selvato.zhaijugou.business.listener.EMListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseFragment;
import com.selvato.zhaijugou.client.manager.LoginManager;

public class CSChatActivity extends BaseActivity{

    private EaseChatFragment easeChatFragment;

    private EMBusiness mEMBusiness;

    private String    mImid;//接受者id

    /**
     * Reads easeChatFragment when a result arrives, so a result is applied to whichever fragment
     * handleIntent created last.
     */
    private EMListener emListener = new EMListener(){
        @Override
        public void onGetEMListResult(EMListResult result){
            super.onGetEMListResult(result);
            if(result.isSuccess()){
                easeChatFragment.setTitle();
            }
        }
    };

    public static final String BUNDLE_IMID = "imid";

    @Override
    protected int getLayoutId(){
        return R.layout.activity_cschat;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container){
        setMainTitle(getString(R.string.customer_service));
        // Must run before getImList, because it sets mImid, which is the argument of that request.
        handleIntent(getIntent());
        mEMBusiness = loadBusiness(EMBusiness.class);
        mEMBusiness.registerListener(emListener);
        mEMBusiness.getImList(this, mImid);
    }

    private void handleIntent(Intent intent){
        // Null if the extra is absent; the value goes unchanged to both the fragment and
        // getImList.
        mImid = intent.getStringExtra(BUNDLE_IMID);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        easeChatFragment = new EaseChatFragment();
        Bundle bundle = new Bundle();
        // single chat
        bundle.putInt("chatType", 1);
        bundle.putString("userId", mImid);
        easeChatFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, for example when called from onNewIntent; the fragment can then be lost on
        // restore.
        ft.replace(R.id.chat_container, easeChatFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // When the running activity gets a new intent, the old fragment is replaced by one for the
        // new id and the list is fetched again; mEMBusiness is already set from init.
        handleIntent(intent);
        mEMBusiness.getImList(this, mImid);
    }

    @Override
    protected boolean isNeedTitleBar(){
        return false;
    }

    @Override
    protected void actionFinish(){
        super.actionFinish();
        mEMBusiness.unregisterListener(emListener);
    }

    /**
     * Two guards run in order: LoginManager.checkLogin returns silently when the user is not
     * logged in, and isLogined on the chat business shows em_disable_tip. Nothing starts unless
     * both pass.
     */
    public static void open(BaseActivity activity,@NonNull String imid){
        if(!LoginManager.checkLogin(activity, "chat")){
            return;
        }
        BusinessFactory businessFactory = BusinessFactory.get(activity);
        EMBusiness business = businessFactory.getBusiness(EMBusiness.class);
        if(!business.isLogined()){
            activity.showToast(R.string.em_disable_tip);
            return;
        }
        Intent intent = new Intent(activity, CSChatActivity.class);
        intent.putExtra(BUNDLE_IMID, imid);
        activity.startActivity(intent);
    }

    /**
     * Does the same as the activity variant, but the checks and the intent use
     * fragment.getActivity(), the fragment starts the activity, and the fragment shows the toast.
     */
    public static void open(BaseFragment fragment, String imid){
        if(!LoginManager.checkLogin(fragment.getActivity(), "chat")){
            return;
        }
        BusinessFactory businessFactory = BusinessFactory.get(fragment.getActivity());
        EMBusiness business = businessFactory.getBusiness(EMBusiness.class);
        if(!business.isLogined()){
            fragment.showToast(R.string.em_disable_tip);
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), CSChatActivity.class);
        intent.putExtra(BUNDLE_IMID, imid);
        fragment.startActivity(intent);
    }

}
