/*
 * Paged result holding one GoodsClassDetail, with hasNext defaulting to true from
 * BaseQueryListResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.GoodsClassDetail;
import com.selvato.zhaijugou.business.entity.request.ShopListParmas;

public class GoodsClassDetailResult extends BaseQueryListResult<ShopListParmas> {

    public GoodsClassDetail detail;

}
