package com.dortefen.stubserver.mistodo;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.imkit.CardShareHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the app server's to-do paths (part plugin-mistodo): it keeps the to-dos, their
 * comments and the user's labels in the store and answers from what it holds.
 * <ul>
 * <li>{@value #KEY_TODOS}: the to-dos, a JSON array of objects as the app reads them (todoId, topic,
 * descriptions, executorList, followerList, labelList, deadlineTimeStamp, remind, status 1 open /
 * 2 done, ownerUserId, commentList).</li>
 * <li>{@value #KEY_LABELS}: the user's labels (labelId, name, theme, color, fontColor).</li>
 * <li>{@value #KEY_COLORS}: the server's label colours; a test or run puts them first.</li>
 * <li>{@value #KEY_ME}: the signed-in user's id (a string); owner of what is created.</li>
 * </ul>
 * "/todo/list" answers the to-dos of a tab (category 1 open, 2 open with me as executor, 3 made by
 * me, 4 followed by me, 5 done; only one chat's when it names a targetId), grouped as overdue (1), today (2), next 7 days (3), later (4), no
 * deadline (5) and done (6); "/todo/select/selectTodos" the same for the to-dos its filters pick,
 * whose kinds "/todo/select/getFilters" (and the to-do search's "/api/search/ext/getFilters")
 * answer. "/api/search/ext/searchAndFilter" finds to-dos whose topic or descriptions hold the
 * keywords and that carry the labels named in filters, each with its detail page's link.
 * "/todo/share/{id}" answers the to-do's card for a chat (title, pushTitle, pushData).
 * "/api/app/findTipNums" answers the to-do tab's badge ({"todo": count} when appIds names todo): the
 * open to-dos the signed-in user (the userTag header) owns, executes or follows.
 */
public class MisTodoHandler implements StubHandler {

    public static final String KEY_TODOS = "mistodo/todos";
    public static final String KEY_LABELS = "mistodo/labels";
    public static final String KEY_COLORS = "mistodo/colors";
    public static final String KEY_ME = "mistodo/me";

    @Override
    public String[] paths() {
        return new String[]{"/todo/create", "/todo/detail", "/todo/finish", "/todo/recover/*", "/todo/delete/*",
                "/todo/exit/*", "/todo/share/*", "/todo/finishAll/*", "/todo/list", "/todo/edit/*", "/todo/comment/*",
                "/todo/label/*", "/api/search/ext/searchAndFilter", "/api/search/ext/getSelectOptions",
                "/todo/select/getFilters", "/todo/select/selectTodos", "/api/search/ext/getFilters", "/api/app/findTipNums"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        String path = request.path;
        JsonArray todos = array(store, KEY_TODOS);
        String me = store.get(KEY_ME) == null ? "" : store.get(KEY_ME).getAsString();
        if (path.equals("/todo/create")) {
            String topic = request.param("topic");
            if (topic == null || topic.trim().isEmpty()) return StubResponse.fail("0", "待办内容不能为空");
            JsonObject todo = new JsonObject();
            todo.addProperty("todoId", nextId(todos, "todoId"));
            todo.addProperty("topic", topic);
            for (String key : new String[]{"descriptions", "deadlineTimeStamp", "remind", "targetId", "targetSource", "content"}) {
                if (request.param(key) != null) todo.addProperty(key, request.param(key));
            }
            todo.add("executorList", json(request.param("executorList")));
            finish(todo, null, 1);
            todo.add("followerList", json(request.param("followerList")));
            todo.add("labelList", labelsOf(store, json(request.param("labelList"))));
            todo.addProperty("status", 1);
            todo.addProperty("ownerUserId", me);
            todo.addProperty("createdTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            todo.add("commentList", new JsonArray());
            todos.add(todo);
            store.put(KEY_TODOS, todos);
            return StubResponse.ok(todo);
        }
        if (path.equals("/api/app/findTipNums")) return tipNums(todos, request);
        if (path.equals("/todo/list")) return StubResponse.ok(list(chat(todos, request), request.param("category"), me));
        if (path.startsWith("/todo/label/")) return label(path, request, store);
        if (path.equals("/api/search/ext/searchAndFilter")) return search(todos, request);
        if (path.equals("/api/search/ext/getSelectOptions")) return selectOptions(request, store);
        if (path.endsWith("/getFilters")) return filters(todos, request, store);
        if (path.equals("/todo/select/selectTodos")) {
            JsonElement sent = json(request.param("param"));
            JsonObject param = sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
            String category = string(param, "category");
            return StubResponse.ok(list(picked(todos, param), category.isEmpty() ? null : category, me));
        }
        String id = path.matches("/todo/\\w+/\\d+") ? path.substring(path.lastIndexOf('/') + 1) : request.param("todoId");
        JsonObject todo = find(todos, id);
        if (todo == null) return StubResponse.fail("0", "待办不存在");
        if (path.equals("/todo/detail")) return StubResponse.ok(asSeenBy(todo, me));
        if (path.startsWith("/todo/share/")) return StubResponse.ok(CardShareHandler.shareInfo(
                todo.get("todoId").getAsString(), todo.get("topic").getAsString(), "待办"));
        if (path.startsWith("/todo/comment/")) return comment(path, request, todo, store, me);
        if (path.equals("/todo/finish")) {
            todo.addProperty("status", Integer.parseInt(request.param("finishStatus")));
            finish(todo, me, Integer.parseInt(request.param("finishStatus")));
        } else if (path.startsWith("/todo/recover/")) {
            todo.addProperty("status", 1);
            finish(todo, null, 1);
        } else if (path.startsWith("/todo/finishAll/")) {
            todo.addProperty("status", 2);
            finish(todo, null, 2);
        } else if (path.startsWith("/todo/delete/") || path.startsWith("/todo/exit/")) {
            todos.remove(todo);
        } else if (path.equals("/todo/edit/addUsers")) {
            for (JsonElement user : json(request.param("todoUserList")).getAsJsonArray()) {
                String role = string(user.getAsJsonObject(), "userRole");
                JsonArray users = todo.getAsJsonArray(role.equals("2") ? "executorList" : "followerList");
                if (find(users, "userId", string(user.getAsJsonObject(), "userId")) == null) users.add(user);
            }
            store.put(KEY_TODOS, todos);
            return StubResponse.ok(todo);
        } else if (path.equals("/todo/edit/delUser")) {
            JsonArray users = todo.getAsJsonArray("2".equals(request.param("userRole")) ? "executorList" : "followerList");
            JsonObject user = find(users, "userId", request.param("userId"));
            if (user == null) return StubResponse.fail("0", "成员不存在");
            users.remove(user);
            store.put(KEY_TODOS, todos);
            return StubResponse.ok(todo);
        } else if (path.equals("/todo/edit/label")) {
            todo.add("labelList", labelsOf(store, json(request.param("labelIds"))));
        } else if (path.startsWith("/todo/edit/")) {
            String field = path.substring("/todo/edit/".length());
            String key = field.equals("deadline") ? "deadlineTimeStamp" : field;
            if (request.param(key) == null) return StubResponse.fail("0", "不支持的修改");
            todo.addProperty(key, request.param(key));
        }
        store.put(KEY_TODOS, todos);
        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        return StubResponse.ok(result);
    }

    private StubResponse comment(String path, StubRequest request, JsonObject todo, StubStore store, String me) {
        JsonArray comments = todo.getAsJsonArray("commentList");
        if (path.equals("/todo/comment/add")) {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) return StubResponse.fail("0", "评论不能为空");
            JsonObject comment = new JsonObject();
            comment.addProperty("todoId", todo.get("todoId").getAsLong());
            comment.addProperty("commentId", String.valueOf(nextId(comments, "commentId")));
            comment.addProperty("content", content);
            comment.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            JsonObject user = new JsonObject();
            user.addProperty("userId", me);
            comment.add("user", user);
            comments.add(comment);
            store.put(KEY_TODOS, store.get(KEY_TODOS));
            return StubResponse.ok(comment);
        }
        if (path.equals("/todo/comment/del")) {
            JsonObject found = find(comments, "commentId", request.param("commentId"));
            if (found == null) return StubResponse.fail("0", "评论不存在");
            comments.remove(found);
            JsonObject result = new JsonObject();
            result.addProperty("result", true);
            return StubResponse.ok(result);
        }
        JsonObject list = new JsonObject();
        list.addProperty("hasMore", false);
        list.add("comments", comments);
        return StubResponse.ok(list);
    }

    /** Sets the finishStatus (1 open, 2 done) of one executor, or of all of them when userId is null. */
    /**
     * The to-do as the signed-in user sees it: what they may do (permissionList: edit for the owner
     * and executors, finish for executors, finishAll for the owner, exit for other executors and
     * followers) and their own finish status (userFinishStatus).
     */
    private static JsonObject asSeenBy(JsonObject todo, String me) {
        JsonObject seen = todo.deepCopy();
        boolean owner = me.equals(string(todo, "ownerUserId"));
        boolean executor = hasUser(todo, "executorList", me);
        JsonArray permissions = new JsonArray();
        if (owner || executor) permissions.add("edit");
        if (executor) permissions.add("finish");
        if (owner) permissions.add("finishAll");
        else if (executor || hasUser(todo, "followerList", me)) permissions.add("exit");
        seen.add("permissionList", permissions);
        JsonObject mine = executor ? find(todo.getAsJsonArray("executorList"), "userId", me) : null;
        seen.addProperty("userFinishStatus", mine == null ? 0 : mine.has("finishStatus") ? mine.get("finishStatus").getAsInt() : 1);
        return seen;
    }

    private static void finish(JsonObject todo, String userId, int status) {
        JsonElement users = todo.get("executorList");
        if (users == null || !users.isJsonArray()) return;
        for (JsonElement user : users.getAsJsonArray()) {
            if (userId == null || userId.equals(string(user.getAsJsonObject(), "userId"))) {
                user.getAsJsonObject().addProperty("finishStatus", status);
            }
        }
    }

    /** The search screen's filter options of the to-dos: the user's labels as {id, text}. */
    private StubResponse selectOptions(StubRequest request, StubStore store) {
        if (!"todo".equals(request.param("appid")) || !"labels".equals(request.param("filters"))) {
            return StubResponse.fail("0", "没有这种筛选项");
        }
        JsonArray options = new JsonArray();
        for (JsonElement element : array(store, KEY_LABELS)) {
            JsonObject option = new JsonObject();
            option.addProperty("id", string(element.getAsJsonObject(), "labelId"));
            option.addProperty("text", string(element.getAsJsonObject(), "name"));
            options.add(option);
        }
        JsonObject labels = new JsonObject();
        labels.add("labels", options);
        JsonObject result = new JsonObject();
        result.add("options", labels);
        return StubResponse.ok(result);
    }

    private StubResponse label(String path, StubRequest request, StubStore store) {
        JsonArray labels = array(store, KEY_LABELS);
        if (path.equals("/todo/label/list")) return StubResponse.ok(labels);
        if (path.equals("/todo/label/colors")) return StubResponse.ok(array(store, KEY_COLORS));
        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        if (path.equals("/todo/label/create")) {
            String name = request.param("name");
            if (name == null || name.isEmpty()) return StubResponse.fail("0", "标签名不能为空");
            if (find(labels, "name", name) != null) return StubResponse.fail("0", "标签已存在");
            JsonObject label = new JsonObject();
            label.addProperty("labelId", nextId(labels, "labelId"));
            label.addProperty("name", name);
            label.addProperty("theme", request.param("color"));
            labels.add(label);
            store.put(KEY_LABELS, labels);
            return StubResponse.ok(label);
        }
        String id = path.startsWith("/todo/label/delete/") ? path.substring(path.lastIndexOf('/') + 1) : request.param("labelId");
        JsonObject label = find(labels, "labelId", id);
        if (label == null) return StubResponse.fail("0", "标签不存在");
        if (path.startsWith("/todo/label/delete/")) {
            labels.remove(label);
        } else {
            label.addProperty("name", request.param("name"));
            label.addProperty("theme", request.param("color"));
        }
        store.put(KEY_LABELS, labels);
        return StubResponse.ok(result);
    }

    /** A chat's to-dos (those made from it, by targetId and targetSource) when the request names one, else all. */
    private static JsonArray chat(JsonArray todos, StubRequest request) {
        String targetId = request.param("targetId");
        if (targetId == null) return todos;
        String targetSource = request.param("targetSource") == null ? "" : request.param("targetSource");
        JsonArray kept = new JsonArray();
        for (JsonElement element : todos) {
            JsonObject todo = element.getAsJsonObject();
            if (targetId.equals(string(todo, "targetId"))
                    && targetSource.equals(string(todo, "targetSource"))) {
                kept.add(todo);
            }
        }
        return kept;
    }

    private static JsonObject list(JsonArray todos, String category, String me) {
        int tab = category == null ? 1 : Integer.parseInt(category);
        String[] names = {"已逾期", "今天", "未来7天", "以后", "无截止时间", "已完成"};
        JsonArray[] groups = new JsonArray[6];
        int open = 0, done = 0;
        for (JsonElement element : todos) {
            JsonObject todo = element.getAsJsonObject();
            boolean finished = todo.get("status").getAsInt() == 2;
            if (finished) done++; else open++;
            boolean in;
            switch (tab) {
                case 2: in = !finished && hasUser(todo, "executorList", me); break;
                case 3: in = me.equals(string(todo, "ownerUserId")); break;
                case 4: in = hasUser(todo, "followerList", me); break;
                case 5: in = finished; break;
                default: in = !finished;
            }
            if (!in) continue;
            int group = finished ? 6 : groupOf(string(todo, "deadlineTimeStamp"));
            if (groups[group - 1] == null) groups[group - 1] = new JsonArray();
            groups[group - 1].add(todo);
        }
        JsonArray categories = new JsonArray();
        for (int i = 0; i < 6; i++) {
            if (groups[i] == null) continue;
            JsonObject group = new JsonObject();
            group.addProperty("key", String.valueOf(i + 1));
            group.addProperty("name", names[i]);
            group.addProperty("order", i + 1);
            group.add("todoList", groups[i]);
            categories.add(group);
        }
        JsonObject answer = new JsonObject();
        answer.add("todos", categories);
        answer.addProperty("unfinishNum", open);
        answer.addProperty("finishNum", done);
        return answer;
    }

    /** The to-do tab's badge: the open to-dos the signed-in user (userTag) owns, executes or follows. */
    private static StubResponse tipNums(JsonArray todos, StubRequest request) {
        String user = String.valueOf(request.headers.get("usertag"));
        int open = 0;
        for (JsonElement element : todos) {
            JsonObject todo = element.getAsJsonObject();
            if (todo.get("status").getAsInt() != 2 && (user.equals(string(todo, "ownerUserId"))
                    || hasUser(todo, "executorList", user) || hasUser(todo, "followerList", user))) open++;
        }
        JsonObject nums = new JsonObject();
        if (Arrays.asList(String.valueOf(request.param("appIds")).split(",")).contains("todo")) nums.addProperty("todo", open);
        return StubResponse.ok(nums);
    }

    private static int groupOf(String deadline) {
        if (deadline == null || deadline.isEmpty()) return 5;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis(), time = Long.parseLong(deadline);
        if (time < System.currentTimeMillis()) return 1;
        if (time < start + 86400000L) return 2;
        return time < start + 8 * 86400000L ? 3 : 4;
    }

    private static StubResponse search(JsonArray todos, StubRequest request) {
        String keywords = request.param("keywords");
        JsonElement filters = json(request.param("filters"));
        JsonArray found = new JsonArray();
        for (JsonElement element : todos) {
            JsonObject todo = element.getAsJsonObject();
            String text = string(todo, "topic") + " " + string(todo, "descriptions");
            if (keywords != null && !keywords.isEmpty() && !text.contains(keywords)) continue;
            if (!filters.toString().isEmpty() && !filters.isJsonArray() && !hasLabel(todo, filters.toString())) continue;
            if (filters.isJsonArray() && !allLabels(todo, filters.getAsJsonArray())) continue;
            JsonObject bean = new JsonObject();
            bean.addProperty("appid", "todo");
            bean.addProperty("id", todo.get("todoId").getAsString());
            bean.addProperty("title", string(todo, "topic"));
            bean.addProperty("content1", string(todo, "descriptions"));
            // the link the to-do's detail page is routed by
            JsonObject url = new JsonObject();
            url.addProperty("mobileUrl", "mis://todo/todoDetail?id=" + todo.get("todoId").getAsString());
            bean.add("url", url);
            JsonArray labels = new JsonArray();
            for (JsonElement label : todo.getAsJsonArray("labelList")) {
                JsonObject copy = new JsonObject();
                copy.add("text", label.getAsJsonObject().get("name"));
                labels.add(copy);
            }
            bean.add("labels", labels);
            found.add(bean);
        }
        JsonObject answer = new JsonObject();
        answer.add("retlist", found);
        return StubResponse.ok(answer);
    }

    /**
     * The list's and the to-do search's filters (type user, todoLabels or timeRange, by key): those
     * the kept to-dos give something to pick by (executors, followers, a deadline) and the labels
     * filter while the user keeps labels. The search's filters are those of the app it names (appid):
     * the to-dos' for "todo".
     */
    private static StubResponse filters(JsonArray todos, StubRequest request, StubStore store) {
        if (request.path.startsWith("/api/search/") && !"todo".equals(request.param("appid"))) {
            return StubResponse.fail("0", "没有这种筛选项");
        }
        String[][] kinds = {{"executors", "user", "执行人", "executorList"}, {"followers", "user", "关注人", "followerList"},
                {"labels", "todoLabels", "标签", null}, {"deadline", "timeRange", "截止时间", "deadlineTimeStamp"}};
        JsonArray filters = new JsonArray();
        for (String[] kind : kinds) {
            boolean offered = kind[3] == null && array(store, KEY_LABELS).size() > 0;
            for (JsonElement todo : kind[3] == null ? new JsonArray() : todos) {
                JsonElement value = todo.getAsJsonObject().get(kind[3]);
                offered |= value != null && value.isJsonArray() ? value.getAsJsonArray().size() > 0
                        : !string(todo.getAsJsonObject(), kind[3]).isEmpty();
            }
            if (!offered) continue;
            JsonObject filter = new JsonObject();
            filter.addProperty("key", kind[0]);
            filter.addProperty("type", kind[1]);
            filter.addProperty("text", kind[2]);
            filters.add(filter);
        }
        JsonObject answer = new JsonObject();
        answer.add("filters", filters);
        return StubResponse.ok(answer);
    }

    /**
     * The to-dos the filtered list's param picks: with one of the executors or followers named (user
     * ids), one of the labels named (label ids) and a deadline from start to end (ms) when named.
     */
    private static JsonArray picked(JsonArray todos, JsonObject param) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : todos) {
            JsonObject todo = element.getAsJsonObject();
            boolean in = oneOf(param.get("executors"), todo.get("executorList"), "userId")
                    && oneOf(param.get("followers"), todo.get("followerList"), "userId")
                    && oneOf(param.get("labels"), todo.get("labelList"), "labelId");
            if (param.has("deadline") && param.get("deadline").isJsonObject()) {
                JsonObject range = param.getAsJsonObject("deadline");
                String deadline = string(todo, "deadlineTimeStamp");
                in &= !deadline.isEmpty()
                        && (!range.has("start") || Long.parseLong(deadline) >= range.get("start").getAsLong())
                        && (!range.has("end") || Long.parseLong(deadline) <= range.get("end").getAsLong());
            }
            if (in) kept.add(todo);
        }
        return kept;
    }

    /** Whether nothing is named (no ids) or one of the named ids is among the to-do's items. */
    private static boolean oneOf(JsonElement named, JsonElement items, String key) {
        if (named == null || !named.isJsonArray() || named.getAsJsonArray().size() == 0) return true;
        for (JsonElement id : named.getAsJsonArray()) {
            if (items != null && items.isJsonArray() && find(items.getAsJsonArray(), key, id.getAsString()) != null) return true;
        }
        return false;
    }

    private static boolean allLabels(JsonObject todo, JsonArray names) {
        for (JsonElement name : names) {
            if (!hasLabel(todo, name.isJsonPrimitive() ? name.getAsString() : name.toString())) return false;
        }
        return true;
    }

    private static boolean hasLabel(JsonObject todo, String name) {
        if (name.equals("null")) return true;
        for (JsonElement label : todo.getAsJsonArray("labelList")) {
            if (name.equals(string(label.getAsJsonObject(), "name")) || name.equals(string(label.getAsJsonObject(), "labelId"))) return true;
        }
        return false;
    }

    /**
     * The labels a to-do gets: the user's labels whose ids are sent (as ids or as {labelId}).
     */
    private static JsonArray labelsOf(StubStore store, JsonElement sent) {
        JsonArray labels = new JsonArray();
        if (!sent.isJsonArray()) return labels;
        for (JsonElement element : sent.getAsJsonArray()) {
            String id = element.isJsonObject() ? string(element.getAsJsonObject(), "labelId") : element.getAsString();
            JsonObject label = find(array(store, KEY_LABELS), "labelId", id);
            if (label != null) labels.add(label);
        }
        return labels;
    }

    private static boolean hasUser(JsonObject todo, String key, String me) {
        JsonElement users = todo.get(key);
        return users != null && users.isJsonArray() && find(users.getAsJsonArray(), "userId", me) != null;
    }

    private static JsonObject find(JsonArray todos, String id) {
        return find(todos, "todoId", id);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.isJsonObject() && value != null && value.equals(string(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static long nextId(JsonArray array, String key) {
        long max = 0;
        for (JsonElement element : array) {
            max = Math.max(max, Long.parseLong(string(element.getAsJsonObject(), key)));
        }
        return max + 1;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray array(StubStore store, String key) {
        JsonElement value = store.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static JsonElement json(String text) {
        try {
            return text == null || text.isEmpty() ? new JsonArray() : JsonParser.parseString(text);
        } catch (Exception e) {
            return new JsonPrimitive(text);
        }
    }
}
