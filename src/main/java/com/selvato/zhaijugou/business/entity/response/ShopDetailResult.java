/*
 * Shop detail response: success requires the base status plus a non-null seller, which callers can
 * then read directly.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.business.entity.request.ShopDetailParams;

public class ShopDetailResult extends BaseResult<ShopDetailParams>{
    public Seller seller;

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && this.seller != null;
    }
}
