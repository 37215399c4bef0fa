/*
 * Joins a signaling room and then exchanges call setup messages over a WebSocket, turning incoming
 * JSON into SignalingEvents callbacks. The usual order is: the constructor starts the
 * RoomTransport, connectToRoom posts the join request through a RoomConnector, onRoomConnected
 * opens and registers the WebSocketChannel, and onRoomConnectedSuccess marks the room CONNECTED.
 * Outgoing SDP, ICE candidates and command maps are each serialized to JSON inside tasks posted to
 * the executor. The roomState field is shared by these tasks and by the listener callbacks, and
 * the two error reporters latch it to ERROR so that only the first error reaches the events
 * listener.
 */
package com.dortefen.wrtc;

import android.text.TextUtils;

import com.dortefen.wrtc.stats.StatsCollector;
import com.dortefen.wrtc.util.RoomTransport;
import com.dortefen.wrtc.util.WrtcUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wrtc.IceCandidate;
import org.wrtc.Logging;
import org.wrtc.SessionDescription;

/**
 * Serves two roles: the SignalingClient API that callers drive, and the WebSocketListener that the
 * channel built in connectToRoom calls back into.
 */
public class RoomClientImpl implements SignalingClient, WebSocketChannel.WebSocketListener {
    private static final String                     TAG = "WSRTCClient";
    private static final String                     VERSION = "1.2.1";
    private static final String                     OS_TYPE = "android";
    /**
     * Set to NEW by the constructor and by each join, to CONNECTED on channel success, to CLOSED
     * on disconnect, and to ERROR by either error reporter.
     */
    private enum RoomState { NEW, CONNECTED, CLOSED, ERROR }

    /**
     * Most work, including state changes and error delivery, is posted here; it is started in the
     * constructor and asked to stop in disconnectFromRoom.
     */
    private final RoomTransport executor;
    /**
     * Built anew on each join in connectToRoom, and null before the first join.
     */
    private WebSocketChannel webSocketChannel;
    private SignalingClient.ConnectionParams               connectionParams;
    private SignalingEvents                     events;
    private SignalingClient.RoomInfo roomInfo;
    private RoomState roomState;
    private String                            messageUrl;
    private String                            leaveUrl;
    /**
     * Copied from the room response; it decides whether an incoming answer or offer is accepted.
     */
    private boolean isInitiator;

    public RoomClientImpl(SignalingEvents events, RoomTransport executor) {

        this.events = events;
        this.executor = executor;
        roomState = RoomClientImpl.RoomState.NEW;
        // The executor is started here so that tasks posted by later calls have somewhere to run.
        executor.requestStart();
    }

    //断开的状态处理
    private void disconnectRoom() {
        WrtcUtil.LogD(TAG, "Disconnect. Room state: " + roomState);
        if (roomState == RoomClientImpl.RoomState.CONNECTED) {
            WrtcUtil.LogD(TAG, "Closing room.");
        }
        // The state becomes CLOSED whatever it was before, even if the room never connected.
        roomState = RoomState.CLOSED;
        if (webSocketChannel != null) {
            webSocketChannel.disconnect(true);
        }
    }

    @Override
    public void connectToRoom(SignalingClient.ConnectionParams connectionParams) {
        // Stored before the task is posted, because the join task and the later send tasks read
        // these params, including the loopback flag.
        this.connectionParams = connectionParams;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connectToRoom();
            }
        });
    }

    @Override
    public void reconnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reconnects only an existing channel that has CLOSED; in any other state the task
                // does nothing.
                if (webSocketChannel != null && webSocketChannel.getState() == WebSocketChannel.WebSocketState.CLOSED) {
                    Logging.dt("WSChannelRTCClient", "reConnectToRoom");
                    webSocketChannel.reconnect();
                }
            }
        });
    }

    @Override
    public void disconnectFromRoom() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                disconnectRoom();
            }
        });

        // Stop handling thread.
        executor.requestStop();


    }

    @Override
    public void sendOfferSdp(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An offer needs a CONNECTED room; otherwise the socket error is latched and
                // nothing is sent.
                if (roomState != RoomClientImpl.RoomState.CONNECTED) {
                    reportSocketError("Sending offer SDP in non connected state.");
                    return;
                }
                WrtcUtil.LogD(TAG, "onWebSocketMessage sendOfferSdp");
                final JSONObject json = new JSONObject();
                putJsonValue(json, "sdp", sdp.description);
                putJsonValue(json, "type", "offer");
                webSocketChannel.send(json.toString());
                if (connectionParams.loopback) {
                    // In loopback mode rename this offer to answer and route it back.
                    SessionDescription sdpAnswer = new SessionDescription(SessionDescription.Type.fromCanonicalForm("answer"), sdp.description);
                    events.onRemoteDescription(false, sdpAnswer);
                }

            }
        });
    }

    // Send answer SDP to the other participant.
    @Override
    public void sendAnswerSdp(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // In loopback the sent offer is already echoed back as the answer, so a real
                // answer is refused.
                if (connectionParams.loopback) {
                    WrtcUtil.LogE(TAG, "Sending answer in loopback mode.");
                    return;
                }
                final JSONObject json = new JSONObject();
                putJsonValue(json, "sdp", sdp.description);
                putJsonValue(json, "type", "answer");
                webSocketChannel.send(json.toString());
            }
        });
    }

    @Override
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Wire form of a candidate: type "candidate", label = m-line index, id = mid,
                // candidate = SDP line; unlike offers, no room state check is made.
                final JSONObject json = new JSONObject();
                putJsonValue(json, "type", "candidate");
                putJsonValue(json, "label", candidate.sdpMLineIndex);
                putJsonValue(json, "id", candidate.sdpMid);
                putJsonValue(json, "candidate", candidate.sdp);
                WrtcUtil.LogD(TAG, "sendLocalIceCandidate:" + json.toString() + "---roomState=" + roomState);
                webSocketChannel.send(json.toString());
            }
        });
    }


    @Override
    public void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                putJsonValue(json, "type", "remove-candidates");
                JSONArray jsonArray = new JSONArray();
                // Each entry is built by candidateToJson and so carries no type field; the whole
                // batch goes out as one "remove-candidates" message.
                for (final IceCandidate candidate : candidates) {
                    jsonArray.put(candidateToJson(candidate));
                }
                putJsonValue(json, "candidates", jsonArray);
                WrtcUtil.LogD(TAG, "sendLocalIceCandidateRemovals:"
                        + json.toString() + "---roomState=" + roomState);
                webSocketChannel.send(json.toString());
            }
        });

    }


    @Override
    public void sendCmdMessage(final Map<String, String> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (roomState != RoomClientImpl.RoomState.CONNECTED) {
                    reportSocketError("Sending message in non connected state.");
                    return;
                }
                JSONObject json = null;
                // A null or empty map sends nothing; otherwise each entry becomes a string field,
                // e.g. {type=audio} is sent as {"type":"audio"}.
                if (params != null && params.size() > 0) {
                    json = new JSONObject();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        putJsonValue(json, entry.getKey(), entry.getValue());
                    }
                }
                if (json != null) {
                    json.toString();
                    webSocketChannel.send(json.toString());
                }

            }
        });
    }

    private void onRoomConnected(final SignalingClient.RoomInfo roomInfo) {
        WrtcUtil.LogD(TAG, "Room connection completed.");
        // A loopback room must find this client as initiator with no pending offer; any other
        // combination ends the join with error -1.
        if (connectionParams.loopback && (!roomInfo.initiator || roomInfo.offerSdp != null)) {
            reportRoomError(-1,
                    "Loopback room is busy.");
            return;
        }
        // Outside loopback, a non-initiator without an offer is only warned about and the join
        // continues.
        if (!connectionParams.loopback && !roomInfo.initiator && roomInfo.offerSdp == null) {
            WrtcUtil.LogW(TAG, "No offer SDP in room response.");
        }
        isInitiator = roomInfo.initiator;

        messageUrl = buildMessageUrl(connectionParams, roomInfo);
        leaveUrl = buildLeaveUrl(connectionParams, roomInfo);
        WrtcUtil.LogD(TAG, "Message URL: " + messageUrl);
        WrtcUtil.LogD(TAG, "Leave URL: " + leaveUrl);
        this.roomInfo = roomInfo;
        // The channel is connected first and then registered with room id, client id and register
        // parameter; messages are only handled once it reports REGISTERED.
        webSocketChannel.connect(roomInfo.wssUrl);
        webSocketChannel.register(connectionParams.roomId,
                roomInfo.clientId, roomInfo.registerParam);
    }

    @Override
    public void onWebSocketMessage(final String msg) {
        final WebSocketChannel.WebSocketState webSocketState = webSocketChannel.getState();
        // Anything that arrives before registration completes is logged and dropped.
        if (webSocketState != WebSocketChannel.WebSocketState.REGISTERED) {
            WrtcUtil.LogE(TAG, "Got WebSocket message in non registered state.");
            return;
        }
        WrtcUtil.LogD(TAG, "onWebSocketMessage" + "  -- " + msg);
        try {

            // The envelope is an outer object whose "msg" string holds the inner JSON, e.g.
            // {"msg":"{\"type\":\"bye\",\"msgcode\":2}"}; a missing "msg" throws and ends up in
            // the catch below.
            JSONObject json = new JSONObject(msg);
            String strMsg = json.getString("msg");
            String error = json.optString("error");
            // An empty inner message means the server sent an error or something unrecognized,
            // which is handled in the else branch.
            if (strMsg.length() > 0) {
                json = new JSONObject(strMsg);
                String type = json.optString("type");
                String addon = json.optString("addon");
                String content = json.optString("content");
                // optInt yields 0 when msgcode is absent, so "bye", "fulled" and "extend" then
                // receive code 0.
                int msgcode = json.optInt("msgcode");

                if (type.equals("candidate")) {
                    events.onRemoteIceCandidate(candidateFromJson(json));
                } else if (type.equals("remove-candidates")) {
                    JSONArray candidateArray = json.getJSONArray("candidates");
                    IceCandidate[] candidates = new IceCandidate[candidateArray.length()];
                    for (int i = 0; i < candidateArray.length(); ++i) {
                        JSONObject jsonCandidate = candidateArray.getJSONObject(i);
                        candidates[i] = candidateFromJson(jsonCandidate);
                    }
                    events.onRemoteIceCandidatesRemoved(candidates);
                } else if (type.equals("answer")) {
                    boolean isfirstAnswer = false;
                    // The answer counts as first only when the field is present and equals 1;
                    // absent or any other value gives false.
                    if (json.has("isfirstanswer")) {
                        isfirstAnswer = (json.optInt("isfirstanswer") == 1);
                    }
                    // Only the initiator accepts answers and only the receiver accepts offers; a
                    // mismatch is reported as a channel error.
                    if (isInitiator) {
                        SessionDescription sdp = new SessionDescription(
                                SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp"));
                        events.onRemoteDescription(isfirstAnswer, sdp);
                    } else {
                        reportSocketError("Received answer for call initiator: " + msg);
                    }
                } else if (type.equals("offer")) {
                    if (!isInitiator) {
                        SessionDescription sdp = new SessionDescription(
                                SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp"));
                        events.onRemoteDescription(false, sdp);
                    } else {
                        reportSocketError("Received offer for call receiver: " + msg);
                    }
                } else if (type.equals("keepalive")) {
                    // Keepalive, audio and video commands pass a code of -1, whatever the message
                    // holds.
                    events.onCmdChannelCommand(type, -1, addon);
                } else if (type.equals("bye")) {
                    events.onCmdChannelBye(msgcode, addon);
                } else if (type.equals("audio")) {
                    events.onCmdChannelCommand(type, -1, addon);
                } else if (type.equals("video")) {
                    events.onCmdChannelCommand(type, -1, addon);
                } else if (type.equals("fulled")) {
                    events.onCmdChannelCommand(type, msgcode, addon);
                } else if (type.equals("extend")) {
                    events.onCmdChannelExtend(msgcode, addon);
                } else if (type.equals("serverinfo")) {
                    events.onServerInfoMessage(content);
                } else if (type.equals("transmit")) {
                    events.onTransmitMessage(content);
                } else {
                    // Unknown types are only logged; they do not change roomState.
                    Logging.et(TAG, "Unexpected WebSocket message: " + msg);
                }
            } else {
                if (error != null && error.length() > 0) {
                    reportSocketError("WebSocket error message: " + error);
                } else {
                    reportSocketError("Unexpected WebSocket message: " + msg);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON in either the outer or the inner object lands here.
            reportSocketError("WebSocket message JSON parsing error: " + e.toString());
        }
    }


    @Override
    public void onWebSocketError(String type, String description) {
        WrtcUtil.LogE(TAG, "onWebSocketError : " + description + "... type = " + type);
        // Failures while registering or connecting count as join failures with code 0; every other
        // socket error becomes a channel error and is also reported to StatsCollector.
        if (!TextUtils.isEmpty(type) && (type.equals("register") || type.equals("connect"))) {
            reportRoomError(0, description);
        } else {
            reportSocketError("WebSocket error: " + description);
            StatsCollector.getInstance().reportAction("1", "10500");
        }
    }

    @Override
    public void onChannelClosed() {
        events.onChannelClose();
    }

    @Override
    public void onRoomConnectedSuccess() {
        // The guard makes onConnectedToRoom fire once per join; a second success while already
        // CONNECTED is ignored.
        if (roomState != RoomClientImpl.RoomState.CONNECTED) {
            roomState = RoomState.CONNECTED;
            events.onConnectedToRoom(roomInfo);
        }
    }


    private void connectToRoom() {
        final String url = buildJoinUrl(connectionParams);
        final String msg = createJoinMessage();
        // An empty or null encoded join message stops the join with error -1 before any channel is
        // created.
        if (TextUtils.isEmpty(msg)) {
            reportRoomError(-1, "roomConnectionMessage is null");
            return;
        }
        WrtcUtil.LogD(TAG, "Connect to room: " + url);
        // The reset to NEW clears an ERROR or CLOSED state left by an earlier attempt, so errors
        // and the connected callback can be delivered again for this join.
        roomState = RoomState.NEW;
        webSocketChannel = new WebSocketChannel(executor, this);
        RoomConnector.RoomConnectorListener roomConnectorListener = new RoomConnector.RoomConnectorListener() {
            @Override
            public void onConnected(final RoomInfo roomInfo) {
                // Room info is handed back to the executor, so onRoomConnected runs there like the
                // other tasks.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onRoomConnected(roomInfo);
                    }
                });
            }

            @Override
            public void onError(int stateCode, String desc) {
                reportRoomError(stateCode, desc);
            }
        };
        RoomConnector roomConnector = new RoomConnector(url, msg, roomConnectorListener);
        roomConnector.connect();


    }

    /**
     * The log happens at once, but the state change runs on the executor; because ERROR is shared
     * with reportSocketError, whichever error comes first suppresses all later ones of either
     * kind.
     */
    private void reportRoomError(final int errorCode, final String description) {
        WrtcUtil.LogE(TAG, description);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (roomState != RoomClientImpl.RoomState.ERROR) {
                    roomState = RoomState.ERROR;
                    events.onJoinRoomError(errorCode, description);
                }
            }
        });

    }

    /**
     * Uses the same first-error latch as reportRoomError, but reports through onChannelError.
     */
    private void reportSocketError(final String description) {
        WrtcUtil.LogE(TAG, description);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (roomState != RoomClientImpl.RoomState.ERROR) {
                    roomState = RoomState.ERROR;
                    events.onChannelError(description);
                }
            }
        });

    }

    // Put a |key|->|value| mapping in |json|.
    private static void putJsonValue(JSONObject json, String key, Object value) {
        // Turns the checked JSONException into an unchecked one, so callers need no try block.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Builds the URL used to join the room.
    private String buildJoinUrl(ConnectionParams connectionParams) {
        final StringBuilder builder = new StringBuilder();
        builder.append(connectionParams.roomUrl).append("/join/");
        builder.append(connectionParams.roomId).append("?")
                .append("wstls=")
                .append(String.valueOf(false))
                .append("&version=")
                .append("a1.0");
        return builder.toString();

    }


    private String buildMessageUrl(ConnectionParams connectionParams, RoomInfo roomInfo) {
        final StringBuilder builder = new StringBuilder();
        builder.append(connectionParams.roomUrl).append("/message/");
        builder.append(connectionParams.roomId).append("/")
                .append(roomInfo.clientId).append("?")
                .append("wstls=")
                .append(String.valueOf(false));
        return builder.toString();
    }

    private String buildLeaveUrl(ConnectionParams connectionParams, RoomInfo roomInfo) {
        final StringBuilder builder = new StringBuilder();
        builder.append(connectionParams.roomUrl).append("/leave/");
        builder.append(connectionParams.roomId).append("/")
                .append(roomInfo.clientId).append("?")
                .append("wstls=")
                .append(String.valueOf(false));
        return builder.toString();
    }

    // Converts a Java candidate to a JSONObject.
    private JSONObject candidateToJson(IceCandidate candidate) {
        JSONObject json = new JSONObject();
        putJsonValue(json, "label", candidate.sdpMLineIndex);
        putJsonValue(json, "id", candidate.sdpMid);
        putJsonValue(json, "candidate", candidate.sdp);
        return json;
    }

    // Converts a JSON candidate to a Java object.
    IceCandidate candidateFromJson(JSONObject json) throws JSONException {
        return new IceCandidate(
                json.getString("id"), json.getInt("label"), json.getString("candidate"));
    }

    private String createJoinMessage() {
        JSONObject json = null;
        try {
            // userInfo must hold a JSON object string; if it fails to parse, json stays null, null
            // is returned, and connectToRoom reports the error.
            json = new JSONObject(connectionParams.userInfo);
            // is_caller is sent as the string "true" or "false", not as a JSON boolean.
            json.put("is_caller", connectionParams.isCaller ? "true" : "false");
            json.put("client_inner_version", VERSION);
            json.put("os_type", OS_TYPE);
            json.put("op_type", mapOpType(connectionParams.opType));
            json.put("ismixcall", connectionParams.mixCall);
            json.put("end_userid", connectionParams.endUserId);
            // bs_para is left out entirely when the parameter is null or empty.
            if (!TextUtils.isEmpty(connectionParams.bsParams)) {
                json.put("bs_para", connectionParams.bsParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a later put fails after parsing succeeded, the partly filled object is still encoded
        // and returned.
        if (json != null) {
            return ParamEncoder.encode(json.toString());
        }
        return null;

    }

    /**
     * Maps "freecall" to "ipcall" and returns any other value unchanged; opType must be non-null,
     * since equals is called on it.
     */
    private String mapOpType(final String opType) {
        String newOpType = opType;
        if (opType.equals("freecall")) {
            newOpType = "ipcall";
        }
        return newOpType;
    }

}
