package com.selvato.zhaijugou.client.order;

import android.content.Context;

import com.selvato.zhaijugou.client.R;

public class Utils {

    /**
     * Returns the label for order states 1 to 4. Any other value, including 0, gives an empty
     * string.
     */
    public static String getTypeDescribe(Context context, int orderState) {
        String desc = "";
        switch (orderState) {
            //1: 未支付  2：已支付 ，3：配送中 4: 交易完成
            case 1:
                desc = context.getString(R.string.unpiad);
                break;
            case 2:
                desc = context.getString(R.string.paid);
                break;
            case 3:
                desc = context.getString(R.string.in_delivery);
                break;
            case 4:
                desc = context.getString(R.string.completed);
                break;
        }
        return desc;
    }
}
