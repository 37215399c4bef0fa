/*
 * Plain holder grouping merchant credentials, pay type, a bank list, account entries, merchant
 * details and channel details; every field starts null.
 */
package com.telnetor.sdk.core.model;

import java.util.ArrayList;
import java.util.List;

public class GetInfoModel {
    public String merchantId;  //商户号
    public String token;       //令牌
    public String timestamp;   //时间戳
    public String payType;
    public ArrayList<ERmbPayBankListModel> bankList;
    public List<AccountInfoModel> accountInfos;
    public MerInfoModel merInfo;
    public ChannelInfo channelInfo;
}
