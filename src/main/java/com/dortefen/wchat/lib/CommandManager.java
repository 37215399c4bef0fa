/*
 * Receives server-pushed command strings, turns them into typed Command objects, and passes them
 * to the registered listeners. It also sends event commands and reports call start and call
 * updates to the server. Creating the single instance registers the receive callback with Client,
 * so registration happens once. Each incoming string is logged to analytics on the receiving
 * thread. Parsing and dispatch then run on ClientManager's linear thread, which keeps commands in
 * arrival order. The listener list is guarded by its own lock, and dispatch iterates over a copy.
 */
package com.dortefen.wchat.lib;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.api.utils.LogUtils;
import com.dortefen.wchat.lib.command.Command;
import com.dortefen.wchat.lib.command.EventCommand;
import com.dortefen.wchat.lib.command.HunterCommand;
import com.dortefen.wchat.lib.command.KickedOutOfGroupCommand;
import com.dortefen.wchat.lib.command.UpdateMsgExtensionCommand;
import com.dortefen.wchat.lib.command.UploadLogCommand;
import com.dortefen.wchat.lib.utils.GLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CommandManager implements ICommandService {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile CommandManager instance = null;

    /**
     * Gives the parsing Runnable a log tag.
     */
    static String getTag() {
        return TAG;
    }

    private static final String TAG = "CommandManager";

    /**
     * Guarded by synchronizing on the list itself; addOnReceivedCommandListener keeps entries
     * unique.
     */
    private final List<OnReceivedCommandListener> listeners = new ArrayList<>();

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from both constructing it.
     */
    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    private CommandManager() {
        // Registered in the constructor, so the first getInstance call is what starts command
        // delivery.
        Client.registerRecvCommandCallback(new Client.RegReceiveCommandCb() {
            @Override
            public void done(final String content) {
                // The raw content is tracked before any parsing, including empty or malformed
                // strings.
                HashMap<String, String> eventInfo = new HashMap<>();
                eventInfo.put("content", content);
                DataAnalysisUtils.trackEvent(WChatConstant.EVENT_RECEIVE_COMMAND, eventInfo);
                // Every command is parsed on the linear thread, so listeners see commands one at a
                // time in arrival order.
                ClientManager.getInstance().runOnLinearThread(new Runnable() {
                    @Override
                    public void run() {
                        Command command = null;
                        // For empty content, command stays null and listeners receive the raw
                        // string through onReceivedJSONString.
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                JSONObject object = new JSONObject(content);
                                // The "name" field selects the type; a missing name gives an empty
                                // string, so the switch is skipped and the raw JSON is delivered.
                                String type = object.optString("name");
                                if (!TextUtils.isEmpty(type)) {
                                    switch (type) {
                                        case "OUTGROUPNOTICE":
                                            command = new KickedOutOfGroupCommand();
                                            // These types parse the nested "data" object, while
                                            // UPDATEEVENT and UPLOADLOG parse the whole object.
                                            command.parseData(object.optJSONObject("data"));
                                            break;
                                        case "UPLOADAUDIT":
                                            HunterCommand hunterCommand = new HunterCommand();
                                            command = hunterCommand;
                                            command.parseData(object.optJSONObject("data"));
                                            // MessageManager is notified before the listeners, so
                                            // message state is updated first; it is skipped if
                                            // parseData throws.
                                            MessageManager.getInstance().onHunterCommand(hunterCommand);
                                            break;
                                        case "UPDATEEVENT":
                                            EventCommand eventCommand = new EventCommand();
                                            command = eventCommand;
                                            command.parseData(object);
                                            break;
                                        case "UPLOADLOG":
                                            final UploadLogCommand uploadLogCommand = new UploadLogCommand();
                                            command = uploadLogCommand;
                                            command.parseData(object);
                                            // Converts seconds to milliseconds; for example,
                                            // 1600000000 becomes 1600000000000. The L suffix keeps
                                            // the product in long arithmetic.
                                            LogUtils.upLoadLogToWLog(uploadLogCommand.start_time * 1000L, uploadLogCommand.end_time * 1000L);
                                            // 上传日志指令不回调给监听器
                                            return;
                                        case "MSGEXTENSIONUPDATED":
                                            command = new UpdateMsgExtensionCommand();
                                            command.parseData(object.optJSONObject("data"));
                                            break;
                                        // An unrecognised name leaves command null, so listeners
                                        // get the raw JSON.
                                        default:
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                // If parseData threw, command is already assigned, so listeners
                                // still receive that partly parsed object. If the JSON itself is
                                // invalid, command is null and the raw string is delivered.
                                GLog.e(getTag(), "Parse Command Message with the exception of " + e.getMessage());
                            }
                        }
                        synchronized (listeners) {
                            // Iterating over a copy lets a listener add or remove listeners during
                            // its callback. The lock is reentrant, so this would otherwise fail
                            // while iterating.
                            for (OnReceivedCommandListener listener : new ArrayList<>(listeners)) {
                                if (command != null) {
                                    listener.onReceivedCommand(command);
                                } else {
                                    // 未识别的指令以原始JSON回调
                                    listener.onReceivedJSONString(content);
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public void addOnReceivedCommandListener(@NonNull OnReceivedCommandListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeOnReceivedCommandListener(@NonNull OnReceivedCommandListener listener) {
        synchronized (listeners) {
            // Removing a listener that was never added has no effect.
            listeners.remove(listener);
        }
    }

    @Override
    public void sendEventCommand(EventCommand command) {
        // Fire-and-forget: when tools are null nothing is sent, and the caller never learns the
        // outcome either way.
        IUniversalTools ut = Client.getUniversalTools();
        if (ut != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("target_id", command.userId);
                obj.put("target_source", command.userSource);
                // The boolean goes over the wire as 1 or 0.
                obj.put("offline", command.needOfflinePush ? 1 : 0);
                obj.put("event_type", command.eventType);
                obj.put("event_info", command.eventInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ut.requestSessionPost("/msg/update_event", obj, new Define.RequestSessionCb() {
                @Override
                public void done(Define.ErrorInfo errorInfo, String s) {
                    // The result is only logged; no callback reaches the caller.
                    GLog.d("sendEventCommand", errorInfo.getErrorMessage());
                }
            });
        }
    }

    @Override
    public void startCall(@NonNull String userId, @IntRange(from = 0) int userSource, @NonNull final String roomId, @NonNull final String callType, String extra, final ICommandService.OnStartCallCb callback) {
        IUniversalTools ut = Client.getUniversalTools();
        if (ut != null) {
            // Unlike the other requests, this goes through the dedicated videoCall API rather than
            // a session post.
            ut.videoCall(userId, userSource, roomId, callType, extra, new Define.VideoCallCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String s) {
                    GLog.d("startCall", errorInfo.getErrorCode() + ":" + errorInfo.getErrorMessage() + ";" + s);
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode = errorInfo.getErrorCode();
                            String msg = errorInfo.getErrorMessage();
                            if (callback != null) {
                                // roomId is echoed from the argument, not read from the response
                                // s.
                                callback.onStartCall(errorCode, msg, roomId);
                            }
                            // Analytics are recorded after the caller's callback, on the same
                            // callback thread.
                            HashMap<String, String> eventInfo = new HashMap<>();
                            eventInfo.put("code", String.valueOf(errorInfo.errorCode));
                            eventInfo.put("msg", errorInfo.errorMessage);
                            eventInfo.put("room_id", roomId);
                            eventInfo.put("call_type", callType);
                            DataAnalysisUtils.trackEvent(WChatConstant.EVENT_CALL_START, eventInfo);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void updateCallState(@NonNull String userId, @IntRange(from = 0) int userSource,
                                @NonNull String peerId, @IntRange(from = 0) int peerSource,
                                @NonNull final String roomId, @IntRange(from = 0) final long callDuration, final String endDesc,
                                final int callStatus, @NonNull final String callType, String extra) {
        IUniversalTools ut = Client.getUniversalTools();
        if (ut != null) {
            ut.updateVideoCall(userId, userSource, peerId, peerSource, roomId,
                    callDuration, endDesc, callStatus, callType, extra, new Define.UpdateVideoCallCb() {
                        @Override
                        public void done(final Define.ErrorInfo errorInfo) {
                            // When callDuration is 0 the update request is still sent, but the
                            // end-of-call analytics event is skipped.
                            if (callDuration == 0) {
                                return;
                            }
                            HashMap<String, String> eventInfo = new HashMap<>();
                            eventInfo.put("code", String.valueOf(errorInfo.errorCode));
                            eventInfo.put("msg", errorInfo.errorMessage);
                            eventInfo.put("room_id", roomId);
                            eventInfo.put("call_type", callType);
                            eventInfo.put("call_duration", String.valueOf(callDuration));
                            eventInfo.put("call_status", String.valueOf(callStatus));
                            eventInfo.put("end_desc", endDesc);
                            DataAnalysisUtils.trackEvent(WChatConstant.EVENT_CALL_END, eventInfo);
                        }
                    });
        }
    }
}
