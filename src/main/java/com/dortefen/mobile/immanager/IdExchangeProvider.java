/*
 * Keeps one shared instance whose exchangeTargetId sets a conversation's other target id from an
 * id map and reports the outcome through OnExchangeCallback. OnSwapCallback is a separate
 * success/failure pair, which OnSwapAdapter implements with empty methods.
 */
package com.dortefen.mobile.immanager;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.Iterator;
import java.util.Map;

/**
 * id转换
 */
public class IdExchangeProvider {

    private static String logTag = "IdExchangeProvider";

    private static volatile IdExchangeProvider instance;

    private IdExchangeProvider() {

    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static IdExchangeProvider getDefault() {
        if (instance == null) {
            instance = new IdExchangeProvider();
        }
        return instance;
    }

    /**
     * 转换targetId
     */
    private void exchangeTargetId(Map<String, String> idMap, IConversation conversation, OnExchangeCallback onExchangeCallback) {

        // Entries are visited in the map's own iteration order. Each null value reports
        // onExchangeFailed, and the first non-null value is stored on the conversation, reported
        // as success and ends the loop. For example, {a=null, b="x"} gives one failure and then
        // success with "x", while an empty map gives no callback at all.
        Iterator<Map.Entry<String, String>> it = idMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String value = entry.getValue();
            if (value != null) {
                conversation.setAnotherTargetId(value);
                onExchangeCallback.onExchangeSuccss(value);
                Log4Utils.d(logTag, (String.format("群id置换成功: %s----> %s", entry.getKey(), value)));
                break;
            }
            // reported for every entry without a value
            onExchangeCallback.onExchangeFailed("置换失败");
            Log4Utils.d(logTag, ("群id 置换失败 无效"));
        }
    }



    public interface OnSwapCallback {
        /**
         * swap 成功回调
         * @param targetId 成功后的targetId
         */
        void onSwapSuccess(String targetId);

        /**
         * swap 失败回调
         */
        void onSwapFailed();
    }

    public interface OnExchangeCallback{
        void onExchangeSuccss(String targetId);
        void onExchangeFailed(String reason);
    }

}
