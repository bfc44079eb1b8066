/*
 * Checks the system message list. A message added for a new customer appears first, followed by
 * the messages every user receives, newest first. Deleting that row removes it from the list and
 * records the user in the message's deletedBy set. The message itself stays in the store.
 */
package com.selvato.zhaijugou.client.mine;

import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import stubserver.Store;

public class SystemMsgActivityTest extends AppTestCase {

    /**
     * Builds a message with an id from the store's counter, and content derived from the title.
     * For example, "订单已送达" gives "订单已送达的内容". It is added under the store lock and returned so the
     * test can inspect it later.
     */
    private Store.Message message(Store.User user, String title) {
        Store st = api.store();
        synchronized (st) {
            Store.Message m = new Store.Message();
            m.id = "m" + st.newId();
            m.user = user.id;
            m.title = title;
            m.content = title + "的内容";
            m.created = "2018-02-01 10:00:00";
            st.messages.add(m);
            return m;
        }
    }

    private static RecyclerView list(SystemMsgActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.swipe_target);
    }

    @Test
    public void messagesAreListedAndOneIsDeleted() {
        Store.User user = newCustomer();
        // Created before login and before the screen starts, so the first load includes it.
        Store.Message mine = message(user, "订单已送达");
        login(user.mobile);
        SystemMsgActivity activity = start(SystemMsgActivity.class, new Intent(app, SystemMsgActivity.class));
        SystemMsgAdapter adapter = (SystemMsgAdapter) list(activity).getAdapter();
        waitFor("messages", () -> adapter.getItemCount() > 0);
        // Forces a layout pass. findViewHolderForAdapterPosition returns null for rows that have
        // not been laid out.
        layout(activity);
        View row = list(activity).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单已送达", ((TextView) row.findViewById(R.id.system_msg_msg_title_tv)).getText().toString());
        assertEquals("订单已送达的内容", ((TextView) row.findViewById(R.id.system_msg_msg_content_tv)).getText().toString());
        // the messages to every user follow, newest first
        assertEquals("满减活动", adapter.getItem(1).title);
        assertEquals("欢迎使用", adapter.getItem(adapter.getItemCount() - 1).title);
        // The count is captured before deleting so the wait checks for exactly one fewer row.
        int count = adapter.getItemCount();
        row.findViewById(R.id.msg_delete_tv).performClick();
        waitFor("deleted", () -> adapter.getItemCount() == count - 1);
        assertEquals("满减活动", adapter.getItem(0).title);
        synchronized (api.store()) {
            // The message remains in the store, with the user recorded in deletedBy.
            assertTrue(mine.deletedBy.contains(user.id));
        }
    }
}
