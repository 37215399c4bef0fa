/*
 * Reads encrypted string resources, decrypts them, parses the JSON inside into maps and hands
 * these to the sharing SDK. init() starts MobSDK with the "AppKey" entry. setPlatform() registers
 * developer info for two WeChat targets, each decrypted with a different cipher. Both methods
 * print and swallow every exception, so a bad resource leaves the SDK unconfigured and raises no
 * error.
 */
package com.dortefen.mobile.plugin.sharesdk;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;
import com.dortefen.mobile.plugin.sharesdk.crypt.EncryptUtil;
import com.dortefen.mobile.plugin.sharesdk.crypt.encryptEnum.AseEnum;
import com.dortefen.mobile.plugin.sharesdk.crypt.encryptEnum.Des3Enum;
import com.dortefen.mobile.plugin.sharesdk.crypt.encryptEnum.DesEnum;

import java.util.HashMap;
import java.util.Map;

public class ShareSDKApi {


    public static void init(Context context) {
        try {
            Gson gson = new Gson();

            //shareSDK
            String shareSDKInfo = context.getString(ResHelper.getStringRes(context, "share_sdk"));
            if (shareSDKInfo != null) {
                // AES in CBC/PKCS5 mode; a null result skips initialization entirely.
                shareSDKInfo = EncryptUtil.AES_ENCRYPT.decryptBase64(shareSDKInfo, AseEnum.CBC_PKCS5PADDING);
                if (shareSDKInfo != null) {
                    // Gson fills a raw map, so JSON numbers become Double; if "AppKey" is not a
                    // string, the cast throws and is caught below.
                    HashMap<String, Object> shareSDKEncrypt = gson.fromJson(shareSDKInfo, HashMap.class);
                    printMap(shareSDKEncrypt);

                    //init
                    MobSDK.init(context, (String) shareSDKEncrypt.get("AppKey"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints one "name=***" line per entry, so key names appear in the log but no value does.
     */
    private static void printMap(HashMap<String, Object> info) {
        for (Map.Entry<String, Object> entry : info.entrySet()) {
            String key = entry.getKey();
            // values are app keys and secrets, so only the keys are printed
            System.out.println(key + "=***");
        }
    }

    public static void setPlatform(Context context) {
        try {
            Gson gson = new Gson();

            //wechat
            String wechatInfo = context.getString(ResHelper.getStringRes(context, "wechat"));
            if (wechatInfo != null) {
                // The WeChat entry uses DES, and the moments entry below uses 3DES; each resource
                // must be encrypted with its matching cipher.
                String wechatDecrypted = EncryptUtil.DES_ENCRYPT.decryptBase64(wechatInfo, DesEnum.CBC_PKCS5PADDING);
                if (wechatDecrypted != null) {
                    // The whole decrypted map is passed as the platform's developer info, so its
                    // keys must be the names the SDK expects.
                    HashMap<String, Object> wechatEncrypt = gson.fromJson(wechatDecrypted, HashMap.class);
                    printMap(wechatEncrypt);

                    // 微信
                    ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatEncrypt);
                }
            }

            System.out.println("---------------------------------");

            //wechat moments
            String wechatMomentsInfo = context.getString(ResHelper.getStringRes(context, "wechat_moments"));
            if (wechatInfo != null) {
                // If this step throws, the WeChat platform set above stays registered and only
                // moments is left unset.
                String wechatMomentsDecrypted = EncryptUtil.DES3_ENCRYPT.decryptBase64(wechatMomentsInfo, Des3Enum.CBC_PKCS5PADDING);
                if (wechatMomentsDecrypted != null) {
                    HashMap<String, Object> wechatMEncrypt = gson.fromJson(wechatMomentsDecrypted, HashMap.class);
                    printMap(wechatMEncrypt);

                    // 微信朋友圈
                    ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMEncrypt);
                }
            }

        } catch (Exception e) {
            // Failures are printed and swallowed, so setPlatform returns normally whatever
            // happened.
            e.printStackTrace();
        }

    }

}
