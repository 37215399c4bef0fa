/*
 * Declares the contract between a call session and the room server. The session calls connect,
 * reconnect, disconnect and the send methods, and receives what the server pushes back through
 * SignalingEvents. ConnectionParams carry what a join needs. RoomInfo carries the server's answer
 * to that join: whether this client is the initiator, the channel URL and register parameter, and
 * any offer and candidates sent along with it.
 */
package com.dortefen.wrtc;

import org.wrtc.IceCandidate;
import org.wrtc.SessionDescription;

import java.util.List;
import java.util.Map;

/**
 * The call's signaling towards the room server, as WRTCSession drives it (RoomClientImpl).
 */
public interface SignalingClient {

    void connectToRoom(ConnectionParams connectionParams);

    void reconnect();

    void disconnectFromRoom();

    void sendOfferSdp(SessionDescription sdp);

    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    /**
     * A control message: "type" plus its fields (accept, refuse, cancel, bye, busy, transmit, ...).
     */
    void sendCmdMessage(Map<String, String> params);

    /**
     * What joining a room needs. userInfo is the JSON the join message is built on.
     */
    class ConnectionParams {
        public final String roomUrl;
        public final String roomId;
        public final boolean loopback;
        public final boolean isCaller;
        public final String opType;
        public final String mixCall;
        public final String endUserId;
        public final String bsParams;
        /**
         * Not final, unlike the other fields, so it can be set after the object is built.
         */
        public String userInfo;

        public ConnectionParams(String roomUrl, String roomId, boolean loopback, boolean isCaller, String opType,
                                String mixCall, String endUserId, String bsParams) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.loopback = loopback;
            this.isCaller = isCaller;
            this.opType = opType;
            this.mixCall = mixCall;
            this.endUserId = endUserId;
            this.bsParams = bsParams;
        }
    }

    /**
     * The room server's answer to a join.
     */
    class RoomInfo {
        public final boolean initiator;
        public final String clientId;
        public final String wssUrl;
        public final String registerParam;
        /**
         * As RoomConnector builds it, offerSdp is null when the answer had no offer_sdp.
         * iceCandidates is an empty list, never null, when no candidates came.
         */
        public final SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        public RoomInfo(boolean initiator, String clientId, String wssUrl, String registerParam,
                        SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
            this.initiator = initiator;
            this.clientId = clientId;
            this.wssUrl = wssUrl;
            this.registerParam = registerParam;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    /**
     * Callbacks for everything arriving from the room: the joined room, remote descriptions and
     * candidates, control and transmit messages, and the channel closing or failing.
     */
    interface SignalingEvents {
        void onConnectedToRoom(RoomInfo params);

        void onRemoteDescription(boolean isFirstAnswer, SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        /**
         * Control messages: fulled (with its msgcode), audio, video, keepalive.
         */
        void onCmdChannelCommand(String command, int msgcode, String addon);

        void onCmdChannelBye(int msgcode, String addon);

        void onCmdChannelExtend(int msgcode, String addon);

        void onServerInfoMessage(String message);

        void onTransmitMessage(String content);

        void onChannelClose();

        void onChannelError(String description);

        void onJoinRoomError(int errcode, String description);
    }
}
