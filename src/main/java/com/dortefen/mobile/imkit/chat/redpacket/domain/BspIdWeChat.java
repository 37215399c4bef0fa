/*
 * Pairs a user id with the WeChat nickname and open id found for it.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;

public class BspIdWeChat implements Serializable {
   public String bspId;          // 待查询微信昵称的用户id(bsp-id)
   public String nickName; 	  //用户昵称
   public String openId;
}
