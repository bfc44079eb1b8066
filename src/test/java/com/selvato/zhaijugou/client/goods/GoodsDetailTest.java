/*
 * Checks the goods detail screen against api.store() and the shopping cart business. One test
 * reads the fields and recommended goods of g1, adds two to the cart, then removes one. Another
 * opens an unknown id and expects a refusal toast. The last taps the collect icon while logged
 * out, which leads to login, then toggles the favourite twice after login and compares the store
 * with the icon each time. open builds the screen from a goods item holding only an id and waits
 * for it to load.
 */
package com.selvato.zhaijugou.client.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.ShoppingCartBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.login.LoginActivity;

import org.junit.Test;

import stubserver.Store;

public class GoodsDetailTest extends AppTestCase {

    /**
     * Only the id is set, so every field shown comes from the detail request.
     */
    private static GoodsDetailActivity open(String goodsId) {
        Goods goods = new Goods();
        goods.id = goodsId;
        GoodsDetailActivity detail = start(GoodsDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra(GoodsDetailActivity.EXTRA_GOODS, goods));
        // The seller name is filled last, so it marks a loaded detail.
        waitFor("the detail", () -> text(detail, R.id.tv_seller_name).length() > 0);
        return detail;
    }

    /**
     * Reads the favourites straight from the store, under its monitor.
     */
    private boolean collected(String goodsId) {
        Store store = api.store();
        synchronized (store) {
            for (Store.Favourite f : store.favourites) {
                // Only favourites of user "1" with kind "goods" count.
                if (f.user.equals("1") && f.kind.equals("goods") && f.target.equals(goodsId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int collectIcon(GoodsDetailActivity detail) {
        // Compares by the resource id the icon's drawable was created from.
        return shadowOf(((ImageView) detail.findViewById(R.id.icon_right)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailRecommendedGoodsAndAddToCart() {
        GoodsDetailActivity detail = open("g1");
        assertEquals("红富士苹果", text(detail, R.id.tv_name));
        assertEquals("¥ 6.50", text(detail, R.id.tv_price));
        assertEquals("销量：86", text(detail, R.id.tv_sales_count));
        assertEquals("库存：120", text(detail, R.id.tv_stoke_count));
        assertEquals("邻家鲜果店", text(detail, R.id.tv_seller_name));
        RecyclerView recommended = detail.findViewById(R.id.container_recommend_goods);
        // the shop's recommended goods (g1, g3), not all of its goods
        waitFor("recommended goods", () -> recommended.getAdapter().getItemCount() == 2);
        // The recommendation area must also be made visible once filled.
        assertEquals(View.VISIBLE, recommended.getVisibility());

        click(detail, R.id.btn_increase);
        click(detail, R.id.btn_increase);
        // Each tap adds one; the cart bar's count shows the total.
        waitFor("the cart bar", () -> "2".equals(text(detail, R.id.number_view)));
        // The sum is count times price: 2 × 6.50 = 13.00.
        assertEquals("¥ 13.00", text(detail, R.id.tv_sum_price));
        ShoppingCartBusiness cart = BusinessFactory.get(app).getBusiness(ShoppingCartBusiness.class);
        // The cart keys its counts by shop s1 and goods g1.
        assertEquals(2, cart.getGoodsCount("s1", "g1"));
        click(detail, R.id.btn_decrease);
        waitFor("one left", () -> "1".equals(text(detail, R.id.number_view)));
        // One tap on decrease leaves one in the cart.
        assertEquals(1, cart.getGoodsCount("s1", "g1"));
    }

    @Test
    public void unknownGoodsShowsTheRefusal() {
        Goods gone = new Goods();
        gone.id = "g404";
        start(GoodsDetailActivity.class, new Intent(app, GoodsDetailActivity.class)
                .putExtra(GoodsDetailActivity.EXTRA_GOODS, gone));
        // The store has no g404, so the detail request fails and the refusal toast is shown.
        waitFor("the refusal", () -> "商品不存在".equals(toast()));
    }

    @Test
    public void collectNeedsLoginThenCollectsAndUncollects() {
        GoodsDetailActivity detail = open("g5");
        // With no one logged in, collecting sends the user to login instead.
        click(detail, R.id.icon_right);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login(CUSTOMER);
        // A screen opened after login loads the favourite state for this user.
        GoodsDetailActivity mine = open("g5");
        // The starting state may be either; the test works from whichever the store holds.
        boolean before = collected("g5");
        assertEquals(before ? R.drawable.ic_had_collect : R.drawable.ic_not_collect, collectIcon(mine));
        click(mine, R.id.icon_right);
        waitFor("collect toggled", () -> collected("g5") != before);
        // The icon must change as well as the store, and to the opposite drawable.
        waitFor("the icon", () -> collectIcon(mine) == (before ? R.drawable.ic_not_collect : R.drawable.ic_had_collect));
        assertEquals("操作成功", toast());
        click(mine, R.id.icon_right);
        // The second tap puts both store and icon back, so reruns start from the same state.
        waitFor("collect toggled back", () -> collected("g5") == before);
        waitFor("the icon back", () -> collectIcon(mine) == (before ? R.drawable.ic_had_collect : R.drawable.ic_not_collect));
    }
}
