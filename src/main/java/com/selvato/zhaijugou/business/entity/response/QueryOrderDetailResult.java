/*
 * Order detail response: success requires the base status and a non-null info, so callers can read
 * info without a null check.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.OrderDetail;
import com.selvato.zhaijugou.business.entity.request.QueryOrderDetailParams;

public class QueryOrderDetailResult extends BaseResult<QueryOrderDetailParams> {

    public OrderDetail info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && this.info != null;
    }
}
