package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the app server's comment-reply path (part firmim-home): the replies to a comment
 * of a topic kept by {@link TopicHandler} are kept under "firmim/topic/replies/&lt;commentId&gt;"
 * (oldest first). GET answers a page of them around the reply id "replyCommentId" in the
 * direction of the "commentReply" condition ({rootId, direction gte|gt|lt|lte, taiId}), with the
 * comment itself as "extData"; POST adds a reply and answers its id in "extData". The counts go
 * out as the pages show them too (praiseNumSimple), and each reply tells whether the asking user
 * (userTag header) liked it (hasPraised y or n). "/tac/commentReplys/action/praise" (id, bspId,
 * rootCommentId) likes a reply for the user, once (a second like takes it back), and answers
 * {commentId, hasPraised, praiseNum}.
 */
public class TopicReplyHandler implements StubHandler {

    public static final String REPLIES = "firmim/topic/replies/";

    @Override
    public String[] paths() {
        return new String[]{"/tac/commentReplys", "/tac/commentReplys/action/praise"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.endsWith("/praise")) {
            return praise(request, store);
        }
        if ("POST".equals(request.method)) {
            return reply(request, store);
        }
        JsonObject condition = JsonParser.parseString(String.valueOf(request.param("commentReply"))).getAsJsonObject();
        String rootId = condition.get("rootId").getAsString();
        JsonObject root = comment(store, rootId);
        if (root == null) {
            return StubResponse.fail("204", "评论已删除");
        }
        JsonArray replies = replies(store, rootId);
        String anchor = request.param("replyCommentId");
        String direction = condition.get("direction").getAsString();
        int size = request.param("pageSize") == null ? 10 : Integer.parseInt(request.param("pageSize"));
        int at = replies.size();
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).getAsJsonObject().get("id").getAsString().equals(anchor)) at = i;
        }
        boolean noAnchor = anchor == null || anchor.isEmpty();
        int from;
        int to;
        if (direction.startsWith("g")) {
            from = noAnchor ? 0 : direction.equals("gt") ? at + 1 : at;
            to = Math.min(replies.size(), from + size);
        } else {
            to = noAnchor ? replies.size() : direction.equals("lte") ? Math.min(replies.size(), at + 1) : at;
            from = Math.max(0, to - size);
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject shown = replies.get(i).getAsJsonObject().deepCopy();
            shown.addProperty("praiseNumSimple", shown.get("praiseNum").getAsString());
            shown.addProperty("hasPraised", store.get(liked(shown.get("id").getAsString(), request.headers.get("usertag"))) == null ? "n" : "y");
            page.add(shown);
        }
        JsonObject data = new JsonObject();
        data.add("content", page);
        data.addProperty("endCount", String.valueOf(from));
        JsonObject extra = root.deepCopy();
        extra.remove("praiseNum");
        extra.addProperty("praiseNum", Integer.parseInt(root.get("praiseNum").getAsString()));
        extra.addProperty("praiseNumSimple", root.get("praiseNum").getAsString());
        extra.addProperty("taiId", condition.get("taiId").getAsString().replace("+", ""));
        extra.addProperty("replyNum", replies.size());
        return answer(data, extra);
    }

    private StubResponse reply(StubRequest request, StubStore store) {
        String rootId = request.param("rootId");
        String content = request.param("content");
        if (comment(store, rootId) == null || content == null || content.trim().isEmpty()) {
            return StubResponse.fail("0", "reply refused");
        }
        JsonArray replies = replies(store, rootId);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", rootId + String.format(Locale.ROOT, "%03d", replies.size() + 1));
        reply.addProperty("pid", Long.parseLong(request.param("pid")));
        reply.addProperty("rootId", Long.parseLong(rootId));
        reply.addProperty("taiId", Long.parseLong(request.param("taiId")));
        reply.addProperty("bspId", request.param("bspId"));
        reply.addProperty("realName", request.param("bspId"));
        reply.addProperty("content", content);
        reply.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        reply.addProperty("praiseNum", 0);
        reply.addProperty("hasPraised", "0");
        replies.add(reply);
        store.put(REPLIES + rootId, replies);
        JsonObject extra = new JsonObject();
        extra.add("id", reply.get("id"));
        return answer(new JsonPrimitive(1), extra);
    }

    private static StubResponse praise(StubRequest request, StubStore store) {
        String rootId = request.param("rootCommentId");
        JsonArray replies = replies(store, rootId);
        for (JsonElement element : replies) {
            JsonObject reply = element.getAsJsonObject();
            if (!reply.get("id").getAsString().equals(request.param("id"))) continue;
            String key = liked(request.param("id"), request.param("bspId"));
            boolean praised = store.get(key) == null;
            store.put(key, praised ? new JsonPrimitive(true) : null);
            int count = reply.get("praiseNum").getAsInt() + (praised ? 1 : -1);
            reply.addProperty("praiseNum", count);
            store.put(REPLIES + rootId, replies);
            JsonObject like = new JsonObject();
            like.add("commentId", reply.get("id"));
            like.addProperty("hasPraised", praised);
            like.addProperty("praiseNum", String.valueOf(count));
            return StubResponse.ok(like);
        }
        return StubResponse.fail("0", "reply not found");
    }

    /** The store key telling that the user liked the reply. */
    private static String liked(String replyId, String user) {
        return "firmim/topic/replyPraised/" + replyId + "/" + user;
    }

    private static JsonArray replies(StubStore store, String rootId) {
        JsonElement kept = store.get(REPLIES + rootId);
        return kept == null ? new JsonArray() : kept.getAsJsonArray();
    }

    private static JsonObject comment(StubStore store, String id) {
        JsonElement topics = store.get(TopicHandler.TOPICS);
        if (topics == null) return null;
        for (JsonElement topic : topics.getAsJsonArray()) {
            JsonElement comments = topic.getAsJsonObject().get("comments");
            if (comments == null) continue;
            for (JsonElement comment : comments.getAsJsonArray()) {
                if (comment.getAsJsonObject().get("id").getAsString().equals(id)) return comment.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The success envelope with the extra object the reply pages read beside "data".
     */
    private static StubResponse answer(JsonElement data, JsonObject extra) {
        JsonObject object = new JsonObject();
        object.addProperty("code", "1");
        object.addProperty("msg", "ok");
        object.addProperty("ctime", System.currentTimeMillis());
        object.add("data", data);
        object.add("extData", extra);
        return new StubResponse(200, object.toString());
    }
}
