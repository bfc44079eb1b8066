/*
 * Courier order detail result; isSuccess needs status 0 and a non-null info, which has no
 * SerializedName key.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.OrderDetail;
import com.selvato.zhaijugou.business.entity.request.CourierOrderDetailParams;

public class CourierOrderDetailResult extends BaseResult<CourierOrderDetailParams> {

    public OrderDetail info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }
}
