package com.telnetor.sdk.order;

//支付账户信息
public class AccountModel {
    /**
     * Every account value is kept as a string, including the amounts.
     */
    public String accountType;        //账户类型
    public String accountId;          //账户id
    public String accountName;        //账户名称
    public String balance;            //账户余额
    public String accountPay;         //已支付金额
}
