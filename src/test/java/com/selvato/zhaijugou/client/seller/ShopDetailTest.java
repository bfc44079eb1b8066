/*
 * Checks the shop detail screen and the advice screen against the test server's Store. A shop id
 * and a name go in as intent extras, the goods grid and the web page load asynchronously and are
 * awaited with waitFor, and taps on the toolbar and bottom links are checked through the
 * activities they start. Collecting and advice are verified by reading the Store under its lock.
 * The last test holds that lock to keep replies back and shows that the same taps start nothing
 * until the detail has arrived.
 */
package com.selvato.zhaijugou.client.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.location.LocationMapActivity;
import com.selvato.zhaijugou.client.shoppingcart.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

/** Jobs 11 and 13: shop detail (collect, links) and advice to the shop. */
public class ShopDetailTest extends AppTestCase {

    /**
     * Counts only favourites of kind shop that belong to user id "1", scanning under the store's
     * lock.
     */
    private boolean collected(String shop) {
        Store st = api.store();
        synchronized (st) {
            for (Store.Favourite f : st.favourites) {
                if (f.kind.equals("shop") && f.target.equals(shop) && f.user.equals("1")) return true;
            }
            return false;
        }
    }

    private ShopDetailActivity open(String shopId) {
        Intent intent = new Intent(app, ShopDetailActivity.class)
                .putExtra("extra:shop_id", shopId).putExtra("extra:shop_name", "店");
        // Both extras use the "extra:" keys. Without the shop id the detail closes itself, as the
        // last test shows.
        return start(ShopDetailActivity.class, intent);
    }

    @Test
    public void shopDetailShowsThePageGoodsAndCollects() {
        login(CUSTOMER);
        ShopDetailActivity activity = open("s2");
        GridView goods = (GridView) activity.findViewById(R.id.shop_recycler_view);
        waitFor("goods", () -> goods.getAdapter().getCount() > 0);
        // Shop s2 is expected to have 3 goods, and a non-empty grid shows the recommendation tip.
        assertEquals(3, goods.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recommend_tip_layout).getVisibility());
        // A row of the last column, whose divider is hidden, reused in the first column shows it again.
        View row = goods.getAdapter().getView(2, null, goods);
        assertEquals(View.GONE, row.findViewById(R.id.divider).getVisibility());
        goods.getAdapter().getView(0, row, goods);
        assertEquals(View.VISIBLE, row.findViewById(R.id.divider).getVisibility());
        // The page URL is built from the shop id. The WebView is looked up again each time through
        // findWeb.
        waitFor("page", () -> findWeb(activity).getUrl() != null);
        assertEquals("http://203.0.113.10/page/shop?id=s2", shadowOf(findWeb(activity)).getLastLoadedUrl());
        // The page has loaded.
        shadowOf(findWeb(activity)).getWebViewClient().onPageFinished(findWeb(activity), findWeb(activity).getUrl());
        // Only after the finished callback are the web view and the detail layout expected to be
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.client_web_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_layout).getVisibility());

        // The test compares against the state before the tap rather than a fixed value, so it
        // works whether or not the shop was already collected. The second tap must restore that
        // state.
        boolean before = collected("s2");
        View collect = activity.findViewById(R.id.icon_right);
        collect.performClick();
        waitFor("collect", () -> collected("s2") != before);
        collect.performClick();
        waitFor("uncollect", () -> collected("s2") == before);

        click(activity, R.id.shop_category_tv);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopGoodsCategoryActivity.class.getName(), next.getComponent().getClassName());
        click(activity, R.id.shop_cart_tv);
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Coarse location is granted beforehand so the navigation tap can go straight to the map
        // screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        click(activity, R.id.shop_navigation_tv);
        assertEquals(LocationMapActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopAdviceIsKeptAndAnEmptyTextIsNotSent() {
        login(CUSTOMER);
        ShopDetailActivity detail = open("s1");
        // A loaded page means the detail has arrived, which the advice icon needs before it
        // reacts.
        waitFor("detail", () -> findWeb(detail).getUrl() != null);
        detail.findViewById(R.id.icon_right_1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopAdviceActivity.class.getName(), next.getComponent().getClassName());
        ShopAdviceActivity activity = start(ShopAdviceActivity.class, next);
        Store st = api.store();
        int count;
        synchronized (st) {
            count = st.advice.size();
        }
        // A whitespace-only text must neither be sent nor close the screen. The looper is idled so
        // any reaction to the tap has run before the check.
        type(activity, R.id.feedback_input_et, "  ");
        click(activity, R.id.send_btn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());

        // The nanoTime suffix makes the content unique, so the newest advice row can be matched to
        // this send.
        String content = "送货太慢了" + System.nanoTime();
        type(activity, R.id.feedback_input_et, content);
        click(activity, R.id.send_btn);
        waitFor("advice sent", activity::isFinishing);
        assertEquals("提交投诉成功，感谢您的投诉", toast());
        synchronized (st) {
            assertEquals(count + 1, st.advice.size());
            Store.Advice a = st.advice.get(st.advice.size() - 1);
            assertEquals("s1", a.shop);
            assertEquals(content, a.content);
        }
    }

    @Test
    public void anUnknownShopClosesTheDetail() {
        // No login happens here. An unknown id makes the screen close with a toast.
        ShopDetailActivity activity = open("nope");
        waitFor("refusal", activity::isFinishing);
        assertEquals("店铺不存在", toast());
    }

    @Test
    public void tapsBeforeTheDetailArrivesDoNothingAndNoIdJustCloses() {
        login(CUSTOMER);
        synchronized (api.store()) {
            // The stand-in answers nothing while its store is held.
            ShopDetailActivity activity = open("s2");
            for (int id : new int[] {R.id.icon_right, R.id.icon_right_1, R.id.shop_category_tv, R.id.shop_cart_tv}) {
                click(activity, id);
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // Without a shop id the activity finishes itself. setup() and then destroy() take it
        // through its whole lifecycle before the check.
        ShopDetailActivity noId = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent(app, ShopDetailActivity.class)).setup().destroy().get();
        assertTrue(noId.isFinishing());
    }

    static WebView findWeb(ShopDetailActivity activity) {
        // The web view holder is a ViewGroup, and its second child is taken as the WebView.
        android.view.ViewGroup v = (android.view.ViewGroup) activity.findViewById(R.id.client_web_view);
        return (WebView) v.getChildAt(1);
    }
}
