// Stand-in for the passport (sign-in) server behind com.dortefen.loginsdk.network.ApiUrls: a
// small HTTP server on loopback, answering the paths the login SDK's jobs call from the
// accounts it holds (a phone number, its user, its companies). Verify codes it "sends" are kept
// in an inbox a run can read, as a phone would receive them. Point the SDK at it with the
// com.dortefen.loginsdk.data.AppConfig2.KEY_PASSPORT_HOST setting.
// It also stands in for the captcha service of com.dortefen.xxzl.vcode (captcha/get, captcha/check):
// a slide captcha passes when the slide covered at least 80% of the track; point the captcha SDK at
// it with the "captcha_host" setting of the prefs "xxzl_vcode".
// It and the app server's login stand-in (stubserver.login.LoginHandler) are one backend: the SaaS
// tickets the running server issued at a company pick name their account (phoneOfSaasTicket).
package com.dortefen.passport.standin;

import com.dortefen.moblie.rsa.RSA;
import com.dortefen.uc.ShadowRsaCryptService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PassportServer {

    /** A company of an account; its token logs into it. */
    public static class Company {
        final String name;
        final String token;

        public Company(String name, String token) {
            this.name = name;
            this.token = token;
        }
    }

    static class Account {
        final String mobile;
        final String userId;
        final String userName;
        final List<Company> companies = new ArrayList<>();
        String password;

        Account(String mobile, String userId, String userName) {
            this.mobile = mobile;
            this.userId = userId;
            this.userName = userName;
        }
    }

    /** The server started last and not stopped: the one the login stand-in is a backend with. */
    private static volatile PassportServer running;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();      // mobile -> code sent
    private final Map<String, String> tokenCodes = new ConcurrentHashMap<>(); // mobile -> token code
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();  // PPU -> account
    private final Map<String, Account> saasTickets = new ConcurrentHashMap<>(); // company ticket -> account
    private final String ticketDomain;
    private final String saasDomain;
    private volatile JSONObject config = new JSONObject();
    private volatile int captchaLevel = 310;
    private final Map<String, Boolean> captchas = new ConcurrentHashMap<>();  // responseId -> open
    private final Map<String, String> captchaTokens = new ConcurrentHashMap<>(); // token -> responseId
    private HttpServer server;

    /** Tickets are issued for ticketDomain (PPU) and, after a company login, for saasDomain. */
    public PassportServer(String ticketDomain, String saasDomain) {
        this.ticketDomain = ticketDomain;
        this.saasDomain = saasDomain;
    }

    public void addAccount(String mobile, String userId, String userName, Company... companies) {
        Account account = new Account(mobile, userId, userName);
        for (Company company : companies) {
            account.companies.add(company);
        }
        accounts.put(mobile, account);
    }

    /** The password of an account added before; password login checks it. */
    public void setPassword(String mobile, String password) {
        accounts.get(mobile).password = password;
    }

    /** The "data" of the SDK config answer (apptips, demote, otherData, ...). */
    public void setConfig(JSONObject data) {
        config = data;
    }

    public void setCaptchaLevel(int level) {
        captchaLevel = level;
    }

    /** Whether a success token is one this server gave for a passed captcha. */
    public boolean isCaptchaToken(String token) {
        return captchaTokens.containsKey(String.valueOf(token));
    }

    /** The phone of the account the running server issued this SaaS ticket to, or null. */
    public static String phoneOfSaasTicket(String ticket) {
        PassportServer server = running;
        Account account = server == null || ticket == null ? null : server.saasTickets.get(ticket);
        return account == null ? null : account.mobile;
    }

    /** The last verify code sent to the phone, as its owner would read it. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        running = this;
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        Map<String, String> cookies = parseCookies(exchange.getRequestHeaders().getFirst("Cookie"));
        JSONObject answer;
        try {
            if (path.endsWith("/mobile/getcode")) {
                answer = sendCode(form);
            } else if (path.endsWith("/mobile/app/login")) {
                answer = mobileLogin(form);
            } else if (path.endsWith("/ticketexchange/app/login")) {
                answer = companyLogin(form, cookies);
            } else if (path.endsWith("/ppu/validate") || path.endsWith("/ppu/validateswitchaccount")) {
                answer = validate(cookies);
            } else if (path.endsWith("/login/app/dologin")) {
                answer = passwordLogin(form);
            } else if (path.endsWith("/gateway/app/login")) {
                answer = gatewayLogin(form);
            } else if (path.endsWith("/finger/soter/login")) {
                answer = soterLogin(form);
            } else if (path.endsWith("/captcha/get")) {
                answer = captcha(form);
            } else if (path.endsWith("/captcha/check")) {
                answer = checkCaptcha(form);
            } else if (path.endsWith("/finger/android/close")) {
                answer = closeBiometric(form);
            } else if (path.endsWith("/logout")) {
                sessions.remove(String.valueOf(cookies.get("PPU")));
                answer = result(0, "已退出");
            } else if (path.endsWith("/app/config")) {
                answer = result(0, "").put("data", config);
            } else if (path.endsWith("/user/info")) {
                Account account = sessions.get(String.valueOf(cookies.get("PPU")));
                answer = account == null ? result(1001, "登录已失效")
                        : result(0, "").put("data", new JSONObject().put("nickname", account.userName));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject sendCode(Map<String, String> form) throws JSONException {
        String mobile = form.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return result(1, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String tokenCode = Long.toHexString(random.nextLong());
        codes.put(mobile, code);
        tokenCodes.put(mobile, tokenCode);
        boolean voice = "1".equals(form.get("voice"));
        return result(0, voice ? "语音验证码已发送" : "验证码已发送").put("data", new JSONObject()
                .put("tokencode", tokenCode).put("smscodetype", voice ? 3 : 1)
                .put("countdown", 60).put("smscodelength", 6));
    }

    private JSONObject mobileLogin(Map<String, String> form) throws JSONException {
        String mobile = form.get("mobile");
        String code = codes.get(String.valueOf(mobile));
        if (code == null || !code.equals(form.get("mobilecode")) || !String.valueOf(tokenCodes.get(mobile)).equals(form.get("tokencode"))) {
            return result(2, "验证码错误");
        }
        Account account = accounts.get(mobile);
        if (account == null) {
            return result(3, "该手机号未注册");
        }
        codes.remove(mobile);
        return loggedIn(account);
    }

    /** The password comes RSA-encrypted (hex) with the client's key pair (ShadowRsaCryptService). */
    private JSONObject passwordLogin(Map<String, String> form) throws JSONException {
        Account account = accounts.get(String.valueOf(form.get("username")));
        String password;
        try {
            password = RSA.decode(String.valueOf(form.get("password")), ShadowRsaCryptService.privateKeyHex());
        } catch (Exception e) {
            return result(7, "密码无法解密");
        }
        if (account == null || account.password == null || !account.password.equals(password)) {
            return result(8, "账号或密码错误");
        }
        return loggedIn(account);
    }

    /** The operator's token is its hash of the gateway app id and the number (IanusV2). */
    private JSONObject gatewayLogin(Map<String, String> form) throws JSONException {
        for (Account account : accounts.values()) {
            String token = Integer.toHexString((form.get("gatewayappid") + account.mobile).hashCode());
            if (token.equals(form.get("token"))) {
                return loggedIn(account);
            }
        }
        return result(9, "本机号码未注册");
    }

    private JSONObject soterLogin(Map<String, String> form) throws JSONException {
        for (Account account : accounts.values()) {
            if (account.userId.equals(form.get("userid"))) {
                return loggedIn(account);
            }
        }
        return result(5, "用户不存在");
    }

    private JSONObject loggedIn(Account account) throws JSONException {
        String ppu = Long.toHexString(random.nextLong());
        sessions.put(ppu, account);
        JSONArray companies = new JSONArray();
        for (Company company : account.companies) {
            companies.put(new JSONObject().put("name", company.name).put("token", company.token));
        }
        return result(0, "登录成功").put("data", user(account)
                .put("tickets", new JSONArray().put(ticket("PPU", ppu, ticketDomain)))
                .put("companies", companies));
    }

    private JSONObject companyLogin(Map<String, String> form, Map<String, String> cookies) throws JSONException {
        Account account = sessions.get(String.valueOf(cookies.get("PPU")));
        if (account == null) {
            return result(1001, "登录已失效，请重新登录");
        }
        for (Company company : account.companies) {
            if (company.token.equals(form.get("token"))) {
                String ticket = Long.toHexString(random.nextLong());
                saasTickets.put(ticket, account);
                return result(0, "登录成功").put("data", user(account)
                        .put("tickets", new JSONArray().put(ticket("crmsaasAuthTicket", ticket, saasDomain))));
            }
        }
        return result(4, "企业账号不存在");
    }

    private JSONObject captcha(Map<String, String> form) throws JSONException {
        if (form.get("appid") == null) {
            return result(1, "缺少appid");
        }
        String responseId = Long.toHexString(random.nextLong());
        captchas.put(responseId, true);
        String info = new JSONObject().put("level", captchaLevel).put("tip", "向右滑动完成验证").toString();
        return result(0, "").put("data", new JSONObject().put("status", 0).put("ntp", "0").put("responseId", responseId)
                .put("info", java.util.Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8))));
    }

    private JSONObject checkCaptcha(Map<String, String> form) throws JSONException {
        String responseId = String.valueOf(form.get("responseId"));
        if (!captchas.containsKey(responseId)) {
            return new JSONObject().put("code", 0).put("message", "验证已过期").put("data", new JSONObject().put("status", 1).put("errorcode", 310));
        }
        double ratio = new JSONObject(String.valueOf(form.get("data"))).optDouble("ratio", 0);
        if (ratio < 0.8) {
            return new JSONObject().put("code", 0).put("message", "验证失败，请重试")
                    .put("data", new JSONObject().put("status", 1).put("errorcode", 0).put("ischange", false));
        }
        captchas.remove(responseId);
        String token = Long.toHexString(random.nextLong());
        captchaTokens.put(token, responseId);
        return new JSONObject().put("code", 0).put("message", "验证通过")
                .put("data", new JSONObject().put("status", 0).put("successToken", token));
    }

    /** Biometric login is turned off for a user the server holds. */
    private JSONObject closeBiometric(Map<String, String> form) throws JSONException {
        for (Account account : accounts.values()) {
            if (account.userId.equals(form.get("userid"))) {
                return result(0, "已关闭");
            }
        }
        return result(5, "用户不存在");
    }

    private JSONObject validate(Map<String, String> cookies) throws JSONException {
        Account account = sessions.get(String.valueOf(cookies.get("PPU")));
        return account == null ? result(1001, "登录已失效，请重新登录") : result(0, "").put("data", user(account));
    }

    private static JSONObject user(Account account) throws JSONException {
        return new JSONObject().put("userid", account.userId).put("username", account.userName);
    }

    private static JSONObject ticket(String name, String value, String domain) throws JSONException {
        return new JSONObject().put("name", name).put("value", value).put("domain", domain)
                .put("path", "/").put("expire", 86400);
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static Map<String, String> parseCookies(String header) {
        Map<String, String> cookies = new HashMap<>();
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }
}
