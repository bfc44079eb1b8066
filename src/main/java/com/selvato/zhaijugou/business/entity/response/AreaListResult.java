/*
 * Area list result, bound from the data array.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.AreaInfo;
import com.selvato.zhaijugou.business.entity.request.AreaListParams;

import java.util.List;

public class AreaListResult extends BaseResult<AreaListParams> {

    @SerializedName("data")
    public List<AreaInfo> areaList;


    /**
     * Status 0 alone is not enough: an empty or absent area list makes this return false.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && CollectionUtil.isEmptyOrNull(areaList) == false;
    }
}
