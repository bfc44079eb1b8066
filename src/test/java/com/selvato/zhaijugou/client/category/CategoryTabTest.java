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
import com.selvato.zhaijugou.client.home.HomeTabTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

public class CategoryTabTest extends AppTestCase {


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
        waitFor("all goods", () -> grid.getAdapter().getCount() >= 7);

        View fresh = tabs.getChildAt(0);
        assertEquals("生鲜果蔬", ((TextView) fresh.findViewById(R.id.tv_name)).getText().toString());
        fresh.findViewById(R.id.layout_category).performClick();
        waitFor("goods of 生鲜果蔬", () -> grid.getAdapter().getCount() == 3);
        ((LinearLayout) fresh.findViewById(R.id.container_sub)).getChildAt(0).performClick();
        waitFor("goods of 水果", () -> grid.getAdapter().getCount() == 2);
        assertEquals("红富士苹果", name(grid, 0));
        assertEquals("香蕉", name(grid, 1));

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsClassDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", ((Goods) next.getSerializableExtra("goods_class")).id);
    }

    @Test
    public void categoryGoodsLoadPageByPage() {
        Store store = api.store();
        List<Store.PlatformGoods> added = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            Store.PlatformGoods g = new Store.PlatformGoods();
            g.id = "pt" + i;
            g.cat = "c31";
            g.name = "纸巾" + i;
            g.specs = "1包";
            g.img = "p6";
            added.add(g);
        }
        synchronized (store) {
            store.platformGoods.addAll(added);
        }
        try {
            PlatformCategoryFragment tab = new PlatformCategoryFragment();
            host(tab);
            LinearLayout tabs = tab.getView().findViewById(R.id.tabs_category);
            GridView grid = tab.getView().findViewById(R.id.swipe_target);
            waitFor("categories", () -> tabs.getChildCount() == 3);
            tabs.getChildAt(2).findViewById(R.id.layout_category).performClick();
            waitFor("first page", () -> grid.getAdapter().getCount() == 20);
            grid.setSelection(19);
            waitFor("the grid at its end", () -> !grid.canScrollVertically(1));
            HomeTabTest.pull(tab.getView().findViewById(R.id.layout_swipe), -800);
            waitFor("second page", () -> grid.getAdapter().getCount() == 23);
            assertEquals("洗洁精", name(grid, 1));
            assertEquals("纸巾20", name(grid, 22));
        } finally {
            synchronized (store) {
                store.platformGoods.removeAll(added);
            }
        }
    }
}
