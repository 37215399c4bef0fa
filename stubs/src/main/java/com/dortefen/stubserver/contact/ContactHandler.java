package com.dortefen.stubserver.contact;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.imkit.AccountInfoHandler;
import com.dortefen.wchat.api.bean.UserInfo;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.Locale;

/**
 * Stand-in for the contacts server's paths (part plugin-contact). It holds one small company under
 * {@value #KEY_COMPANY}, which a test sets:
 * {"name": "Acme", "departments": [{id, deptName, parentId}], "persons": [{id, realName, oaName,
 * gender, departid, mobilePhone, telPhone, signature, portrait, manager, unreachableBy, userStatus}]} (a top-level
 * department has an empty parentId; unreachableBy: the ids of the users who may not reach the person;
 * userStatus: "0" online, the default; "1" offline; "3" busy), and
 * the official accounts under {@value #KEY_OFFICIALS} (an array of {messageId, name, realName,
 * portrait, status}).
 * <ul>
 * <li>"/api/contact/contactList/v4" (parentid): the company as the one permitted department, the
 * departments right under parentid (the top level when empty) with their full name ("Acme-Sales"),
 * id path and head count, and the people of that department.</li>
 * <li>"/api/contact/searchUserName/v3" (username): the people whose name, OA name or the pinyin of
 * their name (whole or initials) contains the keyword.</li>
 * <li>"/user/api/signature" (bspId, signature): keeps the signature under {@value #KEY_SIGNATURES},
 * by person id ("" when the app sent none).</li>
 * <li>"/official/officialClient/officialListV2": the official accounts.</li>
 * <li>"/api/search/userAndGroup" (keywords, queryType): the people found as above ("6": none) and the company's groups ("1": none)
 * (an optional "groups" array of {id, groupName, currentCnt}) whose name contains the keyword.</li>
 * <li>"/api/contact/openAccount/info" (targetId): the person's card: names, gender, signature, the
 * department and mobile rows (the mobile one dials), the "chat" and "phone" buttons and the
 * frequent contact switch (on when the person is a frequent contact); an unknown person fails with -06007.</li>
 * <li>"/api/frequent/addFrequentContact" and "cancelFrequentContact" (contactId: a person or a service
 * account the account stand-in keeps, AccountInfoHandler's {@value AccountInfoHandler#KEY_SERVICE}): keep the
 * signed-in user's frequent contacts under {@value #KEY_FREQUENT}; "/api/frequent/getFrequentContactAndDeptList"
 * answers them as people (a service account by its name and portrait; no departments).</li>
 * <li>"/api/contact/personDetail/v2" (personid, a service account): whether it is a frequent contact
 * (frequentContact "1", else "2") and its details as userInfo rows {id, name, value, order, isCall, isedit}:
 * its name, then its description rows (customInfo texts); an unknown account fails with -06007.</li>
 * <li>"/api/contact/subordinateList": the people whose manager is the signed-in user (the userTag
 * header), in the fields of the app's DContact.</li>
 * <li>"/api/contact/personInfo" (personid): the person, in the fields of the app's DContact (the
 * sign-in's own person and anyone's card) with its IM source; an unknown person fails with -06007.</li>
 * <li>"/wms/users/addAttendee" (idsJson {bspIds, depIds, groupIds}): the people these stand for, each
 * once, as {bspId, oaName, name, headPicture}: the people named, everyone in a department or below,
 * the members of a group (its optional "memberIds"); ids that stand for nobody fail with -20002;
 * with kickYourself "1" the asking user (the "usertag" header) is left out.</li>
 * <li>"/api/contact/checkCallUserPermission" (callUserId): {checkResult}: true for a kept person
 * whose unreachableBy does not hold the signed-in user (the "usertag" header).</li>
 * <li>"/api/contact/phone" (to): the person's {mobilePhone, telPhone, gender}; an unknown person fails with -06007.</li>
 * <li>"/api/user/refresh" (portraitURL): the signed-in user's new portrait, kept as the person's
 * "portrait" and as the avatar of the IM stand-in's account.</li>
 * <li>"/wms/users/action/listInfo" (body: [{id, type "user"/"group"}]): [{id, name, portraitUrl}]
 * for each id a stand-in knows: a person of the company, else an IM stand-in's user or group.</li>
 * </ul>
 */
public class ContactHandler implements StubHandler {

    public static final String KEY_COMPANY = "contact/company";
    public static final String KEY_OFFICIALS = "contact/officials";
    public static final String KEY_SIGNATURES = "contact/signatures";
    public static final String KEY_FREQUENT = "contact/frequent";
    /** The IM source of the company's people (the one the app's chat code gives its peers), unless a person names one. */
    public static final int USER_SOURCE = 10031597;

    @Override
    public String[] paths() {
        return new String[]{"/api/contact/contactList/v4", "/api/contact/searchUserName/v3",
                "/user/api/signature", "/official/officialClient/officialListV2", "/api/search/userAndGroup",
                "/api/contact/openAccount/info", "/api/frequent/addFrequentContact",
                "/api/frequent/cancelFrequentContact", "/api/frequent/getFrequentContactAndDeptList",
                "/wms/users/addAttendee", "/api/contact/personInfo", "/api/contact/personDetail/v2",
                "/api/contact/subordinateList", "/api/contact/checkCallUserPermission", "/api/contact/phone",
                "/api/user/refresh", "/wms/users/action/listInfo"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        if ("/official/officialClient/officialListV2".equals(request.path)) {
            JsonElement officials = store.get(KEY_OFFICIALS);
            return StubResponse.ok(officials != null ? officials : new JsonArray());
        }
        if ("/user/api/signature".equals(request.path)) {
            JsonElement saved = store.get(KEY_SIGNATURES);
            JsonObject signatures = saved != null && saved.isJsonObject() ? saved.getAsJsonObject() : new JsonObject();
            signatures.addProperty(text(request.param("bspId")), text(request.param("signature")));
            store.put(KEY_SIGNATURES, signatures);
            return StubResponse.ok(new JsonObject());
        }
        JsonElement kept = store.get(KEY_COMPANY);
        if (kept == null || !kept.isJsonObject()) return StubResponse.fail("-20001", "no company");
        JsonObject company = kept.getAsJsonObject();
        JsonArray departments = company.getAsJsonArray("departments");
        JsonArray persons = company.getAsJsonArray("persons");
        JsonElement frequentKept = store.get(KEY_FREQUENT);
        JsonArray frequent = frequentKept != null && frequentKept.isJsonArray() ? frequentKept.getAsJsonArray() : new JsonArray();
        if (request.path.startsWith("/api/frequent/")) {
            if (request.path.endsWith("FrequentContact")) {
                JsonPrimitive contact = new JsonPrimitive(text(request.param("contactId")));
                if (find(persons, contact.getAsString()) == null && service(store, contact.getAsString()) == null) {
                    return StubResponse.fail("-06007", "no such person");
                }
                frequent.remove(contact);
                if (request.path.endsWith("addFrequentContact")) frequent.add(contact);
                store.put(KEY_FREQUENT, frequent);
                return StubResponse.ok(new JsonObject());
            }
            JsonArray users = new JsonArray();
            for (JsonElement id : frequent) {
                JsonObject one = find(persons, id.getAsString());
                users.add(one != null ? personOf(company, departments, one) : serviceUser(id.getAsString(), service(store, id.getAsString())));
            }
            JsonObject answer = new JsonObject();
            answer.add("users", users);
            answer.add("departments", new JsonArray());
            return StubResponse.ok(answer);
        }
        String userTag = text(request.headers.get("usertag"));
        switch (request.path) {
            case "/api/contact/checkCallUserPermission":
                JsonObject callee = find(persons, text(request.param("callUserId")));
                JsonObject check = new JsonObject();
                check.addProperty("checkResult", callee != null && !(callee.has("unreachableBy")
                        && callee.getAsJsonArray("unreachableBy").contains(new JsonPrimitive(userTag))));
                return StubResponse.ok(check);
            case "/api/contact/phone":
                JsonObject owner = find(persons, text(request.param("to")));
                if (owner == null) return StubResponse.fail("-06007", "no such person");
                JsonObject phone = new JsonObject();
                phone.addProperty("mobilePhone", text(owner.get("mobilePhone")));
                phone.addProperty("telPhone", text(owner.get("telPhone")));
                phone.addProperty("gender", owner.has("gender") ? owner.get("gender").getAsInt() : 1);
                return StubResponse.ok(phone);
            case "/api/user/refresh":
                JsonObject self = find(persons, userTag);
                if (self == null) return StubResponse.fail("-06007", "no such person");
                self.addProperty("portrait", text(request.param("portraitURL")));
                store.put(KEY_COMPANY, company);
                ImServer.get().setAvatar(userTag, text(request.param("portraitURL")));
                return StubResponse.ok(new JsonObject());
            case "/wms/users/action/listInfo":
                JsonArray infos = new JsonArray();
                for (JsonElement element : com.google.gson.JsonParser.parseString(text(request.param("body"))).getAsJsonArray()) {
                    String id = text(element.getAsJsonObject().get("id"));
                    boolean group = "group".equals(text(element.getAsJsonObject().get("type")));
                    JsonObject one = group ? null : find(persons, id);
                    UserInfo im = group ? ImServer.get().group(id) : ImServer.get().person(id);
                    if (one == null && im == null) continue;
                    JsonObject info = new JsonObject();
                    info.addProperty("id", id);
                    info.addProperty("name", one != null ? text(one.get("realName")) : text(im.user_name));
                    info.addProperty("portraitUrl", one != null ? text(one.get("portrait")) : text(im.avatar));
                    infos.add(info);
                }
                return StubResponse.ok(infos);
            case "/wms/users/addAttendee":
                JsonArray attendees = attendees(company, departments, persons,
                        com.google.gson.JsonParser.parseString(text(request.param("idsJson"))).getAsJsonObject());
                if (attendees.size() == 0) return StubResponse.fail("-20002", "nobody chosen");
                if ("1".equals(request.param("kickYourself"))) {
                    for (java.util.Iterator<JsonElement> it = attendees.iterator(); it.hasNext(); ) {
                        if (text(it.next().getAsJsonObject().get("bspId")).equals(request.headers.get("usertag"))) it.remove();
                    }
                }
                return StubResponse.ok(attendees);
            case "/api/contact/contactList/v4":
                return StubResponse.ok(level(company, departments, persons, text(request.param("parentid"))));
            case "/api/search/userAndGroup":
                JsonObject found = new JsonObject();
                String queryType = text(request.param("queryType")); // "1" people only, "6" groups only
                found.add("userlist", "6".equals(queryType) ? new JsonArray()
                        : search(company, departments, persons, text(request.param("keywords"))));
                found.add("grouplist", "1".equals(queryType) ? new JsonArray() : groups(company, text(request.param("keywords"))));
                return StubResponse.ok(found);
            case "/api/contact/personInfo":
                JsonObject known = find(persons, text(request.param("personid")));
                if (known == null) return StubResponse.fail("-06007", "no such person");
                JsonObject contact = personOf(company, departments, known);
                contact.addProperty("username", text(known.get("oaName"))); // DContact's username is the OA name
                contact.addProperty("sinature", text(known.get("signature")));
                contact.addProperty("source", known.has("source") ? known.get("source").getAsInt() : USER_SOURCE);
                return StubResponse.ok(contact);
            case "/api/contact/personDetail/v2":
                String accountId = text(request.param("personid"));
                JsonObject account = service(store, accountId);
                if (account == null) return StubResponse.fail("-06007", "no such account");
                JsonObject detail = new JsonObject();
                detail.addProperty("frequentContact", frequent.contains(new JsonPrimitive(accountId)) ? "1" : "2");
                detail.add("userInfo", serviceRows(account));
                return StubResponse.ok(detail);
            case "/api/contact/subordinateList":
                JsonArray staff = new JsonArray();
                for (JsonElement element : persons) {
                    if (text(request.headers.get("usertag")).equals(text(element.getAsJsonObject().get("manager")))) {
                        staff.add(personOf(company, departments, element.getAsJsonObject()));
                    }
                }
                return StubResponse.ok(staff);
            case "/api/contact/openAccount/info":
                JsonObject person = find(persons, text(request.param("targetId")));
                if (person == null) return StubResponse.fail("-06007", "no such person");
                JsonObject shown = card(company, departments, person);
                shown.getAsJsonObject("attention").addProperty("hasAttention", frequent.contains(person.get("id")) ? 1 : 0);
                return StubResponse.ok(shown);
            default:
                return StubResponse.ok(search(company, departments, persons, text(request.param("username"))));
        }
    }

    private static JsonObject level(JsonObject company, JsonArray departments, JsonArray persons, String parentId) {
        String name = text(company.get("name"));
        JsonObject permission = new JsonObject();
        permission.addProperty("id", "0");
        permission.addProperty("departname", name);
        permission.addProperty("departfullname", name);
        permission.addProperty("parentid", "");
        JsonArray permissionDept = new JsonArray();
        permissionDept.add(permission);
        JsonArray department = new JsonArray();
        for (JsonElement element : departments) {
            JsonObject dept = element.getAsJsonObject();
            if (!parentId.equals(text(dept.get("parentId")))) continue;
            String id = text(dept.get("id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("deptName", text(dept.get("deptName")));
            item.addProperty("departfullname", fullName(company, departments, id));
            item.addProperty("deptPath", path(departments, id));
            item.addProperty("userCount", headCount(departments, persons, id));
            department.add(item);
        }
        JsonArray person = new JsonArray();
        for (JsonElement element : persons) {
            JsonObject one = element.getAsJsonObject();
            if (!parentId.isEmpty() && parentId.equals(text(one.get("departid")))) {
                person.add(personOf(company, departments, one));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("permissionDept", permissionDept);
        answer.add("department", department);
        answer.add("person", person);
        return answer;
    }

    private static JsonArray search(JsonObject company, JsonArray departments, JsonArray persons, String keyword) {
        JsonArray answer = new JsonArray();
        String key = keyword.toLowerCase(Locale.ROOT);
        if (key.isEmpty()) return answer;
        for (JsonElement element : persons) {
            JsonObject one = element.getAsJsonObject();
            String realName = text(one.get("realName"));
            String[] pinyin = pinyin(realName);
            if (realName.toLowerCase(Locale.ROOT).contains(key)
                    || text(one.get("oaName")).toLowerCase(Locale.ROOT).contains(key)
                    || pinyin[0].contains(key) || pinyin[1].contains(key)) {
                answer.add(personOf(company, departments, one));
            }
        }
        return answer;
    }

    /** The company's groups (an optional "groups" array of {id, groupName, currentCnt}) named like the keyword. */
    private static JsonArray groups(JsonObject company, String keyword) {
        JsonArray answer = new JsonArray();
        JsonArray groups = company.getAsJsonArray("groups");
        if (groups == null || keyword.isEmpty()) return answer;
        for (JsonElement element : groups) {
            if (text(element.getAsJsonObject().get("groupName")).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                answer.add(element);
            }
        }
        return answer;
    }

    /** A person in the fields both the list (ContactPersonModel) and the search answers carry. */
    private static JsonObject personOf(JsonObject company, JsonArray departments, JsonObject one) {
        String departId = text(one.get("departid"));
        JsonObject item = new JsonObject();
        item.addProperty("id", text(one.get("id")));
        item.addProperty("realName", text(one.get("realName")));
        item.addProperty("name", text(one.get("realName")));
        item.addProperty("username", text(one.get("realName")));
        item.addProperty("showContent", text(one.get("realName")));
        item.addProperty("oaName", text(one.get("oaName")));
        item.addProperty("oaname", text(one.get("oaName")));
        item.addProperty("gender", one.has("gender") ? one.get("gender").getAsInt() : 1);
        item.addProperty("portraituri", text(one.get("portrait")));
        item.addProperty("userStatus", one.has("userStatus") ? text(one.get("userStatus")) : "0");
        item.addProperty("mobilePhone", text(one.get("mobilePhone")));
        item.addProperty("cellphone", text(one.get("mobilePhone")));
        item.addProperty("signature", text(one.get("signature")));
        item.addProperty("departid", departId);
        item.addProperty("departId", departId);
        JsonObject dept = find(departments, departId);
        item.addProperty("departname", dept == null ? "" : text(dept.get("deptName")));
        item.addProperty("departfullname", fullName(company, departments, departId));
        return item;
    }

    /** A person's card, in the fields of the app's DUserDetail. */
    private static JsonObject card(JsonObject company, JsonArray departments, JsonObject one) {
        JsonObject card = new JsonObject();
        card.addProperty("name", text(one.get("realName")));
        card.addProperty("username", text(one.get("oaName")));
        card.addProperty("portrait", text(one.get("portrait")));
        card.addProperty("gendar", one.has("gender") ? one.get("gender").getAsInt() : 1);
        card.addProperty("signature", text(one.get("signature")));
        JsonArray rows = new JsonArray();
        rows.add(row("部门", fullName(company, departments, text(one.get("departid"))), null));
        rows.add(row("手机", text(one.get("mobilePhone")), "PHONE"));
        card.add("text", rows);
        JsonArray buttons = new JsonArray();
        buttons.add("chat");
        buttons.add("phone");
        card.add("buttons", buttons);
        JsonObject attention = new JsonObject();
        attention.addProperty("isShow", true);
        attention.addProperty("hasAttention", 0);
        card.add("attention", attention);
        return card;
    }

    /** A service account the account stand-in keeps ({baseInfo, customInfo}), or null. */
    private static JsonObject service(StubStore store, String id) {
        JsonElement kept = store.get(AccountInfoHandler.KEY_SERVICE);
        JsonElement account = kept != null && kept.isJsonObject() ? kept.getAsJsonObject().get(id) : null;
        return account != null && account.isJsonObject() ? account.getAsJsonObject() : null;
    }

    /** A service account among the frequent contacts, as a user (IMUser's id, username, portraituri). */
    private static JsonObject serviceUser(String id, JsonObject account) {
        JsonObject base = account != null && account.has("baseInfo") ? account.getAsJsonObject("baseInfo") : new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("username", text(base.get("name")));
        user.addProperty("portraituri", text(base.get("portraituri")));
        return user;
    }

    /** A service account's details as DAttribute rows: its name, then its customInfo texts, in order. */
    private static JsonArray serviceRows(JsonObject account) {
        JsonArray rows = new JsonArray();
        JsonObject base = account.has("baseInfo") ? account.getAsJsonObject("baseInfo") : new JsonObject();
        rows.add(attribute(rows.size(), "名称", text(base.get("name"))));
        JsonObject custom = account.has("customInfo") ? account.getAsJsonObject("customInfo") : new JsonObject();
        if (custom.has("texts")) {
            for (JsonElement text : custom.getAsJsonArray("texts")) {
                rows.add(attribute(rows.size(), text(text.getAsJsonObject().get("key")), text(text.getAsJsonObject().get("value"))));
            }
        }
        return rows;
    }

    private static JsonObject attribute(int order, String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(order));
        row.addProperty("name", name);
        row.addProperty("value", value);
        row.addProperty("order", String.valueOf(order));
        row.addProperty("isCall", 0);
        row.addProperty("isedit", 0);
        return row;
    }

    private static JsonObject row(String name, String value, String actionType) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        row.addProperty("showContent", value);
        if (actionType != null) {
            JsonObject action = new JsonObject();
            action.addProperty("actionType", actionType);
            row.add("action", action);
        }
        return row;
    }

    private static String fullName(JsonObject company, JsonArray departments, String id) {
        JsonObject dept = find(departments, id);
        if (dept == null) return text(company.get("name"));
        return fullName(company, departments, text(dept.get("parentId"))) + "-" + text(dept.get("deptName"));
    }

    private static String path(JsonArray departments, String id) {
        JsonObject dept = find(departments, id);
        if (dept == null) return "0";
        return path(departments, text(dept.get("parentId"))) + "," + id;
    }

    private static JsonArray attendees(JsonObject company, JsonArray departments, JsonArray persons, JsonObject ids) {
        java.util.Set<String> chosen = new java.util.LinkedHashSet<>();
        for (JsonElement id : ids.getAsJsonArray("bspIds")) chosen.add(id.getAsString());
        for (JsonElement dept : ids.getAsJsonArray("depIds")) {
            for (JsonElement element : persons) {
                String departId = text(element.getAsJsonObject().get("departid"));
                if (("," + path(departments, departId) + ",").contains("," + dept.getAsString() + ",")) {
                    chosen.add(text(element.getAsJsonObject().get("id")));
                }
            }
        }
        for (JsonElement group : ids.getAsJsonArray("groupIds")) {
            JsonObject kept = find(company.getAsJsonArray("groups"), group.getAsString());
            if (kept != null && kept.has("memberIds")) {
                for (JsonElement member : kept.getAsJsonArray("memberIds")) chosen.add(member.getAsString());
            }
        }
        JsonArray answer = new JsonArray();
        for (String id : chosen) {
            JsonObject one = find(persons, id);
            if (one == null) continue;
            JsonObject attendee = new JsonObject();
            attendee.addProperty("bspId", id);
            attendee.addProperty("oaName", text(one.get("oaName")));
            attendee.addProperty("name", text(one.get("realName")));
            attendee.addProperty("headPicture", text(one.get("portrait")));
            answer.add(attendee);
        }
        return answer;
    }

    private static int headCount(JsonArray departments, JsonArray persons, String id) {
        int count = 0;
        for (JsonElement element : persons) {
            if (id.equals(text(element.getAsJsonObject().get("departid")))) count++;
        }
        for (JsonElement element : departments) {
            JsonObject dept = element.getAsJsonObject();
            if (id.equals(text(dept.get("parentId")))) count += headCount(departments, persons, text(dept.get("id")));
        }
        return count;
    }

    /** The whole pinyin of a name ("zhangsan") and its initials ("zs"), lower case. */
    private static String[] pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder whole = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            String part = readings != null && readings.length > 0 ? readings[0] : String.valueOf(c);
            whole.append(part.toLowerCase(Locale.ROOT));
            initials.append(Character.toLowerCase(part.charAt(0)));
        }
        return new String[]{whole.toString(), initials.toString()};
    }

    private static JsonObject find(JsonArray items, String id) {
        if (items == null || id == null) return null;
        for (JsonElement element : items) {
            if (id.equals(text(element.getAsJsonObject().get("id")))) return element.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
