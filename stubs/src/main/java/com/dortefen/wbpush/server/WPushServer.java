// Stand-in for the push server the push SDK talks to (an outside service, not in this project):
// a small HTTP server on loopback that serves the SDK's paths. It keeps what it is sent: the
// apps and their channel credentials (set up by the run, as on the server's console), the devices
// it issued ids to, their channel tokens, users and aliases, and the arrival, click and alive
// reports. Point the SDK at it by saving url() in the push preferences under
// HttpClientManager.SERVER_KEY.
package com.dortefen.wbpush.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WPushServer {
    private final HttpServer server;
    private final Map<String, JSONArray> appChannels = new HashMap<>();
    private final Map<String, String> deviceApps = new HashMap<>();
    private final Map<String, Map<String, String>> deviceTokens = new HashMap<>();
    private final Map<String, JSONArray> deviceAliases = new HashMap<>();
    private final Map<String, String> deviceUsers = new HashMap<>();
    private final List<JSONObject> messageReports = new ArrayList<>();
    private final List<JSONObject> aliveReports = new ArrayList<>();

    public WPushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Registers an app and the channels it is set up for: each channel is {type, accessid, accesskey}.
     */
    public synchronized void addApp(String appId, JSONArray channels) {
        appChannels.put(appId, channels);
    }

    public synchronized Map<String, String> tokens(String deviceId) {
        Map<String, String> tokens = deviceTokens.get(deviceId);
        return tokens == null ? new HashMap<String, String>() : new HashMap<>(tokens);
    }

    public synchronized List<JSONObject> messageReports() {
        return new ArrayList<>(messageReports);
    }

    public synchronized int aliveReportCount() {
        return aliveReports.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            reply = answer(exchange.getRequestURI().getPath(), body);
        } catch (Exception e) {
            reply = result(400, "bad request: " + e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject body) throws Exception {
        String appId = body.optString("appid");
        if (path.startsWith("/get_deviceid")) {
            JSONArray channels = appChannels.get(appId);
            if (channels == null) {
                return result(1, "unknown appid " + appId);
            }
            String deviceId = UUID.randomUUID().toString();
            deviceApps.put(deviceId, appId);
            return result(0, "").put("deviceId", deviceId).put("pushConfigInfo", channels).put("bindUser", new JSONArray());
        }
        String deviceId = body.optString("devid");
        if (!appId.equals(deviceApps.get(deviceId))) {
            return result(2, "unknown device " + deviceId);
        }
        if (path.startsWith("/bind_token")) {
            Map<String, String> tokens = new HashMap<>();
            JSONArray list = body.optJSONArray("token_list");
            for (int i = 0; list != null && i < list.length(); i++) {
                tokens.put(list.getJSONObject(i).getString("type"), list.getJSONObject(i).getString("token"));
            }
            deviceTokens.put(deviceId, tokens);
        } else if (path.startsWith("/bind_user")) {
            deviceUsers.put(deviceId, body.has("userInfo") ? body.getJSONObject("userInfo").toString() : body.optString("userlist"));
        } else if (path.startsWith("/bind_alias")) {
            deviceAliases.put(deviceId, body.optJSONArray("aliasList"));
        } else if (path.startsWith("/msg_report")) {
            messageReports.add(body);
        } else if (path.startsWith("/live_report")) {
            aliveReports.add(body);
        } else {
            return result(404, "no such path " + path);
        }
        return result(0, "");
    }

    private static JSONObject result(int code, String description) {
        try {
            return new JSONObject().put("msgCode", code).put("msgdesc", description);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
