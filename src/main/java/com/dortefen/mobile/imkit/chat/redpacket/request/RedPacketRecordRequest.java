/*
 * Network request for /rpt/redpackets/action/history. It carries the pkws header (SHA digest of
 * the stored pub_key value) and the caller's sign header, and fetches a string response. onResult
 * turns the JSON object into a RedPacketRecord with the shared GSonHelper instance and reports it
 * as success. A null or non-JsonElement reply, or a parse that yields null, is reported as
 * EMPTY_RESULT.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.redpacket.domain.RedPacketRecord;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class RedPacketRecordRequest extends BaseRequest {

    public RedPacketRecordRequest(IRequestCallBack requestCallBack, String sign) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/rpt/redpackets/action/history";
        // A failure in the digest or header calls is printed, and construction continues.
        try {
            mHeader.addString("pkws", SHA.digest(SpHelper.getInstance().getString("pub_key")));
            mHeader.addString("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(String methodName, Object postBody, ParamsArrayList urlParams, ParamsArrayList headParams) {
        getStringResponse(methodName, postBody, urlParams, headParams);
    }

    @Override
    public void onResult(String methodName, Object jsonObj, HashMap others) {
        if (jsonObj == null || !(jsonObj instanceof JsonElement)) {
            ErrorCode error = ErrorCode.EMPTY_RESULT ;
            reportFail(methodName, error.getValue() + "", error.getMessage(), null);
            return ;
        }
        RedPacketRecord record = GSonHelper.getGSon().fromJson(((JsonElement) jsonObj).getAsJsonObject(), RedPacketRecord.class);
        // Only a null parse is reported as failure; the record's fields are not examined.
        if(record == null){
            ErrorCode error = ErrorCode.EMPTY_RESULT ;
            reportFail(methodName, error.getValue() + "", error.getMessage(), null);
            return ;
        }
        reportSuccess(methodName,record,null);
    }
}
