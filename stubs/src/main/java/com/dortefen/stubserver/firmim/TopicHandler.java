package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app server's topic paths (part firmim-home): the categories are kept in the
 * store under "firmim/topic/categories" (an array of {id, name, sortNumber}) and the topics under
 * "firmim/topic/topics" (an array of topic objects: id, title, summary, categoryId, type,
 * readedNum, commentNum, comments). Lists, search, detail (with its comments, newest or most
 * praised first), posted comments and praises are answered from and kept in that store. Ids are
 * numbers (a comment's id is its topic's id followed by three digits). A topic kept with a special
 * kind (e.g. special: "newEmployee") is the one "/tac/topics/action/special?type=..." answers the id of.
 */
public class TopicHandler implements StubHandler {

    public static final String CATEGORIES = "firmim/topic/categories";
    public static final String TOPICS = "firmim/topic/topics";
    private static final int PAGE = 10;

    @Override
    public String[] paths() {
        return new String[]{"/tac/categorys/v3", "/tac/topics/v3", "/tac/topics/action/search/v3", "/tac/topics/id/v3",
                "/tac/comments", "/tac/comments/action/praise/v2", "/tac/topics/action/special"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        JsonArray topics = store.get(TOPICS) == null ? new JsonArray() : store.get(TOPICS).getAsJsonArray();
        switch (request.path) {
            case "/tac/categorys/v3":
                JsonElement categories = store.get(CATEGORIES);
                return StubResponse.ok(categories == null ? new JsonArray() : categories);
            case "/tac/topics/v3":
                return StubResponse.ok(list(topics, request.param("categoryId"), request.param("endId")));
            case "/tac/topics/action/search/v3":
                return StubResponse.ok(search(topics, request.param("title"), request.param("type")));
            case "/tac/topics/id/v3":
                return detail(find(topics, request.param("id")), request);
            case "/tac/topics/action/special":
                return special(topics, request.param("type"));
            case "/tac/comments":
                return comment(find(topics, request.param("taiId")), request, store, topics);
            default:
                return praise(topics, request.param("id"), request.param("bspId"), store);
        }
    }

    private static JsonObject find(JsonArray topics, String id) {
        for (JsonElement topic : topics) {
            if (topic.getAsJsonObject().get("id").getAsString().equals(id)) {
                return topic.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray list(JsonArray topics, String categoryId, String endId) {
        JsonArray page = new JsonArray();
        boolean started = endId == null || endId.isEmpty();
        for (JsonElement element : topics) {
            JsonObject topic = element.getAsJsonObject();
            if (!started) {
                started = text(topic, "id").equals(endId);
                continue;
            }
            if ((categoryId == null || categoryId.isEmpty() || categoryId.equals(text(topic, "categoryId"))) && page.size() < PAGE) {
                page.add(summary(topic));
            }
        }
        return page;
    }

    private static JsonArray search(JsonArray topics, String title, String type) {
        JsonArray found = new JsonArray();
        for (JsonElement element : topics) {
            JsonObject topic = element.getAsJsonObject();
            if (title != null && text(topic, "title").contains(title) && (type == null || type.equals(text(topic, "type")))) {
                found.add(summary(topic));
            }
        }
        return found;
    }

    private static StubResponse special(JsonArray topics, String type) {
        for (JsonElement topic : topics) {
            if (text(topic.getAsJsonObject(), "special").equals(type)) {
                return StubResponse.ok(topic.getAsJsonObject().get("id"));
            }
        }
        return StubResponse.fail("0", "topic not found");
    }

    private static JsonObject summary(JsonObject topic) {
        JsonObject copy = topic.deepCopy();
        copy.remove("comments");
        return copy;
    }

    private static StubResponse detail(JsonObject topic, StubRequest request) {
        if (topic == null) {
            return StubResponse.fail("0", "topic not found");
        }
        if (request.param("increReadedNum") != null) {
            topic.addProperty("readedNum", topic.has("readedNum") ? topic.get("readedNum").getAsInt() + 1 : 1);
        }
        List<JsonObject> comments = new ArrayList<>();
        if (topic.has("comments")) {
            for (JsonElement comment : topic.getAsJsonArray("comments")) {
                comments.add(comment.getAsJsonObject());
            }
        }
        boolean hot = "hot".equals(request.param("sortBy"));
        Comparator<JsonObject> newest = (a, b) -> text(b, "time").compareTo(text(a, "time"));
        comments.sort(hot ? Comparator.<JsonObject>comparingInt(c -> Integer.parseInt(text(c, "praiseNum"))).reversed().thenComparing(newest) : newest);
        String endTime = request.param("endTime");
        String endPraise = request.param("endPraiseNum");
        List<String> exclude = Arrays.asList(String.valueOf(request.param("excludeIds")).split(","));
        JsonObject answer = summary(topic);
        JsonArray page = new JsonArray();
        for (JsonObject comment : comments) {
            boolean after = hot
                    ? endPraise == null || endPraise.isEmpty() || Integer.parseInt(text(comment, "praiseNum")) <= Integer.parseInt(endPraise)
                    : endTime == null || endTime.isEmpty() || text(comment, "time").compareTo(endTime) < 0;
            if (after && !exclude.contains(text(comment, "id")) && page.size() < PAGE) {
                page.add(comment);
            }
        }
        answer.add("comments", page);
        return StubResponse.ok(answer);
    }

    private static StubResponse comment(JsonObject topic, StubRequest request, StubStore store, JsonArray topics) {
        String content = request.param("content");
        if (topic == null || content == null || content.trim().isEmpty()) {
            return StubResponse.fail("0", topic == null ? "topic not found" : "empty comment");
        }
        if (!topic.has("comments")) {
            topic.add("comments", new JsonArray());
        }
        JsonArray comments = topic.getAsJsonArray("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", topic.get("id").getAsString() + String.format(Locale.ROOT, "%03d", comments.size() + 1));
        comment.addProperty("bspId", request.param("bspId"));
        comment.addProperty("realName", request.param("bspId"));
        comment.addProperty("content", content);
        comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        comment.addProperty("praiseNum", "0");
        comment.addProperty("hasPraised", "0");
        comment.addProperty("replyNum", 0);
        comments.add(comment);
        topic.addProperty("commentNum", comments.size());
        store.put(TOPICS, topics);
        return StubResponse.ok(comment.get("id"));
    }

    private static StubResponse praise(JsonArray topics, String commentId, String bspId, StubStore store) {
        for (JsonElement topic : topics) {
            JsonObject object = topic.getAsJsonObject();
            if (!object.has("comments")) continue;
            for (JsonElement element : object.getAsJsonArray("comments")) {
                JsonObject comment = element.getAsJsonObject();
                if (!text(comment, "id").equals(commentId)) continue;
                // One praise per user: a second praise takes it back.
                String key = "firmim/topic/praised/" + commentId + "/" + bspId;
                boolean praised = store.get(key) == null;
                store.put(key, praised ? new com.google.gson.JsonPrimitive(true) : null);
                int count = Integer.parseInt(text(comment, "praiseNum").isEmpty() ? "0" : text(comment, "praiseNum")) + (praised ? 1 : -1);
                comment.addProperty("praiseNum", String.valueOf(count));
                comment.addProperty("hasPraised", praised ? "1" : "0");
                store.put(TOPICS, topics);
                JsonObject like = new JsonObject();
                like.addProperty("commentId", commentId);
                like.addProperty("hasPraised", praised);
                like.addProperty("praiseNum", String.valueOf(count));
                return StubResponse.ok(like);
            }
        }
        return StubResponse.fail("0", "comment not found");
    }
}
