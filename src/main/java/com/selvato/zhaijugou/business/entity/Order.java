/*
 * A serializable order record with its seller, a price breakdown, logistics, goods and two
 * separate int codes: state for the order status and type for the purchase-record query.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    /**
     * State codes are not in flow order: refund, cancel and deleted take 5, 6 and 7, which sit
     * between in-delivery 3 and complete 8, so compare against the constants rather than by range.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_UNPAID = 1; //待付款
    public static final int STATE_SHIPPING = 2; //等待发货
    public static final int STATE_IN_DELIVERY = 3; //配送中
    public static final int STATE_COMPLETE = 8; //配送完成
    public static final int STATE_EVALUATED = 9; //已点评
    public static final int STATE_CANCEL = 6;
    public static final int STATE_DELETED = 7;
    public static final int STATE_REFUND = 5;

    /**
     * Type codes form a separate scale: complete is 4 as a type but 8 as a state.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_UNPAID = 1;
    public static final int TYPE_PAID = 2;
    public static final int TYPE_IN_DELIVERY = 3;
    public static final int TYPE_COMPLETE = 4;


    public String id;
    public Seller seller;

    public float orderPrice; //总费用
    public float goodsPrice; //商品费用
    public float logisticsPrice; //物流费用

    public Logistics logistics; //物流详情
    /**
     * A new Order starts with state STATE_UNKNOWN but type TYPE_UNPAID.
     */
    public int state = STATE_UNKNOWN; //订单状态
    public int type = TYPE_UNPAID;//购物记录查询，type
    public List<Goods> goodses;

    public int goodsCount;
    public String stateInfo; //状态显示
    public long createTime;
}
