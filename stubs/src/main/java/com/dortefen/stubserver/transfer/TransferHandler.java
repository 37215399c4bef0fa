package com.dortefen.stubserver.transfer;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's upload and download servers (part transfer), and for the object storage
 * behind the WOS SDK stand-in (com.dortefen.wos):
 * - the token path hands out a token for a file name (kept under "transfer/token/&lt;token&gt;");
 * - the picture URL path hands out a PUT address and an access address for a new picture name;
 * - PUT to a picture or WOS upload address keeps the bytes (Base64, under "transfer/file/...");
 *   a WOS upload needs a token handed out for its file name, as the Authorization header;
 * - the video transform path answers the uploaded video's own address (no transcoding here);
 * - GET of an access address serves the kept bytes back, or the range asked for (404 when none
 *   are kept).
 */
public class TransferHandler implements StubHandler {

    public static final String TOKEN_PREFIX = "transfer/token/";
    public static final String FILE_PREFIX = "transfer/file/";
    private static final String PIC_NAME_PREFIX = "transfer/picname/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    @Override
    public String[] paths() {
        return new String[]{"/api/setting/uploadandsign/v2", "/api/setting/getPicUploadUrl",
                "/nowater/mis/upload", "/nowater/mis/file", "/wos/upload", "/wos/file", "/api/file/video/transform"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        String base = "http://" + request.headers.get("host");
        switch (request.path) {
            case "/api/setting/uploadandsign/v2":
                return token(request, store);
            case "/api/setting/getPicUploadUrl": {
                String suffix = request.param("fileSuffix");
                String name = UUID.randomUUID() + (suffix == null || suffix.isEmpty() ? "" : "." + suffix);
                store.put(PIC_NAME_PREFIX + name, new JsonPrimitive(true));
                JsonObject data = new JsonObject();
                data.addProperty("url", base + "/nowater/mis/upload?name=" + encode(name));
                data.addProperty("accessUrl", base + "/nowater/mis/file?name=" + encode(name));
                data.addProperty("fileName", name);
                data.addProperty("fileSuffix", suffix);
                return StubResponse.ok(data);
            }
            case "/nowater/mis/upload": {
                String name = request.param("name");
                if (!"PUT".equals(request.method) || name == null || store.get(PIC_NAME_PREFIX + name) == null) {
                    return new StubResponse(403, "unknown upload address");
                }
                keep(store, "pic/" + name, request.bytes);
                return new StubResponse(200, "");
            }
            case "/wos/upload": {
                String key = wosKey(request);
                JsonElement owner = store.get(TOKEN_PREFIX + request.headers.get("authorization"));
                if (key == null || owner == null || !owner.getAsString().equals(request.param("fileName"))) {
                    return new StubResponse(401, StubResponse.fail("-1", "token not valid for this file").body);
                }
                keep(store, key, request.bytes);
                JsonObject data = new JsonObject();
                data.addProperty("accessUrl", base + "/wos/file?appId=" + encode(request.param("appId"))
                        + "&bucket=" + encode(request.param("bucket")) + "&fileName=" + encode(request.param("fileName")));
                return StubResponse.ok(data);
            }
            case "/api/file/video/transform": {
                // No transcoder here: a video that is kept stands as its own transformed copy.
                String url = request.param("videoFileUrl");
                if (url == null || url.isEmpty()) {
                    return StubResponse.fail("-1", "videoFileUrl missing");
                }
                JsonObject data = new JsonObject();
                data.addProperty("orginFileUrl", url);
                data.addProperty("codeFileUrl", url);
                data.addProperty("codeFileName", url.substring(url.lastIndexOf('=') + 1));
                return StubResponse.ok(data);
            }
            case "/nowater/mis/file":
                return serve(request, store, "pic/" + request.param("name"));
            default:
                return serve(request, store, wosKey(request));
        }
    }

    /**
     * A token for the file name of the request; the file type, when given, must be one the callers
     * use (0 picture, 1 video or public, 2 private).
     */
    private static StubResponse token(StubRequest request, StubStore store) {
        String fileName = request.param("fileName");
        String fileType = request.param("fileType");
        if (fileName == null || fileName.isEmpty()) {
            return StubResponse.fail("-1", "fileName missing");
        }
        if (fileType != null && !fileType.matches("[012]")) {
            return StubResponse.fail("-1", "unknown fileType " + fileType);
        }
        String token = UUID.randomUUID().toString();
        store.put(TOKEN_PREFIX + token, new JsonPrimitive(fileName));
        return StubResponse.ok(new JsonPrimitive(token));
    }

    private static String wosKey(StubRequest request) {
        String appId = request.param("appId");
        String bucket = request.param("bucket");
        String fileName = request.param("fileName");
        if (appId == null || bucket == null || fileName == null) {
            return null;
        }
        return "wos/" + appId + "/" + bucket + "/" + fileName;
    }

    private static void keep(StubStore store, String key, byte[] bytes) {
        store.put(FILE_PREFIX + key, new JsonPrimitive(Base64.getEncoder().encodeToString(bytes)));
    }

    /**
     * The kept bytes; a "Range: bytes=from-[to]" request gets that part (206, with Content-Range).
     */
    private static StubResponse serve(StubRequest request, StubStore store, String key) {
        JsonElement kept = key == null ? null : store.get(FILE_PREFIX + key);
        if (kept == null) {
            return new StubResponse(404, "no such file");
        }
        byte[] bytes = Base64.getDecoder().decode(kept.getAsString());
        Matcher range = RANGE.matcher(String.valueOf(request.headers.get("range")));
        if (!range.matches() || bytes.length == 0) {
            return new StubResponse(200, bytes);
        }
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(range.group(2)), bytes.length - 1);
        if (from > to) {
            return new StubResponse(416, "range not satisfiable");
        }
        StubResponse part = new StubResponse(206, Arrays.copyOfRange(bytes, from, to + 1));
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        return part;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
