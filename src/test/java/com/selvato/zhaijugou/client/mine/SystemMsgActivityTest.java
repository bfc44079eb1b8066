package com.selvato.zhaijugou.client.mine;

import static com.selvato.zhaijugou.client.mine.FeedbackActivityTest.login;
import static com.selvato.zhaijugou.client.mine.FeedbackActivityTest.toast;
import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.layout;
import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.newCustomer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.manager.LoginManager;
import com.selvato.zhaijugou.business.LoginSateBusiness;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ToastUtil;

import org.junit.Test;

import stubserver.Store;

public class SystemMsgActivityTest extends AppTestCase {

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
        Store.User user = newCustomer(api.store());
        Store.Message mine = message(user, "订单已送达");
        login(user.mobile);
        SystemMsgActivity activity = start(SystemMsgActivity.class, new Intent(app, SystemMsgActivity.class));
        SystemMsgAdapter adapter = (SystemMsgAdapter) list(activity).getAdapter();
        waitFor("messages", () -> adapter.getItemCount() > 0);
        layout(activity);
        View row = list(activity).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单已送达", ((TextView) row.findViewById(R.id.system_msg_msg_title_tv)).getText().toString());
        assertEquals("订单已送达的内容", ((TextView) row.findViewById(R.id.system_msg_msg_content_tv)).getText().toString());
        // the messages to every user follow, newest first
        assertEquals("满减活动", adapter.getItem(1).title);
        assertEquals("欢迎使用", adapter.getItem(adapter.getItemCount() - 1).title);
        int count = adapter.getItemCount();
        row.findViewById(R.id.msg_delete_tv).performClick();
        waitFor("deleted", () -> adapter.getItemCount() == count - 1);
        assertEquals("满减活动", adapter.getItem(0).title);
        synchronized (api.store()) {
            assertTrue(mine.deletedBy.contains(user.id));
        }
    }

    @Test
    public void pagingLoadsTheNextPageAndAGuestIsSentToLogIn() {
        Store.User user = newCustomer(api.store());
        for (int i = 0; i < 20; i++) {
            message(user, "消息" + i);
        }
        login(user.mobile);
        SystemMsgActivity activity = start(SystemMsgActivity.class, new Intent(app, SystemMsgActivity.class));
        SystemMsgAdapter adapter = (SystemMsgAdapter) list(activity).getAdapter();
        waitFor("first page", () -> adapter.getItemCount() == 20);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) activity.findViewById(R.id.swipe_to_load_layout);
        assertTrue(swipe.isLoadMoreEnabled());
        swipe.setLoadingMore(true);
        // 20 own messages, then the two seeded ones to every user
        waitFor("second page", () -> adapter.getItemCount() == 22);
        assertEquals("消息19", adapter.getItem(0).title);
        assertEquals("欢迎使用", adapter.getItem(21).title);
        assertFalse(swipe.isLoadMoreEnabled());

        BusinessFactory.get(app).getBusiness(LoginSateBusiness.class).logout(app);
        waitFor("logout", () -> !LoginManager.isLogin());
        ToastUtil.hideToast();
        SystemMsgActivity guest = start(SystemMsgActivity.class, new Intent(app, SystemMsgActivity.class));
        waitFor("refusal", () -> "请先登录".equals(toast()));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals(0, list(guest).getAdapter().getItemCount());
    }
}
