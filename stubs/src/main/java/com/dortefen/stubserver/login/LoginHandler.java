package com.dortefen.stubserver.login;

import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.moblie.rsa.RSA;
import com.dortefen.passport.standin.PassportServer;
import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Stand-in for the app server's sign-in paths (part plugin-login). The server makes one RSA key
 * pair; the app encrypts what it sends with its public key (hex X.509, the app's own moblie.rsa.RSA).
 * Accounts are kept in the store under "login/account/&lt;oaname&gt;" (a JSON object with userTag,
 * userName, realName, phone, pwd, source, ...); the userTag is the id of a person of the contacts
 * stand-in (ContactHandler), which answers /api/contact/personInfo.
 * - /auth/passport/getPuKey: {"puKey"}.
 * - /auth/passport/login/wchat: enUserKey (the app's AES key, RSA-encrypted) opens loginJson; the
 *   account of its oaname signs in with fresh tokens: {token, wchatToken, userInfo}. The server and
 *   the IM stand-in are one backend: the wchat token is issued to the user's IM account (userTag,
 *   source) on ImServer, which is opened there when new.
 * - /auth/saas/login (after loginsdk's company pick): enUserKey opens enAuthTicket, the SaaS ticket;
 *   the passport stand-in and this server are one backend too, so the ticket names the passport
 *   account it was issued to (PassportServer.phoneOfSaasTicket), whose phone is the oaname the
 *   code login signs in with; that account signs in as above. A ticket the backend did not issue
 *   is refused.
 * - /auth/saas/checkToken (the SaaS cookie kept fresh): the ticket in the "crmsaasAuthTicket"
 *   cookie is one the backend issued (it names an account), else refused.
 * - Forgot password, in order: /auth/passport/sessionId (a session and the key),
 *   /auth/passport/verifiCode (sends a code to the account's phone, kept under
 *   "login/sms/&lt;phone&gt;" and, as a debug server does, answered), /auth/passport/validateVerifiCode,
 *   /auth/passport/editpwd (sets the account's pwd once the session's code was right).
 * A request the server can't open, or one for an unknown account, gets the failure envelope.
 */
public class LoginHandler implements StubHandler {

    private final SecureRandom random = new SecureRandom();
    private Map<String, String> keys;

    @Override
    public String[] paths() {
        return new String[]{"/auth/passport/getPuKey", "/auth/passport/login/wchat", "/auth/saas/login",
                "/auth/passport/sessionId", "/auth/passport/verifiCode", "/auth/passport/validateVerifiCode",
                "/auth/passport/editpwd",
                "/auth/saas/checkToken"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        try {
            if (keys == null) {
                keys = RSA.initKey();
            }
            switch (request.path) {
                case "/auth/passport/getPuKey":
                    JsonObject key = new JsonObject();
                    key.addProperty("puKey", keys.get("puKey"));
                    return StubResponse.ok(key);
                case "/auth/passport/login/wchat":
                    return login(request, store);
                case "/auth/saas/login":
                    return saasLogin(request, store);
                case "/auth/saas/checkToken":
                    return checkSaasTicket(request);
                case "/auth/passport/sessionId":
                    String sessionId = Long.toHexString(random.nextLong());
                    store.put("login/session/" + sessionId, new JsonObject());
                    JsonObject answer = new JsonObject();
                    answer.addProperty("puKey", keys.get("puKey"));
                    answer.addProperty("sessionId", sessionId);
                    return StubResponse.ok(answer);
                default:
                    return forgotPassword(request, store);
            }
        } catch (Exception e) {
            return StubResponse.fail("0", "请求无法解密");
        }
    }

    private StubResponse login(StubRequest request, StubStore store) throws Exception {
        if (!SHA.digest(keys.get("puKey")).equals(request.param("puKeyWithSha1"))) {
            return StubResponse.fail("0", "公钥已过期");
        }
        String userKey = RSA.decode(request.param("enUserKey"), keys.get("pvKey"));
        JsonObject loginJson = JsonParser.parseString(AES.decrypt(request.param("loginJson"), userKey)).getAsJsonObject();
        return signIn(loginJson.get("oaname").getAsString(), store);
    }

    private StubResponse saasLogin(StubRequest request, StubStore store) throws Exception {
        if (!SHA.digest(keys.get("puKey")).equals(request.param("puKeyWithSha1"))) {
            return StubResponse.fail("0", "公钥已过期");
        }
        String userKey = RSA.decode(request.param("enUserKey"), keys.get("pvKey"));
        String phone = PassportServer.phoneOfSaasTicket(AES.decrypt(request.param("enAuthTicket"), userKey));
        if (phone == null) {
            return StubResponse.fail("0", "登录凭证无效，请重新登录");
        }
        return signIn(phone, store);
    }

    private static StubResponse checkSaasTicket(StubRequest request) {
        String cookies = request.headers.get("cookie");
        String ticket = null;
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("crmsaasAuthTicket")) {
                ticket = pair[1];
            }
        }
        if (PassportServer.phoneOfSaasTicket(ticket) == null) {
            return StubResponse.fail("0", "登录凭证无效");
        }
        return StubResponse.ok(null);
    }

    /** The account of this oaname signed in with fresh tokens, its wchat token issued on the IM stand-in. */
    private StubResponse signIn(String oaname, StubStore store) {
        JsonElement account = store.get("login/account/" + oaname);
        if (account == null) {
            return StubResponse.fail("0", "账号不存在");
        }
        JsonObject userInfo = account.getAsJsonObject().deepCopy();
        userInfo.remove("pwd");
        userInfo.remove("phone");
        userInfo.addProperty("oaName", oaname);
        if (!userInfo.has("source")) {
            userInfo.addProperty("source", ContactHandler.USER_SOURCE);
        }
        String wchatToken = Long.toHexString(random.nextLong());
        ImServer.get().issueToken(userInfo.get("userTag").getAsString(), userInfo.get("source").getAsInt(),
                userInfo.has("realName") ? userInfo.get("realName").getAsString() : "", wchatToken);
        JsonObject data = new JsonObject();
        data.addProperty("token", Long.toHexString(random.nextLong()));
        data.addProperty("wchatToken", wchatToken);
        data.add("userInfo", userInfo);
        return StubResponse.ok(data);
    }

    /** The forgot-password steps: data is the step's JSON, RSA-encrypted with the server's key. */
    private StubResponse forgotPassword(StubRequest request, StubStore store) throws Exception {
        JsonObject data = JsonParser.parseString(RSA.decode(request.param("data"), keys.get("pvKey"))).getAsJsonObject();
        String sessionKey = "login/session/" + data.get("sessionId").getAsString();
        JsonElement session = store.get(sessionKey);
        JsonElement account = store.get("login/account/" + data.get("userOaName").getAsString());
        if (session == null || account == null) {
            return StubResponse.fail("0", "账号不存在");
        }
        JsonObject state = session.getAsJsonObject();
        if (request.path.equals("/auth/passport/verifiCode")) {
            String phone = data.get("phone").getAsString();
            if (!phone.equals(account.getAsJsonObject().get("phone").getAsString())) {
                return StubResponse.fail("0", "手机号与账号不符");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            state.addProperty("code", code);
            state.addProperty("verified", false);
            store.put(sessionKey, state);
            store.put("login/sms/" + phone, new com.google.gson.JsonPrimitive(code));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("msg", "验证码已发送");
            return StubResponse.ok(answer);
        }
        if (request.path.equals("/auth/passport/validateVerifiCode")) {
            if (!state.has("code") || !state.get("code").getAsString().equals(data.get("code").getAsString())) {
                return StubResponse.fail("0", "验证码错误");
            }
            state.addProperty("verified", true);
            store.put(sessionKey, state);
            return StubResponse.ok(null);
        }
        // /auth/passport/editpwd
        if (!state.has("verified") || !state.get("verified").getAsBoolean()) {
            return StubResponse.fail("0", "请先验证手机号");
        }
        if (!data.get("newPwd").getAsString().equals(data.get("confirmPwd").getAsString())) {
            return StubResponse.fail("0", "两次密码不一致");
        }
        account.getAsJsonObject().addProperty("pwd", data.get("newPwd").getAsString());
        store.put("login/account/" + data.get("userOaName").getAsString(), account);
        store.put(sessionKey, new JsonObject());
        return StubResponse.ok(null);
    }
}
