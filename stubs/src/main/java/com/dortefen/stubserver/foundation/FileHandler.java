package com.dortefen.stubserver.foundation;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

/**
 * Stand-in for the app server's file paths (part foundation): "/api/setting/uploadandsign" hands
 * out an upload sign and keeps it ("sign/&lt;sign&gt;"); "/api/setting/uploadfile" takes a multipart
 * upload with a known sign, keeps the file's text under "files/&lt;id&gt;" and answers its url;
 * "/files/&lt;id&gt;" serves a kept file.
 */
public class FileHandler implements StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/api/setting/uploadandsign", "/api/setting/uploadfile", "/files/*"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        if (request.path.equals("/api/setting/uploadandsign")) {
            String sign = UUID.randomUUID().toString();
            store.put("sign/" + sign, new JsonPrimitive(true));
            JsonObject signed = new JsonObject();
            signed.addProperty("sign", sign);
            return StubResponse.ok(new JsonPrimitive(signed.toString()));
        }
        if (request.path.startsWith("/files/")) {
            JsonElement file = store.get("files/" + request.path.substring("/files/".length()));
            return file == null ? new StubResponse(404, "no such file") : new StubResponse(200, file.getAsString());
        }
        String boundary = request.headers.get("content-type").replaceFirst(".*boundary=", "");
        String sign = part(request.body, boundary, "sign");
        if (sign == null || store.get("sign/" + sign) == null) {
            return StubResponse.fail("-1", "bad sign");
        }
        String content = part(request.body, boundary, "file");
        if (content == null) {
            return StubResponse.fail("-1", "no file");
        }
        String id = UUID.randomUUID().toString();
        store.put("files/" + id, new JsonPrimitive(content));
        JsonObject data = new JsonObject();
        data.addProperty("url", request.headers.get("host") == null ? "/files/" + id
                : "http://" + request.headers.get("host") + "/files/" + id);
        return StubResponse.ok(data);
    }

    /**
     * The content of the multipart part with the given field name, or null.
     */
    private static String part(String body, String boundary, String name) {
        for (String piece : body.split("--" + boundary)) {
            int headersEnd = piece.indexOf("\r\n\r\n");
            if (headersEnd > 0 && piece.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                String content = piece.substring(headersEnd + 4);
                return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            }
        }
        return null;
    }
}
