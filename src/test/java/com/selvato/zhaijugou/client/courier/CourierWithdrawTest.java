package com.selvato.zhaijugou.client.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.entity.WithdrawRecord;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import java.util.List;
import java.util.Random;

import stubserver.Store;

public class CourierWithdrawTest extends CourierTestCase {

    @Test
    public void withdrawWithinTheBalanceThenSeeItFirstInTheRecords() {
        loginCourier(COURIER);
        Store.Courier c;
        synchronized (api.store()) {
            c = api.store().couriers.get(COURIER);
        }
        double before = c.balance;
        CourierMainActivity main = start(CourierMainActivity.class, new Intent(app, CourierMainActivity.class));
        waitFor("info", () -> text(main, R.id.courier_cur_widthdraw_amount_tv).equals(String.format("%.2f元", before)));
        click(main, R.id.courier_withdraw_btn);
        CourierWithdrawActivity withdraw = start(CourierWithdrawActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        put(withdraw, R.id.courier_widthdraw_amount_item_view, "3");
        click(withdraw, R.id.courier_submit_widthdraw_btn);
        waitFor("withdrawn", withdraw::isFinishing);
        assertEquals(before - 3, c.balance, 0.001);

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
            assertEquals(mine, shown.size());
        }
        // Row 0 is the header.
        assertEquals("3.00元", rowText(list, 1, R.id.withdraw_amount_tv));
        assertEquals("审核中", rowText(list, 1, R.id.withdraw_state_tv));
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
        click(withdraw, R.id.courier_submit_widthdraw_btn);
        assertEquals("请输入要提现的金额", toast());
        put(withdraw, R.id.courier_widthdraw_amount_item_view, "100001");
        click(withdraw, R.id.courier_submit_widthdraw_btn);
        assertEquals("提现金额不能超过可提现金额！", toast());
        // Within the amount the screen was given but above the balance: the stand-in refuses.
        put(withdraw, R.id.courier_widthdraw_amount_item_view, "99999");
        click(withdraw, R.id.courier_submit_widthdraw_btn);
        waitFor("refusal", () -> "提现金额不能超过可提现金额".equals(toast()));
        assertFalse(withdraw.isFinishing());
        synchronized (api.store()) {
            assertEquals(count, api.store().withdrawals.size());
        }
    }

    @Test
    public void recordsComeAPageAtATime() {
        String mobile = "134" + (10000000 + new Random().nextInt(89999999));
        synchronized (api.store()) {
            Store.Courier c = new Store.Courier();
            c.id = "c" + api.store().newId();
            c.mobile = mobile;
            c.password = PASSWORD;
            c.status = "2";
            api.store().couriers.put(mobile, c);
            for (int i = 1; i <= 23; i++) {
                Store.Withdrawal w = new Store.Withdrawal();
                w.courier = c.id;
                w.amount = i;
                w.created = "2018-02-01 10:00:00";
                api.store().withdrawals.add(w);
            }
        }
        loginCourier(mobile);
        CourierWithdrawRecordActivity records = start(CourierWithdrawRecordActivity.class,
                new Intent(app, CourierWithdrawRecordActivity.class));
        CourierWidthRecordAdapter adapter = (CourierWidthRecordAdapter)
                ((RecyclerView) records.findViewById(R.id.swipe_target)).getAdapter();
        waitFor("first page", () -> adapter.getData().size() == 20);
        assertEquals(23, adapter.getData().get(0).amount, 0);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) records.findViewById(R.id.swipe_to_load_layout);
        assertTrue(swipe.isLoadMoreEnabled());
        swipe.setLoadingMore(true);
        waitFor("second page", () -> adapter.getData().size() == 23);
        assertEquals(1, adapter.getData().get(22).amount, 0);
        assertFalse(swipe.isLoadMoreEnabled());
    }
}
