/*
 * Follows an order through evaluation. A new customer's order placed in the store appears on the
 * complete tab, and its state button launches the evaluation screen. Star taps and text are then
 * posted to the store. The screen's OK result is fed back to the list, which reloads and shows the
 * order as evaluated with no button. The detail screen then shows the stored stars and text.
 * Whitespace-only text is refused with a toast, and a start without an order id closes the screen.
 */
package com.selvato.zhaijugou.client.order;

import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.newOrder;
import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.openOrdersTab;
import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.row;
import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.StarLayout;

import org.junit.Test;

import stubserver.Store;

public class OrderEvaluationActivityTest extends AppTestCase {

    /**
     * Stars are 1-based: tapping star 4 clicks child 3, which the later asserts read back as a
     * count of 4.
     */
    private static void tapStar(Activity activity, int layout, int star) {
        ((StarLayout) activity.findViewById(layout)).getChildAt(star - 1).performClick();
    }

    /**
     * Returns the number of stars a StarLayout currently shows.
     */
    private static int stars(Activity activity, int layout) {
        return ((StarLayout) activity.findViewById(layout)).getStarCount();
    }

    @Test
    public void starsAndTextAreSentAndTheOrderShowsAsEvaluated() {
        Store st = api.store();
        Store.User user = newCustomer();
        // The order is created with status 8. After submission the store must hold 9.
        Store.Order order = newOrder(st, user, 8, "g8", 1);
        login(user.mobile);
        OrderFragment orders = openOrdersTab();
        Activity host = orders.getActivity();
        ListView complete = showTab(orders, OrderListFragment.TYPE_COMPLETE);
        // The row's state button only records a started intent. The test runs that intent itself
        // with start.
        row(complete, 1, 0).findViewById(R.id.btn_state).performClick();
        Intent evaluate = shadowOf(host).getNextStartedActivity();
        OrderEvaluationActivity activity = start(OrderEvaluationActivity.class, evaluate);
        // The goods rating starts at 5 stars before any tap.
        assertEquals(5, stars(activity, R.id.layout_goods_star));
        tapStar(activity, R.id.layout_goods_star, 4);
        tapStar(activity, R.id.layout_seller_star, 3);
        tapStar(activity, R.id.layout_delivery_star, 2);
        type(activity, R.id.editor, "油很好，送得有点慢");
        click(activity, R.id.btn_submit);
        waitFor("evaluated", activity::isFinishing);
        assertEquals("评价成功", toast());
        // The screen returns RESULT_OK, which the list relies on to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        synchronized (st) {
            assertEquals(9, order.status);
            assertEquals("油很好，送得有点慢", order.comment.content);
            assertEquals(4, order.comment.goods);
            assertEquals(3, order.comment.business);
            assertEquals(2, order.comment.courier);
        }

        // back on the list, which asks again: the order is evaluated and offers nothing more
        shadowOf(host).receiveResult(evaluate, Activity.RESULT_OK, null);
        // Polls the adapter until its first order reports state 9.
        waitFor("requery", () -> ((Order) complete.getAdapter().getItem(0)).state == 9);
        OrderItemView evaluated = row(complete, 1, 0);
        assertEquals("已点评", text(evaluated, R.id.tv_state_info));
        // An evaluated order offers no further action, so its state button is gone.
        assertEquals(View.GONE, evaluated.findViewById(R.id.btn_state).getVisibility());
        evaluated.performClick();
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(host).getNextStartedActivity());
        // The extra detail section only becomes visible for an evaluated order, once the comment
        // has loaded.
        waitFor("detail", () -> detail.findViewById(R.id.order_more_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals(4, stars(detail, R.id.layout_goods_star));
        assertEquals(3, stars(detail, R.id.layout_seller_star));
        assertEquals(2, stars(detail, R.id.layout_delivery_star));
        assertEquals("油很好，送得有点慢", text(detail, R.id.tv_comment_content));
        assertEquals("已点评", text(detail, R.id.tv_state_info));
    }

    @Test
    public void anEmptyTextIsNotSentAndNoOrderClosesTheScreen() {
        Store st = api.store();
        Store.User user = newCustomer();
        Store.Order order = newOrder(st, user, 8, "g8", 1);
        login(user.mobile);
        // Starts the screen directly with the order serial, without going through the list.
        OrderEvaluationActivity activity = start(OrderEvaluationActivity.class,
                new Intent(app, OrderEvaluationActivity.class).putExtra("order_id", order.sn));
        type(activity, R.id.editor, "  ");
        click(activity, R.id.btn_submit);
        assertEquals("请填写评价内容", toast());
        // Blank text is refused on the screen and it stays open for editing.
        assertFalse(activity.isFinishing());
        // Without an "order_id" extra the screen finishes as soon as it starts.
        assertTrue(start(OrderEvaluationActivity.class, new Intent(app, OrderEvaluationActivity.class)).isFinishing());
    }
}
