/*
 * Fills a shop's cart through ShoppingCartBusiness, then opens ShoppingCartActivity and uses its
 * list rows and settlement button. Afterwards it checks both the screen and the business. A placed
 * order is followed into the server store, where the saved order is compared with the extras
 * passed to PayActivity. A second test keeps two shops' carts open to show that settling one
 * leaves the other as it was.
 */
package com.selvato.zhaijugou.client.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.ShoppingCartBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Job 14: the cart of one shop, its privilege tip, quantities and placing the order. */
public class ShoppingCartTest extends AppTestCase {

    private static Goods goods(String id, String name, float price) {
        Goods g = new Goods();
        g.id = id;
        g.name = name;
        g.unitPrice = price;
        // A stock of 50 is well above the five units the tests reach.
        g.stokeCount = 50;
        return g;
    }

    @Test
    public void cartQuantitiesPrivilegeAndPlaceOrder() {
        login(CUSTOMER);
        ShoppingCartBusiness cart = BusinessFactory.get(app).getBusiness(ShoppingCartBusiness.class);
        Goods apple = goods("g1", "红富士苹果", 6.5f);
        cart.increaseGoods("s1", apple);
        cart.increaseGoods("s1", apple);
        cart.increaseGoods("s1", goods("g3", "西红柿", 4.0f));
        Seller seller = new Seller();
        seller.id = "s1";
        ShoppingCartActivity activity = start(ShoppingCartActivity.class,
                new Intent(app, ShoppingCartActivity.class).putExtra("seller", seller));
        ListView list = (ListView) activity.findViewById(R.id.list);
        waitFor("cart and privilege", () -> list.getAdapter().getCount() == 2
                && activity.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        // Two apples at 6.5 plus one tomato at 4 make 17, which leaves 13.0 to reach 30.00.
        // number_view counts units: 2 + 1 = 3.
        assertTrue(text(activity, R.id.tip), text(activity, R.id.tip).equals("满30.00元减5.00元，还差13.0元"));
        assertEquals("3", text(activity, R.id.number_view));
        assertEquals("提交订单", text(activity, R.id.btn_settlement));

        // The test does not assume a row order, so it looks up the tomato's row index from the
        // adapter.
        int tomato = "g3".equals(((Goods) list.getAdapter().getItem(0)).id) ? 0 : 1;
        // Down to zero asks first; confirming removes the goods.
        list.getAdapter().getView(tomato, null, list).findViewById(R.id.btn_decrease).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // While the dialog is open the count stays at 1; only right_tv removes it. Idling then
        // lets the list refresh before its count is checked.
        assertEquals(1, cart.getGoodsCount("s1", "g3"));
        dialog.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, cart.getGoodsCount("s1", "g3"));
        // Only the apple row is left, at index 0. Three increases take it from 2 to 5 units, and 5
        // × 6.5 = 32.5 passes 30.00.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn_increase).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", text(activity, R.id.number_view));
        assertEquals("满30.00元减5.00元，您已满足", text(activity, R.id.tip));

        click(activity, R.id.btn_settlement);
        // Placing the order answers later, so the test waits for the PayActivity intent, peeking
        // so the intent stays queued for the next line.
        waitFor("order placed", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Store st = api.store();
        // Under the store lock, the saved order matches the extras: 5 apples, 32.5 for goods, 0
        // delivery and 32.5 in total.
        synchronized (st) {
            Store.Order o = st.orders.get(pay.getStringExtra(PayActivity.BUNDLE_ORDER_ID));
            assertEquals("s1", o.shop);
            assertEquals(1, o.status);
            assertEquals(5, o.lines.get(0).num);
            assertEquals(32.5, o.goodsAmount, 0.001);
            assertEquals(32.5f, pay.getFloatExtra(PayActivity.BUNDLE_GOODS_PRICE, 0), 0.001);
            assertEquals(0f, pay.getFloatExtra(PayActivity.BUNDLE_LOGISTIS_PRICE, -1), 0.001);
            assertEquals(32.5f, pay.getFloatExtra(PayActivity.BUNDLE_ORDER_PRICE, 0), 0.001);
        }
        // After the order is placed, both the list and the shop's cart are empty.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, cart.getGoodsesCount("s1"));
    }

    private ShoppingCartActivity openCart(String sellerId) {
        Seller seller = new Seller();
        seller.id = sellerId;
        return start(ShoppingCartActivity.class, new Intent(app, ShoppingCartActivity.class).putExtra("seller", seller));
    }

    @Test
    public void anOrderPlacedInOneShopsCartLeavesAnotherShopsCartAlone() {
        login(CUSTOMER);
        ShoppingCartBusiness cart = BusinessFactory.get(app).getBusiness(ShoppingCartBusiness.class);
        cart.increaseGoods("s1", goods("g1", "红富士苹果", 6.5f));
        cart.increaseGoods("s2", goods("g4", "抽纸", 18.8f));
        ShoppingCartActivity first = openCart("s1");
        ShoppingCartActivity second = openCart("s2");
        ListView firstList = (ListView) first.findViewById(R.id.list);
        ListView secondList = (ListView) second.findViewById(R.id.list);
        waitFor("both carts", () -> firstList.getAdapter().getCount() == 1 && secondList.getAdapter().getCount() == 1);

        click(second, R.id.btn_settlement);
        waitFor("order placed", () -> shadowOf(second).peekNextStartedActivity() != null);
        // Idling runs any work the order left on the main thread, so the first cart is checked
        // only after it had its chance to change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Only the shop that settled starts PayActivity; s1 keeps its one row and one goods.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals(1, cart.getGoodsesCount("s1"));
        assertEquals(1, firstList.getAdapter().getCount());
    }
}
