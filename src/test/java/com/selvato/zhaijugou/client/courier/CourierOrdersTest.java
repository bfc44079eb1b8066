/*
 * Walks the courier's order screens: from home to the unfinished list, then to the finished list,
 * then into the first finished order's detail. Each list is compared with the order numbers
 * computed from api.store() by status, and the detail with the store's order lines and address.
 * The list comparison reads the adapter's data, while the row text is read after a forced layout.
 */
package com.selvato.zhaijugou.client.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

public class CourierOrdersTest extends CourierTestCase {

    /** The courier's order numbers the stand-in holds, newest first: unfinished or finished ones. */
    private List<String> ordersInStore(boolean finished) {
        // Order numbers of this courier picked from the store by status.
        List<String> sns = new ArrayList<>();
        synchronized (api.store()) {
            String id = api.store().couriers.get(COURIER).id;
            for (Store.Order o : api.store().orders.values()) {
                // Status 8 or 9 counts as finished and 2 or 3 as unfinished; orders with any other
                // status land in neither list.
                boolean done = o.status == 8 || o.status == 9;
                // Inserting at index 0 reverses the store's iteration order.
                if (id.equals(o.courier) && (finished ? done : o.status == 2 || o.status == 3)) sns.add(0, o.sn);
            }
        }
        return sns;
    }

    /**
     * Reads the adapter's data rather than laid-out rows, so it works before any layout pass.
     */
    private static List<String> shown(CourierOrderListActivity list) {
        List<String> sns = new ArrayList<>();
        RecyclerView view = (RecyclerView) list.findViewById(R.id.swipe_target);
        for (Order o : ((CourierOrderAdapter) view.getAdapter()).getData()) sns.add(o.id);
        return sns;
    }

    @Test
    public void ordersByTypeAndOneOrdersDetail() {
        loginCourier(COURIER);
        CourierMainActivity main = start(CourierMainActivity.class, new Intent(app, CourierMainActivity.class));
        click(main, R.id.courier_order_area_layout);
        CourierOrderListActivity unfinished = start(CourierOrderListActivity.class, shadowOf(main).getNextStartedActivity());
        List<String> expected = ordersInStore(false);
        // Requiring a non-empty expectation stops an empty list shown before loading from matching
        // an empty store result.
        waitFor("unfinished orders", () -> shown(unfinished).equals(expected) && !expected.isEmpty());

        // The toolbar subtitle switches from the unfinished list to the finished one.
        click(unfinished, R.id.toolbar_subtitle_tv);
        CourierOrderListActivity finished = start(CourierOrderListActivity.class, shadowOf(unfinished).getNextStartedActivity());
        List<String> expectedFinished = ordersInStore(true);
        waitFor("finished orders", () -> shown(finished).equals(expectedFinished) && !expectedFinished.isEmpty());

        RecyclerView rows = (RecyclerView) finished.findViewById(R.id.swipe_target);
        // rowText lays the list out first; without it the RecyclerView has no child views to read
        // or click.
        assertEquals(expectedFinished.get(0), rowText(rows, 0, R.id.order_id_tv));
        rows.getChildAt(0).performClick();
        CourierOrderDetailActivity detail = start(CourierOrderDetailActivity.class, shadowOf(finished).getNextStartedActivity());
        String sn = expectedFinished.get(0);
        // The label carries a prefix before the order number, so only its end is compared.
        waitFor("detail", () -> text(detail, R.id.tv_order_id).endsWith(sn));
        Store.Order o;
        synchronized (api.store()) {
            o = api.store().orders.get(sn);
        }
        // The detail adds one child view per order line.
        assertEquals(o.lines.size(), ((ViewGroup) detail.findViewById(R.id.layout_goods)).getChildCount());
        assertEquals(o.cneeAddress, text(detail, R.id.tv_delivery_address));
        assertTrue(text(detail, R.id.tv_seller_name).length() > 0);
    }
}
