/*
 * Checks the courier home screen against the courier record in api.store(). One test reads the
 * shown name, account, balance and order count, then flips the order-taking switch and puts the
 * flag back. The other removes the session token from the store and expects the app to send the
 * courier back to the login screen. Store reads and writes are made inside its monitor.
 */
package com.selvato.zhaijugou.client.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import stubserver.Store;

public class CourierMainTest extends CourierTestCase {

    @Test
    public void homeShowsTheInfoAndStopsAndStartsTakingOrders() {
        loginCourier(COURIER);
        CourierMainActivity main = start(CourierMainActivity.class, new Intent(app, CourierMainActivity.class));
        Store.Courier c;
        synchronized (api.store()) {
            // c is the store's own record and not a copy: the assertion after the click below sees
            // the app's change through it.
            c = api.store().couriers.get(COURIER);
        }
        waitFor("info", () -> text(main, R.id.courier_name_tv).equals("姓名：李师傅"));
        assertEquals("账号：" + COURIER, text(main, R.id.courier_account_tv));
        // Balance is shown with two decimals, e.g. 12.5 appears as "12.50元".
        assertEquals(String.format("%.2f元", c.balance), text(main, R.id.courier_cur_widthdraw_amount_tv));
        int orders = 0;
        synchronized (api.store()) {
            // Counts every store order assigned to this courier's id, whatever its status.
            for (Store.Order o : api.store().orders.values()) if (c.id.equals(o.courier)) orders++;
        }
        assertEquals(String.valueOf(orders), text(main, R.id.courier_order_num_tv));

        String taking = main.getString(R.string.start_receiving_order_tip);
        String stopped = main.getString(R.string.stop_receiving_order_tip);
        // An isOrder of "1" means the courier is taking orders; any other value means stopped.
        boolean wasTaking = "1".equals(c.isOrder);
        assertEquals(wasTaking ? taking : stopped, text(main, R.id.receive_order_action_btn));
        click(main, R.id.receive_order_action_btn);
        waitFor("switched", () -> text(main, R.id.receive_order_action_btn).equals(wasTaking ? stopped : taking));
        assertEquals(wasTaking ? "0" : "1", c.isOrder);
        // Puts the flag back so the next test starts from the same store state.
        synchronized (api.store()) {
            c.isOrder = wasTaking ? "1" : "0";
        }
    }

    @Test
    public void anEndedSessionLeadsToTheCourierLogin() {
        loginCourier(COURIER);
        synchronized (api.store()) {
            // Dropping the token on the server side makes the next authenticated request fail as
            // an ended session.
            api.store().courierTokens.remove(Hpdao.getInstance().getToken());
        }
        start(CourierMainActivity.class, new Intent(app, CourierMainActivity.class));
        waitFor("courier login", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // The login screen must be started with the extra "extra:login_from" set to
            // "token_expired"; an app-level start queue is polled because the activity doing the
            // redirect is not held here.
            return next != null && CourierLoginActivity.class.getName().equals(next.getComponent().getClassName())
                    && "token_expired".equals(next.getStringExtra("extra:login_from"));
        });
    }
}
