/*
 * Opens the order detail screen by passing the order serial as the "order_id" extra. Checks run
 * once the content layout turns visible. For the seeded order, seller, goods rows, counts, sums,
 * delivery fee, courier, customer, address, payment and state are checked. An order nobody has
 * taken shows a blank courier line. Another customer's order is refused with a toast, and a
 * missing id closes the screen.
 */
package com.selvato.zhaijugou.client.order;

import static com.selvato.zhaijugou.client.order.OrderListFragmentTest.newOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.GoodsView;

import org.junit.Test;

import stubserver.Store;

public class OrderDetailActivityTest extends AppTestCase {

    /**
     * Static so other tests can reuse it. It takes the application from the Robolectric runtime. A
     * null serial yields an intent whose "order_id" extra is null.
     */
    static OrderDetailActivity open(String sn) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", sn);
        return start(OrderDetailActivity.class, intent);
    }

    @Test
    public void theOrderWithGoodsAddressStateAndPrices() {
        login(CUSTOMER);
        // the seeded order in delivery: two apples, courier 李师傅, paid by WeChat
        OrderDetailActivity activity = open("20180101120000001");
        // The content layout stays hidden until the detail has loaded.
        waitFor("detail", () -> activity.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        assertEquals("订单号：20180101120000001", text(root, R.id.tv_order_id));
        assertEquals("邻家鲜果店", text(root, R.id.tv_seller_name));
        LinearLayout goods = (LinearLayout) activity.findViewById(R.id.layout_goods);
        // One child per goods line, so two apples are a single row.
        assertEquals(1, goods.getChildCount());
        GoodsView row = (GoodsView) goods.getChildAt(0);
        // Inside a GoodsView, child 1 is the name and price column and child 2 is the quantity.
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        assertEquals("红富士苹果", text(texts.getChildAt(0)));
        assertEquals("¥ 6.50", text(texts.getChildAt(1)));
        assertEquals("x 2", text(row.getChildAt(2)));
        assertEquals("共2件商品", text(root, R.id.tv_summry));
        // The sum is the goods plus delivery: 2 × 6.50 = 13.00, plus the 5.00 fee, gives 18.00.
        assertEquals("¥ 18.00", text(root, R.id.tv_sum_price));
        assertEquals("¥ 5.00", text(root, R.id.tv_delivery_fee));
        assertEquals("李师傅 13900000001", text(root, R.id.tv_delivery_clerk));
        assertEquals("张明 13800000001", text(root, R.id.tv_delivery_customer));
        assertEquals("广东省深圳市南山区科技园南路20号3栋501", text(root, R.id.tv_delivery_address));
        assertEquals("微信", text(root, R.id.tv_payment));
        assertEquals("配送中", text(root, R.id.btn_state));
        assertEquals("配送中", text(root, R.id.tv_state_info));
        // The extra detail section stays hidden for this order.
        assertEquals(View.GONE, activity.findViewById(R.id.order_more_detail_layout).getVisibility());

        // An order that no courier has taken yet leaves the courier line blank.
        Store.Order untaken = newOrder(api.store(), api.store().users.get(CUSTOMER), 1, "g4", 1);
        // A second screen instance is opened for the new order while the first remains.
        OrderDetailActivity unpaid = open(untaken.sn);
        waitFor("untaken detail", () -> unpaid.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        // Trimmed because the blank courier line may still hold spaces.
        assertEquals("", text(unpaid.getWindow().getDecorView(), R.id.tv_delivery_clerk).trim());
    }

    @Test
    public void anotherUsersOrderIsRefusedAndNoIdClosesTheScreen() {
        // The order belongs to a different, new customer, while the logged-in user is the seeded
        // one.
        Store.Order others = newOrder(api.store(), newCustomer(), 1, "g4", 1);
        login(CUSTOMER);
        OrderDetailActivity activity = open(others.sn);
        waitFor("refusal", () -> "订单不存在".equals(toast()));
        // On refusal the content layout is never shown.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content).getVisibility());

        // A missing id is handled at once, without a request: a toast is shown and the screen
        // finishes.
        OrderDetailActivity noId = open(null);
        assertEquals("订单id为空", toast());
        assertTrue(noId.isFinishing());
    }

    /**
     * Casts the view to a TextView and returns its text.
     */
    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
