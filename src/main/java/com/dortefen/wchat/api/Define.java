/*
 * Holds the data types, integer-coded enums and callback interfaces shared by the client API. Each
 * enum pairs its constants with an int or long code. Most enums add a valueOf that maps a code
 * back to a constant and falls to a fixed constant for unknown input instead of throwing. Msg is a
 * public-field record whose getters return fields unchanged, and ProxyInfo is a getter-less
 * settings holder. Most callbacks receive an ErrorInfo along with any result.
 */
package com.dortefen.wchat.api;

import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;
import com.dortefen.wchat.api.bean.MsgBox;
import com.dortefen.wchat.api.bean.Talk;
import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.api.bean.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * gmacs 数据定义结构
 */
public class Define
{
  /**
   * 错误信息
   */
  public static class ErrorInfo
  {
    /**
     * Starts at 0 and keeps that value when the no-argument constructor is used.
     */
    public int errorCode = 0;
    /**
     * Initialised to the empty string rather than null, so a default-built instance returns ""
     * from getErrorMessage.
     */
    public String errorMessage = "";

    /**
     * 获取错误码
     * @return 错误码
     */
    public int getErrorCode()
    {
      return errorCode;
    }

    /**
     * 获取错误信息
     * @return 错误信息
     */
    public String getErrorMessage()
    {
      return errorMessage;
    }

    /**
     * Stores the code as given but replaces a null message with "", so errorMessage is non-null
     * after either constructor. For example, new ErrorInfo(5, null).getErrorMessage() returns "".
     */
    public ErrorInfo( int errorCode, String errorMessage )
    {
      this.errorCode = errorCode;
      if ( errorMessage == null )
      {
        this.errorMessage = "";
      }
      else
      {
        this.errorMessage = errorMessage;
      }
    }

    /**
     * Leaves both fields at their initialisers: code 0 and message "".
     */
    public ErrorInfo()
    {
    }

    /**
     * Returns the same fixed string for every instance, whatever the code.
     */
    public String getErrorCategory()
    {
      return "gmacs";
    }
  }

  //
  //
  // ------------------------ client ----------------------------
  //
  //
  /**
   * 代理类
   */
  public static class ProxyInfo
  {
    /**
     * 代理服务地址
     */
    public String Host;
    /**
     * 代理服务端口
     */
    public int Port = 80;
    /**
     * 代理用户名
     */
    public String User;
    /**
     * 代理密码
     */
    public String Pass;
    /**
     * 不走代理的域名
     */
    public String Bypass;
  }

  /**
   * 网络状态类型
   */
  public enum NetworkStatus
  {
    /**
     * 无网络连接
     */
    NETWORK_STATUS_NONE( 0 ),
    /**
     * wap接入
     */
    NETWORK_STATUS_WAP( 1 ),
    /**
     * 2g接入
     */
    NETWORK_STATUS_2G( 2 ),
    /**
     * 3g接入
     */
    NETWORK_STATUS_3G( 3 ),
    /**
     * 4gLTE接入
     */
    NETWORK_STATUS_4GLTE( 4 ),
    /**
     * wifi接入
     */
    NETWORK_STATUS_WIFI( 5 ),
    /**
     * 局域网络接入
     */
    NETWORK_STATUS_LAN( 6 ),
    /**
     * 5g接入
     */
    NETWORK_STATUS_5G( 7 );

    /**
     * Set from each constant's argument; valueOf(int) below does not read it but repeats the same
     * numbers as literal cases.
     */
    private int value = 0;

    NetworkStatus( int value )
    {
      this.value = value;
    }

    /**
     * A static overload alongside the compiler-generated valueOf(String). It maps codes 0 to 7
     * onto the constants and returns NETWORK_STATUS_NONE for anything else, so valueOf(9) and
     * valueOf(-1) give the same result as valueOf(0). A new constant needs a matching case here.
     */
    public static NetworkStatus valueOf( int value )
    {
      switch ( value )
      {
        case 0:
          return NETWORK_STATUS_NONE;
        case 1:
          return NETWORK_STATUS_WAP;
        case 2:
          return NETWORK_STATUS_2G;
        case 3:
          return NETWORK_STATUS_3G;
        case 4:
          return NETWORK_STATUS_4GLTE;
        case 5:
          return NETWORK_STATUS_WIFI;
        case 6:
          return NETWORK_STATUS_LAN;
        case 7:
          return NETWORK_STATUS_5G;
        default:
          return NETWORK_STATUS_NONE;
      }
    }
  }

  /**
   * 登录状态回调
   */
  public interface RegLoginStatusCb
  {
    /**
     * 回调接口
     * @param nimId
     *          nimId
     * @param deviceId
     *          deviceId
     * @param online
     *          online
     */
    void onLoginStatus( String nimId, int deviceId, boolean online );
  }

  /**
   * 打点接口回调
   */
  public interface WmdaTraceCallback
  {
    /**
     * @param pageCode
     *          打点位置代码
     * @param map
     *          打点数据
     */
    public void onReport( int pageCode, HashMap< String, String > map );
  }

  /**
   * 进程状态类型
   */
  public enum AppStatus
  {
    /**
     * 前台运行模式
     */
    STATUS_RUNNING( 0 ),
    /**
     * 后台运行模式
     */
    STATUS_SUSPENDED( 1 );

    /**
     * 0 for STATUS_RUNNING and 1 for STATUS_SUSPENDED, matching the foreground/background codes in
     * Client.setAppStatus's documentation.
     */
    private int value = 0;

    AppStatus( int value )
    {
      this.value = value;
    }

    public int getValue()
    {
      return this.value;
    }

    /**
     * Declared without static, so it is reached through an existing constant, e.g.
     * STATUS_RUNNING.valueOf(1), and the receiver has no effect on the result. Only 0 maps to
     * STATUS_RUNNING; every other code, such as 1, 2 or -1, gives STATUS_SUSPENDED.
     */
    public AppStatus valueOf( int value )
    {
      switch ( value )
      {
        case 0:
          return STATUS_RUNNING;
        default:
          return STATUS_SUSPENDED;
      }
    }
  }

  /**
   * 连接建立状态类型
   */
  public enum ConnectionStatus
  {
    /**
     * 未连通
     */
    STATUS_DISCONNECTED( 0 ),
    /**
     * 网络不通，等待网络就绪时重连
     */
    STATUS_WAITING( 1 ),
    /**
     * 建立连接中
     */
    STATUS_CONNECTING( 2 ),
    /**
     * 连接建立
     */
    STATUS_CONNECTED( 3 );

    /**
     * Codes 0 to 3 run in declaration order; this enum offers only constant-to-code via getValue,
     * with no int-to-constant mapping.
     */
    private int value;

    ConnectionStatus( int value )
    {
      this.value = value;
    }

    public int getValue()
    {
      return value;
    }
  }

  /**
   * 扩展标志
   */
  public enum HttpExtendFlag
  {
    /**
     * 各种默认值
     */
    EXTEND_FLAG_NONE( 0 ),
    /**
     * 群消息支持@用户或群功能
     */
    EXTEND_FLAG_GROUP_MESSAGE( 1 ),
    /**
     * IP电话功能支持
     */
    EXTEND_FLAG_IP_CALL( 2 );

    /**
     * Codes are single bits, 1 and 2, so they can be OR-ed into the mask Client.setHttpExtendFlag
     * takes; the long type leaves 64 bit positions.
     */
    private long value = 0;

    HttpExtendFlag( long value )
    {
      this.value = value;
    }

    /**
     * Matches only the exact codes 0, 1 and 2. Any other value, including the combination 1 | 2 =
     * 3, returns EXTEND_FLAG_GROUP_MESSAGE, so a combined mask cannot be decoded back into its
     * flags here.
     */
    public static HttpExtendFlag valueOf( long value )
    {
      if ( value == 0 )
      {
        return EXTEND_FLAG_NONE;
      }
      else if ( value == 1 )
      {
        return EXTEND_FLAG_GROUP_MESSAGE;
      }
      else if ( value == 2 )
      {
        return EXTEND_FLAG_IP_CALL;
      }
      return EXTEND_FLAG_GROUP_MESSAGE;
    }
  }

  /**
   * 服务器类型
   */
  public enum ServerLevel
  {
    /**
     * 线上环境
     */
    SERV_ONLINE( 0 ),
    /**
     * 测试环境
     */
    SERV_TEST( 1 ),
    /**
     * QA测试环境
     */
    SERV_QATEST( 2 ),
    /**
     * 预发布环境
     */
    SERV_PREREALEASE( 3 ),
    /**
     * 集成环境
     */
    SERV_INTEGRATE( 4 ),
    /**
     * 多端登陆环境
     */
    SERV_LOAD( 5 );

    /**
     * Each code equals the constant's ordinal, from SERV_ONLINE 0 to SERV_LOAD 5.
     * Client.setServerLevel sends ordinal() rather than this field, so the two agree only while
     * declaration order and codes stay in step.
     */
    private int value;

    ServerLevel( int value )
    {
      this.value = value;
    }

    /**
     * Maps 0 to 5 onto the constants; out-of-range codes such as 6 or -1 fall back to SERV_ONLINE.
     */
    public static ServerLevel valueOf( int value )
    {
      switch ( value )
      {
        case 0:
          return SERV_ONLINE;
        case 1:
          return SERV_TEST;
        case 2:
          return SERV_QATEST;
        case 3:
          return SERV_PREREALEASE;
        case 4:
          return SERV_INTEGRATE;
        case 5:
          return SERV_LOAD;
        default:
          return SERV_ONLINE;
      }
    }
  }

  /**
   * 消息
   */
  public static class Msg
  {
    /**
     * 本地ID
     */
    public long local_id;
    /**
     * 消息ID
     */
    public long msg_id;
    /**
     * 最后更新时间
     */
    public long last_update_time;
    /**
     * 客户端消息ID
     */
    public String c_msg_id;
    /**
     * 156专用
     */
    public String kf_id;
    /**
     * 156专用
     */
    public int kf_source;
    /**
     * 关联本消息的ID
     */
    public long link_msg_id;
    /**
     * 发送状态
     */
    public SendStatus send_status;
    /**
     * 阅读状态
     */
    public ReadStatus read_status;
    /**
     * 播放状态
     */
    public PlayStatus play_status;
    /**
     * 消息类型
     */
    public int msg_type;
    /**
     * @MSG,json string,key为行内ID,value为显示的内容
     */
    public String at_info;
    /**
     * 消息的发送者ID
     */
    public String sender_id;
    /**
     * 消息发送方设备ID。如果不存在，则为空字符串
     */
    public String sender_device_id;
    /**
     * 消息的接收者ID
     */
    public String to_id;
    /**
     * 消息接收方设备ID。如果不存在，则为空字符串
     */
    public String to_device_id;
    /**
     * 消息的发送者来源,多端登录协同会使用到
     */
    public int sender_source;
    /**
     * 消息的接收者来源
     */
    public int to_source;
    /**
     * 消息的发送者门户专用
     */
    public String refer;
    /**
     * 最终显示字符串
     */
    public String show_in_app;
    /**
     * 发送者信息
     */
    public String sender_info;
    /**
     * 接收者信息
     */
    public String to_info;
    /**
     * 更新时间
     */
    public long update_time;
    /**
     * 是否被删除
     */
    public int is_deleted = 0;
    /**
     * 所属会话是否被删除
     */
    public int is_talk_deleted = 0;
    /**
     * 所属会话在会话列表是否隐藏
     */
    public int talk_list_hide = 0;
    /**
     * 所属会话在计算未读角标时让角标隐藏
     */
    public int unread_count_hide = 0;
    /**
     * 消息内容，存放各种自定义无结构内容
     */
    public String content;
    /**
     * 替代消息字段，用于撤回/删除等显示文案
     */
    public String replace;
    /**
     * 消息索引
     */
    public long msg_index = -1;
    /**
     * 消息已展现次数
     */
    public long showed_count = -1;
    /**
     * 对方已展现次数
     */
    public long other_showed_count = -1;
    /**
     * 对方最后展现的消息ID
     */
    public long other_last_showed_msg_id = -1;
    /**
     * 替代消息是否完成
     */
    public int replace_finished = 0;
    /**
     * 本消息的扩展字段
     */
    public String extension;
    /**
     * 消息状态
     */
    public int msg_status = 0;
    /**
     * 内容类型
     */
    public String content_type;

    /**
     * 获取本地ID
     * @return 本地ID
     */
    public long getLocalId()
    {
      // Every getter in Msg returns its public field as it stands, with no defaulting or copying,
      // so fields can equally be read or written directly.
      return local_id;
    }

    /**
     * 获取消息ID
     * @return 消息ID
     */
    public long getMsgId()
    {
      return msg_id;
    }

    /**
     * 获取上一次更新时间
     * @return 上一次更新时间
     */
    public long getLast_update_time()
    {
      // last_update_time and update_time, the latter read by getUpdateTime, are separate fields;
      // each getter reads only its own.
      return last_update_time;
    }

    /**
     * These three enum-typed statuses have no initialiser, so they read null until assigned; the
     * matching valueOf methods turn stored int codes into constants.
     */
    public SendStatus getSendStatus()
    {
      return send_status;
    }

    public ReadStatus getReadStatus()
    {
      return read_status;
    }

    public PlayStatus getPlayStatus()
    {
      return play_status;
    }

    /**
     * 获取消息类型
     * @return 消息类型
     */
    public int getMsgType()
    {
      return msg_type;
    }

    /**
     * 获取发送者ID
     * @return 发送者ID
     */
    public String getSenderId()
    {
      return sender_id;
    }

    /**
     * 获取发送者设备ID
     * @return 发送者设备ID
     */
    public String getSenderDeviceId()
    {
      // The field note says an absent device ID is an empty string, but this getter does not
      // substitute, so an unassigned field comes back null; the same holds for getToDeviceId.
      return sender_device_id;
    }

    /**
     * 获取接收者ID
     * @return 接收者ID
     */
    public String getToId()
    {
      return to_id;
    }

    /**
     * 获取接收者设备ID
     * @return 接收者设备ID
     */
    public String getToDeviceId()
    {
      return to_device_id;
    }

    /**
     * 获取发送者来源
     * @return 来源
     */
    public int getSenderSource()
    {
      return sender_source;
    }

    /**
     * 获取接收者来源
     * @return 来源
     */
    public int getToSource()
    {
      return to_source;
    }

    /**
     * 获取refer
     * @return refer
     */
    public String getRefer()
    {
      return refer;
    }

    /**
     * 获取更新时间
     * @return 更新时间
     */
    public long getUpdateTime()
    {
      return update_time;
    }

    /**
     * 获取内容
     * @return 内容
     */
    public String getContent()
    {
      return content;
    }

    /**
     * 获取删除符
     * @return 删除符
     */
    public int getIsDeleted()
    {
      // is_deleted, is_talk_deleted, talk_list_hide and unread_count_hide are int flags that all
      // start at 0.
      return is_deleted;
    }
    
    /**
     * 获取所属会话是否被删除
     * @return 是否被删除
     */
    public int getIsTalkDeleted()
    {
      return is_talk_deleted;
    }

    /**
     * 获取talk_list_hide
     * @return talk_list_hide
     */
    public int getTalkListHide()
    {
      return talk_list_hide;
    }

    /**
     * 获取unread_count_hide
     * @return unread_count_hide
     */
    public int getUnreadCountHide()
    {
      return unread_count_hide;
    }

    /**
     * 获取替代消息
     * @return 替代消息
     */
    public String getReplace()
    {
      // replace is kept apart from content; replace_finished, returned by getReplaceFinished,
      // starts at 0.
      return replace;
    }

    /**
     * 获取156专用ID
     * @return 156专用ID
     */
    public String getKfId()
    {
      return kf_id;
    }

    /**
     * 获取156专用Source
     * @return 156专用Source
     */
    public int getKfSource()
    {
      return kf_source;
    }
    
    /**
     * 获取消息索引
     * @return 消息索引
     */
    public long getMsgIndex()
    {
      // msg_index starts at -1. showed_count, other_showed_count and other_last_showed_msg_id
      // share that starting value but have no getters and are read as fields.
      return msg_index;
    }
    
    /**
     * link_msg_id has no initialiser, so it reads 0 by default rather than -1 like msg_index.
     */
    public long getLinkMsgId()
    {
      return link_msg_id;
    }

    /**
     * 替代消息是否完成
     * @return 替代消息是否完成
     */
    public int getReplaceFinished()
    {
      return replace_finished;
    }

    /**
     * 获取扩展信息
     * @return 扩展信息
     */
    public String getExtension()
    {
      return extension;
    }

    /**
     * 获取当前消息状态
     * @return 当前消息状态
     */
    public int getMsgStatus()
    {
      // msg_status is a plain int starting at 0, separate from the enum-typed send, read and play
      // statuses.
      return msg_status;
    }

    /**
     * 获取内容类型
     * @return 内容类型
     */
    public String getContentType()
    {
      // content_type is a String, while msg_type from getMsgType is an int; both are returned as
      // stored.
      return content_type;
    }
  }

  /**
   * 消息发送状态
   */
  public enum SendStatus
  {
    /**
     * 未发送
     */
    MSG_UNSEND( 0 ),
    /**
     * 发送中
     */
    MSG_SENDING( 1 ),
    /**
     * 发送失败
     */
    MSG_SEND_FAILED( 2 ),
    /**
     * 发送成功
     */
    MSG_SENT( 3 ),
    /**
     * 表明该消息为native生成的假消息
     */
    MSG_FAKE_MSG( 4 ),
    /**
     * 表明该消息为本设备生成的消息，仅本地显示
     */
    MSG_CLIENT_ONLY( 5 ),
    /**
     * 表明该消息为临时消息，发送成功后将被删除
     */
    MSG_TEMP_MSG( 6 );

    /**
     * Codes run 0 to 6 in declaration order.
     */
    private int value = 0;

    SendStatus( int value )
    {
      this.value = value;
    }

    /**
     * Round-trips with valueOf for every constant; for example, valueOf(MSG_SENT.getValue()) is
     * valueOf(3), which returns MSG_SENT.
     */
    public int getValue()
    {
      return this.value;
    }

    /**
     * Maps 1 to 6 to their constants; 0 and every unknown code fall through to MSG_UNSEND, so
     * valueOf(7) and valueOf(0) both give MSG_UNSEND.
     */
    public static SendStatus valueOf( int value )
    {
      switch ( value )
      {
        case 1:
          return MSG_SENDING;
        case 2:
          return MSG_SEND_FAILED;
        case 3:
          return MSG_SENT;
        case 4:
          return MSG_FAKE_MSG;
        case 5:
          return MSG_CLIENT_ONLY;
        case 6:
          return MSG_TEMP_MSG;
        default:
          return MSG_UNSEND;
      }
    }
  }

  /**
   * 消息是否已读
   */
  public enum ReadStatus
  {
    /**
     * 未读
     */
    MSG_UNREAD( 0 ),
    /**
     * 已读
     */
    MSG_READ( 1 );

    private int value = 0;

    ReadStatus( int value )
    {
      this.value = value;
    }

    public int getValue()
    {
      return this.value;
    }

    /**
     * Only 1 yields MSG_READ; 0 and any other code, e.g. 2 or -1, yield MSG_UNREAD.
     */
    public static ReadStatus valueOf( int value )
    {
      switch ( value )
      {
        case 1:
          return MSG_READ;
        default:
          return MSG_UNREAD;
      }
    }
  }

  /**
   * SDK是否读取语音信息
   */
  public enum PlayStatus
  {
    /**
     * 未读取
     */
    MSG_NOT_PLAYED( 0 ),
    /**
     * 已读取
     */
    MSG_PLAYED( 1 );

    private int value = 0;

    PlayStatus( int value )
    {
      this.value = value;
    }

    public int getValue()
    {
      return this.value;
    }

    /**
     * Same shape as ReadStatus: only 1 yields MSG_PLAYED, and every other code gives
     * MSG_NOT_PLAYED.
     */
    public static PlayStatus valueOf( int value )
    {
      switch ( value )
      {
        case 1:
          return MSG_PLAYED;
        default:
          return MSG_NOT_PLAYED;
      }
    }
  }

  /**
   * 获取与群组相关信息的回调函数
   */
  public interface GroupCb
  {
    /**
     * 获取函数
     * @param errorInfo
     *          错误码
     */
    void done( ErrorInfo errorInfo );
  }

  /**
   * 创建群组回调函数
   */
  public interface CreateGroupCb
  {
    /**
     * 创建群组回调函数
     * @param errorInfo
     *          错误码
     * @param groupId
     *          创建的群组ID
     * @param sessionId
     *          创建群组对应的会话标志，即会话ID
     */
    void done( ErrorInfo errorInfo, String groupId, int sessionId );
  }

  /**
   * 获取用户是否属于群组回调函数
   */
  public interface IsBelongtoGroupCb
  {
    /**
     * 获取函数
     * @param errorInfo
     *          错误码
     * @param isBelong
     *          <code><br/> 0 : 用户不属于群组 <br/> 1  : 用户属于群组 <br/> -1 : 参数错误 <br/></code>
     */
    void done( ErrorInfo errorInfo, int isBelong );
  }

  /**
   * 删除回话回调函数
   */
  public interface DeleteTalkByIdCb
  {
    /**
     * Carries only an ErrorInfo, so the caller learns success or failure but gets no talk data
     * back.
     */
    void deleteTalkByIdCb( ErrorInfo errorInfo );
  }

  /**
   * 按消息类型删除回话回调
   */
  public interface DeleteTalkByMsgTypeCb
  {
    void deleteTalkByMsgTypeCb( ErrorInfo errorInfo );
  }
  
  /**
   * 通过消息类型获取会话信息回调
   */
  public interface GetTalkByMsgTypeCb
  {
    /**
     * Receives the msgType alongside the talks and error, so one implementation can serve lookups
     * for several types.
     */
    void getTalkByMsgTypeCb( ErrorInfo errorInfo, List<Talk> talkList, int msgType );
  }

  /**
   * 根据会话ID获取会话信息回调函数
   */
  public interface GetTalkByIdCb
  {
    /**
     * 回调函数
     * @param errorInfo
     *          错误码
     * @param talk
     *          回调会话
     */
    void getTalkByIdCb( ErrorInfo errorInfo, Talk talk );
  }

  /**
   * 获取消息列表信息回调函数
   */

  public interface GetMsgListInfoCallback
  {
    void done( ErrorInfo errorInfo, List< Msg > msgList );
  }
  /**
   * 获取消息信息回调函数
   */
  public interface GetMsgInfoCallback
  {
    /**
     * 获取消息信息
     * @param errorInfo
     *          错误信息
     * @param msg
     *          根据消息ID获取已存储的消息实例
     */
    void done( ErrorInfo errorInfo, Msg msg );
  }

  /**
   * 获取多条消息回调函数
   */
  public interface getMsgsCallback
  {
    /**
     * 回调函数
     * @param errorInfo
     *          错误信息
     * @param msgList
     *          获取到的消息列表
     */
    void done( ErrorInfo errorInfo, List< Msg > msgList );
  }

  /**
   * 历史消息回调函数
   */
  public interface GetHistoryCallback
  {
    /**
     * Unlike most callbacks here, the method is named after the interface instead of done;
     * implementors must match that name.
     */
    void getHistoryCallback( ErrorInfo errorInfo, List< Msg > msgList );
  }
  /**
   * 搜索消息回调函数
   */
  public interface SearchForMessageCb
  {
    /**
     * 回调函数
     * @param errorInfo
     *          错误信息
     * @param hitMsgList
     *          命中的消息列表
     */
    void done( ErrorInfo errorInfo, long[] hitMsgList );
  }

  /**
   * 投诉回调函数
   */
  public interface ReportUserCb
  {
    void reportUserCb( ErrorInfo errorInfo, boolean reportUser, String jsonString );
  }

  //
  //
  // ------------------------ PublicAccounts ----------------------------
  //
  //

  /**
   * 设置备注回调
   */
  public interface RemarkCb
  {
    void remarkCb( ErrorInfo errorInfo );
  }

  /**
   * 公众号列表回调
   */
  public interface GetPublicAccountListCb
  {
    void getPublicAccountListCb( ErrorInfo errorInfo, List< UserInfo > arrUser );
  }

  /**
   * 公众号功能配置回调
   */
  public interface GetPAFunctionConfCb
  {
    void getPAFunctionConfCb( ErrorInfo errorInfo, String pafunction );
  }

  //
  //
  // ------------------------ talks ----------------------------
  //
  //

  /**
   * 仅返回错误信息的回调
   */
  public interface ErrorOnlyCb
  {
    /**
     * Shared by operations whose only outcome is success or failure, such as
     * IContacts.setSilenceAsync and setTopAsync.
     */
    void done( ErrorInfo errorInfo );
  }

  //
  //
  // ------------------------ contacts ----------------------------
  //
  //

  /**
   * 添加黑名单回调
   */
  public interface AddBlackListCb
  {
    void addBlackListCb( ErrorInfo errorInfo );
  }

  /**
   * 删除黑名单回调
   */
  public interface DeleteBlackListCb
  {
    void deleteBlackListCb( ErrorInfo errorInfo );
  }

  /**
   * 是否是黑名单回调
   */
  public interface IsBlackedCb
  {
    /**
     * is_blacked is an int rather than a boolean.
     */
    void isBlackedCb( ErrorInfo errorInfo, int is_blacked );
  }

  /**
   * 获取用户资料回调函数
   */
  public interface GetUserInfoBatchCb
  {
    void done( ErrorInfo errorInfo, List< ContactInfo > userInfoList );
  }

  /**
   * 联系人列表回调
   */
  public interface ContactsCb
  {
    /**
     * Gets no ErrorInfo, unlike GetContactsCb; it is the type Client.regRegistedUserInfoChangedCb
     * registers.
     */
    void done( List< ContactInfo > contactsList );
  }

  /**
   * 左侧栏 联系人返回回调
   */
  public interface GetContactsCb
  {
    void getContactsCb( ErrorInfo errorInfo, List< ContactInfo > arrUser );
  }

  /**
   * 星标停星回调
   */
  public interface StarCb
  {
    void starCb( ErrorInfo errorInfo );
  }

  /**
   * Paired with StarCb; both report only an ErrorInfo through methods named after the interface.
   */
  public interface UnStarCb
  {
    void unStarCb( ErrorInfo errorInfo );
  }

  /**
   * 删除联系人回调
   */
  public interface DelContactCb
  {
    void delContactCallback( ErrorInfo errorInfo );
  }

  /**
   * 检查用户合并回调
   */
  public interface CheckMergeCb
  {
    /**
     * Gets a bare boolean with no ErrorInfo, so a failed check cannot be told apart from a
     * negative answer.
     */
    void done( boolean canMerge );
  }

  /**
   * 合并用户回调
   */
  public interface MergeUserCb
  {
    void done( ErrorInfo errorInfo );
  }

  //
  //
  // ------------------------ message ----------------------------
  //
  //

  /**
   * 保存消息回调函数
   */
  public interface SaveMessageCallback
  {
    void saveMsgCallback( ErrorInfo errorInfo, Msg msg );
  }

  /**
   * 发送消息回调函数
   */
  public interface SendMessageCallback
  {
    void sendMsgCallback( ErrorInfo errorInfo, Msg msg );
  }

  /**
   * 批量获取本地已有信息的回调函数
   */
  public interface MessageInfoCb
  {
    void done( ErrorInfo errorInfo, List< Msg > msglist );
  }

  /**
   * 显示某个人喜欢过的所有nick列表
   */
  public interface GetEmojiUsersCb
  {
    void done( ErrorInfo errorInfo, List< UserInfo > userList );
  }

  public interface MsgBoxCb
  {
    void done( ErrorInfo errorInfo, MsgBox msgBox );
  }

  /**
   * 请求上传券回调
   */
  public interface RequestSessionCb
  {
    /**
     * Key and token arrive joined in one string.
     */
    void done( ErrorInfo errorInfo, String keyAndToken );
  }

  /**
   * 上传文件进度回调
   */
  public interface UploadListener
  {
    /**
     * 上传进度
     * @param uploadedSize
     *          已成功发送的字节数
     * @param totalSize
     *          总的字节数
     */
    void onProgress( int uploadedSize, int totalSize );

    /**
     * 上传文件完成的回调
     * @param errorInfo
     *          错误信息
     * @param fileSize
     *          上报给服务器的文件大小(获取文件状态成功才会返回，否则返回0,字节数)
     */
    void onDone( ErrorInfo errorInfo, String fileSize );
  }

  /**
   * 上传文件进度回调
   */
  public interface FileUploadListener
  {
    /**
     * 获取到文件的file id
     * @param fileId
     *          该文件唯一的file id
     */
    void onGetFileId( String fileId );

    /**
     * 上传进度
     * @param uploadedSize
     *          已成功发送的字节数
     * @param totalSize
     *          总的字节数
     */
    void onProgress( int uploadedSize, int totalSize );

    /**
     * 上传文件完成的回调
     * @param errorInfo
     *          错误信息
     * @param uploadResultInfo
     *          上传结果
     */
    void onDone( ErrorInfo errorInfo, UploadResultInfo uploadResultInfo );
  }

  /**
   * 文件上传完成回调
   */
  public interface UploadCallback
  {
    /**
     * 上传文件完成的回调
     * @param errorInfo
     *          错误信息
     * @param key
     *          上传文件的key，如果取到大图，则为big file的key
     */
    void done( ErrorInfo errorInfo, String key );

    /**
     * 取到本地缓存小图
     * @param size
     *          上报给服务器的文件大小(获取文件状态成功才会返回，否则返回0,字节数)
     */
    void done( int size );
  }

  //
  //
  // ------------------------ videocall ----------------------------
  //
  //

  /**
   * 视频通话回调
   */
  public interface VideoCallCb
  {
    void done( ErrorInfo errorinfo, String description );
  }

  /**
   * 视频通话更新回调
   */
  public interface UpdateVideoCallCb
  {
    void done( ErrorInfo errorInfo );
  }

  //
  //
  // ------------------------ search ----------------------------
  //
  //

  public interface SearchResultCb
  {
    /**
     * The parameter shares its name with its type; in expressions inside an implementation the
     * name refers to the parameter.
     */
    void done( ErrorInfo errorInfo, GlobalSearchResult GlobalSearchResult );
  }

  //
  //
  // ------------------------ talk ----------------------------
  //
  //

  public interface getMsgsWithTypeCallback
  {
    void done( ErrorInfo errorInfo, List< Msg > msgList );
  }

  //
  //
  //---------------------getTalksWithType-----------------------------
  //
  //

  public interface getTalksWithTypeCallback
  {
    void done( ErrorInfo errorInfo, List< GlobalSearchedTalk > talkList );
  }

  //
  //
  //---------------------getMsgsCountCallback----------------------------
  //
  //

  public interface getMsgsCountCallback
  {
    /**
     * msgCount is an int alongside the ErrorInfo.
     */
    void done( ErrorInfo errorInfo, int msgCount );
  }

  /**
   * This and the next three interfaces each report only an ErrorInfo through a method named after
   * the interface.
   */
  public interface DeleteByMsgIdCallback
  {
    void deleteByMsgIdCallback( ErrorInfo errorInfo );
  }

  public interface UndoByMsgIdCallback
  {
    void undoByMsgIdCallback( ErrorInfo errorInfo );
  }

  public interface UpdatePlayStatusBatchByMsgIdCallback
  {
    void updatePlayStatusBatchByMsgIdCallback( ErrorInfo errorInfo );
  }

  public interface UpdateSendStatusCallback
  {
    void updateSendStatusCallback( ErrorInfo errorInfo );
  }

  public interface SaveFakeMsgCallback
  {
    /**
     * Returns the saved Msg with the ErrorInfo, like SaveMessageCallback, but through a method
     * named done.
     */
    void done( ErrorInfo errorInfo, Msg msg);
  }
}
