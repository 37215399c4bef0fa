package com.dortefen.stubserver.firmim;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the app server's feedback paths (part firmim-me): the issue types the feedback page
 * offers are the array kept in the store under "firmim/feedback/types" (id, name, ...); a sent
 * feedback (summary = the issue type, description = the text, attachFiles = a JSON array of Base64
 * pictures) is appended to the array kept under "firmim/feedbacks".
 */
public class FeedbackHandler implements StubHandler {

    public static final String KEY_TYPES = "firmim/feedback/types";
    public static final String KEY_FEEDBACKS = "firmim/feedbacks";

    @Override
    public String[] paths() {
        return new String[]{"/tac/feedbacks", "/tac/feedbacks/action/gettypes"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.endsWith("/gettypes")) {
            JsonElement types = store.get(KEY_TYPES);
            return StubResponse.ok(types == null ? new JsonArray() : types);
        }
        String summary = request.param("summary");
        String description = request.param("description");
        if (summary == null || summary.isEmpty() || description == null || description.isEmpty()) {
            return StubResponse.fail("0", "summary and description are required");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("summary", summary);
        feedback.addProperty("description", description);
        String files = request.param("attachFiles");
        feedback.add("attachFiles", files == null ? new JsonArray() : JsonParser.parseString(files));
        synchronized (store) {
            JsonElement kept = store.get(KEY_FEEDBACKS);
            JsonArray all = kept == null ? new JsonArray() : kept.getAsJsonArray();
            all.add(feedback);
            store.put(KEY_FEEDBACKS, all);
        }
        return StubResponse.ok(null);
    }
}
