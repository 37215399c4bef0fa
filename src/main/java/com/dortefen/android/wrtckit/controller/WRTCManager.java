/*
 * Runs one audio, video or IP call at a time on top of the WRTCContext SDK, keeping the live call
 * in the shared field currentState. An outgoing call starts with startCall, which creates the
 * state and opens WRTCRoomActivity. invite() then chains a version check, a room request, a pid
 * lookup, a token lookup, the caller's room join and the call invite, each step moving on only
 * through its Callback. An incoming call goes through onReceivedCall, which joins as callee and
 * blocks its thread until a callback calls notifyAll or ten seconds pass. SDK room-status and
 * connection callbacks then move currentState's stateCode, and the only place that sets
 * currentState back to null is notifyFinalState, which also records the call and stops the
 * per-call timer handler.
 */
package com.dortefen.android.wrtckit.controller;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.android.wrtckit.api.ImageLoaderProvider;
import com.dortefen.android.wrtckit.api.OnLoggingCallback;
import com.dortefen.android.wrtckit.api.PidRequestProvider;
import com.dortefen.android.wrtckit.api.UserInfoRequestProvider;
import com.dortefen.android.wrtckit.api.WRTCListener;
import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.command.WRTCEventCommand;
import com.dortefen.android.wrtckit.command.WRTCIPCallCommand;
import com.dortefen.android.wrtckit.command.WRTCRunningModeCommand;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;
import com.dortefen.android.wrtckit.notification.AudioNotificationCenter;
import com.dortefen.android.wrtckit.util.AppLifeCycleHelper;
import com.dortefen.android.wrtckit.util.ToastUtil;
import com.dortefen.android.wrtckit.util.VibrationAndSoundUtil;
import com.dortefen.android.wrtckit.util.WRTCEnvi;
import com.dortefen.android.wrtckit.util.WRTCExecutorUtil;
import com.dortefen.android.wrtckit.util.WRTCNetworkUtil;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.wrtc.api.OnEnterRoomCallback;
import com.dortefen.wrtc.api.OnRequestRoomCallback;
import com.dortefen.wrtc.api.WRTCContext;
import com.dortefen.wrtc.util.WRTCUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.wrtc.SurfaceViewRenderer;

/**
 * Kept as a process-wide singleton so SDK callbacks, the activity and the notification code all
 * see the same currentState. A new call is created only while currentState is null: a second
 * incoming call on another room is recorded as busy, and a second outgoing call to another target
 * only shows a toast.
 */
public class WRTCManager implements AppLifeCycleHelper.AppStatusChangeListener {

    /**
     * Copied into userInfo under "rtc_appid" by init, so it reaches the SDK through
     * WRTCContext.initWithUserInfo.
     */
    public static final String RTC_APP_ID = "YOUR_RTC_APP_ID";

    private static final String TAG = "WRTCManager";

    /**
     * Message codes for TimeCountHandler. The tick reschedules itself each second, and
     * notifyFinalState removes all three codes so none of them outlives its call.
     */
    private static final int MSG_TIME_TICK = 1;
    /**
     * Sent one second after the media connection for video calls. It lets the UI report the call
     * as connected even if the first frame has not been rendered yet.
     */
    private static final int MSG_VIDEO_CONNECT_TIMEOUT = 2;
    /**
     * Scheduled 22 seconds after room status 1000 and restarted by each new 1000; when it fires,
     * handleNoNetworkTimeout ends the call.
     */
    private static final int MSG_NO_NETWORK_TIMEOUT = 3;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile WRTCManager instance;

    /**
     * Login values passed to WRTCContext.initWithUserInfo before each join. Every read and write
     * goes through this map's own monitor because the token reply is written from a posted
     * runnable while onReceivedCall may be running on another thread. The "im_token" entry is
     * cached until clearImToken or init removes it.
     */
    private final HashMap<String, String> userInfo = new HashMap<>();
    /**
     * Package-visible so other classes in this package can attach their UI. notifyFinalState sets
     * it to null, so a subscriber must register again for each call.
     */
    StateSubscriber stateSubscriber;
    private SessionStateSubscriber sessionStateSubscriber;
    /**
     * Null means no call is active. Volatile because SDK callbacks, posted runnables and the
     * caller of onReceivedCall read it on different threads. Async replies capture the value they
     * started with and compare references, so results that belong to an earlier call are dropped.
     */
    volatile State currentState;
    /**
     * Recreated for each call by createState and dropped in notifyFinalState. Code that uses it
     * outside a call has to check it for null first.
     */
    private TimeCountHandler timeCountHandler;
    /**
     * Seconds of connected talk, counted by MSG_TIME_TICK. At teardown it is copied into
     * State.duration and then reset to 0 for the next call.
     */
    private int chatTimeSeconds;
    private WRTCListener wrtcListener;
    private String localUserId;
    private int localSource;
    private UserInfoRequestProvider userInfoRequestProvider;
    private ImageLoaderProvider imageLoaderProvider;
    private PidRequestProvider pidRequestProvider;
    OnLoggingCallback loggingCallback;

    // 视频窗口相对屏幕的宽高比例
    private float[] ratio = new float[]{1, 1};

    /**
     * Registers with AppLifeCycleHelper so that onAppResume can clear the call notification and
     * reopen the call screen.
     */
    private WRTCManager() {
        AppLifeCycleHelper.regAppStatusChangeListener(this);
    }

    /**
     * Tells the SDK that this device already has a call, for a room other than the active one. It
     * is used for both busy paths.
     */
    private void notifyBusy(String roomId, Map<String, String> extra) {
        WRTCContext.getInstance().busy(roomId, extra, null);
    }

    /**
     * Joins an incoming call's room. The caller goes in fromId and fromSource, and this device
     * goes in toId and toSource. Both callback outcomes end with notifyAll, which releases the
     * wait in onReceivedCall; if they did not, that thread would block for the full ten seconds.
     */
    private void joinRoomAsCallee(final WRTCCallCommand callCommand) {
        Map<String, String> extra = new HashMap<>();
        extra.put("fromId", callCommand.targetId);
        extra.put("fromSource", String.valueOf(callCommand.targetSource));
        extra.put("toId", localUserId);
        extra.put("toSource", String.valueOf(localSource));
        extra.put("bs_para", callCommand.extend);
        WRTCContext.getInstance().joinToRoom(false, new OnEnterRoomCallback() {
            @Override
            public void onConnectedRoom() {
                MisLog.d(getLogTag(), "onConnectedRoom");
                // Checked again here because the join finishes asynchronously, so a call may have
                // been created after onReceivedCall found the manager idle.
                if (currentState == null) {
                    // Creates the shared state and a new timer handler. stateCode starts at 7,
                    // which is also the value that makes onAppResume reopen the call screen later.
                    WRTCManager.getInstance().createState(callCommand);
                    // Audio focus is requested before the notification so that the ring started
                    // for a backgrounded app plays with focus held.
                    requestAudioFocus();
                    // 展示通知
                    showIncomingCallNotification(callCommand);
                    // When the app is in the background only the notification and the ring run;
                    // onAppResume opens the activity once the user comes back while stateCode is
                    // still 7.
                    if (WRTCEnvi.appIsForeground()) {
                        MisLog.d(getLogTag(), "calleeJoinRoom: 拉起WRTCRoomActivity");
                        Intent intent = new Intent(WRTCEnvi.context, WRTCRoomActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        WRTCEnvi.context.startActivity(intent);
                    }
                    // A mixed call reports RUNNING_MODE_DEFAULT back through the listener, echoing
                    // the incoming room, target and extend so the other side can match it to this
                    // call.
                    if (callCommand.isMixed && wrtcListener != null) {
                        WRTCRunningModeCommand wrtcRunningModeCommand = new WRTCRunningModeCommand();
                        wrtcRunningModeCommand.runningMode = WRTCRunningModeCommand.RUNNING_MODE_DEFAULT;
                        wrtcRunningModeCommand.extend = callCommand.extend;
                        wrtcRunningModeCommand.roomId = callCommand.roomId;
                        wrtcRunningModeCommand.targetId = callCommand.targetId;
                        wrtcRunningModeCommand.targetSource = callCommand.targetSource;
                        wrtcListener.sendEventCommand(wrtcRunningModeCommand);
                    }
                } else {
                    MisLog.d(getLogTag(), "calleeJoinRoom mCurrentState.callCommand.roomId: " + currentState.callCommand.roomId);
                    MisLog.d(getLogTag(), "calleeJoinRoom callCommand.roomId: " + callCommand.roomId);
                    // The same room arriving again is ignored. A different room is answered as
                    // busy and recorded as a separate State with stateCode 5 and statusCode 208;
                    // that state is never assigned to currentState, so the active call is not
                    // touched.
                    if (!TextUtils.equals(currentState.callCommand.roomId, callCommand.roomId)) {
                        Map<String, String> extra = new HashMap<>();
                        extra.put("fromId", callCommand.targetId);
                        extra.put("fromSource", String.valueOf(callCommand.targetSource));
                        extra.put("toId", localUserId);
                        extra.put("toSource", String.valueOf(localSource));
                        notifyBusy(callCommand.roomId, extra);
                        State state = new State(callCommand.callType);
                        state.callCommand = callCommand;
                        state.initiator = false;

                        state.finished = false;
                        state.stateCode = 5;
                        state.statusCode = 208;
                        insertLocalCallMessage(state);
                        updateCallStateToServer(state);
                    }
                }

                // The monitor is the manager itself, the same object onReceivedCall waits on.
                synchronized (WRTCManager.this) {
                    WRTCManager.this.notifyAll();
                }
            }

            @Override
            public void onJoinToRoomError(int statusCode, String message) {
                MisLog.d(getLogTag(), "onJoinToRoomError: statusCode: " + statusCode + " message: " + message);
                // A failed join never creates currentState. It only records a callee-side State
                // carrying the SDK status, for the local message and the server update.
                State state = new State(callCommand.callType);
                state.callCommand = callCommand;
                state.initiator = false;
                state.finished = false;
                state.statusCode = statusCode;
                insertLocalCallMessage(state);
                updateCallStateToServer(state);

                // Status 6 removes the cached im_token, so the next ensureRtcToken asks the
                // listener for a new one.
                if (statusCode == 6) {
                    clearImToken();
                }

                synchronized (WRTCManager.this) {
                    WRTCManager.this.notifyAll();
                }
            }
        }, extra);
    }

    /**
     * Joins the room for the current outgoing call. The local user goes in the from fields. Only
     * callType 3 adds the pid and voipType "0", and isMixCall is sent as the literal "true" or
     * "false". On success the callback continues to sendCallInvite; on failure the call ends with
     * stateCode 6.
     */
    private void joinRoomAsCaller(final Callback callback) {
        // Without a current call there is nothing to join, and the chain in invite stops here.
        if (currentState == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("fromId", localUserId);
        extra.put("fromSource", String.valueOf(localSource));
        extra.put("toId", currentState.callCommand.getTargetId());
        extra.put("toSource", String.valueOf(currentState.callCommand.getTargetSource()));

        if (currentState.callType == 3) {
            extra.put("pid", currentState.pid);
            extra.put("voipType", "0");
        }

        extra.put("bs_para", currentState.callCommand.extend);

        extra.put("isMixCall", currentState.callCommand.isMixed ? "true" : "false");

        // The state is captured so that a join reply arriving after the call was ended or replaced
        // does nothing.
        final State state = currentState;
        WRTCContext.getInstance().joinToRoom(true, new OnEnterRoomCallback() {
            @Override
            public void onConnectedRoom() {
                // The foreground service starts as soon as the room is joined, before the state
                // check. From Android O on, a service that must run in the foreground has to be
                // started with startForegroundService.
                Intent intent = new Intent(WRTCEnvi.context, ChattingForegroundService.class);
                intent.putExtra("title", "正在通话中");
                intent.putExtra("content", "点击返回美事音视频通话");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WRTCEnvi.context.startForegroundService(intent);
                } else {
                    WRTCEnvi.context.startService(intent);
                }
                if (state == currentState) {
                    callback.done();
                    if (stateSubscriber != null) {
                        stateSubscriber.onJoinedToRoom();
                    }

                }
            }

            @Override
            public void onJoinToRoomError(int statusCode, String message) {
                // Only the call that started this join is failed. stateCode 6 with the SDK status
                // is reported through notifyCallFinished, so the local message and the server
                // update both carry it.
                if (state == currentState) {
                    currentState.stateCode = 6;
                    currentState.statusCode = statusCode;
                    currentState.errorMessage = "发起聊天失败，请重新尝试";
                    if (loggingCallback != null) {
                        loggingCallback.onLogCallBack(getLogTag() + "加入房间失败：code=" + statusCode + "，message=" + message);
                    }

                    notifyCallFinished();

                    if (statusCode == 6) {
                        clearImToken();
                    }
                }
            }
        }, extra);
    }

    /**
     * Withdraws an outgoing call that has not been answered. stateCode becomes 0 and statusCode
     * 201, and teardown runs through notifyCallFinished, so a local message is recorded.
     */
    private void cancelCall() {
        if (currentState != null) {
            WRTCContext.getInstance().cancel(null);

            currentState.stateCode = 0;
            currentState.statusCode = 201;
            currentState.finished = true;

            notifyCallFinished();
        }
    }

    /**
     * Every path runs callback.done on the UI thread: when the token is cached, when the listener
     * answers, even with an error, and when there is no listener at all. Only reply code 0 stores
     * the token, so after a failed fetch the join goes ahead without "im_token" in userInfo.
     */
    private void ensureRtcToken(final Callback callback) {
        synchronized (userInfo) {
            if (TextUtils.isEmpty(userInfo.get("im_token"))) {
                if (wrtcListener != null) {
                    wrtcListener.requestRTCToken(new WRTCListener.RequestRTCTokenCallBack() {
                        @Override
                        public void onGotRTCToken(final int code, final String message, final String rtcToken) {
                            WRTCExecutorUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (code == 0) {
                                        synchronized (userInfo) {
                                            userInfo.put("im_token", rtcToken);
                                        }
                                    }
                                    callback.done();
                                }
                            });
                        }
                    });
                } else {
                    WRTCExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.done();
                        }
                    });
                }
            } else {
                WRTCExecutorUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.done();
                    }
                });
            }
        }
    }

    /**
     * Runs when the 22-second network countdown fires. Before media connects (stateCode 7 or 8)
     * the call is cancelled or refused depending on who started it; any other stateCode aborts it
     * with the 205/206 codes.
     */
    private void handleNoNetworkTimeout() {
        if (currentState != null) {
            if (currentState.stateCode == 7 || currentState.stateCode == 8) {
                if (currentState.initiator) {
                    cancelCall();
                } else {
                    refuseCall();
                }
            } else {
                abortCall();
            }
        }
    }

    /**
     * Ends a call from the local side. stateCode becomes 3, and statusCode is 203 for the caller
     * or 204 for the callee, which is the same split onRoomStatus uses for the remote side's
     * hang-up.
     */
    private void hangupCall() {
        if (currentState != null) {
            WRTCContext.getInstance().hangup(null);
            currentState.stateCode = 3;
            if (currentState.initiator) {
                currentState.statusCode = 203;
            } else {
                currentState.statusCode = 204;
            }
            currentState.finished = true;

            notifyCallFinished();
        }
    }

    /**
     * Same status changes as hangupCall, but it calls notifyFinalState directly so the caller
     * chooses whether a local message is inserted. Room status 103 passes false, so no message is
     * added.
     */
    private void hangupCallAndNotify(boolean appEnterBackground) {
        if (currentState != null) {
            WRTCContext.getInstance().hangup(null);
            currentState.stateCode = 3;
            if (currentState.initiator) {
                currentState.statusCode = 203;
            } else {
                currentState.statusCode = 204;
            }
            currentState.finished = true;

            notifyFinalState(appEnterBackground);
        }
    }

    /**
     * Ends a call for a fault rather than a user action: stateCode 10, with statusCode 205 on the
     * caller's side or 206 on the callee's side.
     */
    private void abortCall() {
        if (currentState != null) {
            WRTCContext.getInstance().hangup(null);

            currentState.stateCode = 10;
            if (currentState.initiator) {
                currentState.statusCode = 205;
            } else {
                currentState.statusCode = 206;
            }
            currentState.finished = true;

            notifyCallFinished();
        }
    }

    /**
     * finished starts equal to isInitiator. accept, audioAccept and the switch methods later set
     * it to true, while the remote-end branches in onRoomStatus set it to false.
     */
    private void createState(WRTCCallCommand callCommand) {
        currentState = new State(callCommand.callType);
        currentState.callCommand = callCommand;
        currentState.initiator = callCommand.isInitiator;
        currentState.finished = callCommand.isInitiator;
        currentState.stateCode = 7;
        // The handler is bound to the main looper, so ticks and timeouts run on the UI thread, the
        // same thread as the runnables posted through WRTCExecutorUtil.
        timeCountHandler = new TimeCountHandler(Looper.getMainLooper());
    }

    /**
     * Builds the chat-history record through the listener; without a listener nothing is inserted.
     * stateCodes in the switch list keep their value, and all others collapse by duration:
     * stateCode 9 with duration 42 becomes 3, stateCode 8 with duration 0 becomes 0.
     */
    private void insertLocalCallMessage(State state) {
        if (wrtcListener != null) {
            WRTCCallCommand command = state.callCommand;

            int duration = state.duration;

            // 其余状态按是否有通话时长归为 0 或 3
            int statusCode = state.stateCode;
            switch (statusCode) {
                case -1:
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 10:
                    break;
                default:
                    if (duration == 0) {
                        statusCode = 0;
                    } else {
                        statusCode = 3;
                    }
                    break;
            }

            String senderId;
            int senderSource;
            String receiverId;
            int receiverSource;
            // Sender and receiver follow who placed the call, so both ends of a call record it
            // with the same direction.
            if (state.initiator) {
                senderId = localUserId;
                senderSource = localSource;
                receiverId = command.getTargetId();
                receiverSource = command.getTargetSource();
            } else {
                senderId = command.getTargetId();
                senderSource = command.getTargetSource();
                receiverId = localUserId;
                receiverSource = localSource;
            }

            WRTCCallInfo event = new WRTCCallInfo();
            event.setCallType(state.callType);
            event.setMix(command.isMixed);
            event.setSenderId(senderId);
            event.setSenderSource(senderSource);
            event.setReceiverId(receiverId);
            event.setReceiverSource(receiverSource);
            event.setDuration(duration);
            event.setStatusCode(statusCode);
            event.setCmdId(command.cmdId);
            // The callee's record is dated at the end of the talk: createTime 1,000,000 ms with
            // duration 30 gives 1,030,000. The long literal keeps duration times 1000 from
            // overflowing int.
            if (!state.initiator && duration > 0) {
                event.setCtrateTime(command.createTime + duration * 1000L);
            } else {
                event.setCtrateTime(command.createTime);
            }

            wrtcListener.insertLocalMessage(event);
            MisLog.d(TAG, "insertLocalMessage插入假消息: event：" + event.toString());
        }
    }

    /**
     * Every normal ending goes through this method, so a local history message is always inserted
     * for it.
     */
    final void notifyCallFinished() {
        notifyFinalState(true);
    }

    /**
     * Single teardown path for the current call. It returns at once if currentState is already
     * null. The notification helpers and the subscribers read currentState, so they run before it is
     * cleared. Afterwards all three timer messages are removed and the handler is dropped, so a
     * late tick can never reach the next call.
     */
    private synchronized void notifyFinalState(boolean appEnterBackground) {
        if (currentState == null) {
            return;
        }
        MisLog.d(TAG, "notifyWRTCFinalState: insertLocalMessage：" + appEnterBackground);
        // Ringing and vibration are stopped for every final stateCode except 7.
        if (currentState.stateCode != 7) {
            VibrationAndSoundUtil.Companion.getInstance().stopAndRelease();
            MisLog.d(TAG, "不是正在被邀请，停止响铃和震动");
        }

        // A missed call (callee, stateCode 2) or a caller's cancel (callee, stateCode 0) posts a
        // notification, but only when the app is in the background, because both helpers return
        // early in the foreground.
        if (!currentState.initiator && currentState.stateCode == 2) {
            showUnansweredNotification();
            MisLog.d(TAG, "未响应展示通知  点击跳转聊天页");
        }

        if (!currentState.initiator && currentState.stateCode == 0) {
            showCancelledNotification();
            MisLog.d(TAG, "已取消展示通知 点击跳转聊天页");
        }


        // The subscribers are notified before duration is filled in and before the server update.
        if (stateSubscriber != null) {
            stateSubscriber.onFinishedWithState(currentState);
        }

        if (sessionStateSubscriber != null) {
            sessionStateSubscriber.onFinished();
        }

        // Example: 65 ticks give duration 65. The local message and the server update that follow
        // both read this value.
        currentState.duration = chatTimeSeconds;
        chatTimeSeconds = 0;

        // Only hangupCallAndNotify and the mixed case of room status 201 pass false here. The
        // server update below runs either way.
        if (appEnterBackground) {
            insertLocalCallMessage(currentState);
        }

        updateCallStateToServer(currentState);
        // The subscriber is cleared together with the state, so callbacks that arrive late find
        // both null and do nothing.
        stateSubscriber = null;
        currentState = null;
        if (timeCountHandler != null) {
            timeCountHandler.removeMessages(MSG_TIME_TICK);
            timeCountHandler.removeMessages(MSG_VIDEO_CONNECT_TIMEOUT);
            timeCountHandler.removeMessages(MSG_NO_NETWORK_TIMEOUT);
            timeCountHandler = null;
        }
    }

    /**
     * An incoming IP-call command only adds a history entry. The remote side is always the sender
     * and callType is fixed at 3. msgStatus goes through the same collapse as in
     * insertLocalCallMessage, and createTime is used unchanged. No currentState is created.
     */
    private void insertIpCallMessage(WRTCIPCallCommand ipCallCommand) {
        if (wrtcListener != null) {
            MisLog.d(TAG, "接到IP电话插入假消息");
            //插入假消息
            String senderId;
            int senderSource;
            String receiverId;
            int receiverSource;
            senderId = ipCallCommand.getTargetId();
            senderSource = ipCallCommand.getTargetSource();
            receiverId = localUserId;
            receiverSource = localSource;

            int duration = ipCallCommand.duration;
            // 其余状态按是否有通话时长归为 0 或 3
            int statusCode = ipCallCommand.msgStatus;
            switch (statusCode) {
                case -1:
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 10:
                    break;
                default:
                    if (duration == 0) {
                        statusCode = 0;
                    } else {
                        statusCode = 3;
                    }

                    break;
            }

            WRTCCallInfo event = new WRTCCallInfo();
            event.setCallType(3);
            event.setMix(ipCallCommand.isMixed);
            event.setSenderId(senderId);
            event.setSenderSource(senderSource);
            event.setReceiverId(receiverId);
            event.setReceiverSource(receiverSource);
            event.setDuration(duration);
            event.setStatusCode(statusCode);
            event.setCmdId(ipCallCommand.cmdId);
            event.setCtrateTime(ipCallCommand.createTime);
            wrtcListener.insertLocalMessage(event);
        }
    }

    /**
     * Returns 0 when parsing fails, for example "5" gives 5 and "x" gives 0, after printing the
     * stack trace.
     */
    private int parseIntSafe(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Declines an incoming call that has not been answered: stateCode 1 and statusCode 202, the
     * refusal counterpart of cancelCall's 0 and 201.
     */
    private void refuseCall() {
        if (currentState != null) {
            WRTCContext.getInstance().refuse(null);

            currentState.stateCode = 1;
            currentState.statusCode = 202;
            currentState.finished = true;

            notifyCallFinished();
        }
    }

    /**
     * Requests AUDIOFOCUS_GAIN on STREAM_MUSIC with no change listener, so later focus changes are
     * not reported to this class.
     */
    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) WRTCEnvi.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * First step of invite. Without a listener neither reply arrives, so the chain stops and the
     * call stays at stateCode 7. A failed check or an error ends the call with stateCode 6 even
     * when currentState is null, because notifyFinalState simply returns then.
     */
    private void checkClientVersion(final Callback callback) {
        if (wrtcListener != null) {
            wrtcListener.requestClientVerCheck(new WRTCListener.RequestClientVerCheckCallBack() {
                @Override
                public void onResponse(boolean pass, String message) {
                    if (pass) {
                        callback.done();
                    } else {
                        if (currentState != null) {
                            currentState.stateCode = 6;
                            // A reply with no message falls back to the built-in text shown to the
                            // user.
                            if (TextUtils.isEmpty(message)) {
                                currentState.errorMessage = "对方版本过低，暂不支持该功能";
                            } else {
                                currentState.errorMessage = message;
                            }
                        }
                        if (loggingCallback != null) {
                            loggingCallback.onLogCallBack(getLogTag() + "requestClientVerCheck：" + message);
                        }
                        notifyCallFinished();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    if (currentState != null) {
                        currentState.stateCode = 6;
                        currentState.errorMessage = "发起聊天失败，请重新尝试";
                    }
                    if (loggingCallback != null) {
                        loggingCallback.onLogCallBack(getLogTag() + "requestClientVerCheck errorCode：" + code + " errorMessage：" + message);
                    }
                    notifyCallFinished();
                }
            });
        }
    }

    /**
     * Fetches the callee's pid early for mixed calls so that switchToIPCall, which needs a pid,
     * can be used later. The result is stored only for the same call and only on code 0, and no
     * step waits on it.
     */
    private void requestCalleePid() {
        if (currentState == null) {
            return;
        }

        if (pidRequestProvider != null) {
            final State state = currentState;
            pidRequestProvider.onRequestPid(currentState.callCommand.targetId, currentState.callCommand.targetSource, new PidRequestProvider.GetPidListener() {
                @Override
                public void onGetPid(final int code, final String message, final String pid) {
                    WRTCExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (state == currentState && code == 0) {
                                currentState.pid = pid;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Only callType 3 with no pid yet requires a lookup; otherwise, or with no provider, the chain
     * goes on at once. Code 50013 calls onCalleeNoPhoneNumber and leaves the call running without
     * going on. Any other non-zero code ends it with stateCode 6.
     */
    private void ensurePid(final Callback callback) {
        if (currentState == null) {
            return;
        }

        if (TextUtils.isEmpty(currentState.pid) && currentState.callType == 3) {
            if (pidRequestProvider != null) {
                final State state = currentState;
                pidRequestProvider.onRequestPid(currentState.callCommand.targetId, currentState.callCommand.targetSource, new PidRequestProvider.GetPidListener() {
                    @Override
                    public void onGetPid(final int code, final String message, final String pid) {
                        WRTCExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (state == currentState) {
                                    if (code == 0) {
                                        currentState.pid = pid;
                                    }
                                    if (callback != null) {
                                        if (code == 0) {
                                            callback.done();
                                        } else if (code == 50013) {
                                            if (currentState != null && stateSubscriber != null) {
                                                stateSubscriber.onCalleeNoPhoneNumber();
                                            }
                                        } else {
                                            currentState.stateCode = 6;
                                            currentState.errorMessage = "发起聊天失败，请重新尝试";

                                            if (loggingCallback != null) {
                                                loggingCallback.onLogCallBack(getLogTag() + "请求pid失败：code=" + code + "，message=" + message);
                                            }

                                            notifyCallFinished();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            } else if (callback != null) {
                callback.done();
            }
        } else {
            if (callback != null) {
                callback.done();
            }
        }
    }

    /**
     * Asks the SDK for a room and writes its id into the current command, where joinRoomAsCaller,
     * sendCallInvite and the server update read it. A failure ends the call with stateCode 6.
     */
    private void requestRoomId(final Callback callback) {
        if (currentState == null) {
            return;
        }
        final State state = currentState;
        WRTCContext.getInstance().requestRoomInfo(new OnRequestRoomCallback() {
            @Override
            public void onRequestRoom(boolean success, String roomId) {
                // Compared by reference, so a room granted after the call was ended or replaced is
                // ignored.
                if (state == currentState) {
                    if (success) {
                        currentState.callCommand.roomId = roomId;
                        callback.done();
                    } else {
                        currentState.stateCode = 6;
                        currentState.errorMessage = "发起聊天失败，请重新尝试";

                        if (loggingCallback != null) {
                            loggingCallback.onLogCallBack(getLogTag() + "申请房间失败：" + roomId);
                        }

                        notifyCallFinished();
                    }
                }
            }
        });
    }

    /**
     * Taken under the same monitor as ensureRtcToken, so a removal cannot interleave with a token
     * being stored.
     */
    private void clearImToken() {
        synchronized (userInfo) {
            userInfo.remove("im_token");
        }
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Runs before the callee joins, so the SDK is reset to the incoming room.
     */
    private void resetRoom(String roomId) {
        WRTCContext.getInstance().resetRoomWith(roomId);
    }

    /**
     * Sends the call invite through the listener once the caller has joined. Code 0 moves
     * stateCode to 8 and allows the SDK's room-connected handling. Any other code cancels the SDK
     * call and ends it with stateCode 6, carrying the listener's code and message.
     */
    private void sendCallInvite() {
        if (currentState == null) {
            return;
        }
        WRTCCallCommand callCommand = currentState.callCommand;
        if (callCommand != null && wrtcListener != null) {
            WRTCCallInfo event = new WRTCCallInfo();
            event.setCallType(currentState.callType);
            event.setSenderId(localUserId);
            event.setSenderSource(localSource);

            event.setReceiverId(callCommand.getTargetId());
            event.setReceiverSource(callCommand.getTargetSource());
            event.setRoomId(callCommand.roomId);
            event.setExtend(callCommand.extend);

            final String roomId = callCommand.roomId;
            final State state = currentState;
            wrtcListener.sendCallCommand(event, new WRTCListener.SendCallCommandCallBack() {
                @Override
                public void onSendCallCommand(final int code, final String message) {
                    WRTCExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (state == currentState) {
                                // switchToIPCall and switchFromIPCall2AudioCall reuse the same
                                // State and request a new room. The room id is therefore compared
                                // as well, so a reply to an earlier invite cannot move the newer
                                // attempt on or end it.
                                if (TextUtils.equals(currentState.callCommand.roomId, roomId)) {
                                    if (code == 0) {
                                        currentState.stateCode = 8;
                                        WRTCContext.getInstance().enableOnConnectedToRoomInternal();
                                    } else {
                                        WRTCContext.getInstance().cancel(null);

                                        currentState.statusCode = code;
                                        currentState.errorMessage = message;
                                        currentState.finished = true;
                                        currentState.stateCode = 6;

                                        notifyCallFinished();
                                    }
                                }
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Called from notifyFinalState before currentState is cleared. It does nothing in the
     * foreground, because the user is already looking at the app.
     */
    private void showCancelledNotification() {
        if (WRTCEnvi.appIsForeground()) {
            return;
        }

        WRTCCallCommand callCommand = currentState.callCommand;
        if (callCommand == null) {
            return;
        }

        MisLog.d(TAG, "展示已取消通知: " + callCommand.toString());
        showNotification(callCommand.targetId, callCommand.targetSource, callCommand.getTargetName() + "已取消");
    }

    /**
     * Called with the callee's command just after createState. It clears any notification for the
     * same target first; the key is the hash of targetId joined with targetSource, for example
     * "u1" and 2 give "u12".hashCode(). The text depends on callType: 2 for video, 1 for voice,
     * anything else a generic call.
     */
    private void showIncomingCallNotification(WRTCCallCommand callCommand) {
        if (callCommand == null) {
            return;
        }
        MisLog.d(TAG, "展示正在被邀请通知: " + callCommand.toString());

        if (currentState.callCommand != null) {
            WRTCCallCommand wrtcCallCommand = currentState.callCommand;
            int uniqueCode =
                    (wrtcCallCommand.targetId + wrtcCallCommand.targetSource).hashCode();
            AudioNotificationCenter.Companion.getInstance().cancel(uniqueCode);
        }

        String content;
        if (currentState.callType == 2) {
            content = callCommand.getTargetName() + "邀请你进行视频通话";
        } else if (currentState.callType == 1) {
            content = callCommand.getTargetName() + "邀请你进行语音通话";
        } else {
            content = callCommand.getTargetName() + "正在呼叫您";
        }
        Intent intent = new Intent(WRTCEnvi.context, ChattingForegroundService.class);
        intent.putExtra("title", "美事");
        intent.putExtra("content", content);
        // The foreground service carries the incoming-call text. Ring and vibration start only in
        // the background while stateCode is 7, and notifyFinalState stops them for any other final
        // stateCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WRTCEnvi.context.startForegroundService(intent);
        } else {
            WRTCEnvi.context.startService(intent);
        }
        if (!WRTCEnvi.appIsForeground() && currentState.stateCode == 7) {
            VibrationAndSoundUtil.Companion.getInstance().startVibration();
            VibrationAndSoundUtil.Companion.getInstance().startMedia();
        }
    }

    /**
     * The tap opens the app's own ".intent.action.MAIN" action with the target's id and source.
     * Request code 0 with FLAG_UPDATE_CURRENT means a newer notification's extras replace older
     * ones. The same target-based key cancels the previous entry before the new one is shown.
     */
    private void showNotification(String targetId, int targetSource, String content) {
        Intent notiIntent = new Intent(BaseApplication.getAppContext().getPackageName() + ".intent.action.MAIN");
        notiIntent.putExtra("extra_target_id", targetId);
        notiIntent.putExtra("extra_target_source", targetSource);
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(WRTCEnvi.context, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int uniqueCode = (targetId + targetSource).hashCode();
        AudioNotificationCenter.Companion.getInstance().cancel(uniqueCode);
        AudioNotificationCenter.Companion.getInstance().showFullScreenNotification(WRTCEnvi.context,
                uniqueCode, "美事", content, pendingIntent);
    }

    /**
     * Missed-call counterpart of showCancelledNotification, with the text chosen by callType the
     * same way as the incoming text.
     */
    private void showUnansweredNotification() {
        if (WRTCEnvi.appIsForeground()) {
            return;
        }

        WRTCCallCommand callCommand = currentState.callCommand;
        if (callCommand == null) {
            return;
        }

        MisLog.d(TAG, "展示超时未响应通知: " + callCommand.toString());
        String content;
        if (currentState.callType == 2) {
            content = "未响应" + callCommand.getTargetName() + "的视频通话";
        } else if (currentState.callType == 1) {
            content = "未响应" + callCommand.getTargetName() + "的语音通话";
        } else {
            content = "未响应" + callCommand.getTargetName() + "的通话";
        }
        showNotification(callCommand.targetId, callCommand.targetSource, content);
    }

    /**
     * callType 3 always sends the local user as sender, whatever the role, and encodes duration
     * and stateCode into extend through WRTCIPCallCommand.getExtends. Other types choose sender
     * and receiver by role and send the raw extend. Both send statusCode rather than stateCode.
     * Nothing is sent without a listener.
     */
    private void updateCallStateToServer(State state) {
        WRTCCallCommand command = state.callCommand;
        String senderId;
        int senderSource;
        String receiverId;
        int receiverSource;
        if (state.callType == 3) {
            senderId = localUserId;
            senderSource = localSource;
            receiverId = command.targetId;
            receiverSource = command.targetSource;
            String extend = WRTCIPCallCommand.getExtends(state.duration, state.stateCode, command.extend);
            if (wrtcListener != null) {
                WRTCCallInfo event = new WRTCCallInfo();
                event.setCallType(state.callType);
                event.setSenderId(senderId);
                event.setSenderSource(senderSource);
                event.setReceiverId(receiverId);
                event.setReceiverSource(receiverSource);
                event.setInitiator(state.initiator);
                event.setRoomId(command.roomId);
                event.setDuration(state.duration);
                event.setStatusOrErrorCode(state.statusCode);
                event.setExtend(extend);
                wrtcListener.updateCallState(event);
                MisLog.d(TAG, "updateCallState: event：" + event.toString());
            }
        } else {
            if (state.initiator) {
                senderId = localUserId;
                senderSource = localSource;
                receiverId = command.targetId;
                receiverSource = command.targetSource;
            } else {
                senderId = command.targetId;
                senderSource = command.targetSource;
                receiverId = localUserId;
                receiverSource = localSource;
            }
            if (wrtcListener != null) {
                WRTCCallInfo event = new WRTCCallInfo();
                event.setCallType(state.callType);
                event.setSenderId(senderId);
                event.setSenderSource(senderSource);
                event.setReceiverId(receiverId);
                event.setReceiverSource(receiverSource);
                event.setInitiator(state.initiator);
                event.setRoomId(command.roomId);
                event.setDuration(state.duration);
                event.setStatusOrErrorCode(state.statusCode);
                event.setExtend(command.extend);
                wrtcListener.updateCallState(event);
                MisLog.d(TAG, "updateCallState: event：" + event.toString());
            }
        }

    }

    /**
     * Lazily created with double-checked locking on the class monitor; the volatile field makes
     * the result visible to other threads.
     */
    public static WRTCManager getInstance() {
        if (instance == null) {
            synchronized (WRTCManager.class) {
                if (instance == null) {
                    instance = new WRTCManager();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the callee to stateCode 8, the only stateCode from which onCallConnected's
     * communication event moves on to 9 and starts the timer.
     */
    public void accept() {
        if (currentState != null) {
            currentState.finished = true;
            currentState.stateCode = 8;
            WRTCContext.getInstance().accept(null);
            WRTCContext.getInstance().enableOnConnectedToRoomInternal();
        }
    }

    /**
     * Same as accept, but forces callType to 1, so connection handling follows the audio path and
     * the record shows an audio call.
     */
    public void audioAccept() {
        if (currentState != null) {
            currentState.callType = 1;//音频
            currentState.finished = true;
            currentState.stateCode = 8;
            WRTCContext.getInstance().audioAccept(null);
            WRTCContext.getInstance().enableOnConnectedToRoomInternal();
        }
    }

    public void changeRender(SurfaceViewRenderer local, SurfaceViewRenderer remote) {
        WRTCContext.getInstance().changeRender(local, remote);
    }

    /**
     * Local end button: before media connects (stateCode 7 or 8) it cancels or refuses by role;
     * from any other stateCode it hangs up. Unlike handleNoNetworkTimeout, it never aborts.
     */
    public void finishCall() {
        if (currentState != null) {
            if (currentState.stateCode == 8 || currentState.stateCode == 7) {
                if (currentState.initiator) {
                    cancelCall();
                } else {
                    refuseCall();
                }
            } else {
                hangupCall();
            }
        }
    }

    /**
     * Returns -1 when no call is active.
     */
    public int getChattingType() {
        if (currentState != null) {
            return currentState.callType;
        }
        return -1;
    }

    public State getCurrentState() {
        return currentState;
    }

    public float[] getRatio() {
        return ratio;
    }

    /**
     * Without a provider nothing happens and getUserInfoCb is never called.
     */
    public void getUserInfoAsync(String userId, int source, UserInfoRequestProvider.GetUserInfoCb getUserInfoCb) {
        if (userInfoRequestProvider != null) {
            userInfoRequestProvider.requestUserInfoAsync(userId, source, getUserInfoCb);
        }
    }

    /**
     * Has to run before any call: it points the SDK at the server and routes its events to
     * WRTCContextStatusCallback. userInfo is cleared first, so a cached im_token from an earlier
     * login is dropped.
     */
    public void init(Context context,
                     String imAppid,
                     String clientType,
                     String wrtcServerUrl,
                     String userId,
                     int source) {
        WRTCEnvi.initialize(context);
        WRTCContext.setContext(context);
        WRTCContext.setWRTCServeURL(wrtcServerUrl);
        WRTCContext.getInstance().setWRTCCallback(new WRTCContextStatusCallback());
        this.localUserId = userId;
        this.localSource = source;

        synchronized (userInfo) {
            userInfo.clear();
            userInfo.put("im_appid", imAppid);
            userInfo.put("client_type", clientType);
            userInfo.put("userid", userId);
            userInfo.put("source", String.valueOf(source));
            userInfo.put("rtc_appid", RTC_APP_ID);
        }
    }

    /**
     * Has an effect only during a call; the switch methods use it to turn video off before
     * inviting again.
     */
    public void initVideoEnable(boolean enable) {
        if (currentState != null) {
            WRTCContext.getInstance().initVideoEnable(enable);
        }
    }

    /**
     * Maps "*" to 10 and "#" to 11, and a digit to its own value; "7" gives 7, and text that does
     * not parse gives 0.
     */
    public void inputKeypadNumber(String s) {
        if ("*".equals(s)) {
            WRTCContext.getInstance().inputKeypadNumber(10);
        } else if ("#".equals(s)) {
            WRTCContext.getInstance().inputKeypadNumber(11);
        } else {
            WRTCContext.getInstance().inputKeypadNumber(parseIntSafe(s));
        }
    }

    /**
     * Each step continues only by calling done. A step that fails either ends the call or, as with
     * a missing listener or pid code 50013, stops without ending it. The switch methods call this
     * again on the same State.
     */
    public void invite() {

        checkClientVersion(new Callback() {
            @Override
            public void done() {
                requestRoomId(new Callback() {
                    @Override
                    public void done() {
                        ensurePid(new Callback() {
                            @Override
                            public void done() {
                                // Captured after the pid step because the token lookup is async;
                                // if the call ends in the meantime, the join is skipped.
                                final State state = currentState;

                                ensureRtcToken(new Callback() {
                                    @Override
                                    public void done() {
                                        if (state == currentState) {
                                            // The SDK receives userInfo, now holding any new
                                            // token, before the caller joins.
                                            WRTCContext.initWithUserInfo(userInfo);
                                            joinRoomAsCaller(new Callback() {
                                                @Override
                                                public void done() {
                                                    sendCallInvite();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * True only while the current subscriber is a FloatingViewController.
     */
    public boolean isFloatingViewOn() {
        return stateSubscriber instanceof FloatingViewController;
    }

    public void loadImage(String url, final ImageLoaderProvider.ImageListener imageListener) {
        if (imageLoaderProvider != null) {
            imageLoaderProvider.loadImage(url, imageListener);
        }
    }

    @Override
    public void onAppIdle() {
        MisLog.d(TAG, "app进入后台");
    }

    /**
     * Clears the call's notification by its target-based key. The activity is reopened only while
     * stateCode is 7, which covers an incoming call that rang in the background.
     */
    @Override
    public void onAppResume() {
        MisLog.d(TAG, "app进入前台");
        if (currentState != null) {
            MisLog.d(TAG, "mCurrentState: " + currentState.toString());
            // 取消通知
            if (currentState.callCommand != null) {
                WRTCCallCommand wrtcCallCommand = currentState.callCommand;
                int uniqueCode =
                        (wrtcCallCommand.targetId + wrtcCallCommand.targetSource).hashCode();
                AudioNotificationCenter.Companion.getInstance().cancel(uniqueCode);
            }
            if (currentState.stateCode == 7) {
                MisLog.d(TAG, "onAppResume: 拉起WRTCRoomActivity");
                Intent intent = new Intent(WRTCEnvi.context, WRTCRoomActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WRTCEnvi.context.startActivity(intent);
            }
        }
    }

    /**
     * An IP-call command only inserts a history entry. Otherwise, when idle, the thread waits
     * under this monitor for up to ten seconds; wait releases the monitor, so the synchronized
     * notifyAll in the join callbacks or in done can run. With a call already active, a command
     * for a different room is answered and recorded as busy.
     */
    public void onReceivedCall(final WRTCCallCommand callCommand) {
        try {
            MisLog.d(TAG, "onReceivedCall: " + callCommand.toString());
            if (callCommand instanceof WRTCIPCallCommand) {
                insertIpCallMessage((WRTCIPCallCommand) callCommand);
            } else {

                if (currentState == null) {
                    resetRoom(callCommand.roomId);
                    synchronized (this) {
                        ensureRtcToken(new Callback() {
                            @Override
                            public void done() {
                                // A call may have started while the token was fetched. In that
                                // case the join is skipped and the waiting thread is woken at once
                                // instead of timing out.
                                if (currentState == null) {
                                    WRTCContext.initWithUserInfo(userInfo);
                                    joinRoomAsCallee(callCommand);
                                } else {
                                    synchronized (WRTCManager.this) {
                                        WRTCManager.this.notifyAll();
                                    }
                                }
                            }
                        });
                        //超时时间10s
                        wait(10 * 1000);
                    }
                } else {
                    MisLog.d(TAG, "onReceivedCall mCurrentState.callCommand.roomId: " + currentState.callCommand.roomId);
                    MisLog.d(TAG, "onReceivedCall callCommand.roomId: " + callCommand.roomId);
                    if (!TextUtils.equals(currentState.callCommand.roomId, callCommand.roomId)) {

                        Map<String, String> extra = new HashMap<>();
                        extra.put("fromId", callCommand.targetId);
                        extra.put("fromSource", String.valueOf(callCommand.targetSource));
                        extra.put("toId", localUserId);
                        extra.put("toSource", String.valueOf(localSource));
                        notifyBusy(callCommand.roomId, extra);
                        State state = new State(callCommand.callType);
                        state.callCommand = callCommand;
                        state.initiator = false;

                        state.finished = false;
                        state.stateCode = 5;
                        state.statusCode = 208;
                        insertLocalCallMessage(state);
                        updateCallStateToServer(state);
                    }
                }
            }
        } catch (InterruptedException e) {
            if (callCommand!=null) {
                MisLog.d(TAG, "onReceivedCall捕获到异常: callCommand：" + callCommand.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * Posted to the call's handler so it runs on the main thread; when no call handler exists the
     * toggle is dropped.
     */
    public void onToggleMicMode() {
        if (timeCountHandler != null) {
            timeCountHandler.post(new Runnable() {
                @Override
                public void run() {
                    WRTCContext.getInstance().onToggleMicMode();
                }
            });
        }
    }

    public boolean onToggleMicMute() {
        if (currentState != null) {
            // Stores the inverse of the SDK's return value. With no call the method returns false.
            currentState.muted = !WRTCContext.getInstance().onToggleMicMute();
        }
        return currentState != null && currentState.muted;
    }

    /**
     * Turning video on or off also sets callType to 2 or 1. Turning it off tells the subscriber
     * which local switch happened: stateCode 7 or 8 is the invite stage, and 9 is a connected
     * call.
     */
    public void onVideoEnabled(boolean enabled) {
        if (currentState != null) {
            WRTCContext.getInstance().onVideoEnabled(enabled);

            currentState.callType = enabled ? 2 : 1;
            if (!enabled) {
                if (currentState.stateCode == 7 || currentState.stateCode == 8) {
                    stateSubscriber.onVideoInvitingSwitchToAudioInvitingLocal();
                } else if (currentState.stateCode == 9) {
                    stateSubscriber.onVideoConnectedSwitchToAudioConnectedLocal();
                }
            }
        }
    }

    public void pause() {
        if (currentState != null) {
            WRTCContext.getInstance().onPause();
        }
    }

    /**
     * Clears the subscriber only if it is still the registered one, so a screen being closed
     * cannot remove a newer screen's subscriber.
     */
    public void release(StateSubscriber subscriber) {
        if (stateSubscriber == subscriber) {
            stateSubscriber = null;
        }
    }

    /**
     * Called by the session holder when it no longer wants start and finish events; nothing else
     * clears this field.
     */
    public void releaseSessionStateSubScriber() {
        sessionStateSubscriber = null;
    }

    // 按视频尺寸计算视频窗口相对屏幕的宽高比例
    public float[] resizeVideoWindow(Context context, int videoW, int videoH, ViewGroup container) {

        // A video that fits inside the screen fits by height when portrait and by width otherwise.
        // One that does not fit fits by height when only its height is too large, or when it is
        // portrait and not only too wide. Example: screen 1080x1920 and video 480x640 gives
        // 1440x1920, so {1.33, 1}; video 1280x720 gives 1080x607.5, so {1, 0.316}.
        float factor[] = new float[2];
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float videoWidth = (float) videoW;
        float videoHeight = (float) videoH;

        float windowWidth = (float) dm.widthPixels;
        float windowHeight = (float) dm.heightPixels;

        float width;
        float height;
        if (videoWidth <= windowWidth && videoHeight <= windowHeight ? videoWidth < videoHeight
                : videoWidth <= windowWidth && videoHeight >= windowHeight
                || !(videoHeight <= windowHeight && videoWidth >= windowWidth) && videoWidth < videoHeight) {
            width = videoWidth * windowHeight / videoHeight;
            height = windowHeight;
        } else {
            width = windowWidth;
            height = videoHeight * windowWidth / videoWidth;
        }

        factor[0] = width / windowWidth;
        factor[1] = height / windowHeight;
        ratio = factor;
        return factor;

    }

    public void resume() {
        if (currentState != null) {
            WRTCContext.getInstance().onResume();
        }
    }

    /**
     * Also sends a text to the other side through the SDK, which this class's own
     * onReceivedTransmitMessage shows as a toast.
     */
    public void setCameraEnable(boolean enable) {
        if (currentState != null) {
            WRTCContext.getInstance().setCameraEnable(enable);
            if (enable) {
                WRTCContext.getInstance().sendTransmitMessage("对方已打开摄像头");
            } else {
                WRTCContext.getInstance().sendTransmitMessage("对方已关闭摄像头");
            }
        }
    }

    public void setImageLoaderProvider(ImageLoaderProvider imageLoaderProvider) {
        this.imageLoaderProvider = imageLoaderProvider;
    }

    /**
     * A null listener is ignored, so the previous one stays in place. The same listener is wrapped
     * for the SDK's log events and kept for this class's own failure logs.
     */
    public void setLoggingListener(final OnLoggingCallback loggingListener) {
        if (loggingListener != null) {

            WRTCContext.getInstance().setLoggingListener(new com.dortefen.wrtc.api.OnLoggingCallback() {
                @Override
                public void onLogCallBack(String logData) {
                    loggingListener.onLogCallBack(logData);
                }

                @Override
                public void onLogEventCallBack(Map<String, String> logEventData) {
                    loggingListener.onLogEventCallBack(logEventData);
                }
            });
            loggingCallback = loggingListener;
        }
    }

    public void setPidRequestProvider(PidRequestProvider pidRequestProvider) {
        this.pidRequestProvider = pidRequestProvider;
    }

    public void setSessionStateSubscriber(SessionStateSubscriber sessionStateSubscriber) {
        this.sessionStateSubscriber = sessionStateSubscriber;
    }

    public void setUserInfoRequestProvider(UserInfoRequestProvider provider) {
        this.userInfoRequestProvider = provider;
    }

    public void setWRTCListener(WRTCListener wrtcListener) {
        this.wrtcListener = wrtcListener;
    }

    public void setWRTCStateSubscriber(StateSubscriber wrtcStateSubscriber) {
        this.stateSubscriber = wrtcStateSubscriber;
    }

    /**
     * Binds the local and remote renderers before media starts; changeRender and switchRender swap
     * them later.
     */
    public void start(SurfaceViewRenderer local, SurfaceViewRenderer remote) {
        WRTCContext.getInstance().initVideoRenderer(local, remote);
    }

    /**
     * Runs on the UI thread so it cannot race the posted async replies. When idle and online it
     * creates the state and opens the call screen, but invite is not called here. When busy, the
     * same target reopens the screen or switches the UI, and any other target only shows a toast
     * naming the active call type.
     */
    public void startCall(final WRTCCallCommand callCommand) {
        if (callCommand != null) {
            WRTCExecutorUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentState == null) {
                        if (WRTCNetworkUtil.isNetworkAvailable()) {
                            requestAudioFocus();
                            createState(callCommand);
                            if (callCommand.isMixed) {
                                // Only mixed calls prefetch the pid that switchToIPCall needs
                                // later.
                                requestCalleePid();
                            }
                            MisLog.d(TAG, "startCall: 拉起WRTCRoomActivity");
                            Intent intent = new Intent(WRTCEnvi.context, WRTCRoomActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            WRTCEnvi.context.startActivity(intent);
                        } else {
                            ToastUtil.showToast(R.string.no_network);
                        }
                    } else {
                        if (TextUtils.equals(currentState.callCommand.targetId, callCommand.targetId) && currentState.callCommand.targetSource == callCommand.targetSource) {
                            // A connected call with a subscriber only switches the UI; at
                            // stateCode 7, 8 or 9 without that case, the activity is started
                            // again.
                            if (currentState.stateCode == 9 && stateSubscriber != null) {
                                stateSubscriber.onSwitchUI();
                            } else if (currentState.stateCode == 9 || currentState.stateCode == 8 || currentState.stateCode == 7) {
                                MisLog.d(TAG, "startCall: 拉起WRTCRoomActivity");
                                Intent intent = new Intent(WRTCEnvi.context, WRTCRoomActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                WRTCEnvi.context.startActivity(intent);
                            }
                        } else {
                            ToastUtil.showToast(WRTCEnvi.context.getString(R.string.calling, currentState.callType == 2 ? "视频" : "音频"));
                        }
                    }
                }
            });
        }
    }

    public void switchCamera() {
        if (currentState != null) {
            currentState.frontCamera = !currentState.frontCamera;
            WRTCContext.getInstance().switchCamera();
            if (stateSubscriber != null) {
                stateSubscriber.onCameraSwitch(currentState.frontCamera);
            }
        }
    }

    /**
     * Drops the IP leg and invites again on the same State as an audio call. stateCode returns to
     * 7, and the command's callType is changed to "audio" for the new invite.
     */
    public void switchFromIPCall2AudioCall() {
        if (currentState != null) {
            //IP电话切换语音
            WRTCContext.getInstance().cancel(null);
            WRTCManager.getInstance().initVideoEnable(false);

            currentState.stateCode = 7;
            currentState.callType = 1;
            currentState.finished = true;
            currentState.callCommand.callType = "audio";
            invite();
        }
    }

    public void switchRender() {
        WRTCContext.getInstance().switchRender();
    }

    /**
     * Works only once a pid is known, fetched by requestCalleePid or ensurePid, and returns false
     * otherwise. The SDK call is cancelled with the command's extend, then a callType 3 invite
     * starts, and joinRoomAsCaller adds the pid to it.
     */
    public boolean switchToIPCall() {
        // 切换到IP电话
        if (currentState != null && !TextUtils.isEmpty(currentState.pid)) {
            WRTCContext.getInstance().cancel(currentState.callCommand.extend);
            WRTCManager.getInstance().initVideoEnable(false);

            currentState.stateCode = 7;
            currentState.callType = 3;
            currentState.finished = true;

            invite();
            return true;
        }
        return false;
    }

    public void switchUI() {
        if (currentState != null && stateSubscriber != null) {
            stateSubscriber.onSwitchUI();
        }
    }

    /**
     * Only a running-mode event for the active mixed call's room counts, and only
     * RUNNING_MODE_DEFAULT sets mixedRunning. The flag is never reset here.
     */
    public void updateCallState(WRTCEventCommand eventCommand) {
        if (eventCommand instanceof WRTCRunningModeCommand) {
            if (currentState != null && currentState.callCommand.isMixed && TextUtils.equals(currentState.callCommand.roomId, ((WRTCRunningModeCommand) eventCommand).roomId)) {
                WRTCRunningModeCommand wrtcRunningModeCommand = (WRTCRunningModeCommand) eventCommand;
                if (wrtcRunningModeCommand.runningMode == WRTCRunningModeCommand.RUNNING_MODE_DEFAULT) {
                    currentState.mixedRunning = true;
                }
            }
        }
    }

    /**
     * One continuation step in invite and onReceivedCall; a step that fails never calls done.
     */
    interface Callback {
        void done();
    }

    /**
     * Runs on the main looper and only reads and writes manager fields, so a message that arrives
     * after teardown finds currentState and stateSubscriber null.
     */
    private class TimeCountHandler extends Handler {

        TimeCountHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_TIME_TICK:
                    // Each tick schedules the next one. The tick stops only when notifyFinalState
                    // removes it; onCallConnected removes it only to restart it.
                    chatTimeSeconds++;
                    sendMessageDelayed(obtainMessage(MSG_TIME_TICK), 1000L);

                    if (stateSubscriber != null) {
                        stateSubscriber.onChatTimeChanged(chatTimeSeconds);
                    }
                    break;
                // Fallback for video: if the first frame has not been rendered one second after
                // connecting, the call is reported as connected anyway. onVideoFirstFrameRendered
                // removes this message when it reports first, so only one of the two does.
                case MSG_VIDEO_CONNECT_TIMEOUT:
                    if (currentState != null) {
                        if (stateSubscriber != null) {
                            stateSubscriber.onVideoConnected();
                        }
                        if (sessionStateSubscriber != null) {
                            sessionStateSubscriber.onStarted();
                            sessionStateSubscriber.onNotificationInfoChanged("正在通话中", "点击返回美事音视频通话");
                        }
                    }
                    break;
                case MSG_NO_NETWORK_TIMEOUT:
                    if (currentState != null) {
                        // The no-network text is set before the call ends, so it reaches the
                        // subscriber in the final state.
                        currentState.errorMessage = WRTCEnvi.context.getString(R.string.toast_chat_no_netwrok);
                        handleNoNetworkTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Session-level hooks: onStarted and the notification text come when media is up, and
     * onFinished comes at teardown before the state is cleared.
     */
    public interface SessionStateSubscriber {
        void onStarted();

        void onNotificationInfoChanged(@NotNull String title, @NotNull String subTitle);

        void onFinished();
    }

    /**
     * Per-call UI hooks. notifyFinalState clears the registration after onFinishedWithState, so a
     * subscriber serves one call.
     */
    public interface StateSubscriber {
        void onFinishedWithState(State state);

        void onJoinedToRoom();

        void onSwitchUI();

        void onCameraSwitch(boolean frontFacing);

        void onChatTimeChanged(int chatTimeSeconds);

        void onNetworkStats(int networkStatus);

        void onVideoInvitingSwitchToAudioInvitingRemote();

        void onVideoConnectedSwitchToAudioConnectedRemote();

        void onVideoInvitingSwitchToAudioInvitingLocal();

        void onVideoConnectedSwitchToAudioConnectedLocal();

        void onVideoInvitingSwitchToAudioConnectedRemote();

        void onVideoConnected();

        void onCalleeNoPhoneNumber();

        void onIPCallRingtone();

        void onDidChangeVideoSize(SurfaceViewRenderer renderer, int width, int height);

        void onAudioConnected();

        void onAudioModeChanged(int mode);
    }

    /**
     * Receives the SDK events registered by init. Every method checks currentState or
     * stateSubscriber, so events that arrive between calls do nothing, apart from the two toast
     * messages.
     */
    private class WRTCContextStatusCallback implements WRTCContext.WRTCStatusCallback {

        @Override
        public void didChangeVideoSize(SurfaceViewRenderer renderer, int width, int height) {
            if (stateSubscriber != null) {
                stateSubscriber.onDidChangeVideoSize(renderer, width, height);
            }
        }

        @Override
        public void onAudioModeStatus(int mode) {
            // SDK modes 3001 to 3004 map to 1 to 4, and anything else maps to 0. The subscriber
            // and the state both get the mapped value.
            int statusMode;
            switch (mode) {
                case 3001:
                    statusMode = 1;
                    break;
                case 3002:
                    statusMode = 2;
                    break;
                case 3003:
                    statusMode = 3;
                    break;
                case 3004:
                    statusMode = 4;
                    break;
                default:
                    statusMode = 0;
                    break;
            }
            if (stateSubscriber != null) {
                stateSubscriber.onAudioModeChanged(statusMode);
            }

            if (currentState != null) {
                currentState.audioMode = statusMode;
            }
        }

        /**
         * The communication event moves stateCode from 8 to 9 and starts the tick after one
         * second. connectStage, set earlier by room status 101, 102 or 104, decides how the
         * connection is reported. A call not at stateCode 8 ignores it.
         */
        @Override
        public void onCallConnected(WRTCUtils.CALL_STATE call_state) {
            MisLog.d(getLogTag(), "onCallConnected：call_state=" + call_state);
            if (call_state == WRTCUtils.CALL_STATE.WRTC_CALL_STATE_COMMUNICATION) {
                if (currentState != null && currentState.stateCode == 8) {
                    currentState.stateCode = 9;

                    timeCountHandler.removeMessages(MSG_TIME_TICK);
                    timeCountHandler.sendEmptyMessageDelayed(MSG_TIME_TICK, 1000L);

                    // Stage 1 depends on callType: video waits for the first frame or the
                    // one-second fallback, and audio reports at once. Stage 2 always waits as
                    // video. Stage 3, set by status 104, reports only audio calls.
                    switch (currentState.connectStage) {
                        case 1:
                            if (stateSubscriber != null) {
                                if (currentState.callType == 2) {
                                    timeCountHandler.sendEmptyMessageDelayed(MSG_VIDEO_CONNECT_TIMEOUT, 1000L);
                                } else if (currentState.callType == 1) {
                                    stateSubscriber.onAudioConnected();
                                    if (sessionStateSubscriber != null) {
                                        sessionStateSubscriber.onStarted();
                                        sessionStateSubscriber.onNotificationInfoChanged("正在通话中", "点击返回美事音视频通话");
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (stateSubscriber != null) {
                                timeCountHandler.sendEmptyMessageDelayed(MSG_VIDEO_CONNECT_TIMEOUT, 1000L);
                            }
                            break;
                        case 3:
                            if (currentState.callType == 1 && stateSubscriber != null) {
                                stateSubscriber.onAudioConnected();
                                if (sessionStateSubscriber != null) {
                                    sessionStateSubscriber.onStarted();
                                    sessionStateSubscriber.onNotificationInfoChanged("正在通话中", "点击返回美事音视频通话");
                                }
                            }
                            break;
                        default:
                            MisLog.d(getLogTag(), "P2P连接成功，但是没有收到信令回调！");
                            break;
                    }
                }
            } else if (call_state == WRTCUtils.CALL_STATE.WRTC_CALL_STATE_RINGTONE) {
                // Ringing on the IP leg only sets the flag and notifies the subscriber; stateCode
                // stays as it is.
                if (currentState != null) {
                    currentState.ringing = true;
                    if (stateSubscriber != null) {
                        stateSubscriber.onIPCallRingtone();
                    }
                }
            }
        }

        @Override
        public void onNetworkAndFrameRateStats(int state) {
            // 4001 maps to 0 and 4002 maps to 1. Other values keep the previous networkStatus, but
            // the subscriber is still notified.
            if (currentState != null) {
                switch (state) {
                    case 4001:
                        currentState.networkStatus = 0;
                        break;
                    case 4002:
                        currentState.networkStatus = 1;
                        break;
                }
                if (stateSubscriber != null) {
                    stateSubscriber.onNetworkStats(currentState.networkStatus);
                }
            }
        }

        @Override
        public void onReceivedServerInfoMessage(String message) {
            ToastUtil.showToast(message);
        }

        @Override
        public void onReceivedTransmitMessage(String message) {
            ToastUtil.showToast(message);
        }

        @Override
        public void onRoomStatus(int roomStatus, String roomMessage) {
            MisLog.d(getLogTag(), "onRoomStatus status=" + roomStatus + ",message=" + roomMessage);
            if (currentState != null) {
                // The raw room status is stored before the switch, so whichever ending follows
                // reports it as statusCode.
                currentState.statusCode = roomStatus;
                int statusCode = roomStatus;
                switch (statusCode) {
                    case 1000:
                        // Each 1000 pushes the deadline back. Only the timeout itself or teardown
                        // removes the message.
                        timeCountHandler.removeMessages(MSG_NO_NETWORK_TIMEOUT);
                        timeCountHandler.sendEmptyMessageDelayed(MSG_NO_NETWORK_TIMEOUT, 22000L);
                        break;
                    case 1001:
                        // The remote side dropped video. finished becomes false, and the callback
                        // depends on whether media had connected (stateCode 9).
                        if (currentState.callType == 2) {
                            currentState.finished = false;
                            currentState.callType = 1;
                            if (stateSubscriber != null) {
                                if (currentState.stateCode == 9){
                                    stateSubscriber.onVideoConnectedSwitchToAudioConnectedRemote();
                                }else{
                                    stateSubscriber.onVideoInvitingSwitchToAudioInvitingRemote();
                                }
                            }
                        }
                        break;
                    // Both statuses end the call as stateCode 3 whatever the role.
                    case 2001:
                    case 2002:
                        currentState.stateCode = 3;
                        currentState.finished = false;
                        notifyCallFinished();
                        break;
                    case 2004:
                        // 2004 ends the call from either role with the no-permission text: the
                        // caller cancels with stateCode 0, and the callee hangs up with stateCode
                        // 3.
                        if (currentState.initiator) {
                            WRTCContext.getInstance().cancel(null);
                            currentState.stateCode = 0;
                        } else {
                            WRTCContext.getInstance().hangup(null);
                            currentState.stateCode = 3;
                        }
                        currentState.finished = true;
                        currentState.errorMessage = WRTCEnvi.context.getString(R.string.toast_chat_no_permission);
                        notifyCallFinished();
                        break;
                    case 101:
                        // The stage values only take effect at the next communication event in
                        // onCallConnected.
                        currentState.connectStage = 1;
                        break;
                    case 102:
                        currentState.connectStage = 2;
                        break;
                    case 103:
                        // Passes false, so this ending inserts no local message, unlike the other
                        // room-status endings.
                        hangupCallAndNotify(false);
                        break;
                    case 104:
                        currentState.connectStage = 3;
                        // The remote side answered by voice only, so a video call turns into audio
                        // before onCallConnected reports it through stage 3.
                        if (currentState.callType == 2){
                            currentState.finished = false;
                            currentState.callType = 1;
                            if (stateSubscriber != null) {
                                stateSubscriber.onVideoInvitingSwitchToAudioConnectedRemote();
                            }
                        }
                        break;
                    case 201:
                        // The caller withdrew, which matters only on the callee side. A mixed
                        // roomMessage skips the local message; otherwise one is inserted.
                        if (!currentState.initiator) {
                            currentState.stateCode = 0;
                            currentState.finished = false;
                            if (WRTCCallCommand.isMixed(roomMessage)) {
                                notifyFinalState(false);
                            } else {
                                notifyCallFinished();
                            }
                        }
                        break;
                    case 202:
                        // 202 is a refusal and is acted on only by the caller; 203 and 204 are
                        // hang-ups, each acted on only by the role opposite the one hangupCall
                        // gives that code.
                        if (currentState.initiator) {
                            currentState.stateCode = 1;
                            currentState.finished = false;
                            notifyCallFinished();

                        }
                        break;
                    case 203:
                        if (!currentState.initiator) {
                            currentState.stateCode = 3;
                            currentState.finished = false;

                            notifyCallFinished();
                        }
                        break;
                    case 204:
                        if (currentState.initiator) {
                            currentState.stateCode = 3;
                            currentState.finished = false;

                            notifyCallFinished();
                        }
                        break;
                    case 205:
                        // Both statuses set stateCode 10, and the two texts are swapped by role so
                        // each side tells the user whose end failed.
                        currentState.stateCode = 10;
                        if (currentState.initiator) {
                            currentState.errorMessage = "通话异常，通话取消";
                        } else {
                            currentState.errorMessage = "对方通话异常，通话取消";
                        }
                        notifyCallFinished();
                        break;
                    case 206:
                        currentState.stateCode = 10;
                        if (currentState.initiator) {
                            currentState.errorMessage = "对方通话异常，通话取消";
                        } else {
                            currentState.errorMessage = "通话异常，通话取消";
                        }
                        notifyCallFinished();
                        break;
                    case 207:
                        // stateCode 2 lets notifyFinalState post the missed-call notification for
                        // a backgrounded callee.
                        currentState.stateCode = 2;
                        notifyCallFinished();
                        break;
                    case 208:
                        // Another call on the remote side is reported as stateCode 5, the same
                        // code the local busy paths record.
                        currentState.stateCode = 5;
                        currentState.finished = false;
                        notifyCallFinished();
                        break;
                    case 209:
                    // Both statuses end the call as stateCode 10 with the same text for either
                    // role.
                    case 210:
                        currentState.stateCode = 10;
                        currentState.errorMessage = "通话异常，通话取消";
                        notifyCallFinished();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onVideoFirstFrameRendered() {
            MisLog.d(getLogTag(), "onVideoFirstFrameRendered");
            // Acts only while the one-second fallback is still pending, so the first frame reports
            // the connection at most once per call and never before onCallConnected scheduled it.
            if (timeCountHandler != null && timeCountHandler.hasMessages(MSG_VIDEO_CONNECT_TIMEOUT)) {
                timeCountHandler.removeMessages(MSG_VIDEO_CONNECT_TIMEOUT);

                if (currentState != null) {
                    if (stateSubscriber != null) {
                        stateSubscriber.onVideoConnected();
                    }

                    if (sessionStateSubscriber != null) {
                        sessionStateSubscriber.onStarted();
                        sessionStateSubscriber.onNotificationInfoChanged("正在通话中", "点击返回美事音视频通话");
                    }
                }
            }
        }
    }

}
