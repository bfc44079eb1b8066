/*
 * Unpaged shop goods response. Unlike the paged goods lists, isSuccess() here also requires
 * goodses to be non-empty, so an empty shop reads as a failure.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.CollectionUtil;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.ShopGoodsListParams;

import java.util.List;

public class ShopGoodsListResult extends BaseResult<ShopGoodsListParams> {

    public List<Goods> goodses;

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && !CollectionUtil.isEmptyOrNull(goodses);
    }
}
