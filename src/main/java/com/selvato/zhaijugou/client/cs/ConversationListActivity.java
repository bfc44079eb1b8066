/*
 * Shows the list of chat conversations and keeps it current. init adds an
 * EaseConversationListFragment, registers an EMListener, and sends the ids of all loaded
 * conversations, joined by commas, to getImList; a successful result refreshes the list. Between
 * onResume and onStop, a message listener on the SDK chat manager refreshes the list when messages
 * are received, command messages arrive or messages are read. Clicking a conversation opens
 * CSChatActivity with that conversation's id.
 */
package com.selvato.zhaijugou.client.cs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.selvato.zhaijugou.business.EMBusiness;
import com.selvato.zhaijugou.business.entity.response.EMListResult;
import com.selvato.zhaijugou.business.listener.EMListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;

import java.util.List;

public class ConversationListActivity extends BaseActivity{

    private EaseConversationListFragment conversationListFragment;

    private EMBusiness mEMBusiness;

    private EMListener emListener = new EMListener(){
        @Override
        public void onGetEMListResult(EMListResult result){
            super.onGetEMListResult(result);
            if(result.isSuccess()){
                conversationListFragment.refresh();
            }
        }
    };

    @Override
    protected int getLayoutId(){
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container){
        conversationListFragment = new EaseConversationListFragment();
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener(){
            @Override
            public void onListItemClicked(EMConversation conversation){
                // The screen is started directly, without the login checks in
                // CSChatActivity.open.
                startActivity(new Intent(ConversationListActivity.this,CSChatActivity.class).putExtra(CSChatActivity.BUNDLE_IMID, conversation.conversationId()));
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.container, conversationListFragment).commit();
        mEMBusiness = loadBusiness(EMBusiness.class);
        mEMBusiness.registerListener(emListener);

        // Runs after the fragment is created, because it calls loadConversationList on it
        // directly.
        getImUserList();

    }

    /**
     * Example: conversations "a" and "b" build "a,b,", and the trailing comma is cut to give
     * "a,b". With no conversations the buffer stays empty and "" is still sent to getImList.
     */
    private void getImUserList(){
        List<EMConversation> conversationList = conversationListFragment.loadConversationList();
        StringBuffer idsBf = new StringBuffer();
        for(EMConversation emConversation : conversationList){
            idsBf.append(emConversation.conversationId()).append(",");
        }
        String ids = "";
        // The check is needed because substring(0, -1) on an empty buffer would throw.
        if(!TextUtils.isEmpty(idsBf)){
            ids = idsBf.substring(0, idsBf.length() - 1);
        }
        mEMBusiness.getImList(this, ids);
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

    @Override
    protected void onResume(){
        super.onResume();
        // Refreshing on every resume picks up changes made while the chat screen was on top.
        conversationListFragment.refresh();
        // The listener is added here and removed in onStop, so updates are received only while
        // this screen is active.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    @Override
    protected void onStop(){
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        super.onStop();
    }

    /**
     * Delivered and changed events leave the list alone; only received, command and read events
     * trigger a refresh.
     */
    EMMessageListener msgListener = new EMMessageListener(){

        @Override
        public void onMessageReceived(List<EMMessage> list){
            // notify new message
            conversationListFragment.refresh();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages){
            conversationListFragment.refresh();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages){
            conversationListFragment.refresh();
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages){

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change){
        }
    };

}
