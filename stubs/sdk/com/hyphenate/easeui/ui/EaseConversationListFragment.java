/*
 * Stand-in for Hyphenate's EaseUI kit (EaseConversationListFragment): the conversations in a list
 * built in code, the latest first, each with the other user's avatar and nickname from EaseUI's
 * profile provider and the last message; a tap goes to the item click listener.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
    private final List<EMConversation> mConversations = new ArrayList<>();
    private EaseConversationListItemClickListener mItemClickListener;
    private ArrayAdapter<EMConversation> mAdapter;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        mAdapter = new ArrayAdapter<EMConversation>(context, 0, mConversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(context);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int avatarSize = (int) (48 * getResources().getDisplayMetrics().density);
                    row.addView(new ImageView(context), avatarSize, avatarSize);
                    row.addView(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, row, false));
                }
                EMConversation conversation = getItem(position);
                EaseUser user = EaseChatFragment.user(conversation.conversationId());
                Glide.with(EaseConversationListFragment.this).load(user.getAvatar()).into((ImageView) row.getChildAt(0));
                ((TextView) row.findViewById(android.R.id.text1)).setText(user.getNickname());
                List<EMMessage> messages = conversation.getAllMessages();
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        messages.get(messages.size() - 1).getBody().getMessage());
                return row;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mItemClickListener.onListItemClicked(mConversations.get(position));
            }
        });
        refresh();
        return listView;
    }

    /** The conversations, the one with the latest message first. */
    public List<EMConversation> loadConversationList() {
        List<EMConversation> conversations = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.reverse(conversations);
        return conversations;
    }

    /** Reloads the list from the chat manager. */
    public void refresh() {
        mConversations.clear();
        mConversations.addAll(loadConversationList());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
