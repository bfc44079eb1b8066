/*
 * Opens the goods class screen for one goods item at a fixed user location and checks the list of
 * shops selling it. The location is set through LBSBusiness before the screen starts, so the list
 * is sorted nearest first and shows each shop's price and distance. Tapping a shop's row must open
 * that shop's goods detail.
 */
package com.selvato.zhaijugou.client.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.LBSBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Location;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

public class GoodsClassDetailTest extends AppTestCase {

    /**
     * Builds a row from the adapter with no convert view, so the list needs no layout pass.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void shopsSellingTheGoodsNearestFirst() {
        // The user stands next to 好邻居便利店 (s2).
        Location here = new Location();
        // Coordinates set here drive the distance sort and the distances shown.
        here.latitude = 22.5401;
        here.longitude = 113.9421;
        here.address = new com.lannedor.lbs.Address();
        here.address.address = "深圳市南山区海德三道";
        // Set before the screen starts so its first shop query uses this location.
        BusinessFactory.get(app).getBusiness(LBSBusiness.class).changeLocation(here);

        Goods apple = new Goods();
        apple.id = "p1";
        apple.name = "红富士苹果";
        apple.unit = "500g";
        GoodsClassDetailActivity detail = start(GoodsClassDetailActivity.class,
                new Intent(app, GoodsClassDetailActivity.class).putExtra("goods_class", apple));
        // This text overload, from the base test class, reads the screen's own title view.
        assertEquals("红富士苹果", text(detail, R.id.tv_name));
        ListView shops = detail.findViewById(R.id.list);
        // Shops arrive asynchronously; the wait ends when both are listed.
        waitFor("shops", () -> shops.getAdapter().getCount() == 2);
        // Nearest first: this shop leads though its price is higher than the second shop's.
        assertEquals("好邻居便利店", text(shops, 0, R.id.tv_name));
        assertEquals("¥ 6.90", text(shops, 0, R.id.tv_price));
        assertEquals("邻家鲜果店", text(shops, 1, R.id.tv_name));
        assertEquals("¥ 6.50", text(shops, 1, R.id.tv_price));
        // Distance is shown in kilometres with one decimal.
        assertEquals("1.5km", text(shops, 1, R.id.tv_distance));

        shops.getAdapter().getView(1, null, shops).performClick();
        // The tapped row opens the goods detail for that shop's own goods id, g1, rather than the
        // class id p1.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", ((Goods) next.getSerializableExtra(GoodsDetailActivity.EXTRA_GOODS)).id);
    }
}
