package com.telnetor.sdk.order;

//订单相关信息
public class OrderModel {
    /**
     * The order amount is kept as a string, like the other fields.
     */
    public String orderId;            //订单id
    public String orderStatus;        //订单状态
    public String orderMoney;         //订单金额
}
