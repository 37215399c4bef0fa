package com.telnetor.sdk.core.model;

public class MerInfoModel {
    public String merchantId;   // 商户 ID
    public String merchantName; // 商户名称
    public String merchantKey;  // 商户简称 Key
}
