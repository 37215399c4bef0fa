package com.telnetor.sdk.core.model;

import java.io.Serializable;

/** A bank wallet for digital currency (e-CNY) payment. */
public class ERmbPayBankListModel implements Serializable {
    public String code;
    public String bankName;
    public String bankLogo;
    public String subWalletIdentification;
    public String token;
}
