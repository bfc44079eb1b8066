/*
 * Converts a shop category response into a ShopCategoryListResult. ResponseUtil.convert builds it
 * from the class and this response, then goodsCategories is filled by
 * CategoryObj.totoGoodsCategoryList and is never null.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.ShopCategoryListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;
import com.selvato.zhaijugou.business.entity.response.ShopCategoryListResult;

import java.util.List;

public class GetShopCategoryListObjResult extends
		BaseResult<ShopCategoryListParams> {
	/**
	 * The JSON "data" key carries the category tree.
	 */
	@SerializedName("data")
	public List<CategoryObj> categoryList;

	public ShopCategoryListResult convert() {
		ShopCategoryListResult dest = ResponseUtil.convert(
				ShopCategoryListResult.class, this);
		dest.goodsCategories = CategoryObj.totoGoodsCategoryList(categoryList);
		return dest;
	}
}
