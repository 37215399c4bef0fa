/*
 * Asks the server for a conversation's extra buttons and turns the JSON object reply into a
 * MisConversationConfig. onResult reports anything that is not a JSON object as EMPTY_RESULT.
 * Otherwise it parses the topbtns array and then the talktoolbtns array into one shared config and
 * reports that config as success. Gson maps each array element to a button, its extra string is
 * checked for a meeting member count, and the button is stored under its eventId.
 */
package com.dortefen.mobile.imlib.conversation.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.conversation.model.MisConversationConfig;
import com.dortefen.mobile.imlib.conversation.model.MisConversationConfigActionBarRight;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetConversationConfigure extends BaseRequest {
    public GetConversationConfigure(IRequestCallBack callback) {
        super(callback);
        this.mUrl = AppConstant.NetConfig.IP + "/wms/im/getExtBtns";
    }

    @Override
    public void execute(String method, Object tag, ParamsArrayList arrayList, ParamsArrayList arrayList1) {
        getStringResponse(method, tag, arrayList, arrayList1);
    }

    @Override
    public void onResult(String method, Object result, HashMap header) {
        // A null result also fails the instanceof test, so it is reported as empty instead of
        // throwing.
        if (!(result instanceof JsonElement) || !((JsonElement) result).isJsonObject()) {
            ErrorCode code = ErrorCode.EMPTY_RESULT;
            reportFail(method, code.getValue() + "", code.getMessage(), null);
            return;
        }
        JsonElement resultJson = (JsonElement) result;
        MisConversationConfig config = parseChatConfigs(resultJson.getAsJsonObject());

        // Success is reported even when no buttons parsed, so the config may hold no entries.
        reportSuccess(method, config, null);
    }

    private MisConversationConfig parseChatConfigs(JsonObject json) {
        MisConversationConfig chatConfig = new MisConversationConfig();

        // One try covers both arrays. If topbtns is present but is not an array, the cast throws
        // and talktoolbtns is never parsed, while the partly filled config is still returned.
        try {

            if (json.has("topbtns")) {
                JsonArray infoArray = json.getAsJsonArray("topbtns");
                parseSubConfig(infoArray, chatConfig);
            }

            // These are parsed after topbtns into the same map, so a tool button with the same
            // eventId replaces the top button.
            if (json.has("talktoolbtns")) {
                JsonArray infoArray = json.getAsJsonArray("talktoolbtns");
                parseSubConfig(infoArray, chatConfig);
            }
        } catch (Exception e) {
            MisLog.e("GetConversationConfigure", "parseChatConfigs", e);
        }

        return chatConfig;
    }

    private void parseSubConfig(JsonArray infoArray, MisConversationConfig chatConfig) {
        if (infoArray != null && infoArray.size() > 0) {
            Gson gson = GSonHelper.getGSon();
            for (JsonElement jsonElement : infoArray) {
                // Each element has its own try, so a bad element is logged and skipped while the
                // others still load.
                try {
                    MisConversationConfigActionBarRight config = gson.fromJson(jsonElement, MisConversationConfigActionBarRight.class);
                    if (config != null) {
                        // extra may carry the group meeting attendee count
                        if (!TextUtils.isEmpty(config.getExtra())) {
                            // If extra cannot be parsed or the member count is not a number, the
                            // exception drops this whole button before it is stored. An extra that
                            // parses to something other than an object is ignored. For example,
                            // {"vdo_group_meeting_member":5} gives attendeeCount 5.
                            JsonElement extraJson = new JsonParser().parse(config.getExtra());
                            if (extraJson instanceof JsonObject) {
                                JsonObject jsonObject = (JsonObject) extraJson;
                                if (jsonObject.has("vdo_group_meeting_member")) {
                                    int attendee = jsonObject.get("vdo_group_meeting_member").getAsInt();
                                    config.setAttendeeCount(attendee);
                                }
                            }

                        }
                        // Buttons are stored under eventId, which is the key that
                        // MisConversationConfig's fixed getters look up.
                        chatConfig.putConfigActionBarRight(config.getEventId(), config);
                    }
                } catch (Exception e) {
                    MisLog.e("GetConversationConfigure", "parseSubConfig", e);
                }
            }
        }

    }
}
