/*
 * Shop goods category response. isSuccess() adds a check that goodsCategories is non-empty, so an
 * empty list is reported as a failure.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.CollectionUtil;
import com.selvato.zhaijugou.business.entity.GoodsCategory;
import com.selvato.zhaijugou.business.entity.request.ShopCategoryListParams;

import java.util.List;

public class ShopCategoryListResult extends BaseResult<ShopCategoryListParams> {

    public List<GoodsCategory> goodsCategories;

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && !CollectionUtil.isEmptyOrNull(this.goodsCategories);
    }
}
