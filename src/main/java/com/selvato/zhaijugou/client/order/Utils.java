package com.selvato.zhaijugou.client.order;

import android.content.Context;

import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.client.R;

public class Utils {

    /**
     * Returns the label for order types 1 to 4. Any other value, including 0, gives an empty
     * string.
     */
    public static String getTypeDescribe(Context context, int orderType) {
        String desc = "";
        switch (orderType) {
            //1: 未支付  2：已支付 ，3：配送中 4: 交易完成
            case Order.TYPE_UNPAID:
                desc = context.getString(R.string.unpiad);
                break;
            case Order.TYPE_PAID:
                desc = context.getString(R.string.paid);
                break;
            case Order.TYPE_IN_DELIVERY:
                desc = context.getString(R.string.in_delivery);
                break;
            case Order.TYPE_COMPLETE:
                desc = context.getString(R.string.completed);
                break;
        }
        return desc;
    }
}
