/*
 * Hosts a PlatformCategoryFragment in a TabHost and follows a user through it. Three first-level
 * categories fill the tabs_category strip while the grid first lists all goods. Picking a
 * first-level category and then second-level entries narrows the grid, and tapping a goods row
 * starts GoodsClassDetailActivity with that goods as the goods_class extra. The last step removes
 * the third-level panel and checks that a second-level pick still filters the grid.
 */
package com.selvato.zhaijugou.client.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.goods.GoodsClassDetailActivity;
import com.selvato.zhaijugou.client.widget.GoodsCategoryTabHost;

import org.junit.Test;


public class CategoryTabTest extends AppTestCase {


    /**
     * Builds a fresh row for the position from the adapter and reads its tv_name, so no layout
     * pass is needed.
     */
    private static String name(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void categoryTabShowsCategoriesAndTheirGoods() {
        PlatformCategoryFragment tab = new PlatformCategoryFragment();
        TabHost host = host(tab);
        LinearLayout tabs = tab.getView().findViewById(R.id.tabs_category);
        GridView grid = tab.getView().findViewById(R.id.swipe_target);
        waitFor("categories", () -> tabs.getChildCount() == 3);
        // At least 7 goods are shown before any category is picked.
        waitFor("all goods", () -> grid.getAdapter().getCount() >= 7);

        View fresh = tabs.getChildAt(0);
        assertEquals("生鲜果蔬", ((TextView) fresh.findViewById(R.id.tv_name)).getText().toString());
        // The click goes to layout_category inside the first tab, narrowing the grid to that
        // category's 3 goods.
        fresh.findViewById(R.id.layout_category).performClick();
        waitFor("goods of 生鲜果蔬", () -> grid.getAdapter().getCount() == 3);
        ((LinearLayout) fresh.findViewById(R.id.container_sub)).getChildAt(0).performClick();
        // Child 0 of container_sub is the first second-level entry; it leaves 2 goods.
        waitFor("goods of 水果", () -> grid.getAdapter().getCount() == 2);
        assertEquals("红富士苹果", name(grid, 0));
        assertEquals("香蕉", name(grid, 1));

        // The row built by the adapter carries its own click handler, so clicking row 1 starts the
        // detail screen for that goods, whose id is p2.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsClassDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", ((Goods) next.getSerializableExtra("goods_class")).id);

        // The tab host takes a second-level pick without a third-level panel as well.
        ((GoodsCategoryTabHost) tabs).setThirdCategoryView(null);
        ((LinearLayout) fresh.findViewById(R.id.container_sub)).getChildAt(2).performClick();
        // Child 2 of container_sub, picked with no third-level panel set, must still narrow the
        // grid to 1 goods.
        waitFor("goods of 蔬菜", () -> grid.getAdapter().getCount() == 1);
        assertEquals("西红柿", name(grid, 0));
    }
}
