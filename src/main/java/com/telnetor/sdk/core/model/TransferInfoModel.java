package com.telnetor.sdk.core.model;

import java.io.Serializable;

/** The wallet (transfer) account used by the cash way. */
public class TransferInfoModel implements Serializable {
    public String accountType;
    public String accountName;
    public String freeMoney;
}
