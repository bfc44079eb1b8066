/*
 * Paged goods search response: matches go in goodses, and paging state comes from
 * BaseQueryListResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.SearchGoodsParams;

import java.util.List;

public class SearchGoodsResult extends BaseQueryListResult<SearchGoodsParams>{
	public List<Goods> goodses;
}
