package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.Period;

/**
 * Stand-in for the app server's account detail path (part firmim-me, for the "me" page): answers
 * the account ("personid") kept in the store under "firmim/accounts/&lt;personid&gt;" (id, username,
 * departfullname, onBoardDays, thisYear, exchange, needMagicPoint, magicPoint, portraituri, ...),
 * and fails for an unknown one. "/usercenter/person/getOnboardAndBirthday" answers the signed-in
 * user's (the userTag header) greeting from the same account's birthday and onboardDate
 * (yyyy-MM-dd) against today's date: isBirthday, isOnboard (an anniversary) and onboardYears.
 * "/api/setting/permissions/welfare" answers the signed-in user's welfare (the life page) as the
 * account's "welfare" keeps it ({hasPermission: "1", url}), else {hasPermission: "2", url: ""}.
 */
public class AccountDetailHandler implements StubHandler {

    public static final String KEY_PREFIX = "firmim/accounts/";

    @Override
    public String[] paths() {
        return new String[]{"/api/account/detail", "/usercenter/person/getOnboardAndBirthday",
                "/api/setting/permissions/welfare"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.equals("/api/setting/permissions/welfare")) {
            return welfare(request.headers.get("usertag"), store);
        }
        boolean greeting = request.path.startsWith("/usercenter/");
        String personId = greeting ? request.headers.get("usertag") : request.param("personid");
        JsonElement account = personId == null ? null : store.get(KEY_PREFIX + personId);
        if (account == null) {
            return StubResponse.fail("-1", "no such account");
        }
        return StubResponse.ok(greeting ? greeting(account.getAsJsonObject()) : account);
    }

    private static StubResponse welfare(String userTag, StubStore store) {
        if (userTag == null || userTag.isEmpty()) {
            return StubResponse.fail("-1", "no user");
        }
        JsonElement account = store.get(KEY_PREFIX + userTag);
        JsonElement welfare = account != null ? account.getAsJsonObject().get("welfare") : null;
        if (welfare != null && welfare.isJsonObject()) {
            return StubResponse.ok(welfare);
        }
        JsonObject none = new JsonObject();
        none.addProperty("hasPermission", "2");
        none.addProperty("url", "");
        return StubResponse.ok(none);
    }

    private static JsonObject greeting(JsonObject account) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "name", "username", "gender", "birthday", "onboardDate"}) {
            if (account.has(key)) answer.add(key, account.get(key));
        }
        LocalDate today = LocalDate.now();
        LocalDate birthday = date(account, "birthday"), onboard = date(account, "onboardDate");
        answer.addProperty("isBirthday", birthday != null && MonthDay.from(birthday).equals(MonthDay.from(today)) ? 1 : 0);
        answer.addProperty("isOnboard", onboard != null && onboard.getYear() < today.getYear()
                && MonthDay.from(onboard).equals(MonthDay.from(today)) ? 1 : 0);
        if (onboard != null) answer.addProperty("onboardYears", String.valueOf(Period.between(onboard, today).getYears()));
        return answer;
    }

    private static LocalDate date(JsonObject account, String key) {
        JsonElement value = account.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : LocalDate.parse(value.getAsString());
    }
}
