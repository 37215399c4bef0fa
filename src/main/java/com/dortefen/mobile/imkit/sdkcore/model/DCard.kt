/*
 * Holds a card's title, subtitle and image URL, each empty by default.
 */
package com.dortefen.mobile.imkit.sdkcore.model

class DCard {

    /**
     * 名字
     */
    var title = ""

    /**
     * 产品
     */
    var subTitle = ""

    /**
     * 头像
     */
    var imgUrl = ""
}
