package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.UserInfo;
import com.dortefen.wchat.api.internal.ImServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app server's card-share path (part imkit-media): POST "/wms/card/share" takes a
 * card (appId, topicId, data) and its receivers ("toUsers": a JSON array of "id@source" pairs) and
 * puts the card in the inbox of each receiver, kept under {@value #KEY_INBOXES} (a JSON object:
 * receiver to list of cards), and delivers it through the IM stand-in (ImServer) as a
 * "MIS:cardInteractive" message from the sender ("usertag" header) to each receiver
 * ("id@@source", a group when no user has that id); the card is the data object with its topicId. A share without receivers fails.
 * <p>The card buttons: POST "/wms/card/update" (appId, topicId, callUrl, data) posts the button's data as
 * JSON {appId, topicId, userId, data} to callUrl, the card's business service (outside the app), and answers the
 * status it returns ({clickState, action, text, textReplace}, with appId and topicId), kept under
 * {@value #KEY_STATUSES} (appId to topicId to status); GET "/wms/card/batch" (topicIds: {appId: [topicId]}) answers
 * {appId: [kept status]}. POST "/wms/card/authJumpSession" (appId, data: {userId}) answers {userId, userSource,
 * userName, userType} of the person the IM stand-in holds (userType 1) or of a kept group the user is in
 * (userSource 60031597, the app's mark of a group; userType 3), else fails. POST "/wms/card/authJumpApp" (appId)
 * grants when the app centre's kept permissions ({@link AppCenterHandler#KEY_PERMISSIONS}) name tags for the app.
 * POST "/wms/card/unknownActionType" (appId, actionType) is a report, kept under {@value #KEY_UNKNOWN_ACTIONS}.
 */
public class CardShareHandler implements StubHandler {

    public static final String KEY_INBOXES = "imkit/cardInboxes";
    public static final String KEY_STATUSES = "imkit/cardStatuses";
    public static final String KEY_UNKNOWN_ACTIONS = "imkit/cardUnknownActions";

    @Override
    public String[] paths() {
        return new String[]{"/wms/card/share", "/wms/card/update", "/wms/card/batch", "/wms/card/authJumpSession",
                "/wms/card/authJumpApp", "/wms/card/unknownActionType"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        switch (request.path) {
            case "/wms/card/update":
                return update(request, store);
            case "/wms/card/batch":
                return batch(request, store);
            case "/wms/card/authJumpSession":
                return jumpTarget(request, store);
            case "/wms/card/authJumpApp":
                JsonElement all = store.get(AppCenterHandler.KEY_PERMISSIONS);
                JsonElement tags = all != null && all.isJsonObject() ? all.getAsJsonObject().get(String.valueOf(request.param("appId"))) : null;
                if (tags == null || !tags.isJsonArray() || tags.getAsJsonArray().size() == 0) return StubResponse.fail("0", "您没有权限使用该功能");
                return StubResponse.ok(new JsonObject());
            case "/wms/card/unknownActionType":
                JsonObject report = new JsonObject();
                report.addProperty("appId", request.param("appId"));
                report.addProperty("actionType", request.param("actionType"));
                report.addProperty("userId", request.headers.get("usertag"));
                JsonElement reports = store.get(KEY_UNKNOWN_ACTIONS);
                JsonArray list = reports != null && reports.isJsonArray() ? reports.getAsJsonArray() : new JsonArray();
                list.add(report);
                store.put(KEY_UNKNOWN_ACTIONS, list);
                return StubResponse.ok(new JsonObject());
            default:
                return share(request, store);
        }
    }

    /** The button's data posted to the card's business service; its answer is the card's status, kept by topic. */
    private static StubResponse update(StubRequest request, StubStore store) {
        String appId = request.param("appId"), topicId = request.param("topicId"), data = request.param("data");
        JsonObject call = new JsonObject();
        call.addProperty("appId", appId);
        call.addProperty("topicId", topicId);
        call.addProperty("userId", request.headers.get("usertag"));
        call.add("data", data == null || data.isEmpty() ? new JsonObject() : JsonParser.parseString(data));
        JsonObject status;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.param("callUrl")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(call.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                status = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            return StubResponse.fail("0", "操作失败，请稍后重试");
        }
        status.addProperty("appId", appId);
        status.addProperty("topicId", topicId);
        synchronized (CardShareHandler.class) {
            JsonElement kept = store.get(KEY_STATUSES);
            JsonObject statuses = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
            if (!statuses.has(appId)) statuses.add(appId, new JsonObject());
            statuses.getAsJsonObject(appId).add(topicId, status);
            store.put(KEY_STATUSES, statuses);
        }
        return StubResponse.ok(status);
    }

    private static StubResponse batch(StubRequest request, StubStore store) {
        JsonElement kept = store.get(KEY_STATUSES);
        JsonObject statuses = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
        JsonObject asked = JsonParser.parseString(String.valueOf(request.param("topicIds"))).getAsJsonObject();
        JsonObject answer = new JsonObject();
        for (String appId : asked.keySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement topicId : asked.getAsJsonArray(appId)) {
                JsonObject app = statuses.getAsJsonObject(appId);
                if (app != null && app.has(topicId.getAsString())) list.add(app.get(topicId.getAsString()));
            }
            answer.add(appId, list);
        }
        return StubResponse.ok(answer);
    }

    /** The chat a card's jump button names (data: {userId}): a person on the IM stand-in, or a kept group the user is in. */
    private static StubResponse jumpTarget(StubRequest request, StubStore store) {
        String data = request.param("data");
        JsonElement named = data == null || data.isEmpty() ? null : JsonParser.parseString(data).getAsJsonObject().get("userId");
        String id = named == null ? "" : named.getAsString();
        UserInfo person = ImServer.get().person(id);
        JsonElement groups = store.get(GroupHandler.KEY_GROUPS);
        JsonObject group = groups != null && groups.getAsJsonObject().has(id) ? groups.getAsJsonObject().getAsJsonObject(id) : null;
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", id);
        if (person != null) {
            answer.addProperty("userSource", person.user_source);
            answer.addProperty("userName", person.user_name);
            answer.addProperty("userType", 1);
        } else if (group != null && group.getAsJsonArray("memberIds").contains(new JsonPrimitive(String.valueOf(request.headers.get("usertag"))))) {
            answer.addProperty("userSource", 60031597);
            answer.add("userName", group.get("name"));
            answer.addProperty("userType", 3);
        } else {
            return StubResponse.fail("0", "无法进入该会话");
        }
        return StubResponse.ok(answer);
    }

    private synchronized StubResponse share(StubRequest request, StubStore store) {
        String to = request.param("toUsers");
        JsonArray receivers = to == null || to.isEmpty() ? new JsonArray() : JsonParser.parseString(to).getAsJsonArray();
        if (receivers.size() == 0) return StubResponse.fail("0", "no receivers");
        JsonObject card = new JsonObject();
        card.addProperty("appId", request.param("appId"));
        card.addProperty("topicId", request.param("topicId"));
        card.addProperty("data", request.param("data"));
        JsonElement kept = store.get(KEY_INBOXES);
        JsonObject inboxes = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
        for (JsonElement receiver : receivers) {
            String key = receiver.getAsString();
            if (!inboxes.has(key)) inboxes.add(key, new JsonArray());
            inboxes.getAsJsonArray(key).add(card);
        }
        store.put(KEY_INBOXES, inboxes);
        String content = message(request);
        try {
            for (JsonElement receiver : receivers) deliver(request, content, receiver.getAsString());
        } catch (RuntimeException e) {
            return StubResponse.fail("0", String.valueOf(e.getMessage()));
        }
        return StubResponse.ok(new JsonObject());
    }

    /** The shared card as the content of a "MIS:cardInteractive" message: the data object with its topicId. */
    private static String message(StubRequest request) {
        String data = request.param("data");
        JsonElement parsed = data == null || data.isEmpty() ? null : JsonParser.parseString(data);
        JsonObject card = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        if (!card.has("topicId")) card.addProperty("topicId", request.param("topicId"));
        JsonObject content = new JsonObject();
        content.addProperty("type", "MIS:cardInteractive");
        content.addProperty("appId", request.param("appId"));
        content.add("card", card);
        return content.toString();
    }

    /** The card as a message from the sharing user to the receiver ("id@@source"), on the IM stand-in. */
    private static void deliver(StubRequest request, String content, String receiver) {
        String[] to = receiver.split("@@");
        String sender = request.headers.get("usertag");
        Define.Msg msg = new Define.Msg();
        msg.sender_id = sender;
        msg.to_id = to[0];
        msg.to_source = to.length > 1 ? Integer.parseInt(to[1]) : 0;
        boolean group = ImServer.get().sourceOf(to[0], -1) == -1; // no user of that id: a group
        if (group) msg.to_source = ImServer.GROUP_SOURCE;
        msg.sender_source = ImServer.get().sourceOf(sender, msg.to_source);
        msg.msg_type = group ? ImServer.TALK_GROUP : ImServer.TALK_SINGLE;
        msg.content_type = "MIS:cardInteractive";
        msg.content = content;
        ImServer.get().send(msg);
    }

    /**
     * A card as the share-info paths answer it (the to-do's, the schedule's): its topic as the
     * title, and the push text under the kind's name, e.g. "[待办]Send the slides".
     */
    public static JsonObject shareInfo(String topicId, String topic, String kind) {
        JsonObject title = new JsonObject();
        title.addProperty("text", topic);
        JsonObject card = new JsonObject();
        card.addProperty("topicId", topicId);
        card.addProperty("title", title.toString());
        card.addProperty("pushTitle", kind);
        card.addProperty("pushData", "[" + kind + "]" + topic);
        return card;
    }
}
