/*
 * Serializable holder of balance account fields, with amounts as text; BalanceInfoRequest fills it
 * from accountInfo.
 */
package com.telnetor.sdk.core.model;

import java.io.Serializable;

public class AccountInfoModel implements Serializable {
    public String accountType;
    public String accountName;
    public String freeMoney;      // 可用金额
    public String remainMoney;    // 余额
    public String accountUnitCNY; // 金额单位
}
