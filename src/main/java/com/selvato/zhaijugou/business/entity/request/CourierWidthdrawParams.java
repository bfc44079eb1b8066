/*
 * Body of a courier withdrawal request; the amount is sent as a String, so any number formatting
 * is up to the caller.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/courier/apply-withdrawal")
public class CourierWidthdrawParams extends BaseParams {
    /**
     * 提现金额
     * */
    @BodyField
    public String amount;

}
