package com.telnetor.sdk.core.model;

import java.io.Serializable;

/** The order as the cashier reports it; status "success" means paid. */
public class OrderModel implements Serializable {
    public String orderId;
    public String payId;
    public String status;
    public String orderMoney;
    public String finishTime;   // epoch milliseconds
}
