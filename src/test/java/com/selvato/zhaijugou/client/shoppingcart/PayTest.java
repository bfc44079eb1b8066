/*
 * Drives the pay screen for one order from start to finish under Robolectric. unpaidOrder writes
 * an order straight into the server store, and openPay starts PayActivity for it with the same
 * amounts. chooseAddress goes through the address screen before any pay click. The tests then set
 * the static result hooks of PayTask and WXAPIFactory, read the order back from the store, and
 * follow the screens started afterwards. Each hook is reset in a finally block because the static
 * value outlives the test.
 */
package com.selvato.zhaijugou.client.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.mine.info.AddressManagerActivity;
import com.selvato.zhaijugou.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Job 15: choose an address and pay with Alipay or WeChat through their stand-ins. */
public class PayTest extends AppTestCase {

    /** An unpaid order of the customer, as /order/place leaves it. */
    private String unpaidOrder() {
        // The store lock is held while the order is built and put into the map; order() reads
        // under the same monitor. The amounts agree: 13 for goods plus 5 for delivery makes 18.
        Store st = api.store();
        synchronized (st) {
            Store.Order o = new Store.Order();
            o.sn = "pay" + st.newId();
            o.user = "1";
            o.shop = "s1";
            o.created = "2018-01-05 10:00:00";
            o.status = 1;
            o.goodsAmount = 13;
            o.expAmount = 5;
            o.amount = 18;
            st.orders.put(o.sn, o);
            return o.sn;
        }
    }

    private PayActivity openPay(String sn) {
        login(CUSTOMER);
        // These float extras repeat unpaidOrder's amounts, so the 18f total shows as "¥ 18.00".
        Intent intent = new Intent(app, PayActivity.class).putExtra(PayActivity.BUNDLE_ORDER_ID, sn)
                .putExtra(PayActivity.BUNDLE_ORDER_PRICE, 18f).putExtra(PayActivity.BUNDLE_GOODS_PRICE, 13f)
                .putExtra(PayActivity.BUNDLE_LOGISTIS_PRICE, 5f);
        return start(PayActivity.class, intent);
    }

    /** Picks the customer's first address on the address screen the pay screen opens. */
    private void chooseAddress(PayActivity pay) {
        click(pay, R.id.layout_address);
        // The pay screen's click only records the intent, so the address screen is started from it
        // by hand and its result is fed back below.
        Intent intent = shadowOf(pay).getNextStartedActivity();
        AddressManagerActivity manager = start(AddressManagerActivity.class, intent);
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.address_list_recyler_view);
        waitFor("addresses", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list by hand creates its rows; without this, getChildAt(0)
        // would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        assertTrue(manager.isFinishing());
        // Passing the same intent lets Robolectric match the result to the pay screen's request,
        // so its result handler gets the chosen address.
        shadowOf(pay).receiveResult(intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null rather than throwing while no dialog or message view exists yet, so waitFor
        // can keep polling.
        View message = dialog == null ? null : dialog.findViewById(R.id.message_tv);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    private static Store.Order order(Store st, String sn) {
        synchronized (st) {
            return st.orders.get(sn);
        }
    }

    @Test
    public void alipayUnpaidSaysSoAndBackLandsOnTheUnpaidOrders() {
        String sn = unpaidOrder();
        PayActivity pay = openPay(sn);
        assertEquals("¥ 18.00", text(pay, R.id.tv_order_sum_price));
        assertEquals(View.GONE, pay.findViewById(R.id.layout_jdpay).getVisibility());
        chooseAddress(pay);
        assertEquals("张明", text(pay, R.id.tv_name));
        assertEquals(View.GONE, pay.findViewById(R.id.tv_address_tip).getVisibility());
        click(pay, R.id.btn_pay);
        assertEquals("请选择支付方式", toast());

        click(pay, R.id.layout_alipay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.checked_alipay).getVisibility());
        click(pay, R.id.btn_pay);
        // PayTask answers with its default resultStatus "6001", so this pay ends in a toast. The
        // order still gets payCode "2" and the address name, but stays at status 1.
        waitFor("pay answer", () -> "支付失败".equals(toast()));
        Store.Order o = order(api.store(), sn);
        assertEquals("2", o.payCode);
        assertEquals("张明", o.cneeName);
        assertEquals(1, o.status);

        // Back opens a dialog, and its single button finishes the screen and opens MainActivity on
        // order type 1; after a paid order the next test gets type 2.
        pay.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.single_tv).performClick();
        assertTrue(pay.isFinishing());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("main.extra.ordertype", -1));
    }

    @Test
    public void alipayPaidShowsSuccessAndGoesToThePaidOrders() {
        PayActivity pay = openPay(unpaidOrder());
        chooseAddress(pay);
        click(pay, R.id.layout_alipay);
        // Every payV2 call reads this static field, so the finally block puts back "6001" even if
        // the wait fails.
        PayTask.resultStatus = "9000";
        try {
            click(pay, R.id.btn_pay);
            waitFor("paid", () -> "支付成功".equals(dialogMessage()));
        } finally {
            PayTask.resultStatus = "6001";
        }
        // A second pay on the same screen is refused with a toast.
        click(pay, R.id.btn_pay);
        assertEquals("您已经支付过了", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.single_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("main.extra.ordertype", -1));
    }

    @Test
    public void wechatPayGoesThroughTheEntryActivity() {
        String sn = unpaidOrder();
        PayActivity pay = openPay(sn);
        chooseAddress(pay);
        click(pay, R.id.layout_wechatpay);
        click(pay, R.id.btn_pay);
        // Peeking leaves the intent queued so the condition can be polled; getNextStartedActivity
        // then takes it off.
        waitFor("wechat", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // WeChat is saved as payCode "1", where Alipay was "2".
        assertEquals("1", order(api.store(), sn).payCode);
        // Unpaid (cancelled in WeChat): nothing is said, the screen stays for another try.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, wx);
        assertTrue(entry.isFinishing());
        // Idling runs the main-thread work queued by the entry screen's answer, so the check below
        // sees the pay screen after that answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!pay.isFinishing());

        // With payErrCode 0, the next entry screen answers paid; finally puts back -2 for later
        // tests.
        WXAPIFactory.payErrCode = 0;
        try {
            click(pay, R.id.btn_pay);
            waitFor("wechat again", () -> shadowOf(app).peekNextStartedActivity() != null);
            start(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity());
        } finally {
            WXAPIFactory.payErrCode = -2;
        }
        waitFor("paid", () -> "支付成功".equals(dialogMessage()));
    }

    @Test
    public void withoutAnOrderIdThePayScreenJustCloses() {
        // setup then destroy runs the whole lifecycle with no order id extra; by then the screen
        // must have called finish.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class))
                .setup().destroy().get();
        assertTrue(pay.isFinishing());
    }
}
