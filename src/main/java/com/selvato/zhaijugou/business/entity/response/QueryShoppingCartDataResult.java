/*
 * Shopping cart response. isSuccess() is not overridden, so a null or empty goodses list still
 * counts as success.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.QueryShoppingCartDataParams;

import java.util.List;

public class QueryShoppingCartDataResult extends BaseResult<QueryShoppingCartDataParams> {
    public List<Goods> goodses;
}
