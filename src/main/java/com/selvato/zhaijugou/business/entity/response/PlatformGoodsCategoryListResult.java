/*
 * Platform goods category response. isSuccess() also fails when goodsCategories is null or empty,
 * so an empty category list is treated like an error.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.CollectionUtil;
import com.selvato.zhaijugou.business.entity.GoodsCategory;
import com.selvato.zhaijugou.business.entity.request.PlatformGoodsCategoryListParams;

import java.util.List;

public class PlatformGoodsCategoryListResult extends BaseResult<PlatformGoodsCategoryListParams> {

    public List<GoodsCategory> goodsCategories;

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && !CollectionUtil.isEmptyOrNull(this.goodsCategories);
    }
}
