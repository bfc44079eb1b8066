/*
 * Binds system message entries (title, content, creation time) into list rows and removes a row
 * once its deletion has succeeded. In convert, every row except the last gets an indented divider,
 * and the row's delete button is reported to the adapter's child-click listener. notifyDelSuc
 * looks up the message by id in the adapter data and removes the first match.
 */
package com.selvato.zhaijugou.client.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.selvato.zhaijugou.business.entity.SystemMsg;
import com.selvato.zhaijugou.client.R;

class SystemMsgAdapter extends BaseQuickAdapter<SystemMsg, SystemMsgAdapter.SystemMsgHolder> {

    /**
     * Left indent for the divider in pixels, read once from the dp_10 dimension when the adapter
     * is built.
     */
    private int mLeftMargin;

    SystemMsgAdapter(Context context) {
        super(R.layout.system_msg_item);
        mLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }

    @Override
    protected void convert(SystemMsgHolder helper, SystemMsg item) {
        helper.setText(R.id.system_msg_msg_title_tv, item.title);
        helper.setText(R.id.system_msg_msg_content_tv, item.content);
        helper.setText(R.id.system_msg_create_time_tv, item.createTime);

        FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) helper.lineView.getLayoutParams();
        // Converts the layout position to a data index by subtracting the header rows. For
        // example, with one header and five messages, layout position 5 becomes index 4, which is
        // the last item, so its divider gets no indent.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (position >= mData.size() - 1) {
            lineLp.leftMargin = 0;
        } else {
            lineLp.leftMargin = mLeftMargin;
        }
        helper.lineView.setLayoutParams(lineLp);
        helper.addOnClickListener(R.id.msg_delete_tv);
    }

    /**
     * Removes the first message whose id matches msgId; a null id matches only a message with a
     * null id.
     */
    void notifyDelSuc(String msgId) {
        int length = getData().size();
        for (int i = 0; i < length; i++) {
            SystemMsg msg = getItem(i);
            if (msg != null && TextUtils.equals(msg.id, msgId)) {
                // The loop must stop right after remove, because the list has shrunk and the
                // cached length would run past its end.
                remove(i);
                break;
            }
        }
    }

    public static final class SystemMsgHolder extends BaseViewHolder {

        View lineView;

        public SystemMsgHolder(View view) {
            super(view);
            // Divider view whose left margin convert changes on every bind.
            lineView = view.findViewById(R.id.line_view);
        }
    }
}
