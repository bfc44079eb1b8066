package com.selvato.zhaijugou.client.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.home.HomeTabTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

public class GoodsSearchTest extends AppTestCase {

    /** Adds n goods named name+i to the stand-in's shop s4; the caller takes them away again. */
    public static List<Store.Goods> addGoods(Store store, String name, int n, boolean recommend) {
        List<Store.Goods> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Store.Goods g = new Store.Goods();
            g.id = name + i;
            g.shop = "s4";
            g.cat = "sc7";
            g.name = name + i;
            g.specs = "1件";
            g.price = 1;
            g.stock = 10;
            g.recommend = recommend;
            g.img = "g11";
            added.add(g);
        }
        synchronized (store) {
            store.goods.addAll(added);
        }
        return added;
    }

    public static void removeGoods(Store store, List<Store.Goods> added) {
        synchronized (store) {
            store.goods.removeAll(added);
        }
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static ListView search(GoodsSearchActivity screen, String key) {
        type(screen, R.id.editor_search, key);
        click(screen, R.id.tv_search);
        return screen.findViewById(R.id.swipe_target);
    }

    @Test
    public void keyFindsGoodsEverywhereOrInOneShop() {
        GoodsSearchActivity everywhere = start(GoodsSearchActivity.class, new Intent(app, GoodsSearchActivity.class));
        ListView list = search(everywhere, "苹果");
        waitFor("apples everywhere", () -> list.getAdapter().getCount() == 2);
        assertEquals("红富士苹果", name(list, 0));
        assertEquals("苹果", name(list, 1));

        GoodsSearchActivity inShop = start(GoodsSearchActivity.class, new Intent(app, GoodsSearchActivity.class)
                .putExtra(GoodsSearchActivity.BUNDLE_SELLER_ID, "s2"));
        ListView shopList = search(inShop, "苹果");
        waitFor("apples of s2", () -> shopList.getAdapter().getCount() == 1);
        assertEquals("苹果", name(shopList, 0));
    }

    @Test
    public void emptyKeyIsIgnoredAndPagingLoadsMore() {
        Store store = api.store();
        List<Store.Goods> added = addGoods(store, "试吃装", 25, false);
        try {
            GoodsSearchActivity screen = start(GoodsSearchActivity.class, new Intent(app, GoodsSearchActivity.class));
            search(screen, "");
            waitFor("the screen to settle", () -> true);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.content_search_history).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.content_goods_list).getVisibility());

            ListView list = search(screen, "试吃装");
            waitFor("first page", () -> list.getAdapter().getCount() == 20);
            list.setSelection(19);
            waitFor("the list at its end", () -> !list.canScrollVertically(1));
            HomeTabTest.pull(screen.findViewById(R.id.layout_swipe), -800);
            waitFor("second page", () -> list.getAdapter().getCount() == 25);
            assertEquals("试吃装24", name(list, 24));
        } finally {
            removeGoods(store, added);
        }
    }
}
