/*
 * Plain record for one gift option: id, name, image, free text, data, amount and contact strings.
 */
package com.telnetor.sdk.core.model;

public class GiftInfoModel {
    public String giftId;       //爱心回馈类型 Id
    public String giftName;     //爱心回馈名称
    public String giftUrl;      //爱心回馈图片
    public String giftDesc;     //自由文本
    public String data;
    public String giftMoney;
    public String linkman;
    public String mobile;
}
