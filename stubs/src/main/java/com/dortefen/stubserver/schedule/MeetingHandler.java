package com.dortefen.stubserver.schedule;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the schedule server's meeting-room paths (/sdl/meeting/...). The rooms are the
 * server's own data (store key "meetingRooms", an array of rooms with id, name, buildingCode,
 * buildingName, storey and capacity, put there by a test); the locks it hands out are kept under
 * "meetingLocks". It answers the buildings and floors of the rooms (the first as the default),
 * searches rooms by floor or name (freeFlag "1": only rooms with no lock over the time asked, else
 * all, each with the bookers of that time), locks a room for a time (code 500 with the booker when
 * someone else holds it) and cancels a lock.
 */
public class MeetingHandler implements StubHandler {

    public static final String ROOMS = "meetingRooms";
    public static final String LOCKS = "meetingLocks";

    @Override
    public String[] paths() {
        return new String[]{"/sdl/meeting/location/list", "/sdl/meeting/search", "/sdl/meeting/lock",
                "/sdl/meeting/cancelLock"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        JsonArray rooms = array(store, ROOMS);
        JsonArray locks = array(store, LOCKS);
        switch (request.path) {
            case "/sdl/meeting/location/list":
                return StubResponse.ok(buildings(rooms));
            case "/sdl/meeting/search":
                return search(request, rooms, locks);
            case "/sdl/meeting/lock":
                return lock(request, store, rooms, locks);
            default:
                String lockId = request.param("meetLockId");
                JsonArray kept = new JsonArray();
                for (JsonElement lock : locks) {
                    if (!lock.getAsJsonObject().get("meetLockId").getAsString().equals(lockId)) {
                        kept.add(lock);
                    }
                }
                store.put(LOCKS, kept);
                return StubResponse.ok(buildings(rooms));
        }
    }

    private static JsonObject buildings(JsonArray rooms) {
        Map<String, JsonObject> byCode = new LinkedHashMap<>();
        for (JsonElement element : rooms) {
            JsonObject room = element.getAsJsonObject();
            String code = room.get("buildingCode").getAsString();
            JsonObject building = byCode.get(code);
            if (building == null) {
                building = new JsonObject();
                building.addProperty("buildingCode", code);
                building.addProperty("buildingName", room.get("buildingName").getAsString());
                building.add("storeyBeanList", new JsonArray());
                byCode.put(code, building);
            }
            JsonArray storeys = building.getAsJsonArray("storeyBeanList");
            String storey = room.get("storey").getAsString();
            boolean known = false;
            for (JsonElement s : storeys) {
                known |= s.getAsJsonObject().get("storey").getAsString().equals(storey);
            }
            if (!known) {
                JsonObject s = new JsonObject();
                s.addProperty("buildingCode", code);
                s.addProperty("storey", storey);
                storeys.add(s);
            }
        }
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject building : byCode.values()) {
            list.add(building);
        }
        result.add("buildList", list);
        if (!byCode.isEmpty()) {
            JsonObject first = byCode.values().iterator().next();
            result.addProperty("buildingCode", first.get("buildingCode").getAsString());
            result.addProperty("buildingName", first.get("buildingName").getAsString());
            result.addProperty("storey", first.getAsJsonArray("storeyBeanList").get(0).getAsJsonObject()
                    .get("storey").getAsString());
        }
        return result;
    }

    private static StubResponse search(StubRequest request, JsonArray rooms, JsonArray locks) {
        long start = number(request.param("startTimeTimestamp"));
        long end = number(request.param("endTimeTimestamp"));
        String name = request.param("meetingName");
        JsonArray found = new JsonArray();
        for (JsonElement element : rooms) {
            JsonObject room = element.getAsJsonObject().deepCopy();
            boolean matches = name != null && !name.isEmpty()
                    ? room.get("name").getAsString().contains(name)
                    : room.get("buildingCode").getAsString().equals(request.param("buildingCode"))
                    && room.get("storey").getAsString().equals(request.param("storey"));
            if (!matches) {
                continue;
            }
            JsonArray books = new JsonArray();
            for (JsonObject lock : overlapping(locks, room.get("id").getAsString(), start, end)) {
                JsonObject book = new JsonObject();
                book.addProperty("userName", lock.get("userName").getAsString());
                book.addProperty("oaName", lock.get("oaName").getAsString());
                books.add(book);
            }
            if ("1".equals(request.param("freeFlag")) && books.size() > 0) {
                continue;
            }
            room.add("books", books);
            found.add(room);
        }
        return StubResponse.ok(found);
    }

    private static StubResponse lock(StubRequest request, StubStore store, JsonArray rooms, JsonArray locks) {
        String roomId = request.param("meetingId");
        long start = number(request.param("startTimeTimestamp"));
        long end = number(request.param("endTimeTimestamp"));
        boolean known = false;
        for (JsonElement room : rooms) {
            known |= room.getAsJsonObject().get("id").getAsString().equals(roomId);
        }
        if (!known) {
            return StubResponse.fail("0", "no such room");
        }
        for (JsonObject lock : overlapping(locks, roomId, start, end)) {
            return StubResponse.fail("500", lock.get("userName").getAsString());
        }
        JsonObject lock = new JsonObject();
        lock.addProperty("meetLockId", UUID.randomUUID().toString());
        lock.addProperty("meetingId", roomId);
        lock.addProperty("userName", String.valueOf(request.param("currentOwnerId")));
        lock.addProperty("oaName", String.valueOf(request.param("currentOwnerId")));
        lock.addProperty("start", start);
        lock.addProperty("end", end);
        locks.add(lock);
        store.put(LOCKS, locks);
        JsonObject answer = new JsonObject();
        answer.addProperty("meetLockId", lock.get("meetLockId").getAsString());
        return StubResponse.ok(answer);
    }

    private static Iterable<JsonObject> overlapping(JsonArray locks, String roomId, long start, long end) {
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonElement element : locks) {
            JsonObject lock = element.getAsJsonObject();
            if (lock.get("meetingId").getAsString().equals(roomId)
                    && lock.get("start").getAsLong() < end && start < lock.get("end").getAsLong()) {
                result.add(lock);
            }
        }
        return result;
    }

    private static JsonArray array(StubStore store, String key) {
        JsonElement value = store.get(key);
        return value == null ? new JsonArray() : value.getAsJsonArray().deepCopy();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
