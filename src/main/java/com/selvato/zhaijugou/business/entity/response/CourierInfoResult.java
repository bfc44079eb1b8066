/*
 * Courier info result bound from the data key; success needs status 0 and a non-null info object.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.CourierInfo;
import com.selvato.zhaijugou.business.entity.request.CourierInfoParams;

public class CourierInfoResult extends BaseResult<CourierInfoParams> {

    @SerializedName("data")
    public CourierInfo info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }
}
