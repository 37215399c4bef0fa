/*
 * Queries the server for the user's PC client state with a GET on the extendstate path under the
 * configured address, and turns the JSON reply into a GetPcStateRes. execute hands the call to the
 * inherited getStringResponse, and the reply then arrives in onResult. onResult reports an
 * EMPTY_RESULT failure unless the reply is a JSON object; otherwise it reports the deserialized
 * response. GetPcStateRes holds the raw flags and derives a PC type label and banner texts from
 * showContent.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user.pc;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.io.Serializable;
import java.util.HashMap;

public class GetPcState extends BaseRequest {

    public GetPcState(IRequestCallBack requestCallBcak) {
        super(requestCallBcak);
        // Only this request sets the method; SetMute and SetPcKick leave mMethod as the base class
        // sets it.
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/wms/users/pc/extendstate";
    }

    @Override
    public void execute(String handlerTag, Object handlerObject, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(handlerTag, handlerObject, params, headers);
    }

    @Override
    public void onResult(String handlerTag, Object handlerObject, HashMap headers) {
        // instanceof is already false for null, so null, any non-JSON value, and a JSON primitive
        // or array all take this failure path.
        if (handlerObject == null || !(handlerObject instanceof JsonElement) || !((JsonElement) handlerObject).isJsonObject()) {
            reportFail(handlerTag, "" + ErrorCode.EMPTY_RESULT.getValue(), ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }
        JsonElement jsonElement = (JsonElement) handlerObject;
        // Gson matches reply members to fields by name; a missing pcOnline or phoneMute stays 0,
        // which the is-methods read as off.
        GetPcStateRes response = GSonHelper.getGSon().fromJson(jsonElement, GetPcStateRes.class);
        reportSuccess(handlerTag, response, null);
    }


    public static class GetPcStateRes implements Serializable {

        /**
         * Only the value 1 counts as online in isPcOnline; 0 or any other number reads as offline.
         */
        public int pcOnline;
        public String showContent;
        public int phoneMute;
        //自定义字段，主要用于区分调用来源
        public String from="";

        public GetPcStateRes(int pcOnline, String showContent, int phoneMute, String from) {
            this.pcOnline = pcOnline;
            this.showContent = showContent;
            this.phoneMute = phoneMute;
            this.from = from;
        }

        /**
         * Tests for w before m, ignoring case, so "mw" gives Windows, a value with neither letter
         * such as "Linux" comes back unchanged, and null gives an empty string.
         */
        public String getPcType() {
            //M为Mac，W为Windows
            if(showContent==null){
                return "";
            }else if(showContent.toLowerCase().contains("w")){
                return "Windows";
            }else if(showContent.toLowerCase().contains("m")){
                return "Mac";
            }else {
                return showContent;
            }

        }

        public String getShowContent() {
            // With a null showContent, the banner is formatted with an empty label.
            return Utils.getString(R.string.pc_online_banner, getPcType());
        }

        public String getShowContentWithMute() {
            return Utils.getString(R.string.text_pc_online_mute, getPcType());
        }

        public boolean isMute() {
            return phoneMute == 1;
        }

        public boolean isPcOnline() {
            return pcOnline == 1;
        }

        @Override
        public String toString() {
            return "GetPcStateRes{" +
                    "pcOnline=" + pcOnline +
                    ", showContent='" + showContent + '\'' +
                    ", phoneMute=" + phoneMute +
                    ", from='" + from + '\'' +
                    '}';
        }
    }
}
