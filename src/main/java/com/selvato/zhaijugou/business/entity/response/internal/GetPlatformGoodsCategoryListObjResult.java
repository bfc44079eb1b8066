/*
 * Converts the platform category response into a PlatformGoodsCategoryListResult. The result
 * instance comes from ResponseUtil.convert, given the class and this response; its goodsCategories
 * are then built by CategoryObj.totoGoodsCategoryList, so they are a list even when data is
 * absent.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.PlatformGoodsCategoryListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.PlatformGoodsCategoryListResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;

import java.util.List;

public class GetPlatformGoodsCategoryListObjResult extends
		BaseResult<PlatformGoodsCategoryListParams> {

	@SerializedName("data")
	public List<CategoryObj> categoryList;

	public PlatformGoodsCategoryListResult convert() {
		PlatformGoodsCategoryListResult dest = ResponseUtil.convert(
				PlatformGoodsCategoryListResult.class, this);
		dest.goodsCategories = CategoryObj.totoGoodsCategoryList(categoryList);
		return dest;
	}
}
