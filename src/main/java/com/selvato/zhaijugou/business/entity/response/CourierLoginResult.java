/*
 * Courier login result whose courier info comes from the data key; isSuccess also needs that
 * object to be present.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.CourierInfo;
import com.selvato.zhaijugou.business.entity.request.CourierLoginParams;

public class CourierLoginResult extends BaseResult<CourierLoginParams> {

    public boolean isSuccess() {
        return super.isSuccess() && courierInfo != null;
    }

    @SerializedName("data")
    public CourierInfo courierInfo;
}
