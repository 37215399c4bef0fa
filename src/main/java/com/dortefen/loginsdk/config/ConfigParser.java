/*
 * Turns a configuration JSON response, from the network or from the disk copy, into AppConfig2
 * values. Nothing is applied unless "code" is 0; then the raw text is saved if requested and each
 * known section of "data" goes to its own helper. The helpers map server field names onto
 * AppConfig2 keys and write only the fields that are present, so absent fields keep their current
 * values. Some results go elsewhere: the device id to LocalStorage, and the domain list and cookie
 * pair to the data-package AppConfig2. Any exception outside the domain-list step is logged and
 * ends processing of the later sections.
 */
package com.dortefen.loginsdk.config;

import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.log.LOGGER;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置参数解析
 */ final class ConfigParser {

    private static final String LOG_TAG = "CommonValueParse";

    /**
     * isSave is true for network results and false for the disk copy, which is already on disk.
     */
    static void parseConfig(String jsonResult, boolean isSave) {
        if (TextUtils.isEmpty(jsonResult)) {
            LOGGER.d("ConfigBean", "ConfigBean parse error , jsonResult is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // getInt throws when "code" is absent or not numeric; the outer catch logs this and
            // nothing is applied.
            int code = jsonObject.getInt("code");
            if (code == 0) {
                if (isSave) {
                    // Saving happens before any section is parsed, so a response with code 0 is
                    // kept on disk even if a later section fails.
                    AppConfig2.saveConfigToDisk(jsonResult);
                }
                if (jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // Sections are applied in this order, and an exception in one skips all
                    // sections after it except where a step has its own catch.
                    if (dataJson.has("apptips")) {
                        parseAppTips(dataJson.optJSONObject("apptips"));
                    }
                    if (dataJson.has("did")) {
                        String did = dataJson.optString("did");
                        saveDeviceId(did);  // 保存did
                    }
                    if (dataJson.has("demote")) {
                        parseDemote(dataJson.optJSONObject("demote"));
                    }
                    if (dataJson.has("otherData")) {
                        parseOtherConfig(dataJson.optJSONObject("otherData"));
                    }
                    if (dataJson.has("protocolShow")) {
                        parseProtocolShow(dataJson.optJSONObject("protocolShow"));
                    }
                    if (dataJson.has("protocolentries")) {
                        dataJson.optJSONArray("protocolentries");
                    }
                    if (dataJson.has("domainList")) {
                        JSONArray domainArray = dataJson.optJSONArray("domainList");
                        // Has its own catch so that a bad domain list does not stop cookieConfig
                        // and helpCenterUrl from being applied.
                        try {
                            parseDomainList(domainArray);
                        } catch (Exception e) {
                            LOGGER.d(LOG_TAG, "parseDomainList:", e);
                        }
                    }
                    if (dataJson.has("cookieConfig")) {
                        JSONObject cookieConfig = dataJson.optJSONObject("cookieConfig");
                        if (cookieConfig != null) {
                            String stCookieName = null;
                            String stCookieDomain = null;
                            if (cookieConfig.has("stCookieName")) {
                                stCookieName = cookieConfig.optString("stCookieName");
                            }
                            if (cookieConfig.has("stDomains")) {
                                JSONArray stDomains = cookieConfig.optJSONArray("stDomains");
                                // Only the first domain is used; for stDomains ["d1", "d2"] with
                                // stCookieName "n", the pair passed on is ("d1", "n").
                                if (stDomains != null && stDomains.length() > 0) {
                                    stCookieDomain = stDomains.optString(0);
                                }
                            }
                            // Both parts must be non-empty, otherwise no cookie config is added.
                            if (!TextUtils.isEmpty(stCookieDomain) && !TextUtils.isEmpty(stCookieName)) {
                                com.dortefen.loginsdk.data.AppConfig2.addCookieConfig(new Pair<String, String>(stCookieDomain, stCookieName));
                            }
                        }
                    }
                    if (dataJson.has("helpCenterUrl")) {
                        // "helper_center_url" has no seeded default, so getString returns "" for
                        // it until a response sets it.
                        AppConfig2.putString("helper_center_url", dataJson.optString("helpCenterUrl"));
                    }
                }
            } else {
                LOGGER.d("ConfigBean", "ConfigBean parse error , jsonResult = " + jsonResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.d("ConfigBean", "ConfigBean parse exception ", e);
        }
    }

    /**
     * Drops empty entries and duplicates, and passes nothing on when no non-empty domain is left.
     */
    private static void parseDomainList(JSONArray array) {
        if (array != null && array.length() > 0) {
            HashSet<String> domainSet = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                String domain = array.optString(i);
                if (!TextUtils.isEmpty(domain)) {
                    domainSet.add(domain);
                }
            }

            if (domainSet.size() > 0) {
                com.dortefen.loginsdk.data.AppConfig2.addDomainList(domainSet);
            }
        }
    }

    private static void parseAppTips(JSONObject apptipsJson) {
        if (apptipsJson == null) {
            return;
        }
        // Server field names differ in case and spelling from the AppConfig2 keys they fill, so
        // both sides of each pair must stay as written.
        if (apptipsJson.has("VerifiyCodeTip")) {
            AppConfig2.putString("verifyCodeTip", apptipsJson.optString("VerifiyCodeTip"));
        }
        if (apptipsJson.has("PwdInput")) {
            AppConfig2.putString("pwdInput", apptipsJson.optString("PwdInput"));
        }
        if (apptipsJson.has("PwdTip")) {
            AppConfig2.putString("pwdTip", apptipsJson.optString("PwdTip"));
        }
        if (apptipsJson.has("LoginProtocol")) {
            AppConfig2.putString("loginProtocol", apptipsJson.optString("LoginProtocol"));
        }
        if (apptipsJson.has("RegProtocol")) {
            AppConfig2.putString("regProtocol", apptipsJson.optString("RegProtocol"));
        }
        if (apptipsJson.has("GateWayProtocol2")) {
            AppConfig2.putString("gatewayProtocol", apptipsJson.optString("GateWayProtocol2"));
        }
        if (apptipsJson.has("TelecomProtocol")) {
            AppConfig2.putString("telecomProtocol", apptipsJson.optString("TelecomProtocol"));
        }
        if (apptipsJson.has("MobileProtocol")) {
            AppConfig2.putString("mobileProtocol", apptipsJson.optString("MobileProtocol"));
        }
        if (apptipsJson.has("UnicomProtocol")) {
            AppConfig2.putString("unicomProtocol", apptipsJson.optString("UnicomProtocol"));
        }
        if (apptipsJson.has("TelecomUrl")) {
            AppConfig2.putString("teleconUrl", apptipsJson.optString("TelecomUrl"));
        }
        if (apptipsJson.has("MobileUrl")) {
            AppConfig2.putString("mobileUrl", apptipsJson.optString("MobileUrl"));
        }
        if (apptipsJson.has("UnicomUrl")) {
            AppConfig2.putString("unicomUrl", apptipsJson.optString("UnicomUrl"));
        }
        if (apptipsJson.has("GateWayLoginBtn")) {
            AppConfig2.putString("GateWayLoginBtn", apptipsJson.optString("GateWayLoginBtn"));
        }
        if (apptipsJson.has("ThirdBindProtocol")) {
            AppConfig2.putString("thirdBindProtocol", apptipsJson.optString("ThirdBindProtocol"));
        }
        if (apptipsJson.has("ThirdBindBtn")) {
            AppConfig2.putString("thirdBindBtn", apptipsJson.optString("ThirdBindBtn"));
        }
        if (apptipsJson.has("ThirdGatewayBindBtn")) {
            // "thirdBindGatewayBtn" has no seeded default, so it reads as the caller's default
            // until a response provides it.
            AppConfig2.putString("thirdBindGatewayBtn", apptipsJson.optString("ThirdGatewayBindBtn"));
        }
        if (apptipsJson.has("FingerBtn")) {
            AppConfig2.putString("FingerLoginBtn", apptipsJson.optString("FingerBtn"));
        }
        if (apptipsJson.has("FaceBtn")) {
            AppConfig2.putString("FaceLoginBtn", apptipsJson.optString("FaceBtn"));
        }
        if (apptipsJson.has("UserNameLoginBtn")) {
            AppConfig2.putString("UserNameLoginBtn", apptipsJson.optString("UserNameLoginBtn"));
        }
        if (apptipsJson.has("MobileCodeLoginBtn")) {
            AppConfig2.putString("MobileCodeLoginBtn", apptipsJson.optString("MobileCodeLoginBtn"));
        }
        if (apptipsJson.has("RegBtn")) {
            AppConfig2.putString("RegBtn", apptipsJson.optString("RegBtn"));
        }
        if (apptipsJson.has("RefuseProtocol")) {
            AppConfig2.putString("RefuseProtocol", apptipsJson.optString("RefuseProtocol"));
        }
        if (apptipsJson.has("PopProtocol1")) {
            AppConfig2.putString("PopProtocol1", apptipsJson.optString("PopProtocol1"));
        }
        if (apptipsJson.has("PopProtocol2")) {
            AppConfig2.putString("PopProtocol2", apptipsJson.optString("PopProtocol2"));
        }
        if (apptipsJson.has("PopNewProtocol")) {
            AppConfig2.putString("PopNewProtocol", apptipsJson.optString("PopNewProtocol"));
        }
        if (apptipsJson.has("GatewayTimeout"))
            AppConfig2.putInt("gateway-timeout", apptipsJson.optInt("GatewayTimeout", 3));
        if (apptipsJson.has("GatewayProtocol"))
            AppConfig2.putString("GatewayProtocol", apptipsJson.optString("GatewayProtocol"));
    }

    private static void parseOtherConfig(JSONObject otherDataJson) {
        if (otherDataJson == null) {
            return;
        }
        if (otherDataJson.has("ConfigRefreshIntervalTime")) {
            // The server sends minutes and this stores milliseconds, so 30 becomes 1,800,000; a
            // value optLong cannot read becomes 0, and the fetch throttle then never holds back a
            // fetch.
            AppConfig2.putLong("config-refresh-interval-time", otherDataJson.optLong("ConfigRefreshIntervalTime") * 60 * 1000);
        }
        if (otherDataJson.has("loadingSoterKeyDelayTime")) {
            // Stored as sent, with no unit conversion, under a key that has no seeded default.
            AppConfig2.putLong("biometric-load-delay-time", otherDataJson.optLong("loadingSoterKeyDelayTime"));
        }
        if (otherDataJson.has("invalidImeis")) {
            JSONArray imeiArray = otherDataJson.optJSONArray("invalidImeis");
            if (imeiArray != null && imeiArray.length() > 0) {
                HashSet<String> ignoredImeis = new HashSet<>();
                for (int i = 0; i < imeiArray.length(); i++) {
                    try {
                        // An entry that getString rejects is logged and skipped, and the rest of
                        // the list is still collected.
                        ignoredImeis.add(imeiArray.getString(i));
                    } catch (Exception e) {
                        LOGGER.d(LOG_TAG, "parseOtherConfig:", e);
                    }
                }
                // Merges into the existing ignored set, so seeded entries stay alongside server
                // ones.
                AppConfig2.addIgnoredImeis(ignoredImeis);
            }
        }
    }

    private static void parseProtocolShow(JSONObject protocolShowJson) {
        if (protocolShowJson == null) {
            return;
        }
        if (protocolShowJson.has("LoginProtocol")) {
            // Fallbacks of 2 here and 0 for ProtocolVersion match the seeded defaults, so a
            // non-numeric field behaves like the default.
            AppConfig2.putInt("login-protocol-dialog-status", protocolShowJson.optInt("LoginProtocol", 2));
        }
        if (protocolShowJson.has("RegProtocol")) {
            AppConfig2.putInt("register-protocol-dialog-status", protocolShowJson.optInt("RegProtocol", 2));
        }
        if (protocolShowJson.has("ProtocolVersion")) {
            AppConfig2.putInt("protocol-dialog-version", protocolShowJson.optInt("ProtocolVersion", 0));
        }
    }

    private static void parseDemote(JSONObject demoteJson) {
        if (demoteJson == null) {
            return;
        }
        if (demoteJson.has("GateWay")) {
            // optBoolean without a fallback yields false for a value it cannot read as a boolean.
            AppConfig2.putBoolean("close-gateway", demoteJson.optBoolean("GateWay"));
        }
        if (demoteJson.has("fingerSwitch")) {
            AppConfig2.putBoolean("biometric-status", demoteJson.optBoolean("fingerSwitch"));
        }
        if (demoteJson.has("loadingSoterKeySwitch")) {
            // This key and "prefetch-phone-num" have no seeded defaults, so getBoolean returns
            // false for them until a response sets them.
            AppConfig2.putBoolean("biometric-load-ask", demoteJson.optBoolean("loadingSoterKeySwitch"));
        }
        if (demoteJson.has("gatewayMobileSwitch")) {
            AppConfig2.putBoolean("prefetch-phone-num", demoteJson.optBoolean("gatewayMobileSwitch"));
        }
        if (demoteJson.has("complainSwitch")) {
            // The explicit fallbacks here, false and, for wmdaLiteSwitch, true, match the seeded
            // defaults.
            AppConfig2.putBoolean("is-show-appeal-enter", demoteJson.optBoolean("complainSwitch", false));
        }
        if (demoteJson.has("wmdaLiteSwitch")) {
            AppConfig2.putBoolean("enable_wmda_lite", demoteJson.optBoolean("wmdaLiteSwitch", true));
        }
    }

    private static void saveDeviceId(String did) {
        // A null or empty id leaves any stored device id unchanged.
        if (!TextUtils.isEmpty(did)) {
            LocalStorage.saveDeviceId(did);
        }
    }
}
