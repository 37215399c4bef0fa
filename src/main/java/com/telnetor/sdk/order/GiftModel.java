/*
 * Plain holder for a gift's name, id, amount, description and expiry, all kept as strings.
 */
package com.telnetor.sdk.order;

public class GiftModel {

    public String giftName;
    public String giftId;
    public String giftMoney;
    public String giftDesc;
    public String giftExpiryDate;
}
