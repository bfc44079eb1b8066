/*
 * Paged goods list response: goods go in goodses, and paging state such as hasNext comes from
 * BaseQueryListResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.GoodsListParams;

import java.util.List;

public class GoodsListResult extends BaseQueryListResult<GoodsListParams>{

	public List<Goods> goodses;
}
