package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;

/**
 * Stand-in for the app server's account detail path (part firmim-me, for the "me" page): answers
 * the account ("personid") kept in the store under "firmim/accounts/&lt;personid&gt;" (id, username,
 * departfullname, onBoardDays, thisYear, exchange, needMagicPoint, magicPoint, portraituri, ...),
 * and fails for an unknown one.
 */
public class AccountDetailHandler implements StubHandler {

    public static final String KEY_PREFIX = "firmim/accounts/";

    @Override
    public String[] paths() {
        return new String[]{"/api/account/detail"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        String personId = request.param("personid");
        JsonElement account = personId == null ? null : store.get(KEY_PREFIX + personId);
        if (account == null) {
            return StubResponse.fail("-1", "no such account");
        }
        return StubResponse.ok(account);
    }
}
