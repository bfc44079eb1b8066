/*
 * Tests the nearby-shop list and shop search against the test server's Store. Far-away shops are
 * added so the list needs a second page. Rows are read through the adapter's data list, and the
 * RecyclerView is laid out by hand when a test needs its attached row views. Load more and refresh
 * are started through the SwipeToLoadLayout and awaited with waitFor.
 */
package com.selvato.zhaijugou.client.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

/** Job 10: shops near the location with paging; shop search by key. */
public class ShopListTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    private static List<Seller> shown(RecyclerView list) {
        // The adapter is a BaseQuickAdapter over Seller, and getData gives every row loaded so
        // far, not only the ones laid out.
        return ((BaseQuickAdapter<Seller, ?>) list.getAdapter()).getData();
    }

    @Test
    public void shopListShowsTheNearestFirstAndPages() {
        Store st = api.store();
        synchronized (st) {
            // Far-away shops without goods, so the list has a second page.
            for (int i = st.shops.size(); i < 24; i++) {
                Store.Shop s = new Store.Shop();
                s.id = "far" + i;
                s.name = "远方小店" + i;
                s.address = "北京市朝阳区" + i + "号";
                s.img = "far";
                s.lng = 116.4;
                s.lat = 39.9;
                st.shops.add(s);
            }
        }
        // The position is passed as latitude and longitude doubles, and shop s1 is expected to be
        // the nearest to it.
        Intent intent = new Intent(app, ShopListActivity.class)
                .putExtra("latitude", 22.5330).putExtra("longitude", 113.9300);
        ShopListActivity activity = start(ShopListActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        waitFor("first page", () -> !shown(list).isEmpty());
        assertEquals(20, shown(list).size());
        assertEquals("s1", shown(list).get(0).id);
        assertEquals("邻家鲜果店", shown(list).get(0).name);
        assertEquals(3, shown(list).get(0).goodsList.size());
        // Zero specs are UNSPECIFIED in both directions. The 4000-pixel-tall layout then attaches
        // enough rows to read the first.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals("邻家鲜果店", text(list.getChildAt(0), R.id.shop_name_tv));

        SwipeToLoadLayout swipe = (SwipeToLoadLayout) activity.findViewById(R.id.swipe_to_load_layout);
        swipe.setLoadingMore(true);
        waitFor("second page", () -> shown(list).size() > 20);
        int all;
        // The second page brings every shop in the store, including the added ones without goods.
        synchronized (st) {
            all = st.shops.size();
        }
        assertEquals(all, shown(list).size());

        // A tap on a shop opens its detail.
        list.getChildAt(0).findViewById(R.id.shop_info_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("extra:shop_id"));
    }

    /** A layout pass that fits only the first row, so a refresh binds that row's holder again. */
    private static void layoutFirstRow(RecyclerView list) {
        // A height of one pixel leaves only the first row attached, so getChildAt(0) is the row
        // that the refresh rebinds.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1);
    }

    @Test
    public void aRefreshedRowShowsTheShopsGoodsAsTheyAreNow() {
        Intent intent = new Intent(app, ShopListActivity.class)
                .putExtra("latitude", 22.5330).putExtra("longitude", 113.9300);
        ShopListActivity activity = start(ShopListActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        waitFor("first page", () -> !shown(list).isEmpty());
        layoutFirstRow(list);
        Store st = api.store();
        Store.Goods apple;
        String name;
        synchronized (st) {
            // Renames the first goods of the first shop in the store itself, keeping the old name
            // to put back.
            apple = st.goods(shown(list).get(0).goodsList.get(0).id);
            name = apple.name;
            apple.name = "冰糖心苹果";
        }
        try {
            ((SwipeToLoadLayout) activity.findViewById(R.id.swipe_to_load_layout)).setRefreshing(true);
            waitFor("refreshed", () -> "冰糖心苹果".equals(shown(list).get(0).goodsList.get(0).name));
            // The list is laid out again after the refresh so the attached row is bound to the new
            // data before its views are read.
            layoutFirstRow(list);
            LinearLayout goods = (LinearLayout) list.getChildAt(0).findViewById(R.id.shop_list_area_view);
            assertEquals(3, goods.getChildCount());
            assertEquals("冰糖心苹果", text(goods.getChildAt(0), R.id.goods_name_tv));
        } finally {
            // The old name is restored even when an assertion fails, so later reads of the store
            // see the goods unchanged.
            synchronized (st) {
                apple.name = name;
            }
        }
    }

    @Test
    public void shopSearchFindsByKeyIgnoresABlankKeyAndStartsEachSearchAfresh() {
        ShopSearchActivity activity = start(ShopSearchActivity.class, new Intent(app, ShopSearchActivity.class));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        EditText input = (EditText) activity.findViewById(R.id.editor_search);
        // A key of spaces only must start no search, and after the looper idles the list is still
        // empty.
        input.setText("   ");
        click(activity, R.id.tv_search);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(list).isEmpty());

        input.setText("便利");
        click(activity, R.id.tv_search);
        waitFor("search result", () -> !shown(list).isEmpty());
        assertEquals(1, shown(list).size());
        assertEquals("好邻居便利店", shown(list).get(0).name);

        // A second search replaces the first one's rows instead of adding to them.
        input.setText("超市");
        click(activity, R.id.tv_search);
        // The wait is on the last row's name, which would still be the first search's shop if rows
        // were appended. The count of 1 then shows that they were replaced.
        waitFor("second search result", () -> shown(list).get(shown(list).size() - 1).name.contains("超市"));
        assertEquals(1, shown(list).size());
        assertEquals("福田生活超市", shown(list).get(0).name);
    }
}
