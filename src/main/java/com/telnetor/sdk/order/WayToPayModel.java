package com.telnetor.sdk.order;

/***
 * 描述：支付方式
 */
public class WayToPayModel {
    public boolean enabled;         //是否可用

    /**
     * selected starts true, while enabled starts false.
     */
    public boolean selected = true;
    public String wayId;            //id
    public String wayName;          //名字
    public String wayIcon;          //图标
    public String wayTip;           //推荐
    public String wayDesc;          //描述
}
