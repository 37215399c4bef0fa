/*
 * Single entry point for push JSON. process parses the text with Gson into a MisPushModel kept in
 * a field, then hands its alert and custom info to MisDistributionCenter. The field is replaced on
 * each call, and the getters read whatever the latest parse left there.
 */
package com.dortefen.mobile.imkit.message.notification;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.push.model.Alert;
import com.dortefen.mobile.imlib.push.model.CustomInfo;
import com.dortefen.mobile.imlib.push.model.MisPushModel;

public class MisPushManager {
    private final String tag = MisPushManager.class.getSimpleName();
    private final MisDistributionCenter distributionCenter = new MisDistributionCenter();
    /**
     * Holds the result of the most recent parse; it is null before the first call or after a JSON
     * null.
     */
    private MisPushModel pushModel;//美事 Push 的实体类

    private MisPushManager() {
    }

    /**
     * 解析 json 数据为 MisPushModel.class
     *
     * @param json 美事 Push 的 json 数据
     */
    private void parsePushModel(String json) {
        // A null or empty string parses to null, which turns both dispatch steps into no-ops.
        // Malformed JSON throws from Gson and escapes process.
        pushModel = GSonHelper.getGSon().fromJson(json, MisPushModel.class);
    }

    @Nullable
    private Alert getAlert() {
        Alert alert = null;
        if (pushModel != null) {
            alert = pushModel.alert;
        }
        return alert;
    }

    @Nullable
    private CustomInfo getCustomInfo() {
        CustomInfo customInfo = null;
        if (pushModel != null) {
            customInfo = pushModel.custom_info;
        }
        return customInfo;
    }

    /**
     * 回调 dispatchMessage 方法
     */
    private void dispatchCustomInfo() {
        if (getCustomInfo() != null) {
            distributionCenter.dispatchMessage(getCustomInfo());
        }
    }

    /**
     * 回调 dispatchNotify 方法
     * 显示美事通知
     */
    private void dispatchAlert() {
        // The notification is shown only when both the alert and the custom info are present.
        if (pushModel != null && getAlert() != null && getCustomInfo() != null) {
            distributionCenter.dispatchNotify(getAlert(), getCustomInfo());
        }
    }

    /**
     * 单例
     *
     * @return 单例
     */
    public static MisPushManager getInstance() {
        return Holder.instance;
    }

    /**
     * Push 消息处理入口
     * 1, 解析消息 json 数据为 MisPushModel.class
     * 2, 显示通知
     * 3, 回调
     *
     * @param json 美事 Push 消息 json 数据
     */
    public void process(String json) {
        // The order is parse, then show the notification, then deliver the message callback. Both
        // callbacks use the same parsed model.
        parsePushModel(json);
        dispatchAlert();
        dispatchCustomInfo();
    }

    /**
     * The JVM's class initialization creates the instance once, on the first getInstance call.
     */
    private static class Holder {
        private static final MisPushManager instance = new MisPushManager();
    }

}
