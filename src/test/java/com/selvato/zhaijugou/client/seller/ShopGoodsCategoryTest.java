/*
 * Walks a shop's goods grid from all goods down to a sub category and through the cart bar, with
 * the seller passed in as a Serializable extra. Rows are rebuilt through the adapter's getView
 * with no recycled view each time, so each one shows the cart count as it stands at that moment.
 * Cart totals are checked on the bar and through ShoppingCartBusiness, and the cap comes from the
 * stock read out of the Store under its lock.
 */
package com.selvato.zhaijugou.client.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.ShoppingCartBusiness;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.shoppingcart.ShoppingCartActivity;
import com.selvato.zhaijugou.client.widget.GoodsCategoryTabHost;

import org.junit.Test;

import stubserver.Store;

/** Job 12: a shop's goods by category, added to and removed from the cart with the cart bar. */
public class ShopGoodsCategoryTest extends AppTestCase {

    private static String name(GridView grid, int position) {
        // Binds a fresh row for the position instead of reading an attached child, so the grid
        // needs no layout pass.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_name)).getText()
                .toString();
    }

    private static String bar(ShopGoodsCategoryActivity activity, int id) {
        // Looks the id up inside the cart bar layout only.
        return ((TextView) activity.findViewById(R.id.layout_shopping_cart_bottom).findViewById(id)).getText().toString();
    }

    @Test
    public void goodsByCategoryGoToTheCartBar() {
        Seller seller = new Seller();
        seller.id = "s1";
        seller.name = "邻家鲜果店";
        ShopGoodsCategoryActivity activity = start(ShopGoodsCategoryActivity.class,
                new Intent(app, ShopGoodsCategoryActivity.class).putExtra("seller", seller));
        GridView grid = (GridView) activity.findViewById(R.id.swipe_target);
        waitFor("all goods", () -> grid.getAdapter().getCount() == 3);

        // The cart bar refuses to settle an empty cart.
        click(activity, R.id.btn_settlement);
        assertEquals("您还未添加购买的商品", toast());

        // Tab 水果, then its sub category 热带水果.
        GoodsCategoryTabHost tabs = (GoodsCategoryTabHost) activity.findViewById(R.id.tabs_category);
        // There are two top categories. The first one's category button narrows the grid to 2
        // goods, and its third sub-category entry narrows it to 1.
        assertEquals(2, tabs.getChildCount());
        ViewGroup fruit = (ViewGroup) tabs.getChildAt(0);
        fruit.findViewById(R.id.layout_category).performClick();
        waitFor("fruit", () -> grid.getAdapter().getCount() == 2);
        ((ViewGroup) fruit.findViewById(R.id.container_sub)).getChildAt(2).performClick();
        waitFor("tropical fruit", () -> grid.getAdapter().getCount() == 1);
        assertEquals("海南香蕉", name(grid, 0));

        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.btn_increase).performClick();
        // The row is fetched again after each tap, so the next tap acts on a row bound to the new
        // count.
        row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.btn_increase).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2", bar(activity, R.id.number_view));
        // Two at 3.20 each give ¥ 6.40 on the bar. One decrease brings it back to 1 and ¥ 3.20.
        assertEquals("¥ 6.40", bar(activity, R.id.tv_price));
        assertEquals("2", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_number))
                .getText().toString());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_decrease).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", bar(activity, R.id.number_view));
        assertEquals("¥ 3.20", bar(activity, R.id.tv_price));
        assertEquals(1, BusinessFactory.get(app).getBusiness(ShoppingCartBusiness.class).getGoodsCount("s1", "g2"));

        // The goods' stock caps its count in the cart.
        Store st = api.store();
        int stock;
        synchronized (st) {
            stock = st.goods("g2").stock;
        }
        // Starting from 1 in the cart, stock taps ask for stock + 1. With a stock of 10, nine taps
        // reach 10 and the tenth is refused with a toast, leaving the count at the stock.
        for (int i = 1; i <= stock; i++) {
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_increase).performClick();
        }
        assertEquals(stock, BusinessFactory.get(app).getBusiness(ShoppingCartBusiness.class).getGoodsCount("s1", "g2"));
        assertEquals("库存不足", toast());

        click(activity, R.id.btn_settlement);
        // With goods in the cart, settling opens the cart screen for the same seller.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", ((Seller) next.getSerializableExtra("seller")).id);
    }
}
