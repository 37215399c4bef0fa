package com.dortefen.stubserver.schedule;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.imkit.CardShareHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


/**
 * Stand-in for the schedule server's paths (/sdl/schedules...): it keeps the schedules the app
 * makes (store key "schedules", an object by id) and answers from them. The list paths return the
 * schedules that touch the asked range, a repeating one while its repeat runs (v4 splits them
 * into "repeat" and "noRepeat"); the app itself lays repeats out on their days. Each listed one names
 * as its current owner the person whose calendar lists it: the signed-in user (userTag header) when
 * taking part, else its owner; and it carries the user's role in its book (the kept books' userRole). The
 * detail tells the viewer's permissions. The share info of a
 * schedule (scheduleId) is the card a chat shows of it: its topic as title, and its push text.
 * "/sdl/schedules/time/put" (a schedule dragged in the day view) keeps its new start and end
 * (startTimeTimestamp, endTimeTimestamp); with scopeRange 1 only that day of a repeat moves: the
 * repeat leaves out excludeDate and a one-off copy takes the new times.
 */
public class ScheduleHandler implements StubHandler {

    static final String KEY = "schedules";

    @Override
    public String[] paths() {
        return new String[]{"/sdl/schedules/v5", "/sdl/schedules/put/v2", "/sdl/schedules/delete/v4",
                "/sdl/schedules", "/sdl/schedules/v4", "/sdl/schedules/v4/*", "/sdl/schedules/assist/v4/*", "/sdl/schedules/accept/v4",
                "/sdl/schedule/participant/list", "/sdl/calendar/others", "/sdl/schedules/getShareScheduleInfo", "/sdl/schedules/time/put"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonObject all = store.get(KEY) == null ? new JsonObject() : store.get(KEY).getAsJsonObject();
        String path = request.path;
        if (path.equals("/sdl/schedules/v5") || path.equals("/sdl/schedules/put/v2")) {
            boolean edit = path.endsWith("put/v2");
            // ids are numbers, as the app reads them (the month view drops a schedule whose id is not)
            String id = edit ? request.param("id") : String.valueOf(nextId(all));
            JsonObject old = id == null || !all.has(id) ? null : all.getAsJsonObject(id);
            if (edit && old == null) {
                return StubResponse.fail("0", "schedule not found");
            }
            JsonObject schedule = edit ? old : new JsonObject();
            schedule.addProperty("id", id);
            copy(request, schedule, "topic", "bookId", "meetingRoom", "description", "ownerId", "ownerOaName",
                    "ownerRealname");
            copyInt(request, schedule, "type", "repeatEvent", "authorityLimit");
            if (request.param("startTimeTimestamp") != null) {
                schedule.addProperty("startTime", Long.parseLong(request.param("startTimeTimestamp")));
                schedule.addProperty("endTime", Long.parseLong(request.param("endTimeTimestamp")));
            }
            if (request.param("participants") != null) {
                // the first is the owner; the others are invited (role 2) and have not answered yet (2)
                JsonArray participants = JsonParser.parseString(request.param("participants")).getAsJsonArray();
                for (int i = 0; i < participants.size(); i++) {
                    JsonObject participant = participants.get(i).getAsJsonObject();
                    if (!participant.has("userRole")) participant.addProperty("userRole", i == 0 ? 1 : 2);
                    if (!participant.has("acceptResult")) participant.addProperty("acceptResult", i == 0 ? 1 : 2);
                }
                schedule.add("participants", participants);
            }
            if (request.param("reminds") != null) {
                JsonArray reminds = new JsonArray();
                for (JsonElement remind : JsonParser.parseString(request.param("reminds")).getAsJsonArray()) {
                    reminds.add(remind.getAsJsonObject().get("remindRule"));
                }
                schedule.add("reminds", reminds);
            }
            if (!schedule.has("excludeDates")) {
                schedule.add("excludeDates", new JsonArray());
            }
            all.add(id, schedule);
            store.put(KEY, all);
            JsonObject result = new JsonObject();
            result.addProperty("code", 0);
            result.addProperty("id", id);
            return StubResponse.ok(result);
        }
        if (path.equals("/sdl/schedules/time/put")) {
            String id = request.param("id");
            if (id == null || !all.has(id)) {
                return StubResponse.fail("0", "schedule not found");
            }
            JsonObject schedule = all.getAsJsonObject(id);
            if ("1".equals(request.param("scopeRange")) && request.param("excludeDate") != null) {
                schedule.getAsJsonArray("excludeDates").add(request.param("excludeDate"));
                schedule = schedule.deepCopy();
                id = String.valueOf(nextId(all));
                schedule.addProperty("id", id);
                schedule.addProperty("repeatEvent", 0);
                schedule.add("excludeDates", new JsonArray());
                all.add(id, schedule);
            }
            schedule.addProperty("startTime", Long.parseLong(request.param("startTimeTimestamp")));
            schedule.addProperty("endTime", Long.parseLong(request.param("endTimeTimestamp")));
            store.put(KEY, all);
            JsonObject result = new JsonObject();
            result.addProperty("code", 0);
            result.addProperty("id", id);
            return StubResponse.ok(result);
        }
        if (path.equals("/sdl/schedules/delete/v4")) {
            String id = request.param("id");
            if (id == null || !all.has(id)) {
                return StubResponse.fail("0", "schedule not found");
            }
            if ("1".equals(request.param("scopeRange")) && request.param("excludeDate") != null) {
                all.getAsJsonObject(id).getAsJsonArray("excludeDates").add(request.param("excludeDate"));
            } else {
                all.remove(id);
            }
            store.put(KEY, all);
            return StubResponse.ok(null);
        }
        if (path.equals("/sdl/schedules/getShareScheduleInfo")) {
            String id = request.param("scheduleId");
            if (id == null || !all.has(id)) {
                return StubResponse.fail("0", "schedule not found");
            }
            return StubResponse.ok(CardShareHandler.shareInfo(id, all.getAsJsonObject(id).get("topic").getAsString(), "日程"));
        }
        if (path.equals("/sdl/schedules/accept/v4")) {
            // the detail screen sends accept, scheduleId and currentOwnerId; the chat card sends
            // status and id for the signed-in user (userTag header), and reads {code, msg} back
            boolean card = request.param("scheduleId") == null;
            String id = card ? request.param("id") : request.param("scheduleId");
            String user = request.param("currentOwnerId") != null ? request.param("currentOwnerId") : request.headers.get("usertag");
            String answer = card ? request.param("status") : request.param("accept");
            JsonObject schedule = id == null || !all.has(id) ? null : all.getAsJsonObject(id);
            if (schedule != null && schedule.has("participants")) {
                for (JsonElement participant : schedule.getAsJsonArray("participants")) {
                    JsonObject one = participant.getAsJsonObject();
                    if (one.get("userId").getAsString().equals(user)) {
                        one.addProperty("acceptResult", Integer.parseInt(answer));
                        store.put(KEY, all);
                        JsonObject result = new JsonObject();
                        result.addProperty("code", 1);
                        result.addProperty("msg", "ok");
                        return StubResponse.ok(card ? result : null);
                    }
                }
            }
            return StubResponse.fail("0", "not invited");
        }
        if (path.equals("/sdl/schedule/participant/list") || path.equals("/sdl/calendar/others")) {
            // each asked person's schedules (as participant) that overlap the range; the one being
            // edited (scheduleId) left out
            boolean conflicts = path.equals("/sdl/schedule/participant/list");
            long from = parse(request.param("startTime"), Long.MIN_VALUE);
            long to = parse(request.param("endTime"), Long.MAX_VALUE);
            JsonArray people = JsonParser.parseString(request.param(conflicts ? "bspIds" : "bspIdList")).getAsJsonArray();
            JsonArray conflictList = new JsonArray();
            JsonObject byPerson = new JsonObject();
            for (JsonElement person : people) {
                String userId = person.getAsString();
                JsonArray theirs = new JsonArray();
                for (String id : all.keySet()) {
                    JsonObject schedule = all.getAsJsonObject(id);
                    long start = schedule.get("startTime").getAsLong();
                    long end = schedule.get("endTime").getAsLong();
                    if (id.equals(request.param("scheduleId")) || start >= to || end <= from
                            || !participates(schedule, userId)) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id);
                    item.addProperty("topic", schedule.get("topic").getAsString());
                    if (conflicts) {
                        item.addProperty("startTime", String.valueOf(start));
                        item.addProperty("endTime", String.valueOf(end));
                    } else {
                        item.addProperty("startTimeStamp", start);
                        item.addProperty("endTimeStamp", end);
                    }
                    item.addProperty("type", schedule.has("type") ? schedule.get("type").getAsInt() : 1);
                    theirs.add(item);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("userId", userId);
                entry.addProperty("userRealname", userId);
                entry.addProperty("avatar", "");
                entry.add("scheduleList", theirs);
                entry.addProperty("isConflict", theirs.size() > 0);
                conflictList.add(entry);
                byPerson.add(userId, theirs);
            }
            return StubResponse.ok(conflicts ? conflictList : byPerson);
        }
        if (path.startsWith("/sdl/schedules/v4/") || path.startsWith("/sdl/schedules/assist/v4/")) {
            // the assist form is the detail the schedule helper's cards open
            String id = path.substring(path.lastIndexOf('/') + 1);
            if (!all.has(id)) {
                return StubResponse.fail("0", "schedule not found");
            }
            // the detail also counts the participants by their answer (1 accepted, 3 refused), and
            // tells what the viewer (currentOwnerId, else the userTag header) may do: the owner
            // edits, deletes and shares, an invited participant answers
            JsonObject detail = all.getAsJsonObject(id).deepCopy();
            String viewer = request.param("currentOwnerId") != null ? request.param("currentOwnerId") : request.headers.get("usertag");
            JsonArray permissions = new JsonArray();
            int count = 0;
            int accepted = 0;
            int refused = 0;
            if (detail.has("participants") && detail.get("participants").isJsonArray()) {
                for (com.google.gson.JsonElement p : detail.getAsJsonArray("participants")) {
                    count++;
                    JsonObject participant = p.getAsJsonObject();
                    if (participant.has("userId") && participant.get("userId").getAsString().equals(viewer)) {
                        int role = participant.has("userRole") ? participant.get("userRole").getAsInt() : 2;
                        for (String may : role == 1 ? new String[]{"edit", "delete", "share"}
                                : role == 2 ? new String[]{"accept"} : new String[0]) {
                            permissions.add(may);
                        }
                    }
                    int answer = participant.has("acceptResult") ? participant.get("acceptResult").getAsInt() : 2;
                    accepted += answer == 1 ? 1 : 0;
                    refused += answer == 3 ? 1 : 0;
                }
            }
            detail.addProperty("countParticipantNum", count);
            detail.addProperty("acceptParticipantNum", accepted);
            detail.addProperty("refuseParticipantNum", refused);
            detail.add("permissionList", permissions);
            return StubResponse.ok(detail);
        }
        // the list of a range
        long from = parse(request.param("startTime"), Long.MIN_VALUE);
        long to = parse(request.param("endTime"), Long.MAX_VALUE);
        // "a,b" or the JSON array ["a","b"]
        String bookIds = request.param("bookIds") == null ? null : request.param("bookIds").replaceAll("[\\[\\]\" ]", "");
        JsonArray list = new JsonArray();
        JsonArray repeat = new JsonArray();
        JsonArray noRepeat = new JsonArray();
        JsonElement kept = store.get(BookHandler.KEY);
        JsonObject books = kept == null ? new JsonObject() : kept.getAsJsonObject();
        for (String id : all.keySet()) {
            JsonObject schedule = all.getAsJsonObject(id);
            if (bookIds != null && !bookIds.isEmpty() && schedule.has("bookId")
                    && !("," + bookIds + ",").contains("," + schedule.get("bookId").getAsString() + ",")) {
                continue;
            }
            long start = schedule.get("startTime").getAsLong();
            long end = schedule.get("endTime").getAsLong();
            boolean repeats = schedule.has("repeatEvent") && schedule.get("repeatEvent").getAsInt() != 0;
            if (start <= to && (repeats || end >= from)) {
                JsonObject item = schedule.deepCopy();
                item.addProperty("startTime", String.valueOf(start));
                item.addProperty("endTime", String.valueOf(end));
                item.addProperty("ownerRealname", schedule.has("ownerRealname") ? schedule.get("ownerRealname").getAsString() : "");
                // as the user sees it: the person whose calendar lists it (the signed-in user, the
                // userTag header, when taking part, else its owner) and the user's role in its book
                JsonObject mine = participant(schedule, request.headers.get("usertag"));
                if (mine != null) {
                    item.add("currentOwnerId", mine.get("userId"));
                    item.add("currentOwnerOaName", mine.get("userOaName"));
                    item.add("currentOwnerRealname", mine.get("userRealName"));
                } else {
                    if (schedule.has("ownerId")) item.add("currentOwnerId", schedule.get("ownerId"));
                    if (schedule.has("ownerOaName")) item.add("currentOwnerOaName", schedule.get("ownerOaName"));
                    item.add("currentOwnerRealname", item.get("ownerRealname"));
                }
                JsonElement book = schedule.has("bookId") ? books.get(schedule.get("bookId").getAsString()) : null;
                if (book != null && book.getAsJsonObject().has("userRole")) {
                    item.add("currentUserBookRole", book.getAsJsonObject().get("userRole"));
                }
                item.remove("participants");
                item.remove("reminds");
                list.add(item);
                (repeats ? repeat : noRepeat).add(item);
            }
        }
        if (path.equals("/sdl/schedules/v4")) {
            JsonObject split = new JsonObject();
            split.add("repeat", repeat);
            split.add("noRepeat", noRepeat);
            return StubResponse.ok(split);
        }
        return StubResponse.ok(list);
    }

    private static long nextId(JsonObject all) {
        long max = 0;
        for (String id : all.keySet()) {
            max = Math.max(max, parse(id, 0));
        }
        return max + 1;
    }

    private static boolean participates(JsonObject schedule, String userId) {
        return participant(schedule, userId) != null;
    }

    /** The schedule's participant entry of the user, or null. */
    private static JsonObject participant(JsonObject schedule, String userId) {
        if (schedule.has("participants")) {
            for (JsonElement participant : schedule.getAsJsonArray("participants")) {
                JsonElement id = participant.getAsJsonObject().get("userId");
                if (id != null && id.getAsString().equals(userId)) return participant.getAsJsonObject();
            }
        }
        return null;
    }

    private static void copy(StubRequest request, JsonObject to, String... names) {
        for (String name : names) {
            if (request.param(name) != null) to.addProperty(name, request.param(name));
        }
    }

    private static void copyInt(StubRequest request, JsonObject to, String... names) {
        for (String name : names) {
            if (request.param(name) != null) to.addProperty(name, Integer.parseInt(request.param(name)));
        }
    }

    private static long parse(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return fallback;
        }
    }
}
