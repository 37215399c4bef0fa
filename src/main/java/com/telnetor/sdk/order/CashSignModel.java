/*
 * Plain holder for quick-pay signing details; signStatus starts at -1 and the string fields start
 * as null.
 */
package com.telnetor.sdk.order;

/**
 * @apiNote: 快捷支付签约相关信息
 */
public class CashSignModel {
    public int signStatus = -1;           //快捷支付签约状态
    public String signContractNo = null;          //快捷支付签约协议号
    public String signId = null;          //快捷支付签约id
    public String signExpiryDate;
}
