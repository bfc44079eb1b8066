package com.selvato.zhaijugou.client.courier;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.CourierInfoBusiness;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the courier tests: the screens' item views, action sheets and toasts. */
abstract class CourierTestCase extends AppTestCase {

    static void put(Activity activity, int id, String text) {
        ((SimpleItemView) activity.findViewById(id)).setContainerTxt(text);
    }

    static void clickRight(Activity activity, int id) {
        activity.findViewById(id).findViewById(R.id.simple_item_right_tv).performClick();
    }

    /** Taps the index-th button of the action sheet on screen (a line lies between two buttons). */
    static Dialog chooseInSheet(int index) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.other_btn_container_layout)).getChildAt(index * 2).performClick();
        return sheet;
    }

    /** The text of a view in the row-th row the list shows (laid out first). */
    static String rowText(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    CourierInfoBusiness loginCourier(String mobile) {
        CourierInfoBusiness courier = BusinessFactory.get(app).getBusiness(CourierInfoBusiness.class);
        courier.login(this, mobile, PASSWORD);
        waitFor("courier login", () -> courier.getCourierInfo() != null);
        return courier;
    }
}
