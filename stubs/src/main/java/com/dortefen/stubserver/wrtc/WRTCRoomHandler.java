package com.dortefen.stubserver.wrtc;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the call room server (paths under the call server URL, e.g. server.url() + "/wrtc").
 * A room has a caller and a callee. It hands out room ids, lets the two join (the join message is
 * Base64 JSON with is_caller, op_type and the user's im_token), relays what one side sends to
 * the other through the message channel (register, send, poll, leave under "/ws"), and turns the
 * control messages into what each side hears: accept gives both "fulled" 102 (video) or 104
 * (audio), audio-accept 104; cancel gives the callee bye 201, refuse the caller bye 202, bye the
 * other side 203 (from the caller) or 204 (from the callee), busy the caller 208. A call nobody
 * answers within ringTimeoutMs ends with bye 207 for both. An IP call ("ipcall") has no second
 * app: the phone rings once the caller's offer is in (an early answer) and picks up after
 * phoneAnswerDelayMs. The call quality reports (report/process, report/data) are taken and kept in
 * the store's request log.
 */
public class WRTCRoomHandler implements StubHandler {

    public static volatile long ringTimeoutMs = 60_000;
    public static volatile long phoneAnswerDelayMs = 3_000;

    private static final int CALLER = 0;
    private static final int CALLEE = 1;
    private static final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private static final AtomicLong roomIds = new AtomicLong(880000);

    private static final class Room {
        final String id;
        String opType = "audio";
        final boolean[] joined = new boolean[2];
        final Deque<String>[] inbox = new Deque[]{new ArrayDeque<String>(), new ArrayDeque<String>()};
        long ringingSince;
        long phoneRingingSince;
        boolean accepted;
        boolean ended;

        Room(String id) {
            this.id = id;
        }
    }

    @Override
    public String[] paths() {
        return new String[]{"/wrtc/room/getroomid", "/wrtc/join/*", "/wrtc/ws/register", "/wrtc/ws/send",
                "/wrtc/ws/poll", "/wrtc/ws/leave", "/wrtc/report/process", "/wrtc/report/data"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        try {
            if (request.path.endsWith("/room/getroomid")) {
                String id = String.valueOf(roomIds.incrementAndGet());
                rooms.put(id, new Room(id));
                return json(new JSONObject().put("errcode", 0).put("errmsg", "ok").put("room_id", id));
            }
            if (request.path.startsWith("/wrtc/report/")) {
                // call quality reports: kept in the store's request log
                return json(new JSONObject().put("errcode", 0));
            }
            if (request.path.startsWith("/wrtc/join/")) {
                return join(request.path.substring("/wrtc/join/".length()), request);
            }
            Room room = rooms.get(String.valueOf(request.query.get("roomid")));
            String clientId = String.valueOf(request.query.get("clientid"));
            if (room == null || !clientId.startsWith(room.id + "-")) {
                return new StubResponse(404, "no such room or client");
            }
            int role = clientId.endsWith("-1") ? CALLER : CALLEE;
            synchronized (room) {
                if (request.path.endsWith("/send")) {
                    onMessage(room, role, new JSONObject(request.body));
                    return new StubResponse(200, "{}");
                } else if (request.path.endsWith("/poll")) {
                    checkTimers(room);
                    JSONArray messages = new JSONArray();
                    while (!room.inbox[role].isEmpty()) {
                        messages.put(room.inbox[role].poll());
                    }
                    return new StubResponse(200, messages.toString());
                } else if (request.path.endsWith("/leave")) {
                    room.joined[role] = false;
                }
                return new StubResponse(200, "{}");
            }
        } catch (JSONException e) {
            return new StubResponse(400, String.valueOf(e));
        }
    }

    private StubResponse join(String roomId, StubRequest request) throws JSONException {
        JSONObject params = new JSONObject(new String(Base64.getDecoder().decode(request.body.trim()), StandardCharsets.UTF_8));
        Room room = rooms.get(roomId);
        if (params.optString("im_token").isEmpty()) {
            return json(new JSONObject().put("errcode", 6).put("errmsg", "token invalid"));
        }
        if (room == null) {
            return json(new JSONObject().put("errcode", 4).put("errmsg", "room not found"));
        }
        int role = "true".equals(params.optString("is_caller")) ? CALLER : CALLEE;
        synchronized (room) {
            if (room.ended) {
                return json(new JSONObject().put("errcode", 5).put("errmsg", "room closed"));
            }
            if (room.joined[role]) {
                return json(new JSONObject().put("errcode", 3).put("errmsg", "room full"));
            }
            room.joined[role] = true;
            if (role == CALLER) {
                room.opType = params.optString("op_type", "audio");
                room.ringingSince = System.currentTimeMillis();
            } else if (room.joined[CALLER]) {
                control(room, CALLER, "fulled", 101, "");
                control(room, CALLEE, "fulled", 101, "");
            }
        }
        String host = request.headers.get("host");
        JSONObject info = new JSONObject()
                .put("is_initiator", role == CALLER ? "true" : "false")
                .put("client_id", roomId + "-" + (role == CALLER ? 1 : 2))
                .put("wss_url", "http://" + host + "/wrtc/ws");
        return json(new JSONObject().put("errcode", 0).put("params", info));
    }

    private void onMessage(Room room, int from, JSONObject message) throws JSONException {
        int to = 1 - from;
        String type = message.optString("type");
        String addon = message.optString("addon");
        switch (type) {
            case "accept":
            case "audio-accept":
                room.accepted = true;
                int code = "accept".equals(type) && "video".equals(room.opType) ? 102 : 104;
                control(room, CALLER, "fulled", code, addon);
                control(room, CALLEE, "fulled", code, addon);
                break;
            case "cancel":
                end(room, CALLEE, 201, addon);
                break;
            case "refuse":
                end(room, CALLER, 202, addon);
                break;
            case "bye":
                end(room, to, from == CALLER ? 203 : 204, addon);
                break;
            case "busy":
                end(room, CALLER, 208, addon);
                break;
            case "keepalive":
                break;
            case "offer":
                if ("ipcall".equals(room.opType)) {
                    // the phone network rings: early media answer
                    room.phoneRingingSince = System.currentTimeMillis();
                    room.inbox[CALLER].add(envelope(new JSONObject().put("type", "answer")
                            .put("sdp", "v=0\r\ns=phone-ringing\r\n").put("isfirstanswer", 1)));
                    break;
                }
                room.inbox[to].add(envelope(message));
                break;
            default:
                room.inbox[to].add(envelope(message));
                break;
        }
    }

    private void checkTimers(Room room) throws JSONException {
        long now = System.currentTimeMillis();
        if (room.ended || room.accepted) {
            return;
        }
        if (room.phoneRingingSince > 0 && now - room.phoneRingingSince >= phoneAnswerDelayMs) {
            room.accepted = true;
            room.inbox[CALLER].add(envelope(new JSONObject().put("type", "answer").put("sdp", "v=0\r\ns=phone\r\n")));
            control(room, CALLER, "fulled", 104, "");
        } else if (room.ringingSince > 0 && now - room.ringingSince >= ringTimeoutMs) {
            end(room, CALLER, 207, "");
            end(room, CALLEE, 207, "");
        }
    }

    private void end(Room room, int to, int code, String addon) throws JSONException {
        room.ended = true;
        room.inbox[to].add(envelope(new JSONObject().put("type", "bye").put("msgcode", code).put("addon", addon)));
    }

    private void control(Room room, int to, String type, int code, String addon) throws JSONException {
        room.inbox[to].add(envelope(new JSONObject().put("type", type).put("msgcode", code).put("addon", addon)));
    }

    private static String envelope(JSONObject message) throws JSONException {
        return new JSONObject().put("msg", message.toString()).put("error", "").toString();
    }

    private static StubResponse json(JSONObject body) {
        return new StubResponse(200, body.toString());
    }
}
