package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the contacts server's person lookup (part imkit-media; the chat fills in senders'
 * names through it): "/api/contact/personInfo" (personid) answers that person of the company kept
 * under ContactHandler's {@value ContactHandler#KEY_COMPANY} (id, name, oaname, gender, departid,
 * cellphone, portraituri, sinature); an unknown person fails.
 */
public class PersonInfoHandler implements StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/api/contact/personInfo"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        String id = request.param("personid");
        JsonElement company = store.get(ContactHandler.KEY_COMPANY);
        if (company != null && company.isJsonObject() && company.getAsJsonObject().has("persons")) {
            for (JsonElement each : company.getAsJsonObject().getAsJsonArray("persons")) {
                JsonObject p = each.getAsJsonObject();
                if (p.has("id") && p.get("id").getAsString().equals(id)) {
                    JsonObject person = new JsonObject();
                    person.addProperty("id", id);
                    person.addProperty("name", text(p, "realName"));
                    person.addProperty("oaname", text(p, "oaName"));
                    person.addProperty("gender", text(p, "gender"));
                    person.addProperty("departid", text(p, "departid"));
                    person.addProperty("cellphone", text(p, "mobilePhone"));
                    person.addProperty("portraituri", text(p, "portrait"));
                    person.addProperty("sinature", text(p, "signature"));
                    return StubResponse.ok(person);
                }
            }
        }
        return StubResponse.fail("0", "no such person " + id);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
