/*
 * Drives the favourites screen against the stub store. A new customer logs in, and favourites are
 * written straight into the store. The activity is started, and each tab's RecyclerView is polled
 * until both fill. The test then clicks a row's cancel control and checks that both the list and
 * the store shrink. Every store access holds the store's monitor. The listener field must be
 * registered before the activity starts, or the first two list results are never recorded.
 */
package com.selvato.zhaijugou.client.mine;

import static com.selvato.zhaijugou.client.mine.AddressTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.FavoritiesBusiness;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.GoodsFavoritiesListResult;
import com.selvato.zhaijugou.business.entity.response.ShopFavoritiesListResult;
import com.selvato.zhaijugou.business.listener.FavoritiesListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.mine.favorities.GoodsFavoritiesFragment;
import com.selvato.zhaijugou.client.mine.favorities.MyFavoritiesActivity;
import com.selvato.zhaijugou.client.mine.favorities.ShopFavoritiesFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Job 24: favourites – the shop and goods tabs list what was collected; removing one removes it. */
public class FavouritesTest extends AppTestCase {

    /**
     * Appends one favourite for the user directly to the store, skipping the app. The test uses
     * kind "shop" or "goods". Every row gets the same fixed creation time.
     */
    private void collect(Store.User u, String kind, String target) {
        synchronized (api.store()) {
            Store.Favourite f = new Store.Favourite();
            f.user = u.id;
            f.kind = kind;
            f.target = target;
            f.created = "2018-01-05 10:00:00";
            api.store().favourites.add(f);
        }
    }

    /**
     * Counts the user's favourites of one kind with a linear scan under the store lock. After two
     * shops are collected and one is cancelled, this returns 1.
     */
    private int count(Store.User u, String kind) {
        int n = 0;
        synchronized (api.store()) {
            for (Store.Favourite f : api.store().favourites) if (f.user.equals(u.id) && f.kind.equals(kind)) n++;
        }
        return n;
    }

    /**
     * Looks through the fragments the activity's fragment manager holds and returns the list view
     * of the first one that is an instance of the tab class. If none matches, the test fails with
     * an AssertionError naming the class.
     */
    private static RecyclerView listOf(MyFavoritiesActivity a, Class<?> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.swipe_target);
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Reads the TextView with the given id inside the row at that adapter position, using the row
     * lookup shared from AddressTest.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) item(rv, position).findViewById(id)).getText().toString();
    }

    /** The lists the favourites business hands to its listeners (held here: listeners are held weakly). */
    private final List<BaseResult> lists = new ArrayList<>();
    /**
     * Adds each result in arrival order. The lists field keeps a strong reference because the
     * business holds listeners weakly.
     */
    private final FavoritiesListener listener = new FavoritiesListener() {
        @Override
        public void onGetShopFavoritiesList(ShopFavoritiesListResult result) {
            lists.add(result);
        }

        @Override
        public void onGetGoodsFavoritiesList(GoodsFavoritiesListResult result) {
            lists.add(result);
        }
    };

    @Test
    public void tabsListFavouritesAndRemoveOne() {
        Store.User u = newCustomer();
        login(u.mobile);
        // Registered before the activity starts so the initial shop and goods loads are both
        // captured. The size check of two below depends on this.
        BusinessFactory.get(app).getBusiness(FavoritiesBusiness.class).registerListener(listener);
        collect(u, "shop", "s1");
        collect(u, "shop", "s3");
        collect(u, "goods", "g7");
        MyFavoritiesActivity fav = start(MyFavoritiesActivity.class, new Intent(app, MyFavoritiesActivity.class));
        RecyclerView shops = listOf(fav, ShopFavoritiesFragment.class);
        RecyclerView goods = listOf(fav, GoodsFavoritiesFragment.class);
        // Both tabs load asynchronously, so the wait only ends once both counts match the three
        // collected rows: two shops and one goods.
        waitFor("lists", () -> shops.getAdapter().getItemCount() == 2 && goods.getAdapter().getItemCount() == 1);
        assertEquals("惠民粮油", text(shops, 0, R.id.shop_name_tv));
        assertEquals("邻家鲜果店", text(shops, 1, R.id.shop_name_tv));
        assertEquals("东北大米", text(goods, 0, R.id.goods_name_tv));
        // Exactly one result per tab. A second load of either tab would make this fail.
        assertEquals(2, lists.size());
        assertTrue(lists.get(0).isSuccess() && lists.get(1).isSuccess());

        // Cancels the first shop row. The remaining row must be the other collected shop, now at
        // position 0.
        item(shops, 0).findViewById(R.id.cancel_collect_tv).performClick();
        waitFor("shop removed", () -> shops.getAdapter().getItemCount() == 1);
        assertEquals("邻家鲜果店", text(shops, 0, R.id.shop_name_tv));
        // Checks the store as well as the adapter, so a row that only vanished from the view would
        // not pass.
        assertEquals(1, count(u, "shop"));

        item(goods, 0).findViewById(R.id.cancel_collect_tv).performClick();
        waitFor("goods removed", () -> goods.getAdapter().getItemCount() == 0);
        assertEquals(0, count(u, "goods"));
    }
}
