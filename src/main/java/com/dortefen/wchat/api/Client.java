/*
 * Exposes the IM client as static methods over the ClientInternal singleton, with init returning
 * an InitResult. After that, most calls check ClientInternal.libraryLoaded and return with no
 * effect when it is false. Otherwise they wrap the work in a Runnable and hand it to a new
 * InternalCallHelper, passing true for callback registrations and false for commands. The service
 * getters, init and regLoginStatusCallback skip that check and call the singleton directly. The
 * nested interfaces are the listener types the registration and login methods accept.
 */
package com.dortefen.wchat.api;

import android.content.Context;

import com.dortefen.wchat.api.bean.Talk;
import com.dortefen.wchat.api.internal.ClientInternal;
import com.dortefen.wchat.api.internal.InternalCallHelper;
import com.dortefen.wchat.lib.utils.GLog;

import java.util.List;

/**
 * 客户端工具类，全局初始化
 */
public class Client
{
  /**
   * 加载错误信息
   */
  public static class InitResult
  {
    /**
     * 依次表示{SO库加载的时间，配置文件加载的时间}
     */
    public int[] loadTimeResult = new int[]{ -1, -1 };
    /**
     * 加载错误信息
     */
    public String loadMsg = "";
    /**
     * true: 库加载正确
     */
    public boolean initSucceed = false;
  }
  /**
   * 注册与IM的连接状态回调
   */
  public interface ConnectListener
  {
    /**
     * 连接状态变化回调
     * @param errorInfo
     *          异常码表
     * @param status
     *          当前连接状态
     */
    void done( Define.ErrorInfo errorInfo, Define.ConnectionStatus status );
  }
  /**
   * 注册登陆回调
   */
  public interface LoginCallback
  {
    /**
     * 登陆回调
     * @param errorInfo
     *          出错信息
     */
    void onLoginCallback( Define.ErrorInfo errorInfo );
  }

  /**
   * Public and non-final, so an assignment from anywhere changes the value every later reader
   * sees; it starts at 200.
   */
  public static int defaultLimit = 200;

  /**
   * 加载数据
   * @param appid
   *          SDK随机给定的ID
   * @param private_key
   *          私钥
   * @param public_key
   *          公钥
   * @param bizline
   *          数据区分标识
   * @param mask
   *          门户类型
   * @param context
   *          <code>Android
   *          Context</code>
   * @return 加载结果
   */
  public static InitResult init( String appid, String private_key, String public_key, String bizline, int mask, Context context )
  {
    // Delegates straight to the singleton with no libraryLoaded check, so the returned InitResult
    // is the caller's only view of load times, the load message and initSucceed.
    return ClientInternal.getInstance().initClient( appid, private_key, public_key, bizline, mask, context );
  }

  /**
   * 登陆IM系统
   * @param user_id
   *          用户ID
   * @param device_id
   *          设备ID
   * @param im_token
   *          用户token
   * @param user_source
   *          用户门户
   * @param loginCallback
   *          登陆结果回调接口
   * @return 库未加载时返回加载结果，否则返回null
   */
  public static InitResult loginAsync( final String user_id, final String device_id, final String im_token,
      final int user_source, final LoginCallback loginCallback )
  {
    // Unlike the other methods, a missing library is reported back rather than ignored: the caller
    // gets the shared ClientInternal.INIT_RESULT object itself.
    if ( !ClientInternal.libraryLoaded )
    {
      return ClientInternal.INIT_RESULT;
    }
    // When the library loaded but initSucceed is false, login is not scheduled and null is still
    // returned, so loginCallback is not called from this method; callers have to check init's
    // result to tell this case apart.
    if ( ClientInternal.INIT_RESULT.initSucceed )
    {
      // The parameters are final so the anonymous Runnable can capture them; false is the same
      // helper mode the other command-style calls pass.
      new InternalCallHelper().Call( new Runnable()
      {
        @Override
        public void run()
        {
          ClientInternal.getInstance().login( user_id, device_id, im_token, user_source, loginCallback );
        }
      }, false );
    }
    // null means the library was loaded; whether login was actually scheduled depends on
    // initSucceed above, and any login outcome arrives only through loginCallback.
    return null;
  }

  /**
   * 通讯录服务
   */
  public static IContacts getContacts()
  {
    // These five service getters skip the libraryLoaded check and return whatever the singleton
    // hands back, even before init.
    return ClientInternal.getInstance().getContacts();
  }

  /**
   * 公共工具服务
   */
  public static ICommonTools getCommonTools()
  {
    return ClientInternal.getInstance().getCommonTools();
  }

  /**
   * 消息管理服务
   */
  public static IMessage getMessage()
  {
    return ClientInternal.getInstance().getMessage();
  }

  /**
   * 会话管理服务
   */
  public static IRecentTalk getRecentTalk()
  {
    return ClientInternal.getInstance().getRecentTalk();
  }

  /**
   * 通用工具服务
   */
  public static IUniversalTools getUniversalTools()
  {
    return ClientInternal.getInstance().getUniversalTools();
  }

  /**
   * 退出登录
   */
  public static void cleanup()
  {
    // Returns with no effect when the library is not loaded; otherwise logout is queued through
    // the helper like the other commands.
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        ClientInternal.getInstance().logout();
      }
    }, false );
  }

  /**
   * App 状态，进入后台或恢复前台
   * @param appStatus
   *          状态值，0：前台，1：后台
   */
  public static void setAppStatus( final Define.AppStatus appStatus )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // The enum is passed as is, not its getValue code (0 foreground, 1 background).
        ClientInternal.setNativeAppStatus( appStatus );
      }
    }, false );
  }

  /**
   * 设置服务器等级
   * @param serverLevel {@link Define.ServerLevel}
   */
  public static void setServerLevel( final Define.ServerLevel serverLevel )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // Sends ordinal() rather than a code field. With the current order SERV_QATEST gives 2,
        // which matches its declared value, so reordering the constants changes what is sent. A
        // null serverLevel throws inside this Runnable, not in the caller.
        ClientInternal.setServerLevel( serverLevel.ordinal() );
      }
    }, false );
  }

  /**
   * 设置网络状态
   * @param status
   *          网络状态
   */
  public static void setNetworkStatus( final Define.NetworkStatus status )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        ClientInternal.setNativeNetworkStatus( status );
      }
    }, false );
  }

  /**
   * 注册连接状态回调
   * @param listener
   */
  public static void regConnectCb( final ConnectListener listener )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // Callback registrations pass true to Call, while the command-style methods in this class
        // pass false.
        ClientInternal.getInstance().regConnectCb( listener );
      }
    }, true );
  }

  /**
   * 注册已注册用户信息变化回调
   * @param cb
   *          变化回调
   */
  public static void regRegistedUserInfoChangedCb( final Define.ContactsCb cb )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        ClientInternal.getInstance().regRegistedUserInfoChangedCb( cb );
      }
    }, true );
  }

  /**
   * 注册登录状态变化回调
   * @param cb
   *          回调函数
   */
  public static void regLoginStatusCallback( Define.RegLoginStatusCb cb )
  {
    // Runs on the calling thread with no libraryLoaded check and no InternalCallHelper, unlike
    // every other registration here; cb is not final because no inner class captures it.
    ClientInternal.getInstance().regLoginStatusCallback( cb );
  }

  /**
   * 设置HTTP扩展的标志
   * @param flag
   *          扩展标志，多个标志可以合并，即 ( flag1 | flag2 ) 的形式
   */
  public static void setHttpExtendFlag( final long flag )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // flag is passed on unchanged as a bit mask. For example, the HttpExtendFlag codes 1 and 2
        // combine as 1 | 2 = 3 to request both features.
        ClientInternal.getInstance().setHttpExtendFlag( flag );
      }
    }, false );
  }

  /**
   * Forwards both strings unchanged to SetDeviceExtraInfo through the helper, and does nothing
   * when the library is not loaded.
   */
  public static void setDeviceExtraInfo( final String deviceInfo, final String xxzlSmartId )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        ClientInternal.getInstance().SetDeviceExtraInfo( deviceInfo, xxzlSmartId );
      }
    }, false );
  }

  /**
   * 获取SDK的版本号
   * @return 版本号
   */
  public static int getSDKVersion()
  {
    // Has three outcomes: 0 when the library is not loaded, the native version on success, and -1
    // when the call throws. The distinct -1 lets a caller tell a failed query from an unloaded
    // library.
    if ( !ClientInternal.libraryLoaded )
    {
      return 0;
    }
    int version = -1;
    try
    {
      version = ClientInternal.getNativeSDKVersion();
    }
    catch ( Throwable e )
    {
      // Catches Throwable, so Errors as well as Exceptions are logged here instead of propagating;
      // e.getMessage() may be null.
      GLog.nativeLog( e.getMessage() );
    }
    return version;
  }

  /**
   * 设置网络代理
   * @param proxyInfo
   *          proxy信息
   */
  public static void setProxy( final Define.ProxyInfo proxyInfo )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // Unless the caller sets them, ProxyInfo's Port is 80 and its Host, User, Pass and Bypass
        // are null.
        ClientInternal.setNativeProxy( proxyInfo );
      }
    }, false );
  }

  /**
   * 清除网络代理
   */
  public static void clearProxy()
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        ClientInternal.clearNativeProxy();
      }
    }, false );
  }

  /**
   * 消息变化回调
   */
  public interface RegReceiveMsgCb
  {
    /**
     * 处理函数
     * @param msgList
     *          msg列表
     */
    void done( List< Define.Msg > msgList );
  }
  /**
   * 注册IM异步消息回调
   * @param cb
   *          回调参数
   */
  public static void registerRecvMsgCallback( final RegReceiveMsgCb cb )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // cb later receives messages in batches as List<Define.Msg>; registration uses helper mode
        // true like the other callbacks.
        ClientInternal.getInstance().regRecvMsgCallback( cb );
      }
    }, true );

  }

  /**
   * Command回调
   */
  public interface RegReceiveCommandCb
  {
    /**
     * 处理函数
     * @param commandList
     *          commandList
     */
    void done( String commandList );
  }
  /**
   * 注册IM异步Command回调
   * @param cb
   *          回调参数
   */
  public static void registerRecvCommandCallback( final RegReceiveCommandCb cb )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // The command callback receives one String, not a parsed list, despite the parameter name.
        ClientInternal.getInstance().regRecvCommandCallback( cb );
      }
    }, true );
  }

  /**
   * 好友变化回调函数
   */
  public interface RegContactsChangeCb
  {
    /**
     * 好友变化回调
     * @param changeType
     *          变化类型枚举
     */
    void done( int changeType );
  }
  /**
   * 注册联系人变化通知回调
   * @param cb
   */
  public static void registerContactsChangeCallback( final RegContactsChangeCb cb )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // changeType arrives as a plain int; no enum in this API maps it.
        ClientInternal.getInstance().regContactsChangeCallback( cb );
      }
    }, true );
  }

  /**
   * 会话变化回调函数
   */
  public interface RegTalkChangeCb
  {
    /**
     * 会话变化回调
     * @param list
     *          会话列表
     */
    void done( List< Talk > list );
  }
  /**
   * 注册会话变化回调
   * @param cb
   *          会话变化回调
   */
  public static void registerTalkChangeCallback( final RegTalkChangeCb cb )
  {
    if ( !ClientInternal.libraryLoaded )
    {
      return;
    }
    new InternalCallHelper().Call( new Runnable()
    {
      @Override
      public void run()
      {
        // cb receives the changed talks as a List<Talk>.
        ClientInternal.getInstance().regTalkChangeCallback( cb );
      }
    }, true );
  }

  /**
   * 数据升级过程回调
   */
  public interface RegDBUpgradeCb
  {
    /**
     * 回调函数
     * @param percent
     *          百分比
     */
    void onProgress( int percent );
  }

  /**
   * This listener and ToastListener each have one method taking a single String, and no method in
   * this class accepts either of them.
   */
  public interface LogviewListener
  {
    void popLogview( String log );
  }

  public interface ToastListener
  {
    void popToast( String text );
  }

}
