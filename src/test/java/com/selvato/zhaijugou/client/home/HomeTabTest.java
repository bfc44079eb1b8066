/*
 * Hosts the home fragment and checks what it loads and where its links lead. pull fakes a drag by
 * dispatching down, two moves and up to a view; the first test uses it to refresh after adding an
 * ad to the store and removing a banner, and puts both back in a finally block so later tests see
 * the initial data. The second test clicks each link and matches the activity it starts. The third
 * detaches and reattaches the fragment so its view is rebuilt, then checks that the first banner
 * still opens the browser.
 */
package com.selvato.zhaijugou.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.BrowserActivity;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.goods.GoodsSearchActivity;
import com.selvato.zhaijugou.client.goods.HotGoodsActivity;
import com.selvato.zhaijugou.client.goods.RecommendGoodsActivity;
import com.selvato.zhaijugou.client.seller.ShopListActivity;
import com.selvato.zhaijugou.client.widget.ImageViewPager;

import org.junit.Test;

import stubserver.Store;

public class HomeTabTest extends AppTestCase {

    /** A finger pulling the view by dy pixels (down positive) and letting go. */
    private static void pull(View view, float dy) {
        // All four events share this down time, and each event time is 20 ms after the one before.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Math.min(i, 2) caps the step, so y runs 300, 300 + dy/2, 300 + dy, 300 + dy and the
            // up lands where the last move did; with dy 800 that is 300, 700, 1100, 1100.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, 300 + dy * Math.min(i, 2) / 2, 0);
            view.dispatchTouchEvent(e);
            // The event goes back to the shared pool after dispatch and is not touched again.
            e.recycle();
        }
    }

    @Test
    public void homeTabShowsAreaBannersGoodsAndPullRefreshes() {
        HomeFragment home = new HomeFragment();
        host(home);
        View root = home.getView();
        LinearLayout sections = root.findViewById(R.id.dynamic_goods_area_layout);
        ListView random = root.findViewById(R.id.random_goods_recycler_view);
        // The ImageViewPager wraps the real ViewPager as its first child, and the page count is
        // read from that inner pager's adapter.
        ViewPager banners = (ViewPager) ((ImageViewPager) root.findViewById(R.id.home_viewpager)).getChildAt(0);
        // Two dynamic sections and six random goods are what the store's initial data yields; the
        // banner count is waited for on its own.
        waitFor("home goods", () -> sections.getChildCount() == 2 && random.getAdapter().getCount() == 6);
        waitFor("banners", () -> banners.getAdapter().getCount() == 2);
        assertEquals("热销推荐", ((TextView) sections.getChildAt(0).findViewById(R.id.stick_title_tv)).getText().toString());
        assertEquals("新鲜水果", ((TextView) sections.getChildAt(1).findViewById(R.id.stick_title_tv)).getText().toString());

        // A section the stand-in gains shows after a pull to refresh.
        Store store = api.store();
        // The new ad names a single goods id; its name is the title the third section must show
        // after the refresh.
        Store.Ad ad = new Store.Ad();
        ad.type = "3";
        ad.name = "今日特价";
        ad.goods.add("g8");
        // A banner the stand-in loses leaves the pager with the one page left.
        Store.Banner banner;
        synchronized (store) {
            store.ads.add(ad);
            // The removed banner is kept so the finally block can put it back at the same index.
            banner = store.banners.remove(1);
        }
        try {
            // An 800-pixel downward drag on the swipe layout starts the refresh, which must pick
            // up both store changes.
            pull(root.findViewById(R.id.swipe_to_load_layout), 800);
            waitFor("refreshed sections", () -> sections.getChildCount() == 3);
            assertEquals("今日特价", ((TextView) sections.getChildAt(2).findViewById(R.id.stick_title_tv)).getText().toString());
            waitFor("one banner", () -> banners.getAdapter().getCount() == 1);
            // The pager must also drop the stale page view, not only report an adapter count of
            // one.
            assertEquals(1, banners.getChildCount());
        } finally {
            // Restoring under the same lock brings the store back to two banners and no extra ad
            // even when an assertion above fails.
            synchronized (store) {
                store.ads.remove(ad);
                store.banners.add(1, banner);
            }
        }
    }

    @Test
    public void homeLinksOpenTheirScreens() {
        HomeFragment home = new HomeFragment();
        FragmentActivity host = host(home);
        // links and screens are parallel arrays: the click on links[i] must start screens[i].
        int[] links = {R.id.home_hot_goods_tv, R.id.home_recommend_goods_tv, R.id.home_shop_list_tv, R.id.home_search_iv};
        Class<?>[] screens = {HotGoodsActivity.class, RecommendGoodsActivity.class, ShopListActivity.class,
                GoodsSearchActivity.class};
        for (int i = 0; i < links.length; i++) {
            home.getView().findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each iteration checks
            // only what its own click started.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        // The category link restarts MainActivity instead of opening its own screen; that intent
        // is then used to start MainActivity and check that it shows the fragment tagged for the
        // category tab.
        home.getView().findViewById(R.id.home_shop_category_tv).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_tab:category"));
    }

    @Test
    public void aBannerOpensItsPageAgainAfterTheViewIsRecreated() {
        HomeFragment home = new HomeFragment();
        FragmentActivity host = host(home);
        // Back from the back stack: the fragment's view is destroyed and made anew.
        host.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        ViewPager banners = (ViewPager) ((ImageViewPager) home.getView().findViewById(R.id.home_viewpager)).getChildAt(0);
        waitFor("banners", () -> banners.getAdapter().getCount() == 2);
        // The pager creates its page views only when measured and laid out; an exact 720 by 360
        // size makes child 0 exist so it can be clicked.
        banners.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 720, 360);
        banners.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://203.0.113.10/page/shop?id=s1", next.getStringExtra("extra:url"));
    }
}
