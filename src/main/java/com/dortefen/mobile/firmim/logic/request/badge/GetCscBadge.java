/*
 * Asks the server for today's reminder count and passes it, as an int, to the callback given at
 * construction. The constructor fixes the URL, execute sends a string request, and onResult turns
 * the parsed JSON element into an int or reports a failure.
 */
package com.dortefen.mobile.firmim.logic.request.badge;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetCscBadge extends BaseRequest {
    public GetCscBadge(IRequestCallBack callBack){
        super(callBack);
        mUrl =AppConstant.NetConfig.IP+ "/csc/getTodayRemindSize";
    }

    @Override
    public void execute(String token, Object tag, ParamsArrayList paramsList, ParamsArrayList rHeaderList) {
        getStringResponse(token,tag,paramsList,rHeaderList);
    }

    @Override
    public void onResult(String token, Object output, HashMap hashMap) {
        int unreadCount;
        // A null output, or one that is not a JsonElement, takes the failure branch, which sends
        // the EMPTY_RESULT code as a string along with its message.
        if(output!=null && output instanceof JsonElement){
            unreadCount=(((JsonElement) output).getAsInt());
            reportSuccess(token,unreadCount,null);
        }else {
            ErrorCode errorCode=ErrorCode.EMPTY_RESULT;
            reportFail(token, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }


}
