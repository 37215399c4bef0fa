package com.dortefen.stubserver.schedule;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the schedule server's calendar-book paths (/sdl/books...): it keeps the books
 * (store key "books", an object by id; a test may put the user's own books there first, with
 * userRole 1 for owner) and answers from them: the user's own and subscribed books, the open
 * books, making, subscribing and deleting.
 */
public class BookHandler implements StubHandler {

    public static final String KEY = "books";

    @Override
    public String[] paths() {
        return new String[]{"/sdl/books", "/sdl/books/own/v5", "/sdl/books/own/admin/v4", "/sdl/books/open",
                "/sdl/books/subscribe/v4", "/sdl/books/cancelsubscribe/v4", "/sdl/books/delete",
                "/sdl/books/selected_get", "/sdl/books/selected_save", "/sdl/books/selected_remove"};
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

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }
}
