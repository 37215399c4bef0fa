package com.telnetor.sdk.core.model;

public class ContractInfoModel {
    public String contractState; //签约状态 0-未签约 1-已签约
    public String contractCode;  // 签约代扣协议编号
    public String contractUrl;
}
