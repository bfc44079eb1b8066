/*
 * GET request for a paged list of the courier's orders, filtered by type.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/courier/order/list", method = Method.GET)
public class CourierOrderListParams extends BaseParams {

    /**
     * type takes TYPE_UNFINISHED ("1") or TYPE_FINISHED ("2"); page and limit are 0 when unset.
     */
    public static final String TYPE_UNFINISHED = "1";
    public static final String TYPE_FINISHED = "2";

    @BodyField
    public long page;
    @BodyField
    public long limit;
    /**
     * 显示种类 TYPE_*
     * */
    @BodyField
    public String type;

}
