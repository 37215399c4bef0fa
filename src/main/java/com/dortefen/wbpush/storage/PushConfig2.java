/*
 * Holds the push SDK's configuration and session state in one lazily created shared instance: app
 * id and key, device id, package name, per-channel tokens, aliases, a queue of pending users and
 * the channel access info sent by the server. Setters write a field, and many also write the push
 * SharedPreferences from PushUtils. Matching getters return the field when it is non-empty and
 * otherwise read storage when a context is given. User ids, aliases, user lists and the app key
 * are encrypted with PushUtils.wpushKey before they are stored. Builder methods combine these
 * values with PROTOCOL_VERSION into request parameter objects, and message history is loaded from
 * the database once, pruned to seven days, then searched in memory.
 */
package com.dortefen.wbpush.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.wbpush.crypto.CipherHelper;
import com.dortefen.wbpush.crypto.CryptoUtils;
import com.dortefen.wbpush.database.DBOperator;
import com.dortefen.wbpush.parameter.bean.AliasParameter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceIDInfo;
import com.dortefen.wbpush.parameter.bean.DeviceIDParameter;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserIDParameter;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.parameter.bean.UserListParameter;
import com.dortefen.wbpush.parameter.bean.VersionInfo;
import com.dortefen.wbpush.utils.PushUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class PushConfig2 {

    private static final String TAG = "a";
    /**
     * saveAppId and getAppId use the literal "appid" rather than this field, so assigning a new
     * value here does not change where they store or read.
     */
    public static String APPID_KEY = "appid";
    /**
     * The value stored under this key is the app key encrypted with PushUtils.wpushKey; getAppKey
     * decrypts it.
     */
    private static final String APPKEY_KEY = "appkey";
    private static final String PACKAGENAME_KEY = "pn";
    /**
     * Created on first getInstance call; the private constructor keeps every caller on this one
     * object.
     */
    private static PushConfig2 instance;

    /**
     * 2 * 24 * 3600 = 172800 seconds; the two constants below are 7200 and 1800 seconds.
     */
    public static long TWO_DAYS_SECONDS = 2 * 24 * 3600;
    public static long TWO_HOURS_SECONDS = 2 * 3600;
    public static long HALF_HOUR_SECONDS = 30 * 60;
    public static long RETRY_LIMIT = 10;
    /**
     * Each DeviceIDInfo, VersionInfo and DeviceIDParameter built in this class carries this value.
     */
    public static int PROTOCOL_VERSION = 4;
    /**
     * 180 seconds, that is three minutes.
     */
    public static long heartbeatIntervalSeconds = 180;
    /**
     * Filled by decryptKey from the digits that follow the first 16 characters of the reversed
     * plaintext.
     */
    public static int keyVersion;

    public static String DEVICE_ID_KEY = "device_id";

    /**
     * Static defaults that isSupportPushType("mi") overwrites with the access id and key of a
     * matching access info entry; getXmPushId and getXmPushKey return whatever is current.
     */
    public static String xmPushId = "YOUR_XIAOMI_APP_ID";
    public static String xmPushKey = "YOUR_XIAOMI_APP_KEY";

    // Decrypted security key, or the app key when no encrypted key is stored
    private String encryptedKey = "";
    /**
     * These three flags live only in memory and are never written to storage here, so they start
     * false in each new process.
     */
    private boolean pushEnabled;
    private boolean tokenSyncEnabled = false;
    private boolean binderUserIdEnabled;

    /**
     * Volatile so that a token set by a setter is visible to buildTokenInfoList, which reads these
     * fields without a lock.
     */
    private volatile String miToken;
    private volatile String gtToken;
    private volatile String hwToken;
    private volatile String vivoToken;
    private volatile String oppoToken;

    /**
     * getPushBrand returns "mi" when this is set to null or empty.
     */
    private String pushBrand = "mi";

    private String appId;
    private String deviceId;
    private String appKey;

    private String packageName;
    private String regId;

    /**
     * Set by exitQueueUserInfo and saveUserInfo and cleared by saveUserList; getCurrentUserInfo
     * prefers the queue head over this value.
     */
    private UserInfo currentUserInfo;
    /**
     * Stays null until the first hasHistoryMessage or getHistoryMessage call loads it from the
     * database; saveHistoryMessage adds to it only after it is loaded.
     */
    private ArrayList<HistoryMessage> historyMessages;

    /**
     * Kept only in memory through its setter and getter.
     */
    private List<UserInfo> userInfoList;
    /**
     * Guarded by its own monitor in setAccessInfos and isSupportPushType, so a lookup sees either
     * the whole old list or the whole new one.
     */
    final ArrayList<DeviceResponseInfo.AccessInfo> accessInfos = new ArrayList<>();
    /**
     * FIFO of users waiting to be reported, guarded by this instance's lock; enqueueUserInfo
     * appends and exitQueueUserInfo removes the head.
     */
    private final ArrayList<UserInfo> userInfoQueue = new ArrayList<>();
    /**
     * setAliases replaces this reference with the caller's set, so thread behaviour after that
     * depends on the set passed in.
     */
    private Set<String> aliases = new CopyOnWriteArraySet<>();

    /**
     * Read and written only through the synchronized accessors.
     */
    private long lastUpdateTime = 0;

    /**
     * Takes epoch milliseconds, subtracts the default zone's raw offset (which ignores daylight
     * saving) and divides by 1000; with a raw offset of +8 hours, 1,700,000,000,000 ms becomes
     * 1,699,971,200,000 ms and then 1,699,971,200 seconds.
     */
    public static long getCurrentTimeSeconds() {
        long serverTime = Calendar.getInstance().getTimeInMillis() - TimeZone.getDefault().getRawOffset();
        return serverTime / 1000;
    }

    private PushConfig2() {
    }

    /**
     * Synchronized on the class, so two threads calling this at once cannot each create an
     * instance.
     */
    public synchronized static PushConfig2 getInstance() {
        if (instance == null) {
            instance = new PushConfig2();
        }
        return instance;
    }

    /**
     * Stores the current seconds under "bind_token_time"; clearLastBindTokenTime writes 0 there,
     * which getLastBindTokenTime cannot tell apart from never having been set.
     */
    public static void saveLastBindTokenTime(Context context) {
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String TOKEN_TIME_KEY = "bind_token_time";
            editor.putLong(TOKEN_TIME_KEY, getCurrentTimeSeconds());
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "setLastBinderTokenTime error: " + e.toString());
        }
    }


    /**
     * Same arithmetic as getCurrentTimeSeconds but returned as decimal text; report parameters
     * take it as is, and the history code parses it back with Long.valueOf.
     */
    private static String getCurrentTimeString() {
        long serverTime = Calendar.getInstance().getTimeInMillis() - TimeZone.getDefault().getRawOffset();
        return String.valueOf(serverTime / 1000);
    }

    /**
     * Replaces the in-memory aliases with the given set.
     *
     * @param aliases
     */
    public void setAliases(Set<String> aliases) {
        // If null is passed, getAliasCount throws NullPointerException, while getAliases callers
        // in this class check for null.
        this.aliases = aliases;
    }

    public int getAliasCount() {
        return aliases.size();
    }

    /**
     * The field is set before the write, so the in-memory app id is in effect even when storage
     * fails; it is stored as plain text.
     */
    public void saveAppId(String appId, Context context) {
        this.appId = appId;
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("appid", this.appId);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "setAppID error:" + e.toString());
        }
    }

    /**
     * The field holds the plain key and storage holds it encrypted with PushUtils.wpushKey.
     */
    public void saveAppKey(String appKey, Context context) {
        this.appKey = appKey;
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(APPKEY_KEY, CryptoUtils.encrypt(PushUtils.wpushKey, this.appKey));
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "setAppKey error:" + e.toString());
        }
    }

    /**
     * With a null context only the field changes, and nothing is persisted.
     */
    public void saveDeviceId(String deviceId, Context context) {
        this.deviceId = deviceId;
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(DEVICE_ID_KEY, this.deviceId);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "store deviceID to sharedPreferences error: " + e.toString());
        }

    }

    /**
     * A null name sets the field to "" and leaves storage alone, so getPackageName with a context
     * still returns the last stored name.
     */
    public void savePackageName(String pn, Context context) {
        if (pn != null) {
            this.packageName = pn;
            if (context == null) {
                return;
            }
            try {
                SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PACKAGENAME_KEY, this.packageName);
                editor.apply();
            } catch (Exception e) {
                PushUtils.logError(TAG, "setAppID error:" + e.toString());
            }
        } else {
            this.packageName = "";
        }

    }


    public void setVivoToken(String vivoToken) {
        this.vivoToken = vivoToken;
    }

    /**
     * Synchronized to pair with setLastUpdateTime, so a long written on one thread is read whole
     * on another.
     */
    public synchronized long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getRegId() {
        return regId;
    }

    public String getPushBrand() {
        if (TextUtils.isEmpty(this.pushBrand)) {
            return "mi";
        }
        return this.pushBrand;
    }

    /**
     * Only the "mi" check consults the server access info, and it also refreshes xmPushId and
     * xmPushKey as a side effect; the other four checks return true unconditionally.
     */
    public boolean isMiPushSupported() {
        return isSupportPushType("mi");
    }

    public boolean isGtSupported() {
        return true;
    }

    public boolean isHwSupported() {
        return true;
    }

    public boolean isOppoSupported() {
        return true;
    }

    public boolean isVivoSupported() {
        return true;
    }

    public boolean isPushEnabled() {
        return this.pushEnabled;
    }


    /**
     * Uses getCurrentUserInfo, so a queued user is sent ahead of currentUserInfo.
     */
    public UserIDParameter buildUserIdParameter() {
        DeviceIDInfo deviceIDInfo = new DeviceIDInfo(PROTOCOL_VERSION, this.appId, this.deviceId);
        return new UserIDParameter(deviceIDInfo, getCurrentUserInfo());
    }

    /**
     * Returns 0 when no alias time was ever stored or the read throws.
     */
    public long getSavedAliasTime(@NonNull Context context) {
        SharedPreferences sharedPreferences = null;
        long aliasTime = 0;
        try {
            sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String ALIAS_TIME_KEY = "save_alias_time";
            aliasTime = sharedPreferences.getLong(ALIAS_TIME_KEY, 0);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSavedAliaTime error: " + e.toString());
        }
        return aliasTime;
    }

    public synchronized int getUserInfoQueueSize() {
        if (this.userInfoQueue != null) {
            return this.userInfoQueue.size();
        }
        return 0;
    }

    public VersionInfo buildVersionInfo() {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.version = PROTOCOL_VERSION;
        versionInfo.appid = this.appId;
        return versionInfo;
    }

    /**
     * The value is logged at debug level on every call.
     */
    public String getXmPushId() {
        PushUtils.logDebug(TAG, "getXMPushID:"+xmPushId);
        return xmPushId;
    }

    public String getXmPushKey() {
        PushUtils.logDebug(TAG, "getXMPushKey:"+xmPushKey);
        return xmPushKey;
    }

    /**
     * Whether the token and alias reporting sync strategy is enabled.
     *
     * @return true if enabled
     */
    public boolean isTokenSyncEnabled() {
        return tokenSyncEnabled;
    }

    /**
     * Whether the user id has been reported successfully.
     * @param context
     * @return true if already reported
     */
    public boolean isUserIdSent(Context context){
        // Returns false for a null context, a missing flag or a read error.
        boolean result = false;
        if (context == null) {
            PushUtils.logError(TAG, "getSendUserIdSuccess context is null");
            return false;
        }

        try {
            SharedPreferences sharedPreferences;
            sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String SEND_USER_ID_SUCCESS_KEY = "send_userid_success";
            result = sharedPreferences.getBoolean(SEND_USER_ID_SUCCESS_KEY, false);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSendUserIdSuccess error:" + e.toString());
        }

        return result;
    }

    /**
     * buildTokenInfoList calls isMiPushSupported, so building this parameter can overwrite
     * xmPushId and xmPushKey from the current access info.
     */
    public TokenParameter buildTokenParameter(Context context){
        DeviceIDInfo deviceIDInfo = new DeviceIDInfo(PROTOCOL_VERSION, this.appId, this.deviceId);
        DeviceInfo deviceInfo = PushUtils.buildDeviceInfo(context, appId, packageName);
        ArrayList<TokenParameter.TokenInfo> tokenInfoList = buildTokenInfoList();
        return new TokenParameter(deviceIDInfo, deviceInfo, tokenInfoList);
    }

    /**
     * Saves the aliases and the time they were saved.
     * @param context
     */
    public void saveAlias(Context context) {
        // Writes the first element of the set, encrypted, under "alias", and the whole set as an
        // encrypted JSON array under "alias_list_json", together with the save time. For a set
        // iterating x then y, "alias" gets x and the list gets ["x","y"]. With a null or empty set
        // nothing is written, and the earlier stored alias stays.
        if (context == null) {
            PushUtils.logError(TAG,"saveAlias context is null");
            return;
        }

        Set<String> aliasSet = getAliases();

        if (aliasSet != null && !aliasSet.isEmpty()) {
            try {
                SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("alias",CryptoUtils.encrypt(PushUtils.wpushKey, aliasSet.iterator().next()));

                List<String> aliasList = new ArrayList<>(aliasSet);

                JSONArray jsonArray = new JSONArray();
                for (String item : aliasList) {
                    jsonArray.put(item);
                }
                editor.putString("alias_list_json", CryptoUtils.encrypt(PushUtils.wpushKey,jsonArray.toString()));
                String ALIAS_TIME_KEY = "save_alias_time";
                editor.putLong(ALIAS_TIME_KEY, getCurrentTimeSeconds());
                editor.apply();
            } catch (Exception e) {
                PushUtils.logError(TAG, "saveAlias error:" + e.toString());
            }
        } else {
            PushUtils.logError(TAG, "saveAlias alias is empty,not save");
        }
    }

    /**
     * First refreshes currentUserInfo from getCurrentUserInfo, which copies the queue head into it
     * without dequeuing. A null user or user id skips the write.
     */
    public void saveUserInfo(Context context){
        if (context == null) {
            PushUtils.logError(TAG, "saveUserInfo context is null");
            return;
        }
        currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null && currentUserInfo.getUserid() != null) {
            try {
                SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The user id is stored encrypted
                String tempUserid = currentUserInfo.getUserid();
                // An empty user id is stored as "" rather than encrypted, so getSavedUserInfo
                // skips decryption for it.
                if (!TextUtils.isEmpty(tempUserid)) {
                    tempUserid = CryptoUtils.encrypt(PushUtils.wpushKey, tempUserid);
                }
                editor.putString("userid", tempUserid);
                String source = currentUserInfo.getSource();
                if (source == null) source = "";
                editor.putString("user_source", source);
                String SAVE_USERID_TIME_KEY = "save_userid_time";
                editor.putLong(SAVE_USERID_TIME_KEY, getCurrentTimeSeconds());

                // A single saved user replaces any saved user list
                String USER_LIST_KEY = "user_list";
                // Mirrors saveUserList, which removes the single-user keys; at most one of the two
                // forms stays stored.
                editor.remove(USER_LIST_KEY);
                String SAVE_USER_LIST_TIME_KEY = "save_user_list_time";
                editor.remove(SAVE_USER_LIST_TIME_KEY);
                editor.apply();
            } catch (Exception e) {
                PushUtils.logError(TAG, "saveUserInfo error:" + e.toString());
            }
        } else {
            PushUtils.logError(TAG, "saveUserInfo userid is empty,not save");
        }
    }

    /**
     * Matches type against the access info types ignoring case, and returns true at the first
     * match among "mi", "gt", "oppo", "vivo" and "hw". Any other type returns false even if it is
     * present, and an empty list returns false at once.
     */
    private boolean isSupportPushType(String type) {

        boolean isSupport = false;
        synchronized (accessInfos) {
            if (accessInfos.isEmpty()) {
                PushUtils.logDebug(TAG, "isSupportPush accessInfos is empty with type: " + type);
                return false;
            }
            for (int i = 0; i < accessInfos.size(); i++) {
                if (type.equalsIgnoreCase(accessInfos.get(i).type)) {
                    if (type.equalsIgnoreCase("mi")) {
                        // Copies the server-supplied "mi" credentials into the static fields that
                        // getXmPushId and getXmPushKey return.
                        xmPushId = accessInfos.get(i).accessId;
                        xmPushKey = accessInfos.get(i).accessKey;
                        isSupport = true;
                        break;
                    } else if (type.equalsIgnoreCase("gt")) {
                        String accessKey = accessInfos.get(i).accessId;
                        String appKey = accessInfos.get(i).accessKey;
                        isSupport = true;
                        break;
                    } else if (type.equalsIgnoreCase("oppo")) {
                        String accessKey = accessInfos.get(i).accessId;
                        String appKey = accessInfos.get(i).accessKey;
                        isSupport = true;
                        break;
                    } else if (type.equalsIgnoreCase("vivo")) {
                        String accessKey = accessInfos.get(i).accessId;
                        String appKey = accessInfos.get(i).accessKey;
                        isSupport = true;
                        break;
                    } else if (type.equalsIgnoreCase("hw")) {
                        String accessKey = accessInfos.get(i).accessId;
                        String appKey = accessInfos.get(i).accessKey;
                        isSupport = true;
                        break;
                    }
                }
            }
        }
        PushUtils.logDebug(TAG, "isSupportPush :" + isSupport + "---" + type);
        return isSupport;
    }


    /**
     * Writes 0 instead of removing the key; getLastBindTokenTime then returns 0, the same as for a
     * key that was never written.
     */
    public static void clearLastBindTokenTime(Context context) {
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String TOKEN_TIME_KEY = "bind_token_time";
            editor.putLong(TOKEN_TIME_KEY, 0);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "clearLastBinderTokenTime error: " + e.toString());
        }
    }

    /**
     * The new user is not reported here; getCurrentUserInfo returns the queue head until
     * exitQueueUserInfo removes it.
     */
    public synchronized void enqueueUserInfo(String userId, String source) {

        if (this.userInfoQueue != null) {
            this.userInfoQueue.add(new UserInfo(userId, source));
        }

    }

    public void setGtToken(String gtToken) {
        this.gtToken = gtToken;
    }

    public String getHwToken() {
        return hwToken;
    }

    public void setMiToken(String miToken) {
        this.miToken = miToken;
    }

    /**
     * Returns "" when nothing is stored or decryption throws.
     */
    public String getSavedAliasListJson(@NonNull Context context){
        String aliasListJson;
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            aliasListJson = sharedPreferences.getString("alias_list_json", "");
            if (!TextUtils.isEmpty(aliasListJson)) {
                aliasListJson = CryptoUtils.decrypt(PushUtils.wpushKey, aliasListJson);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSavedAliasListJsonString error: " + e.toString());
            aliasListJson="";
        }
        return aliasListJson;
    }


    /**
     * Returns "" when nothing is stored or decryption throws.
     */
    public String getSavedAlias(@NonNull Context context) {
        String alias = "";
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            alias = sharedPreferences.getString("alias", "");
            if (!TextUtils.isEmpty(alias)) {
                alias = CryptoUtils.decrypt(PushUtils.wpushKey, alias);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSavedAlias error: " + e.toString());
            alias = "";
        }
        return alias;
    }

    /**
     * Returns the cached key when present. Otherwise it reads "ENCRYPTED_KEY": if that is empty
     * the app key is used, and if not, decryptKey fills the cache. When decryption fails the cache
     * stays empty, "" is returned, and the next call tries again.
     */
    public String getEncryptedKey(Context context) {
        if (context == null) {
            return "";
        }

        if (!TextUtils.isEmpty(encryptedKey)) {
            return encryptedKey;
        }

        String storedKey = "";
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String ENCRYPTED_KEY = "ENCRYPTED_KEY";
            storedKey = sharedPreferences.getString(ENCRYPTED_KEY, "");
        } catch (Exception e) {
            PushUtils.logError(TAG, "get encryptedKey from sharedPreference with the error: " + e.toString());
        }
        if (TextUtils.isEmpty(storedKey)) {
            // getInstance() returns this same object; the app key is null when none is in memory
            // or storage, which leaves the cache empty for the next call.
            encryptedKey = PushConfig2.getInstance().getAppKey(context);
        } else {
            decryptKey(context, storedKey);
        }
        return encryptedKey;
    }


    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    /**
     * The field wins when non-empty; otherwise the stored value is returned, with the field as the
     * default.
     */
    public String getDeviceId(Context context) {
        String result = this.deviceId;
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else if(context == null) {
            return result;
        }
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            result = sharedPreferences.getString(DEVICE_ID_KEY, this.deviceId);
        } catch (Exception e) {
            PushUtils.logError(TAG, "get sharedPreferences deviceID error: " + e.toString());
        }
        return result;
    }



    public DeviceIDParameter buildDeviceIdParameter(Context context){
        return new DeviceIDParameter(PROTOCOL_VERSION, this.appId, PushUtils.buildDeviceInfo(context, appId, packageName));
    }

    /**
     * With a context, the stored value always replaces the field, using the field only as the read
     * default: field "a" and stored "b" return "b". Without a context the field is returned, or
     * null when it is empty.
     */
    public String getPackageName(Context context) {
        String pn = null;
        if (!TextUtils.isEmpty(this.packageName)) {
            pn = this.packageName;
        }
        if(context == null) {
            return pn;
        }
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            pn = sharedPreferences.getString(PACKAGENAME_KEY, this.packageName);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getPn error: " + e.toString());
        }

        return pn;
    }

    public long getSavedUserIdTime(Context context) {
        if (context == null) {
            PushUtils.logError(TAG, "getSavedUserIdTime context is null");
            return 0;
        }
        SharedPreferences sharedPreferences;
        long savedUserIdTime = 0;
        try {
            sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String SAVE_USERID_TIME_KEY = "save_userid_time";
            savedUserIdTime = sharedPreferences.getLong(SAVE_USERID_TIME_KEY, 0);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSavedUserId error:" + e.toString());
        }
        return savedUserIdTime;
    }


    /**
     * Returns "" for a null context or a missing list. If decryption throws, the stored text is
     * returned still encrypted, because the result variable is assigned only on success.
     */
    public String getSavedUserList(Context context) {
        if (context == null) {
            PushUtils.logError(TAG, "getSavedUserList context is null");
            return "";
        }
        String savedUserList = "";
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String USER_LIST_KEY = "user_list";
            savedUserList = sharedPreferences.getString(USER_LIST_KEY, "");
            if (!TextUtils.isEmpty(savedUserList)) {
                // The user list is stored encrypted
                savedUserList = CryptoUtils.decrypt(PushUtils.wpushKey, savedUserList);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSavedUserList error:" + e.toString());
        }

        return savedUserList;
    }

    /**
     * Returns 0 for a null context, a missing time or a read error.
     */
    public long getSavedUserListTime(Context context) {
        SharedPreferences sharedPreferences;
        if (context == null) {
            PushUtils.logError(TAG, "getSavedUserListTime context is null");
            return 0;
        }
        long savedUserListTime = 0;
        try {
            sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String SAVE_USER_LIST_TIME_KEY = "save_user_list_time";
            savedUserListTime = sharedPreferences.getLong(SAVE_USER_LIST_TIME_KEY, 0);

        } catch (Exception e) {
            PushUtils.logError(TAG, "getSavedUserListTime error:" + e.toString());
        }
        return savedUserListTime;
    }


    /**
     * Returns 0 when nothing is stored or the read throws.
     */
    public static long getLastBindTokenTime(Context context) {

        long tokenTime = 0;
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String TOKEN_TIME_KEY = "bind_token_time";
            tokenTime = sharedPreferences.getLong(TOKEN_TIME_KEY, 0);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getLastBinderTokenTime error: " + e.toString());
        }
        return tokenTime;
    }


    /**
     * Always pops the queue head when there is one and makes it currentUserInfo, whether or not it
     * matches. Returns true only if that head equals the argument: with queue [A, B] and argument
     * B, A is removed and becomes current, the result is false, and [B] remains. An empty queue
     * returns false and leaves currentUserInfo unchanged.
     */
    public synchronized boolean exitQueueUserInfo(UserInfo userInfo) {
        boolean ret = false;
        UserInfo firstUserInfo = null;
        if (this.userInfoQueue != null && this.userInfoQueue.size() > 0) {
            firstUserInfo = this.userInfoQueue.remove(0);
            currentUserInfo = firstUserInfo;
        }

        if (firstUserInfo != null && firstUserInfo.equals(userInfo)) {
            ret = true;
        }
        PushUtils.logDebug(TAG, "exitQueueUserInfo ret :" + ret);
        return ret;
    }

    /**
     * Returns null for an empty msgId or a null context. The first call prunes database rows older
     * than 7 * 24 * 3600 = 604800 seconds, then caches every row; later calls search only the
     * cache, comparing msgid ignoring case.
     */
    public synchronized HistoryMessage getHistoryMessage(String msgId, Context context) {
        if (TextUtils.isEmpty(msgId) || context == null) {
            return null;
        }
        HistoryMessage historyMessage = null;
        if (this.historyMessages == null) {
            // This msgId-carrying object is what DBOperator's delete and query calls receive.
            HistoryMessage searchHistoryMessage = new HistoryMessage(msgId, null, false, 0);
            // Drop history older than seven days, then load the rest into memory
            DBOperator databaseManager = DBOperator.getInstance(context);
            databaseManager.deleteBeforeTime(searchHistoryMessage, Long.valueOf(getCurrentTimeString()) - 7 * 24 * 3600);
            // The cast requires queryAll to return an ArrayList at runtime; any other List type
            // throws ClassCastException.
            this.historyMessages = (ArrayList<HistoryMessage>) DBOperator.getInstance(context).queryAll(searchHistoryMessage);

        }
        if (this.historyMessages == null) {
            return null;
        }
        for (int index = 0; index < this.historyMessages.size(); index++) {
            if (msgId.equalsIgnoreCase(this.historyMessages.get(index).msgid)) {
                historyMessage = this.historyMessages.get(index);
                break;
            }
        }

        return historyMessage;
    }


    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    /**
     * Always returns a UserInfo: the empty ("", "") one for a null context or any read or
     * decryption error, and otherwise the decrypted stored id with its source.
     */
    public UserInfo getSavedUserInfo(Context context) {
        UserInfo savedUserInfo = new UserInfo("", "");
        SharedPreferences sharedPreferences;
        if (context == null) {
            PushUtils.logError(TAG, "getSavedUserInfo context is null");
            return savedUserInfo;
        }

        try {
            sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String USER_ID_KEY = "userid";
            String userid = sharedPreferences.getString(USER_ID_KEY, "");
            if (!TextUtils.isEmpty(userid)) {
                userid = CryptoUtils.decrypt(PushUtils.wpushKey, userid);
            }
            String USER_SOURCE_KEY = "user_source";
            String source = sharedPreferences.getString(USER_SOURCE_KEY, "");

            savedUserInfo = new UserInfo(userid, source);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getSavedUserInfo error:" + e.toString());
        }

        return savedUserInfo;
    }

    /**
     * Adds one entry for each channel whose support check passes and whose token is non-empty,
     * always in the order mi, gt, oppo, vivo, hw. With only gt and hw tokens set, the list holds
     * those two in that order, and a mi token is added only when the access info lists "mi".
     */
    private ArrayList<TokenParameter.TokenInfo> buildTokenInfoList() {
        ArrayList<TokenParameter.TokenInfo> tokenInfoList = new ArrayList<>();
        if (isMiPushSupported() && !TextUtils.isEmpty(miToken)) {
            tokenInfoList.add(new TokenParameter.TokenInfo("mi", miToken));
        }

        if (isGtSupported() && !TextUtils.isEmpty(gtToken)) {
            tokenInfoList.add(new TokenParameter.TokenInfo("gt", gtToken));
        }

        if (isOppoSupported() && !TextUtils.isEmpty(oppoToken)) {
            tokenInfoList.add(new TokenParameter.TokenInfo("oppo", oppoToken));
        }

        if (isVivoSupported() && !TextUtils.isEmpty(vivoToken)) {
            tokenInfoList.add(new TokenParameter.TokenInfo("vivo", vivoToken));
        }

        if (isHwSupported() && !TextUtils.isEmpty(hwToken)) {
            tokenInfoList.add(new TokenParameter.TokenInfo("hw", hwToken));
        }

        return tokenInfoList;
    }

    public Set<String> getAliases() {

        return aliases;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        // The head of the queue takes precedence over the current user
        UserInfo userInfo = currentUserInfo;
        if (this.userInfoQueue != null && this.userInfoQueue.size() > 0) {
            userInfo = this.userInfoQueue.get(0);
        }

        return userInfo;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }


    /**
     * Accepts "xg" in addition to the five types isSupportPushType matches, ignoring case. A null
     * argument throws NullPointerException.
     */
    public static boolean isValidPushType(String pushBrand) {
        if (pushBrand.equalsIgnoreCase("xg") ||
                pushBrand.equalsIgnoreCase("mi") ||
                pushBrand.equalsIgnoreCase("oppo") ||
                pushBrand.equalsIgnoreCase("gt") ||
                pushBrand.equalsIgnoreCase("vivo") ||
                pushBrand.equalsIgnoreCase("hw"))
            return true;
        return false;
    }

    public void setHwToken(String hwToken) {
        this.hwToken = hwToken;
    }

    /**
     * Whether the user id binding strategy is enabled.
     *
     * @return true if enabled
     */
    public boolean isBinderUserIdEnabled() {
        PushUtils.logDebug(TAG, "getEnableBinderUserID: " + binderUserIdEnabled);
        return binderUserIdEnabled;
    }

    public void setOppoToken(String oppoToken) {
        this.oppoToken = oppoToken;
    }

    public synchronized void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setTokenSyncEnabled(boolean tokenSyncEnabled) {
        this.tokenSyncEnabled = tokenSyncEnabled;
    }

    public String getGtToken() {
        return gtToken;
    }

    /**
     * Clears and refills the list under its lock rather than swapping the reference, so the final
     * field and the lock object stay the same.
     */
    public void setAccessInfos(ArrayList<DeviceResponseInfo.AccessInfo> accessInfos) {
        synchronized (this.accessInfos) {
            this.accessInfos.clear();
            this.accessInfos.addAll(accessInfos);
        }
    }

    /**
     * Stores the value exactly as passed. It does not refresh the cached key, so getEncryptedKey
     * keeps returning its earlier cached value for as long as that value is non-empty.
     */
    public void saveEncryptedKey(Context context, String encryptedKey) {
        if (context == null || TextUtils.isEmpty(encryptedKey)) {
            return;
        }

        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String ENCRYPTED_KEY = "ENCRYPTED_KEY";
            editor.putString(ENCRYPTED_KEY, encryptedKey);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "save encryptedKey to sharedPreference with the error: " + e.toString());
        }

    }


    public void setPushBrand(String pushBrand) {
        this.pushBrand = pushBrand;
    }

    /**
     * Returns null for a null context and "" when nothing is stored. Unlike the other readers
     * here, storage errors are not caught and reach the caller.
     */
    public String getAppId(Context context) {
        String result = null;
        if (!TextUtils.isEmpty(this.appId)) {
            return this.appId;
        } else if(context == null) {
            return result;
        }
        SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
        result = sharedPreferences.getString("appid", "");
        return result;
    }

    /**
     * The decrypted stored key is returned but not cached in the field. The result is null for a
     * null context, a missing key or a decryption error.
     */
    public String getAppKey(Context context) {
        String appKey = null;
        if (!TextUtils.isEmpty(this.appKey)) {
            appKey = this.appKey;
            return appKey;
        }
        if(context == null) {
            return appKey;
        }
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = PushUtils.getPushSharedPreferences(context);
            String storedAppKey = sharedPreferences.getString(APPKEY_KEY, "");
            if (!TextUtils.isEmpty(storedAppKey)) {
                appKey = CryptoUtils.decrypt(PushUtils.wpushKey, storedAppKey);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "getAppKey error:" + e.toString());
        }
        return appKey;
    }

    /**
     * The user comes from the queue head or currentUserInfo, then from storage if that user or its
     * id is missing or empty, and finally the empty user. The app id, device id and package name
     * are read straight from the fields, with no storage fallback.
     */
    public AliveReportParameter buildAliveReportParameter(Context context){
        DeviceIDInfo deviceIDInfo = new DeviceIDInfo(PROTOCOL_VERSION, appId, deviceId);

        UserInfo userInfo = getCurrentUserInfo();
        if ((userInfo == null || TextUtils.isEmpty(userInfo.getUserid())) && context != null) {
            userInfo = getSavedUserInfo(context);
        }
        if (userInfo == null) {
            userInfo = new UserInfo("", "");
        }
        return new AliveReportParameter(deviceIDInfo, userInfo, getCurrentTimeString(), packageName, PushUtils.getAppVersionName(context), getFirstAlias(context));
    }

    public void setBinderUserIdEnabled(boolean binderUserIdEnabled) {
        this.binderUserIdEnabled = binderUserIdEnabled;
    }
    /**
     * Clears the stored user id information.
     * @param context
     */
    public void clearStoredUserInfo(Context context){
        if (context == null) {
            PushUtils.logError(TAG, "clearStoredUserInfo context is null");
            return;
        }
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String USER_ID_KEY = "userid";
            editor.remove(USER_ID_KEY);
            String USER_SOURCE_KEY ="user_source";
            editor.remove(USER_SOURCE_KEY);
            String SAVE_USERID_TIME_KEY = "save_userid_time";
            editor.remove(SAVE_USERID_TIME_KEY);
            String SEND_USER_ID_SUCCESS_KEY = "send_userid_success";
            editor.remove(SEND_USER_ID_SUCCESS_KEY);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "clearStoredUserInfo error:" + e.toString());
        }
    }

    // Whether a message with this msgid has already been handled
    public synchronized boolean hasHistoryMessage(String msgId, Context context) {
        if(TextUtils.isEmpty(msgId)){
            return false;
        }
        boolean hasHistoryMessage = false;
        if (this.historyMessages == null) {
            HistoryMessage saveHistoryMessage = new HistoryMessage(msgId, null, false, 0);
            // Drop history older than seven days, then load the rest into memory
            DBOperator databaseManager = DBOperator.getInstance(context);
            databaseManager.deleteBeforeTime(saveHistoryMessage, Long.valueOf(getCurrentTimeString()) - 7 * 24 * 3600);
            this.historyMessages = (ArrayList<HistoryMessage>) DBOperator.getInstance(context).queryAll(saveHistoryMessage);

        }
        if (this.historyMessages == null) {
            return false;
        }
        for (int index = 0; index < this.historyMessages.size(); index++) {
            if (msgId.equalsIgnoreCase(this.historyMessages.get(index).msgid)) {
                hasHistoryMessage = true;
                break;
            }
        }

        return hasHistoryMessage;
    }

    /**
     * Returns the first element of the in-memory alias set; when that set is null or empty it
     * returns the decrypted stored "alias", or "" if there is none.
     */
    public String getFirstAlias(@NonNull Context context) {
        Set<String> aliasSet = getAliases();
        if (aliasSet != null && !aliasSet.isEmpty()) {
            return aliasSet.iterator().next();
        }
        // Fall back to the stored alias
        String savedAlias = getSavedAlias(context);
        return savedAlias;
    }

    /**
     * The inverse of saveUserInfo: stores the list, encrypted unless empty, with its time; clears
     * currentUserInfo and the queue under this instance's lock; and removes the three single-user
     * keys. The send-success flag is kept.
     */
    public void saveUserList(Context context,String userList) {
        SharedPreferences sharedPreferences;
        if (context == null) {
            PushUtils.logError(TAG, "saveUserList context is null");
            return;
        }

        try {
            sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty(userList)) {
                userList = CryptoUtils.encrypt(PushUtils.wpushKey, userList);
            }
            String USER_LIST_KEY = "user_list";
            editor.putString(USER_LIST_KEY, userList);
            String SAVE_USER_LIST_TIME_KEY = "save_user_list_time";
            editor.putLong(SAVE_USER_LIST_TIME_KEY, getCurrentTimeSeconds());
            // A user list replaces any single user saved before
            synchronized (this) {
                currentUserInfo = null;
                if(userInfoQueue != null){
                    userInfoQueue.clear();
                }
            }
            String USER_ID_KEY = "userid";
            editor.remove(USER_ID_KEY);
            String USER_SOURCE_KEY ="user_source";
            editor.remove(USER_SOURCE_KEY);
            String SAVE_USERID_TIME_KEY = "save_userid_time";
            editor.remove(SAVE_USERID_TIME_KEY);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "saveUserInfos error:" + e.toString());
        }
    }

    /**
     * Decrypts the stored key with the app key, reverses the text, keeps the first 16 characters
     * as the key and parses the rest as keyVersion. For a reversed text of "ABCDEFGHIJKLMNOP12",
     * the key becomes "ABCDEFGHIJKLMNOP" and the version 12.
     */
    public void decryptKey(Context context, String encryptedKey) {
        if (context == null || TextUtils.isEmpty(encryptedKey)) {
            PushUtils.logError(TAG, "The parameters of decryptKey method was incorrect");
            return;
        }

        try {
            // The stored key is decrypted with the app key
            byte[] decryptedBytes = CipherHelper.decrypt(PushConfig2.getInstance().getAppKey(context), encryptedKey, 0);
            if (decryptedBytes == null) {
                PushUtils.logError(TAG, "decryptKey failed for the reason of decryptedBytes is empty.");
                return;
            }
            // Decodes with the platform default charset.
            String temp = new String(decryptedBytes);
            String result = new StringBuilder(temp).reverse().toString();
            // Reversed plaintext: first 16 characters are the key, the rest is the key version
            if (result.length() <= 16) {
                PushUtils.logError(TAG, "decrypted key length(" + result.length() + ") is less than 16");
                return;
            }

            // The version is parsed before the key is assigned, so a non-numeric tail throws
            // NumberFormatException and leaves both values unchanged.
            keyVersion = Integer.parseInt(result.substring(16));
            this.encryptedKey = result.substring(0, 16);
            PushUtils.logDebug(TAG, "decryptKey with the result of KEY_VERSION = " + keyVersion);
        } catch (Exception e) {
            PushUtils.logError(TAG, "decryptKey with the error of " + e.toString());
        }

    }

    /**
     * Writes to the database every time. The cache is appended only if already loaded; otherwise
     * the next lookup picks this row up from the database.
     */
    public synchronized void saveHistoryMessage(String msgId, String msgContext, boolean isCustom, Context context) {

        HistoryMessage historyMessage = new HistoryMessage(msgId, msgContext, isCustom, Long.valueOf(getCurrentTimeString()));
        if (this.historyMessages != null) {
            this.historyMessages.add(historyMessage);
        }
        DBOperator.getInstance(context).save(historyMessage);

    }

    public DeviceInfo getDeviceInfo(Context context ){
        return PushUtils.buildDeviceInfo(context, appId, packageName);
    }

    public UserListParameter buildUserListParameter(String userList){
        DeviceIDInfo deviceIDInfo = new DeviceIDInfo(PROTOCOL_VERSION, appId, deviceId);
        return new UserListParameter(deviceIDInfo, userList);
    }

    public AliasParameter buildAliasParameter(){
        DeviceIDInfo deviceIDInfo = new DeviceIDInfo(PROTOCOL_VERSION, appId, deviceId);
        return new AliasParameter(deviceIDInfo, getAliases());
    }

    /**
     * Unlike the other builders, this one uses the context-taking getters, so app id, device id
     * and package name fall back to storage. The operate code is "1" for ARRIVE and "2" for any
     * other type.
     */
    public ArriveReportParameter buildArriveReportParameter(String msgid, String userid, String source, ArriveReportParameter.OperateType operateType, String reportInfo, Context context) {
        DeviceIDInfo deviceIDInfo = new DeviceIDInfo(PROTOCOL_VERSION, getAppId(context), getDeviceId(context));
        UserInfo userInfo = new UserInfo(userid, source);
        int operate = operateType == ArriveReportParameter.OperateType.ARRIVE ? 1 : 2;
        return new ArriveReportParameter(deviceIDInfo, userInfo, getCurrentTimeString(), getPackageName(context), PushUtils.getAppVersionName(context),
                msgid, String.valueOf(operate), reportInfo, getFirstAlias(context));
    }

    public UnCallBackMessage buildUnCallBackMessage(PushMessageModel pushMessageModel){
        UnCallBackMessage message = new UnCallBackMessage();
        message.pushMessageModel = pushMessageModel;
        return message;
    }

    public DeviceResponseInfo buildDeviceResponseInfo(int errno, String errinfo, String deviceId, boolean syncPush, ArrayList<DeviceResponseInfo.AccessInfo> accessInfos){
        return new DeviceResponseInfo(errno, errinfo, deviceId, syncPush, accessInfos);
    }

    /**
     * Clears the stored alias data.
     * @param context
     */
    public void clearStoredAlias(Context context){
        if (context == null) {
            PushUtils.logError(TAG,"clearStoredAlias context is null");
            return;
        }
        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("alias");
            editor.remove("alias_list_json");
            String ALIAS_TIME_KEY = "save_alias_time";
            editor.remove(ALIAS_TIME_KEY);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "clearStoredAlias error:" + e.toString());
        }
    }

    /**
     * Saves whether the user id was reported successfully.
     * @param isSuccess
     * @param context
     */
    public void saveSendUserIdSuccess(boolean isSuccess, Context context){
        if (context == null) {
            PushUtils.logError(TAG, "saveSendUserIdSuccess context is null");
            return;
        }

        try {
            SharedPreferences sharedPreferences = PushUtils.getPushSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String SEND_USER_ID_SUCCESS_KEY = "send_userid_success";
            editor.putBoolean(SEND_USER_ID_SUCCESS_KEY, isSuccess);
            editor.apply();
        } catch (Exception e) {
            PushUtils.logError(TAG, "saveSendUserIdSuccess error:" + e.toString());
        }
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * Returns false only when both ids are non-empty and differ. An empty id on either side counts
     * as a match: server "100" with an empty local id gives true.
     */
    public boolean isAppIdMatched(Context context, String accessId){
        boolean matched = true;
        String localAppId = getAppId(context);
        if (!TextUtils.isEmpty(accessId) && !TextUtils.isEmpty(localAppId)) {
            // The appid from the server must match the local one
            if (!accessId.equals(localAppId)) {
                PushUtils.logError(TAG,"\u670d\u52a1\u7aef\u63d0\u4f9b\u7684appid: " + accessId +
                        ",\u672c\u5730appid: " + localAppId);
                matched = false;
            }
        }
        return matched;
    }
}
