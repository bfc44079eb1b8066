/*
 * Covers the courier withdrawal flow against api.store(). One test withdraws 3 from the home
 * balance, checks that the store's balance drops by that amount, then opens the records list and
 * checks its count, its newest row and its oldest row. The other opens the withdraw screen with a
 * large available amount and checks that an empty amount and an amount above it are refused
 * without adding a record.
 */
package com.selvato.zhaijugou.client.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selvato.zhaijugou.business.entity.WithdrawRecord;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

public class CourierWithdrawTest extends CourierTestCase {

    @Test
    public void withdrawWithinTheBalanceThenSeeItFirstInTheRecords() {
        loginCourier(COURIER);
        Store.Courier c;
        synchronized (api.store()) {
            c = api.store().couriers.get(COURIER);
        }
        // Taken before the withdrawal because c is the live store record and changes with it.
        double before = c.balance;
        CourierMainActivity main = start(CourierMainActivity.class, new Intent(app, CourierMainActivity.class));
        // Waiting for the balance label means the courier info has loaded before the withdraw
        // button is tapped.
        waitFor("info", () -> text(main, R.id.courier_cur_widthdraw_amount_tv).equals(String.format("%.2f元", before)));
        click(main, R.id.courier_withdraw_btn);
        CourierWithdrawActivity withdraw = start(CourierWithdrawActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        put(withdraw, R.id.courier_widthdraw_amount_item_view, "3");
        click(withdraw, R.id.courier_submit_widthdraw_btn);
        waitFor("withdrawn", withdraw::isFinishing);
        // E.g. a balance of 50.00 must become 47.00; the 0.001 delta absorbs double rounding.
        assertEquals(before - 3, c.balance, 0.001);

        // The withdraw screen's toolbar subtitle opens the records list.
        click(withdraw, R.id.toolbar_subtitle_tv);
        CourierWithdrawRecordActivity records = start(CourierWithdrawRecordActivity.class,
                shadowOf(withdraw).getNextStartedActivity());
        RecyclerView list = (RecyclerView) records.findViewById(R.id.swipe_target);
        CourierWidthRecordAdapter adapter = (CourierWidthRecordAdapter) list.getAdapter();
        waitFor("records", () -> !adapter.getData().isEmpty());
        List<WithdrawRecord> shown = adapter.getData();
        synchronized (api.store()) {
            int mine = 0;
            for (Store.Withdrawal w : api.store().withdrawals) if (w.courier.equals(c.id)) mine++;
            // The list must hold exactly this courier's withdrawals, so other couriers' records
            // are not shown.
            assertEquals(mine, shown.size());
        }
        // Row 0 is the header.
        assertEquals("3.00元", rowText(list, 1, R.id.withdraw_amount_tv));
        // The new withdrawal is listed first and shows the pending state text.
        assertEquals("审核中", rowText(list, 1, R.id.withdraw_state_tv));
        // With the header at row 0 the last record sits at row shown.size(); e.g. 3 records fill
        // rows 1 to 3.
        assertEquals("完成", rowText(list, shown.size(), R.id.withdraw_state_tv));
        assertEquals("12-30 18:00", rowText(list, shown.size(), R.id.withdraw_time_tv));
    }

    @Test
    public void emptyOrTooMuchIsRefused() {
        loginCourier(COURIER);
        CourierWithdrawActivity withdraw = start(CourierWithdrawActivity.class, new Intent(app, CourierWithdrawActivity.class)
                .putExtra(CourierWithdrawActivity.EXTRA_WITHDRAW_AMOUNT, 100000.0));
        int count;
        synchronized (api.store()) {
            count = api.store().withdrawals.size();
        }
        // With no amount entered the screen refuses before sending anything.
        click(withdraw, R.id.courier_submit_widthdraw_btn);
        assertEquals("请输入要提现的金额", toast());
        put(withdraw, R.id.courier_widthdraw_amount_item_view, "100001");
        click(withdraw, R.id.courier_submit_widthdraw_btn);
        assertEquals("提现金额不能超过可提现金额！", toast());
        // Both refusals keep the screen open and leave the store's withdrawal count unchanged.
        assertFalse(withdraw.isFinishing());
        synchronized (api.store()) {
            assertEquals(count, api.store().withdrawals.size());
        }
    }
}
