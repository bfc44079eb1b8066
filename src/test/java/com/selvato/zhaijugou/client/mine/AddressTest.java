/*
 * Walks a new customer's address book through the address manager and the create/edit form,
 * checking both the list rows and the addresses in the store behind api. item lays out a
 * RecyclerView at 1080 by 1920 so its view holders exist, and itemText reads one view of a row.
 * pick waits for a list and clicks the row with a given area name; pickArea runs the picker's
 * province, city and district lists in that order and hands its result back to the form.
 * addressesOf filters the store's addresses by user under the store's lock.
 */
package com.selvato.zhaijugou.client.mine;

import static com.selvato.zhaijugou.client.login.LoginTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.location.SelectAreaInfoActivity;
import com.selvato.zhaijugou.client.mine.info.AddressManagerActivity;
import com.selvato.zhaijugou.client.mine.info.CreateOrEditAddressActivity;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Job 23: addresses – list, create and edit with the area picker, set default, delete. */
public class AddressTest extends AppTestCase {

    /** The row view at a position of a list, laid out (without change animations) so its holders exist. */
    public static View item(RecyclerView rv, int position) {
        // With change animations a rebound row can be shown by a separate holder while animating,
        // so lookups right after an update could read stale text.
        rv.setItemAnimator(null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Only rows inside the 1920-pixel height get holders; a position outside them returns null
        // here and fails with a NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String itemText(RecyclerView rv, int position, int id) {
        return ((TextView) item(rv, position).findViewById(id)).getText().toString();
    }

    /** Clicks the named row of the list once it is shown. */
    private static void pick(Activity a, int listId, String name) {
        RecyclerView rv = a.findViewById(listId);
        // The wait covers a list that is still hidden or empty when pick is called.
        waitFor(name, () -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each index lays the list out again through item; the first row whose name matches
            // exactly is clicked.
            if (name.equals(itemText(rv, i, R.id.area_name_tv))) {
                item(rv, i).performClick();
                return;
            }
        }
        // A name with no matching row fails the test.
        throw new AssertionError("no " + name);
    }

    /** Opens the area picker from the form and picks province, city and district. */
    private static void pickArea(CreateOrEditAddressActivity form, String... names) {
        click(form, R.id.address_simple_info_item_view);
        Intent intent = shadowOf(form).getNextStartedActivity();
        SelectAreaInfoActivity select = start(SelectAreaInfoActivity.class, intent);
        pick(select, R.id.provinces_list_rv, names[0]);
        pick(select, R.id.city_list_rv, names[1]);
        pick(select, R.id.area_list_rv, names[2]);
        // Picking the district finishes the picker without any further step.
        assertTrue(select.isFinishing());
        // Robolectric does not deliver the result on its own, so the picker's result intent is
        // handed to the form here.
        shadowOf(form).receiveResult(intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    private List<Store.Address> addressesOf(Store.User u) {
        List<Store.Address> list = new ArrayList<>();
        synchronized (api.store()) {
            // Matching on the user id leaves out other users' addresses in the shared store.
            for (Store.Address a : api.store().addresses) if (a.user.equals(u.id)) list.add(a);
        }
        return list;
    }

    @Test
    public void createEditSetDefaultAndDelete() {
        Store.User u = newCustomer();
        login(u.mobile);
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent(app, AddressManagerActivity.class)).setup();
        AddressManagerActivity manager = controller.get();
        // The empty layout is looked up until it exists, which marks the first load as done with
        // no addresses.
        waitFor("empty list", () -> manager.findViewById(R.id.empty_layout) != null);

        click(manager, R.id.toolbar_subtitle_tv);
        CreateOrEditAddressActivity form = start(CreateOrEditAddressActivity.class, shadowOf(manager).getNextStartedActivity());
        // The form checks the contact name before the area, each with its own toast and without
        // leaving the form.
        click(form, R.id.confirm_btn);
        assertEquals("请输入收货人姓名", toast());
        row(form, R.id.address_contact_name_item_view, "李雷");
        row(form, R.id.address_contact_phone_item_view, "13711112222");
        click(form, R.id.confirm_btn);
        assertEquals("请先选择所在地信息", toast());
        pickArea(form, "广东省", "深圳市", "南山区");
        // The three picked names come back joined by single spaces.
        assertEquals("广东省 深圳市 南山区", ((SimpleItemView) form.findViewById(R.id.address_simple_info_item_view)).getRightContent());
        row(form, R.id.address_detail_info_item_view, "科技路1号");
        click(form, R.id.confirm_btn);
        waitFor("created", form::isFinishing);
        assertEquals("地址添加成功", toast());
        RecyclerView list = manager.findViewById(R.id.address_list_recyler_view);
        // The manager, still alive, already shows the new address without being reopened.
        assertEquals(1, list.getAdapter().getItemCount());
        Store.Address first = addressesOf(u).get(0);
        // The store records the code of the picked district, not its name.
        assertEquals("440305", first.area);

        // A second one stored directly; the list opened again shows both with their areas.
        controller.pause().stop().destroy();
        Store.Address second = new Store.Address();
        synchronized (api.store()) {
            // Ids come from the store's counter while holding the lock that also guards the
            // address list.
            second.id = "a" + api.store().newId();
            second.user = u.id;
            second.name = "韩梅梅";
            second.mobile = "13733334444";
            second.address = "天河路2号";
            second.province = "440000";
            second.city = "440100";
            second.area = "440106";
            api.store().addresses.add(second);
        }
        AddressManagerActivity again = start(AddressManagerActivity.class, new Intent(app, AddressManagerActivity.class));
        RecyclerView rv = again.findViewById(R.id.address_list_recyler_view);
        waitFor("list", () -> rv.getAdapter().getItemCount() == 2);
        // The row joins province, city, district and street with no separators, unlike the spaced
        // text in the form.
        assertEquals("广东省深圳市南山区科技路1号", itemText(rv, 0, R.id.address_info_tv));
        assertEquals("李雷", itemText(rv, 0, R.id.address_contact_name_tv));

        // Checking the second row's box moves the default flag to that address and clears it from
        // the first.
        item(rv, 1).findViewById(R.id.address_default_cb).performClick();
        waitFor("default", () -> "默认地址".equals(itemText(rv, 1, R.id.address_default_cb)));
        assertTrue(second.isDefault);
        assertFalse(first.isDefault);

        // The edit link opens the form filled from the row's address.
        item(rv, 0).findViewById(R.id.address_edit_tv).performClick();
        CreateOrEditAddressActivity edit = start(CreateOrEditAddressActivity.class, shadowOf(again).getNextStartedActivity());
        assertEquals("李雷", ((SimpleItemView) edit.findViewById(R.id.address_contact_name_item_view)).getContainerTxt());
        row(edit, R.id.address_contact_name_item_view, "李雷雷");
        pickArea(edit, "北京市", "北京市", "朝阳区");
        click(edit, R.id.confirm_btn);
        waitFor("edited", edit::isFinishing);
        // The edit changes the existing store entry in place, so first itself shows the new name
        // and area and no address is added.
        assertEquals("李雷雷", first.name);
        assertEquals("110105", first.area);
        assertEquals(2, addressesOf(u).size());
        waitFor("row edited", () -> "李雷雷".equals(itemText(rv, 0, R.id.address_contact_name_tv)));

        item(rv, 1).findViewById(R.id.address_del_tv).performClick();
        // Deleting asks for confirmation, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        waitFor("deleted", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, addressesOf(u).size());
        // Only the edited first address remains for this user.
        assertEquals(first.id, addressesOf(u).get(0).id);
    }
}
