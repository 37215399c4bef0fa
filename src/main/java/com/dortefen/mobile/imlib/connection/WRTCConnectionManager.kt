/*
 * Connects the WRTC call kit to the WChat IM client. loginRTC picks a call server domain and
 * initializes WRTCManager, then init() registers callbacks on that kit. The callbacks answer the
 * kit's requests for tokens, version checks, call and event commands, local call-record messages,
 * images and display names by passing them to WRTCRequestCenter, ImageLoader and WChatClient
 * services. Outgoing calls start in startAudioRtcCall or startVideoRtcCall, which record the
 * target in currentTargetId and currentTargetSource for the version check. Incoming command JSON
 * enters through dispatchWRTCCommand. Calls started before init() has run carry an empty extend
 * string.
 */
package com.dortefen.mobile.imlib.connection

import android.content.Context
import android.graphics.Bitmap
import com.dortefen.android.wrtckit.api.ImageLoaderProvider
import com.dortefen.android.wrtckit.api.OnLoggingCallback
import com.dortefen.android.wrtckit.api.UserInfoRequestProvider
import com.dortefen.android.wrtckit.api.WRTCListener
import com.dortefen.android.wrtckit.command.WRTCCallCommand
import com.dortefen.android.wrtckit.command.WRTCCommand
import com.dortefen.android.wrtckit.command.WRTCEventCommand
import com.dortefen.android.wrtckit.controller.WRTCManager
import com.dortefen.android.wrtckit.model.WRTCCallInfo
import com.dortefen.android.wrtckit.util.ExcuteUtil
import com.dortefen.android.wrtckit.util.ToastUtil
import com.dortefen.android.wrtckit.util.WRTCNetworkUtil
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.AppEnvironmentSetting
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.imlib.connection.request.WRTCRequestCenter
import com.dortefen.mobile.imlib.image.ILoadImageListener
import com.dortefen.mobile.imlib.image.ImageLoader
import com.dortefen.mobile.imlib.model.WRTCClientVerCheck
import com.dortefen.mobile.imlib.model.message.customize.MessageAudioCallContent
import com.dortefen.mobile.imlib.model.translator.ModelTranslator
import com.dortefen.mobile.imlib.model.wrapper.WRTCExtendWrapper
import com.dortefen.mobile.imlib.util.ExecutorUtil
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.wchat.lib.ICommandService
import com.dortefen.wchat.lib.IMessageService
import com.dortefen.wchat.lib.IUserService
import com.dortefen.wchat.lib.WChatClient
import com.dortefen.wchat.lib.command.EventCommand
import com.dortefen.wchat.lib.msg.Message
import com.dortefen.wchat.lib.talk.TalkType
import com.dortefen.wchat.lib.user.Pair
import com.dortefen.wchat.lib.user.UserInfo
import com.dortefen.wrtc.stats.ReportUrls
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * Bridges the WRTC call kit with the WChat IM services.
 */
class WRTCConnectionManager {

    val TAG = WRTCConnectionManager::class.java.simpleName

    /**
     * Target of the most recent outgoing call. It is set only by the two start methods and read by
     * requestClientVerCheck. It stays "" and -1 until the first outgoing call, and
     * dispatchWRTCCommand never updates it.
     */
    internal var currentTargetId: String = ""
    internal var currentTargetSource = -1

    private val CLIENT_TYPE = "app"
    /**
     * Serialized extend payload built at the end of init() and attached to every outgoing call
     * command through the wrtcExtend getter.
     */
    private var mWrtcExtend = ""
    private val APPNAME = "示例应用"

    /**
     * One of these three is chosen by the environment code in loginRTC, unless a saved host
     * overrides it.
     */
    private val RTC_DOMAIN_RDTEST = "https://videochat-rdtest.example"
    private val RTC_DOMAIN_INTEGRATE = "https://videochat-integrate.example"
    private val RTC_DOMAIN_ONLINE = "https://videochat-online.example"

    companion object {
        /**
         * Lazy SYNCHRONIZED initialization creates the shared instance once, even when it is first
         * reached from several threads at the same time.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { WRTCConnectionManager() }
    }

    fun loginRTC(context: Context, appId: String, userId: String, userSource: Int) {
        // Environment codes 0 and 1 both map to the rdtest domain and 2 maps to integrate. Any
        // other value, for example 3, falls through to the online domain.
        var rtcDomain = when (AppEnvironmentSetting.getCurrentEnvironment()) {
            0, 1 -> RTC_DOMAIN_RDTEST
            2 -> RTC_DOMAIN_INTEGRATE
            else -> RTC_DOMAIN_ONLINE
        }
        // Outside release builds a saved call server replaces the environment's domain (and takes
        // the call quality reports), as NET_HOST does for the app server.
        if ("release" != AppConstant.BuildType) {
            // A null or empty saved value keeps the environment domain and leaves ReportUrls
            // untouched.
            val savedDomain = SpHelper.getInstance(context).getString(AppConstant.SPConfig.RTC_HOST)
            if (!savedDomain.isNullOrEmpty()) {
                rtcDomain = savedDomain
                ReportUrls.setBaseUrl(savedDomain)
            }
        }

        MisLog.d(TAG, "RTC环境：${rtcDomain}")
        // The kit is initialized with the final domain before init() attaches callbacks to the
        // same WRTCManager singleton.
        WRTCManager.getInstance()
                .init(context, appId, CLIENT_TYPE, rtcDomain, userId, userSource)

        init()
    }

    /**
     * Registers the logging, call, image and user-info callbacks, then rebuilds mWrtcExtend.
     * loginRTC calls it after kit initialization, and it is also public on its own.
     */
    fun init() {
        WRTCManager.getInstance().setLoggingListener(object : OnLoggingCallback {
            override fun onLogCallBack(content: String?) {
                // Null log content or key-value maps are dropped instead of being logged.
                if (content == null) {
                    return
                }
                MisLog.d(TAG, "onLogCallBack: ${content}")
            }

            override fun onLogEventCallBack(keyValues: Map<String, String>?) {
                if (keyValues == null) {
                    return
                }
                MisLog.d(TAG, "onLogEventCallBack: ${keyValues}")
            }
        })

        WRTCManager.getInstance().setWRTCListener(object : WRTCListener {

            // The token is fetched through WRTCRequestCenter. On success a null result becomes an
            // empty token with code 0. On failure the kit gets code -1, errInfo and an empty
            // token.
            override fun requestRTCToken(callBack: WRTCListener.RequestRTCTokenCallBack?) {
                WRTCRequestCenter.instance.getWRTCToken("requestRTCToken", TAG, object : IRequestTaskCallBack() {
                    override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
                        val rtcToken = result?.toString() ?: ""
                        callBack?.onGotRTCToken(0, "", rtcToken)
                    }

                    override fun onUIThreadFail(requestID: String?, errCode: String?, errInfo: String?, extra: HashMap<*, *>?) {
                        val token = ""
                        callBack?.onGotRTCToken(-1, errInfo, token)
                    }

                })
            }

            // The check runs against the last outgoing target. Support is reported only when
            // result.result is exactly true, so null counts as unsupported. A result of any other
            // type is reported as an UNKNOWN error.
            override fun requestClientVerCheck(callBack: WRTCListener.RequestClientVerCheckCallBack?) {
                WRTCRequestCenter.instance.checkRtcSupport(
                        "checkUserClientVer",
                        TAG,
                        currentTargetId,
                        currentTargetSource,
                        object : IRequestTaskCallBack() {
                            override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
                                if (result != null && result is WRTCClientVerCheck) {
                                    callBack?.onResponse(result.result == true, result.notice)
                                } else {
                                    callBack?.onError(ErrorCode.UNKNOWN.value.toString(), ErrorCode.UNKNOWN.message)
                                }
                            }

                            override fun onUIThreadFail(requestID: String?, errCode: String?, errInfo: String?, extra: HashMap<*, *>?) {
                                callBack?.onError(errCode, errInfo)
                            }

                        }
                )
            }

            // If wrtcCallInfo is null, startCall is never issued and callBack is never invoked.
            override fun sendCallCommand(
                    wrtcCallInfo: WRTCCallInfo?,
                    callBack: WRTCListener.SendCallCommandCallBack?
            ) {
                if (wrtcCallInfo == null) {
                    return
                }
                WChatClient.getCommandService().startCall(
                        wrtcCallInfo.getReceiverId(),
                        wrtcCallInfo.getReceiverSource(),
                        wrtcCallInfo.getRoomId(),
                        wrtcCallInfo.currentCallType,
                        wrtcCallInfo.extend,
                        object : ICommandService.OnStartCallCb {
                            override fun onStartCall(errorCode: Int, errorMessage: String?, extra: String?) {
                                callBack?.onSendCallCommand(errorCode, errorMessage)
                                MisLog.d(TAG, "startCall：errorCode：${errorCode} errorMessage：${errorMessage}")
                            }
                        })
            }

            // Turns a finished call into a local single-chat message holding type, duration and
            // final state. The inserted message is then published on EventBus.
            override fun insertLocalMessage(wrtcCallInfo: WRTCCallInfo?) {
                if (wrtcCallInfo == null) {
                    return
                }

                val sender = Pair(wrtcCallInfo.getSenderId(), wrtcCallInfo.getSenderSource())
                val receiver = Pair(wrtcCallInfo.getReceiverId(), wrtcCallInfo.getReceiverSource())

                val audioCallContent = MessageAudioCallContent()

                // 4 marks a mixed audio/video call
                audioCallContent.callType = if (wrtcCallInfo.isMix) 4 else wrtcCallInfo.callType

                audioCallContent.durationInSeconds = wrtcCallInfo.duration
                audioCallContent.finalState = wrtcCallInfo.statusCode

                // Calls received and not answered do not notify or count as unread
                var shouldNotify = true
                var countUnread = true
                // Only calls where this side was not the initiator are muted. For example, a
                // received call with finalState 5 gets shouldNotify and countUnread set to false,
                // while the same state on an initiated call still notifies. States other than -1,
                // 0, 2 and 5 always notify.
                if (!wrtcCallInfo.isInitiator && (audioCallContent.finalState == -1
                        || audioCallContent.finalState == 0
                        || audioCallContent.finalState == 5
                        || audioCallContent.finalState == 2)) {
                    shouldNotify = false
                    countUnread = false
                }

                WChatClient.getMessageService().insertLocalMessageAdvanced(
                        TalkType.TALKTYPE_SINGLE_TALK.value,
                        sender,
                        receiver,
                        "",
                        audioCallContent,
                        false,
                        countUnread,
                        shouldNotify,
                        wrtcCallInfo.cmdId,
                        wrtcCallInfo.createTime,
                        object : IMessageService.InsertMsgListener {
                            override fun onInsertLocalMessage(errorCode: Int, errorMessage: String?, message: Message?) {
                                MisLog.d(TAG, "insertLocalMessageAdvanced：" +
                                        "errorCode: $errorCode errorMessage: $errorMessage message: $message")
                                // The translated message is posted whatever errorCode the insert
                                // reports.
                                EventBus.getDefault().post(ModelTranslator.Message.translate(message))
                            }
                        })
            }

            // Copies target, event type and info into a WChat EventCommand with needOfflinePush
            // set to false, then sends it through the command service.
            override fun sendEventCommand(wrtcEventCommand: WRTCEventCommand?) {
                if (wrtcEventCommand == null) {
                    return
                }

                val eventCommand = EventCommand()
                eventCommand.userId = wrtcEventCommand.getTargetId()
                eventCommand.userSource = wrtcEventCommand.getTargetSource()
                eventCommand.needOfflinePush = false
                eventCommand.eventType = wrtcEventCommand.eventType
                eventCommand.eventInfo = wrtcEventCommand.eventInfo
                WChatClient.getCommandService().sendEventCommand(eventCommand)
                MisLog.d(TAG, "updateCallState：" + eventCommand)
            }

            override fun updateCallState(wrtcCallInfo: WRTCCallInfo?) {
                if (wrtcCallInfo == null) {
                    return
                }

                // This forwards sender, receiver, room, duration, end description, status and call
                // type to the IM command service. Duration is widened to Long for that call.
                WChatClient.getCommandService().updateCallState(
                        wrtcCallInfo.getSenderId(),
                        wrtcCallInfo.getSenderSource(),
                        wrtcCallInfo.getReceiverId(),
                        wrtcCallInfo.getReceiverSource(),
                        wrtcCallInfo.getRoomId(),
                        wrtcCallInfo.duration.toLong(),
                        wrtcCallInfo.endDesc,
                        wrtcCallInfo.statusOrErrorCode,
                        wrtcCallInfo.currentCallType,
                        wrtcCallInfo.extend
                )

                MisLog.d(TAG, "updateCallState：event: ${wrtcCallInfo}")
            }
        })

        WRTCManager.getInstance().setImageLoaderProvider(object : ImageLoaderProvider {
            // Image requests from the kit are served by ImageLoader. A loaded bitmap is passed on
            // with true, and a failure calls onError.
            override fun loadImage(url: String?, listener: ImageLoaderProvider.ImageListener?) {
                ImageLoader.loadAndGetBitmap(url, object : ILoadImageListener {
                    override fun loadImageSuccess(resource: Bitmap?) {
                        listener!!.onResponse(resource, true)
                    }

                    override fun loadImageFail() {
                        listener!!.onError()
                    }
                })
            }
        })

        WRTCManager.getInstance().setUserInfoRequestProvider(object : UserInfoRequestProvider {
            override fun requestUserInfoAsync(userId: String?, userSource: Int, cb: UserInfoRequestProvider.GetUserInfoCb?) {
                // A null userId is sent as an empty string. If the lookup returns no UserInfo, the
                // kit gets an empty name. If cb is null, the result is dropped.
                WChatClient.getUserService().getUserInfo(userId.orEmpty(), userSource, object : IUserService.GetUserInfoCb {
                    override fun done(errorCode: Int, errorMessage: String?, userInfo: UserInfo?) {
                        if (cb != null) {
                            if (userInfo != null) {
                                cb.onGetUserInfo(userInfo.nameToShow)
                            } else {
                                cb.onGetUserInfo("")
                            }
                        }
                    }

                })
            }

        })

        // The connection service's source id fills id, cateid and rootcateid, and APPNAME fills
        // role, title, scene and url. extend() then serializes the wrapper into the string stored
        // for later calls.
        val sourceId = WChatClient.getConnectionService().source.toString()
        val appname = APPNAME
        val wrtcExtendWrapper = WRTCExtendWrapper()
        wrtcExtendWrapper.id = sourceId
        wrtcExtendWrapper.cateid = sourceId
        wrtcExtendWrapper.rootcateid = sourceId
        wrtcExtendWrapper.role = appname
        wrtcExtendWrapper.title = appname
        wrtcExtendWrapper.scene = appname
        wrtcExtendWrapper.url = appname
        mWrtcExtend = wrtcExtendWrapper.extend()
    }

    /**
     * Starts an outgoing audio call. With no network it shows a toast and returns. It also returns
     * silently when ExcuteUtil.excuteTooFast(3000) reports true.
     */
    fun startAudioRtcCall(userId: String, userSource: Int, userAvatar: String, userName: String) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络未连接，请确保联网后重试")
            return
        }

        if (ExcuteUtil.excuteTooFast(3 * 1000)) {
            return
        }

        // The target is stored before startCall, so a version check the kit requests during the
        // call setup sees this user.
        currentTargetId = userId
        currentTargetSource = userSource
        val callCommand = WRTCCallCommand.getInitiatorCallCommand("audio", userId, userSource, userAvatar, userName, wrtcExtend)
        WRTCManager.getInstance().startCall(callCommand)

        MisLog.d(TAG, "startAudioRtcCall：callCommand: ${callCommand}")
    }

    /**
     * Same flow as startAudioRtcCall, but the initiator command is built with "video".
     */
    fun startVideoRtcCall(userId: String, userSource: Int, userAvatar: String, userName: String) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络未连接，请确保联网后重试")
            return
        }

        if (ExcuteUtil.excuteTooFast(3 * 1000)) {
            return
        }

        currentTargetId = userId
        currentTargetSource = userSource

        val callCommand = WRTCCallCommand.getInitiatorCallCommand("video", userId, userSource, userAvatar, userName, wrtcExtend)
        WRTCManager.getInstance().startCall(callCommand)
        MisLog.d(TAG, "startVideoRtcCall：callCommand: ${callCommand}")
    }

    /**
     * Routes pushed command JSON into the kit. Unparsable input yields null and is ignored. Call
     * commands go to onReceivedCall, event commands go to updateCallState, and other command types
     * are ignored.
     */
    fun dispatchWRTCCommand(commandJson: String) {
        val wrtcCommand = WRTCCommand.parseWRTCCommand(commandJson)
        if (wrtcCommand == null) {
            return
        }

        MisLog.d(TAG, "dispatchWRTCCommand command: ${wrtcCommand}")

        if (wrtcCommand is WRTCCallCommand) {
            WRTCManager.getInstance().onReceivedCall(wrtcCommand)
        } else if (wrtcCommand is WRTCEventCommand) {
            WRTCManager.getInstance().updateCallState(wrtcCommand)
        }
    }

    /**
     * Ends whatever call the kit reports as active, not only audio calls. finishCall is posted
     * through ExecutorUtil.runOnUiThread.
     */
    fun finishAudioCall() {
        if (!isChatting()) {
            return
        }
        MisLog.d(TAG, "finishAudioCall")
        ExecutorUtil.runOnUiThread {
            WRTCManager.getInstance().finishCall()
        }
    }

    private fun isChatting(): Boolean {
        // The kit's chattingType is treated as active when it is zero or greater. For example, -1
        // means no call and 0 means a call is in progress.
        return getChattingType() >= 0
    }

    private fun getChattingType(): Int {
        return WRTCManager.getInstance().chattingType
    }

    /**
     * Read-only view of mWrtcExtend used when building initiator call commands.
     */
    private val wrtcExtend: String
        get() {
            return mWrtcExtend
        }
}
