package com.dortefen.wchat.api;

/**
 * 通讯录服务
 */
public interface IContacts
{
  //
  //
  // ------------------------ talks ----------------------------
  //
  //

  /**
   * 设置会话消息免打扰
   * @param talkId
   * @param talkType
   * @param isSilence
   * @param cb
   */
  void setSilenceAsync( String talkId, int talkType, boolean isSilence, final Define.ErrorOnlyCb cb );

  /**
   * 会话置顶
   * @param talkId
   * @param talkType
   * @param isTop
   * @param cb
   */
  void setTopAsync( String talkId, int talkType, boolean isTop, final Define.ErrorOnlyCb cb );

  //
  //
  // ------------------------ contacts ----------------------------
  //
  //

  /**
   * 添加黑名单
   * @param inputUid 用户id
   * @param user_source 用户门户
   * @param cb 回调接口
   */
  void addBlackListAsync( String inputUid, int user_source, final Define.AddBlackListCb cb );

  /**
   * 删除黑名单
   * @param uid 用户id
   * @param user_source 用户门户
   * @param cb 回调接口
   */
  void deleteBlackListAsync( String uid, int user_source, final Define.DeleteBlackListCb cb );

  /**
   * 是否是黑名单
   * @param uid 用户id
   * @param user_source 用户门户
   * @param cb 回调接口
   */
  void isBlackedAsync( String uid, int user_source, final Define.IsBlackedCb cb );

  /**
   * 删除我在他的通讯录
   * @param cb 回调接口
   */
  void delContactAsync( String user_id, int user_source, final Define.DelContactCb cb );

  /**
   * 设置备注
   * @param uid
   *          用户ID
   * @param userSource
   *          用户门户，平台分配
   * @param remark
   *          备注信息
   * @param extension
   *          扩展信息，用于业务自定义存储
   * @param cb
   *          回调接口
   */
  void remarkAsync( String uid, int userSource, String remark, String extension, final Define.RemarkCb cb );

  /**
   * 获取本地用户的资料
   * @param arrUser 用户id列表
   * @param cb 回调接口
   */
  void getLocalUserInfoBatchAsync( String[] arrUser, final Define.GetUserInfoBatchCb cb );
  /**
   * 获取最新商家的用户信息
   * @param arrUser 用户id列表
   * @param cb 回调接口
   */
  void getLatestShopUserInfoBatchAsync( String[] arrUser, final Define.GetUserInfoBatchCb cb );

  /**
   * 获取商家用户信息
   * @param arrUser
   * @param cb
   */
  void getShopUserInfoBatchAsync( String[] arrUser, final Define.GetUserInfoBatchCb cb );

  /**
   * 获取群组信息
   * @param cb 回调接口
   */
  void getGroupsAsync( final Define.GetContactsCb cb );

  /**
   * 获取本地联系人
   * @param cb 回调接口
   */
  void getContactsAsync( final Define.GetContactsCb cb );

  /**
   * 注册联系人变化通知
   * @param uid_list 用户id
   * @param userCounts  用户数量
   */
  void regUserInfoChange( String uid_list, int userCounts );
  
  /**
   * 取消注册联系人变化通知
   * @param uid_list 用户id
   * @param userCounts  用户数量
   */
  void unRegUserInfoChange( String uid_list, int userCounts );
  
  //
  //
  // ------------------------ PublicAccounts -----------------------
  //
  //

  /**
   * 拉取公众号的列表，如果公众号资料在本地不存在，则返回给应用层，应用层需要使用获取用户资料的接口拉取相应的用户资料
   * @param exceptUselessSource 0:不过滤平台间不兼容的公众号 1:过滤平台间不兼容的公众号
   * @param function 回调接口
   */
  void getPublicAccountListAsync( int exceptUselessSource, final Define.GetPublicAccountListCb function );
  
  /**
   * 获取某公众号的配置信息
   * @param paId 公众号ID
   * @param paSource 公众号归属门户
   * @param cb 回调接口
   */
  void getPAFunctionConfAsync( String paId, int paSource, final Define.GetPAFunctionConfCb cb );
}
