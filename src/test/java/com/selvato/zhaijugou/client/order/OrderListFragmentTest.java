/*
 * Drives the customer's order list end to end against the test server's Store. Orders are written
 * straight into the Store under its lock, the user logs in, the orders tab is hosted and laid out,
 * and each state tab's ListView is polled until it holds the expected number of rows. The static
 * helpers newOrder, layout, openOrdersTab, showTab and row are meant to be used in that order,
 * because a tab's rows exist only after its load has finished and a layout pass has run. Statuses
 * written here and read back through status() show the server's transitions: cancelling turns 1
 * into 6, and confirming receipt turns 3 into 8.
 */
package com.selvato.zhaijugou.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.shoppingcart.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

public class OrderListFragmentTest extends AppTestCase {

    /** An order of the customer in the stand-in's store. */
    public static Store.Order newOrder(Store st, Store.User u, int status, String goodsId, int num) {
        // Every write happens under the store's monitor, the same lock the tests take for their
        // own reads, so a reader holding that lock never sees a half-built order.
        synchronized (st) {
            Store.Goods g = st.goods(goodsId);
            Store.Order o = new Store.Order();
            // The serial is a fixed prefix with the store's next id appended, and the row
            // assertions compare against this sn.
            o.sn = "2018030110000" + st.newId();
            o.user = u.id;
            o.shop = g.shop;
            o.created = "2018-03-01 10:00:00";
            o.status = status;
            Store.Line line = new Store.Line();
            line.goods = g.id;
            line.num = num;
            line.price = g.price;
            o.lines.add(line);
            // Rounds the goods total to cents. With a unit price of 3.20 and num 3, the first test
            // expects 9.60 here, and adding the shop fee of 5 gives the 14.60 shown on the row.
            o.goodsAmount = Math.round(g.price * num * 100) / 100.0;
            o.expAmount = st.shop(g.shop).fee;
            o.amount = o.goodsAmount + o.expAmount;
            st.orders.put(o.sn, o);
            return o;
        }
    }

    /** A layout pass at a phone's size, so lists and pagers make their rows and pages. */
    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /**
     * Both specs are EXACTLY, so the root takes 720 by 2400 whatever its content. Without the
     * layout call after measure, a ListView attaches no child rows and getChildAt returns null.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
    }

    /** The orders tab in a host activity, laid out. */
    public static OrderFragment openOrdersTab() {
        OrderFragment orders = new OrderFragment();
        layout(host(orders));
        return orders;
    }

    /**
     * Selecting the tab and then laying out the host creates the child fragments. Every child is
     * cast to OrderListFragment, the one whose getType matches is returned, and an AssertionError
     * reports a type with no tab.
     */
    public static ListView showTab(OrderFragment orders, int type) {
        orders.setSelectedItem(type);
        layout(orders.getActivity());
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (((OrderListFragment) f).getType() == type) {
                return (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Waits for the list to hold count orders and returns the row at index. */
    public static OrderItemView row(ListView list, int count, int index) {
        // The wait needs the exact count, so a list that loads too many rows fails as well. The
        // layout afterwards attaches the rows, and index counts from the first visible row.
        waitFor(count + " rows", () -> list.getAdapter().getCount() == count);
        layout(list);
        return (OrderItemView) list.getChildAt(index);
    }

    /**
     * Read under the store's lock because the server changes the order while the test thread
     * checks it.
     */
    private int status(Store.Order o) {
        synchronized (api.store()) {
            return o.status;
        }
    }

    @Test
    public void ordersByStateWithPayCancelAndConfirmReceipt() {
        Store st = api.store();
        Store.User user = newCustomer();
        // Two unpaid orders and one in delivery. The unpaid tab is expected to list toPay, the
        // later of the two, first.
        Store.Order toCancel = newOrder(st, user, 1, "g1", 2);
        Store.Order toPay = newOrder(st, user, 1, "g2", 3);
        Store.Order inDelivery = newOrder(st, user, 3, "g3", 1);
        login(user.mobile);
        OrderFragment orders = openOrdersTab();
        Activity host = orders.getActivity();

        ListView unpaid = showTab(orders, OrderListFragment.TYPE_UNPAID);
        OrderItemView first = row(unpaid, 2, 0);
        assertEquals("订单号：" + toPay.sn, text(first, R.id.tv_order_id));
        assertEquals("邻家鲜果店", text(first, R.id.tv_seller_name));
        assertEquals("待付款", text(first, R.id.tv_state_info));
        assertEquals("共3件商品", text(first, R.id.tv_summry2));
        assertEquals("¥ 14.60", text(first, R.id.tv_sum_price));
        assertEquals("付款", text(first, R.id.btn_state));
        assertEquals("取消", text(first, R.id.btn_state2));
        // each row button leaves its label at least a text size of height inside its padding
        for (int id : new int[] {R.id.btn_seller_service, R.id.btn_state, R.id.btn_state2}) {
            TextView button = (TextView) first.findViewById(id);
            assertTrue(button.getHeight() - button.getCompoundPaddingTop() - button.getCompoundPaddingBottom() >= button.getTextSize());
        }

        // pay opens PayActivity with the order's prices; paid there, the list is asked again
        first.findViewById(R.id.btn_state).performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(toPay.sn, pay.getStringExtra(PayActivity.BUNDLE_ORDER_ID));
        assertEquals(14.6f, pay.getFloatExtra(PayActivity.BUNDLE_ORDER_PRICE, 0), 0.001);
        assertEquals(9.6f, pay.getFloatExtra(PayActivity.BUNDLE_GOODS_PRICE, 0), 0.001);
        assertEquals(5f, pay.getFloatExtra(PayActivity.BUNDLE_LOGISTIS_PRICE, 0), 0.001);
        // No payment is actually made: the test marks the order paid in the store itself (status
        // 2) before reporting RESULT_OK, so the reload finds only toCancel unpaid.
        synchronized (st) {
            toPay.status = 2;
        }
        shadowOf(host).receiveResult(pay, Activity.RESULT_OK, null);
        OrderItemView left = row(unpaid, 1, 0);
        assertEquals("订单号：" + toCancel.sn, text(left, R.id.tv_order_id));

        left.findViewById(R.id.btn_state2).performClick();
        // Cancelling asks for confirmation first. Only the dialog's positive button sends the
        // cancel, after which the store holds status 6.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("cancelled", () -> unpaid.getAdapter().getCount() == 0);
        assertEquals(6, status(toCancel));

        ListView paid = showTab(orders, OrderListFragment.TYPE_PAID);
        OrderItemView paidRow = row(paid, 1, 0);
        assertEquals("等待发货", text(paidRow, R.id.tv_state_info));
        // A paid order that is waiting for shipment offers no state button.
        assertEquals(View.GONE, paidRow.findViewById(R.id.btn_state).getVisibility());

        ListView delivering = showTab(orders, OrderListFragment.TYPE_IN_DELIVERY);
        OrderItemView deliveringRow = row(delivering, 1, 0);
        assertEquals("配送中", text(deliveringRow, R.id.tv_state_info));
        assertEquals("确认收货", text(deliveringRow, R.id.btn_state));
        // Confirming receipt needs no dialog. The order then moves to status 8 and appears in the
        // complete tab.
        deliveringRow.findViewById(R.id.btn_state).performClick();
        waitFor("received", () -> delivering.getAdapter().getCount() == 0);
        assertEquals(8, status(inDelivery));

        OrderItemView complete = row(showTab(orders, OrderListFragment.TYPE_COMPLETE), 1, 0);
        assertEquals("订单号：" + inDelivery.sn, text(complete, R.id.tv_order_id));
        assertEquals("交易完成", text(complete, R.id.tv_state_info));
        assertEquals("评价", text(complete, R.id.btn_state));
    }

    @Test
    public void aGrantedCallPermissionStartsTheCall() {
        login(newCustomer().mobile);
        OrderFragment orders = openOrdersTab();
        Activity host = orders.getActivity();
        // Takes the first child list whatever its type. onCallPhone is called directly with a null
        // view and an empty Order, and the call starts only once the permission result comes back
        // through the host activity.
        OrderListFragment list = (OrderListFragment) orders.getChildFragmentManager().getFragments().get(0);
        list.onCallPhone(null, new Order(), "13900000001");
        // the user grants the permission the list asked for
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void completedOrdersLoadPageByPage() {
        Store st = api.store();
        Store.User user = newCustomer();
        // oldest is created first and the other 24 alternate between statuses 8 and 9. That gives
        // 25 orders for the complete tab, and the test expects oldest at the end of the list.
        Store.Order oldest = newOrder(st, user, 8, "g7", 1);
        for (int i = 0; i < 24; i++) {
            newOrder(st, user, i % 2 == 0 ? 8 : 9, "g5", 1);
        }
        login(user.mobile);
        OrderFragment orders = openOrdersTab();

        ListView complete = showTab(orders, OrderListFragment.TYPE_COMPLETE);
        // The first page holds 20 orders. setLoadingMore(true) asks for the next page, which
        // brings the remaining 5, after which loading more is switched off.
        row(complete, 20, 0);
        // The SwipeToLoadLayout is found through the list's parent view by its own id.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) ((View) complete.getParent()).findViewById(R.id.layout_swipe);
        assertTrue(swipe.isLoadMoreEnabled());
        swipe.setLoadingMore(true);
        row(complete, 25, 0);
        assertFalse(swipe.isLoadMoreEnabled());
        assertEquals(oldest.sn, ((Order) complete.getAdapter().getItem(24)).id);
    }

    @Test
    public void anUnpaidRowOffersCancelWhateverItsListType() {
        login(newCustomer().mobile);
        OrderListFragment tab = new OrderListFragment();
        Activity host = host(tab);
        Order order = new Order();
        order.id = "o1";
        order.state = Order.STATE_UNPAID;
        // The row is bound directly with an unknown list type, so the cancel button has to come
        // from the unpaid state alone. The tab serves only as the row's listener.
        order.type = Order.TYPE_UNKNOWN;
        OrderItemView row = new OrderItemView(host);
        row.setOrderItemViewListener(tab);
        row.update(order);
        row.findViewById(R.id.btn_state2).performClick();
        assertEquals("确定是否取消订单", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void anOrderWhoseGoodsIsGoneStillListsItsLine() {
        Store st = api.store();
        Store.User user = newCustomer();
        Store.Order order = newOrder(st, user, 1, "g2", 2);
        synchronized (st) {
            // Points the order's line at a goods id the store doesn't hold. The list must still
            // show the order and keep the line's id and count.
            order.lines.get(0).goods = "g-gone";
        }
        login(user.mobile);
        ListView unpaid = showTab(openOrdersTab(), OrderListFragment.TYPE_UNPAID);
        assertEquals("订单号：" + order.sn, text(row(unpaid, 1, 0), R.id.tv_order_id));
        Goods line = ((Order) unpaid.getAdapter().getItem(0)).goodses.get(0);
        assertEquals("g-gone", line.id);
        assertEquals(2, line.count);
    }
}
