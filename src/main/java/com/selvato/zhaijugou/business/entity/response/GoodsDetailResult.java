/*
 * Goods detail result whose success is stricter than the inherited status check.
 */
package com.selvato.zhaijugou.business.entity.response;

import android.text.TextUtils;

import com.selvato.zhaijugou.business.entity.GoodsDetail;
import com.selvato.zhaijugou.business.entity.request.GoodsDetailParmas;

public class GoodsDetailResult extends BaseResult<GoodsDetailParmas> {

    public GoodsDetail goods;


    /**
     * Success needs status 0, a goods object and a non-empty goods id.
     */
    public boolean isSuccess() {
        return super.isSuccess() && goods != null && !TextUtils.isEmpty(goods.id);
    }

}
