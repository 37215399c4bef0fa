package com.dortefen.stubserver.schedule;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the schedule server's calendar-book paths (/sdl/books...): it keeps the books
 * (store key "books", an object by id; a test may put the user's own books there first, with
 * userRole 1 for owner) and answers from them: the user's own and subscribed books, the open
 * books, making, subscribing and deleting. A book may keep its members ("participants": id, userId,
 * userName, userRealName, userPortrait, userRole); "/sdl/books/v4/&lt;id&gt;" answers it with the
 * signed-in user's role (userTag header: the user's member entry, else the kept userRole, else 5
 * visitor) as currentUserRole, and each member editable (editAuthority 2) by an owner or manager
 * but the owner; "/sdl/books/put/v2" keeps the changes sent (name, colour, description, visibility,
 * showKaoqin, and the members but the owner, who stays); "/sdl/books/search" (name, pageNum,
 * pageSize) pages the books whose name holds the words as content, with those open to all
 * (authorityLimit 1) that are not the user's own as openBooks. "/sdl/books/colors" answers the
 * palette kept under "bookColors" (none kept: an empty list, and the app uses its own).
 */
public class BookHandler implements StubHandler {

    public static final String KEY = "books";

    @Override
    public String[] paths() {
        return new String[]{"/sdl/books", "/sdl/books/own/v5", "/sdl/books/own/admin/v4", "/sdl/books/open",
                "/sdl/books/subscribe/v4", "/sdl/books/cancelsubscribe/v4", "/sdl/books/delete",
                "/sdl/books/selected_get", "/sdl/books/selected_save", "/sdl/books/selected_remove",
                "/sdl/books/v4/*", "/sdl/books/put/v2", "/sdl/books/search", "/sdl/books/colors"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonObject all = store.get(KEY) == null ? new JsonObject() : store.get(KEY).getAsJsonObject();
        String path = request.path;
        if (path.startsWith("/sdl/books/selected_")) {
            // the books whose schedules the user shows, as a JSON array of their ids
            JsonArray selected = store.get("selectedBooks") == null ? new JsonArray() : store.get("selectedBooks").getAsJsonArray();
            if (!path.endsWith("_get")) {
                for (com.google.gson.JsonElement id : com.google.gson.JsonParser.parseString(request.param("bookIds")).getAsJsonArray()) {
                    selected.remove(id);
                    if (path.endsWith("_save")) selected.add(id);
                }
                store.put("selectedBooks", selected);
            }
            return StubResponse.ok(selected);
        }
        if (path.equals("/sdl/books/colors")) {
            // the server's palette, if one is kept ("#RRGGBB" texts); the app has its own besides
            JsonElement colors = store.get("bookColors");
            return StubResponse.ok(colors == null ? new JsonArray() : colors);
        }
        if (path.startsWith("/sdl/books/v4/")) {
            String id = path.substring("/sdl/books/v4/".length());
            return all.has(id) ? StubResponse.ok(detail(all.getAsJsonObject(id), request.headers.get("usertag")))
                    : StubResponse.fail("0", "book not found");
        }
        if (path.equals("/sdl/books/put/v2")) {
            return edit(request, store, all);
        }
        if (path.equals("/sdl/books/search")) {
            return search(all, request.param("name"), parse(request.param("pageNum"), 1), parse(request.param("pageSize"), 20));
        }
        if (path.equals("/sdl/books")) {
            String id = UUID.randomUUID().toString();
            JsonObject book = new JsonObject();
            book.addProperty("id", id);
            for (String name : new String[]{"name", "description", "color"}) {
                book.addProperty(name, request.param(name));
            }
            book.addProperty("authorityLimit", parse(request.param("authorityLimit"), 1));
            book.addProperty("userRole", 1);
            book.addProperty("isDefault", 0);
            all.add(id, book);
            store.put(KEY, all);
            JsonObject result = new JsonObject();
            result.addProperty("code", "1");
            result.addProperty("data", id);
            return StubResponse.ok(result);
        }
        if (path.equals("/sdl/books/subscribe/v4") || path.equals("/sdl/books/cancelsubscribe/v4")
                || path.equals("/sdl/books/delete")) {
            String id = request.param("bookId") != null ? request.param("bookId") : request.param("id");
            if (id == null || !all.has(id)) {
                return StubResponse.fail("0", "book not found");
            }
            if (path.equals("/sdl/books/delete")) {
                all.remove(id);
            } else {
                all.getAsJsonObject(id).addProperty("hasSubscribed", path.endsWith("/subscribe/v4"));
            }
            store.put(KEY, all);
            return StubResponse.ok(null);
        }
        JsonArray own = new JsonArray();
        JsonArray subscribed = new JsonArray();
        JsonArray open = new JsonArray();
        for (String id : all.keySet()) {
            JsonObject book = all.getAsJsonObject(id);
            int role = book.has("userRole") ? book.get("userRole").getAsInt() : 5;
            if (role == 1 || role == 2 || (role == 3 && path.equals("/sdl/books/own/v5"))) {
                own.add(book);
            } else if (book.has("hasSubscribed") && book.get("hasSubscribed").getAsBoolean()) {
                subscribed.add(book);
            } else {
                open.add(book);
            }
        }
        if (path.equals("/sdl/books/open")) {
            return StubResponse.ok(open);
        }
        JsonObject books = new JsonObject();
        books.add("ownBooks", own);
        books.add("subscribeBooks", subscribed);
        return StubResponse.ok(books);
    }

    /** The book as the signed-in user sees it: the user's role and which members the user may edit. */
    private static JsonObject detail(JsonObject kept, String user) {
        JsonObject book = kept.deepCopy();
        JsonArray members = book.has("participants") ? book.getAsJsonArray("participants") : new JsonArray();
        int role = book.has("userRole") ? book.get("userRole").getAsInt() : 5;
        for (JsonElement member : members) {
            JsonObject one = member.getAsJsonObject();
            if (one.get("userId").getAsString().equals(user)) role = one.get("userRole").getAsInt();
        }
        for (JsonElement member : members) {
            JsonObject one = member.getAsJsonObject();
            for (String name : new String[]{"userName", "userRealName", "userPortrait"}) {
                if (!one.has(name)) one.addProperty(name, "");
            }
            one.addProperty("editAuthority", (role == 1 || role == 2) && one.get("userRole").getAsInt() != 1 ? "2" : "1");
        }
        book.add("participants", members);
        book.addProperty("currentUserRole", role);
        return book;
    }

    /** The changes the settings page sends; its members come without the owner, who is kept. */
    private static StubResponse edit(StubRequest request, StubStore store, JsonObject all) {
        String id = request.param("id");
        if (id == null || !all.has(id)) {
            return StubResponse.fail("0", "book not found");
        }
        JsonObject book = all.getAsJsonObject(id);
        for (String name : new String[]{"name", "description", "color"}) {
            if (request.param(name) != null) book.addProperty(name, request.param(name));
        }
        for (String name : new String[]{"authorityLimit", "showKaoqin"}) {
            if (request.param(name) != null) book.addProperty(name, parse(request.param(name), 0));
        }
        if (request.param("participants") != null) {
            JsonArray old = book.has("participants") ? book.getAsJsonArray("participants") : new JsonArray();
            JsonArray members = new JsonArray();
            for (JsonElement member : old) {
                if (member.getAsJsonObject().get("userRole").getAsInt() == 1) members.add(member);
            }
            for (JsonElement element : JsonParser.parseString(request.param("participants")).getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                JsonObject member = new JsonObject();
                String memberId = sent.has("id") ? sent.get("id").getAsString() : "null";
                member.addProperty("id", memberId.equals("null") ? UUID.randomUUID().toString() : memberId);
                member.add("userId", sent.get("userId"));
                member.add("userName", sent.get("userOaName"));
                member.add("userRealName", sent.get("userRealname"));
                member.add("userRole", sent.get("userRole"));
                for (JsonElement was : old) {
                    if (was.getAsJsonObject().get("userId").equals(sent.get("userId")) && was.getAsJsonObject().has("userPortrait")) {
                        member.add("userPortrait", was.getAsJsonObject().get("userPortrait"));
                    }
                }
                members.add(member);
            }
            book.add("participants", members);
        }
        store.put(KEY, all);
        return StubResponse.ok(null);
    }

    private static StubResponse search(JsonObject all, String words, int pageNum, int pageSize) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : all.keySet()) {
            JsonObject book = all.getAsJsonObject(id);
            if (words != null && !words.isEmpty() && book.has("name") && book.get("name").getAsString().contains(words)) {
                found.add(book);
            }
        }
        JsonArray content = new JsonArray();
        JsonArray open = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            JsonObject book = found.get(i);
            JsonObject bean = new JsonObject();
            for (String name : new String[]{"id", "name", "description", "ownerId", "ownerOaName", "ownerRealname", "ownerPortrait", "color"}) {
                if (book.has(name)) bean.add(name, book.get(name));
            }
            bean.addProperty("hasSubscribed", book.has("hasSubscribed") && book.get("hasSubscribed").getAsBoolean() ? 1 : 0);
            if (i >= (pageNum - 1) * pageSize && i < pageNum * pageSize) content.add(bean);
            int role = book.has("userRole") ? book.get("userRole").getAsInt() : 5;
            if (pageNum == 1 && role > 3 && book.has("authorityLimit") && book.get("authorityLimit").getAsInt() == 1) open.add(bean);
        }
        JsonObject page = new JsonObject();
        page.addProperty("num", pageNum);
        page.addProperty("size", pageSize);
        page.addProperty("totalNums", found.size());
        page.addProperty("totalPages", (found.size() + pageSize - 1) / pageSize);
        page.add("content", content);
        page.add("openBooks", open);
        return StubResponse.ok(page);
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }
}
