/*
 * Shop privilege response whose private data object holds two price strings. The getters parse
 * them to floats, passing 0 as the parse default, and return 0 when data is missing.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.entity.request.ShopPrivilegeParams;

public class ShopPrivilegeResult extends BaseResult<ShopPrivilegeParams> {

    private Data data;

    public float getAchievePrice() {
        return data != null
                ? PrimitiveConvertUtil.toFloat(data.f_achieve_price, 0.0F)
                : 0.0F;
    }

    public float getPrivilegePrice() {
        return data != null
                ? PrimitiveConvertUtil.toFloat(data.f_privilege_price, 0.0F)
                : 0.0F;
    }

    private static class Data {
        private String f_achieve_price;
        private String f_privilege_price;
    }
}
