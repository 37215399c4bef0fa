/*
 * Fetches an upload signature from the server's uploadandsign endpoint as a string response and
 * parses the returned JSON text into a SignModel. It reports the model's sign as success, and
 * every other outcome as an empty-result failure.
 */
package com.dortefen.mobile.base.app.file.sigin;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class FileGetSign extends BaseRequest {

    public FileGetSign(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/setting/uploadandsign";
    }

    @Override
    public void execute(String action, Object object, ParamsArrayList get, ParamsArrayList post) {
        getStringResponse(action, object, get, post);
    }

    @Override
    public void onResult(String action, Object object, HashMap hashMap) {
        if(object != null && object instanceof JsonElement && ((JsonElement)object).isJsonPrimitive()){
            String jsonString = ((JsonElement)object).getAsString();
            if(jsonString != null){
                try {
                    // Each backslash-quote pair is removed before the text goes to Gson.
                    jsonString = jsonString.replace("\\\"", "");
                    SignModel signModel = GSonHelper.getGSon().fromJson(jsonString, SignModel.class);
                    // A null model, a model without sign, or a parse exception all fall through to
                    // the failure report below.
                    if (signModel!= null && signModel.sign != null) {
                        reportSuccess(action, signModel.sign, null);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
