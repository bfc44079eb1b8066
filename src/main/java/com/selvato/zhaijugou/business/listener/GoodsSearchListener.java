package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.ListWrap;
import com.selvato.zhaijugou.business.entity.response.SearchGoodsResult;

/** 搜索 */
public class GoodsSearchListener {
	/**
	 * 历史搜索记录更新
	 * 
	 * @param data
	 */
	public void onGoodsHistoryUpdate(ListWrap<String> data) {
	}
	
	/**
	 * 商品搜索，匹配结果回调
	 * 
	 * @param result
	 */
	public void onSearchGoodsResult(SearchGoodsResult result) {
	}
}
