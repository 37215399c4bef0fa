/*
 * Gathers the login session values saved in SpHelper (login name, token, sec, user tag), together
 * with the server host and the current user's head image. It either returns them as a map or puts
 * them as extras on an intent. The start methods build implicit intents with fixed actions, fill
 * them through putStartPluginParams, and launch them. startScanCode first registers scan
 * interceptors with CodeHandle.
 */
package com.dortefen.mobile.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.handle.CodeHandle;
import com.dortefen.mobile.plugin.qrcode.scan.AddGroupInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.ConferenceInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.WebInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static PluginManager instance;

    /**
     * 双重检查锁定
     *
     * @return
     */
    public static PluginManager getInstance() {
        // The lazy instance uses double-checked locking on the class object.
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    private PluginManager() {
    }

    /**
     * Any missing stored value becomes "", so every key is present in the map and none maps to
     * null.
     */
    public static Map<String, String> getStartPluginParamsMap() {
        Map<String, String> map = new HashMap<>();
        String host = AppConstant.NetConfig.IP;
        Context appContext = BaseApplication.getAppContext();
        SpHelper mSp = SpHelper.getInstance(appContext);
        String loginName = mSp.getString("loginName", "");
        String token = mSp.getString("token", "");
        String sec = mSp.getString("sec", "");
        String userTag = mSp.getString("userTag", "");

        map.put("host", host);
        map.put("userName", loginName);
        map.put("token", token);
        map.put("sec", sec);
        map.put("userTag", userTag);

        map.put("headImg", getHeadImg());
        return map;
    }

    public static void putStartPluginParams(Intent intent) {
        if (intent == null) {
            return;
        }
        String host = AppConstant.NetConfig.IP;
        Context appContext = BaseApplication.getAppContext();
        // When the caller set neither a component nor a package, the intent is limited to this
        // app's package, so the action only resolves to this app's components.
        if (intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(appContext.getPackageName());
        }
        SpHelper mSp = SpHelper.getInstance(appContext);
        String loginName = mSp.getString("loginName", "");
        String token = mSp.getString("token", "");
        String sec = mSp.getString("sec", "");
        String userTag = mSp.getString("userTag", "");

        // These use the same keys as getStartPluginParamsMap, so a plugin reads the same names
        // from either source.
        intent.putExtra("host", host);
        intent.putExtra("userName", loginName);
        intent.putExtra("token", token);
        intent.putExtra("sec", sec);
        intent.putExtra("userTag", userTag);

        intent.putExtra("headImg", getHeadImg());
    }

    public static void startCanteen(Context context) {
        Intent intent = new Intent("mis.intent.action.canteen");
        putStartPluginParams(intent);
        context.startActivity(intent);
    }

    public static void startMeeting(Activity activity) {
        Intent intent = new Intent("mis.intent.action.MEETING");
        putStartPluginParams(intent);
        activity.startActivity(intent);
    }

    public static void startScanCode(Activity activity) {
        ArrayList<ScanInterceptor> interceptors = new ArrayList<>();
        // Interceptors are added before the scanner starts, in the order conference, add-group,
        // web. A new set of instances is passed on each call.
        Collections.addAll(interceptors,new ConferenceInterceptor(),new AddGroupInterceptor(),new WebInterceptor());
        CodeHandle.getInstance().addInterceptors(interceptors);
        Intent intent = new Intent("mis.intent.action.QRCode");
        putStartPluginParams(intent);
        activity.startActivity(intent);
    }

    /**
     * Never returns null: a missing user or a null portrait URI gives "".
     */
    public static String getHeadImg() {
        IMUser currentUser = UserHelper.getInstance().getCurrentUser();
        String photoUrl = currentUser != null ? currentUser.portraituri : "";
        return photoUrl != null ? photoUrl : "";
    }
}
