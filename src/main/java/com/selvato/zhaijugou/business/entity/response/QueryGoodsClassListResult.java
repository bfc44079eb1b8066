/*
 * Paged response for goods classes, returned as Goods objects in classes, with paging fields
 * inherited from BaseQueryListResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.QueryGoodsClassListParmas;

import java.util.List;

public class QueryGoodsClassListResult extends BaseQueryListResult<QueryGoodsClassListParmas> {
    public List<Goods> classes;
}
