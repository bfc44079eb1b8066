/*
 * Body of an order review request: the order number, a star score for each of the courier, the
 * seller and the goods, and the text content.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/order/evaluation")
public class OrderEvaluationParams extends BaseParams {
    @BodyField(name = "order_sn")
    public String orderId;
    /**
     * The seller score is sent from sellerStar under business_star, and every star value is 0 when
     * unset.
     */
    @BodyField(name = "courier_star")
    public int courierStar;
    @BodyField(name = "business_star")
    public int sellerStar;
    @BodyField(name = "goods_star")
    public int goodsStar;
    @BodyField
    public String content;
}
