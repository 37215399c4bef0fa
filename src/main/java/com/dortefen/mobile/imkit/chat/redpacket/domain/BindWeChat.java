/*
 * Carries the result of a WeChat bind: nickname, open id and a success flag.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;

public class BindWeChat implements Serializable {

   public String nickName;
   public String openId;
   public int isSucceed;         // 微信授权是否成功
}
