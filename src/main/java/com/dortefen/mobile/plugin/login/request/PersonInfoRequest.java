/*
 * Fetches a contact record from the personInfo endpoint and passes it on to other parts of the
 * app. onResult parses the JSON body into a DContact. When the contact has an id, it goes first to
 * the LoginManager user info listener, then to this request's callback, and then to the IM service
 * so that service can refresh its stored copy of the user.
 */
package com.dortefen.mobile.plugin.login.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.listener.UserInfoListener;
import com.dortefen.mobile.router_base.im.IConnectImService;

import java.util.HashMap;

/**
 * 获得用户信息
 *
 */
public class PersonInfoRequest extends BaseGroupedRequest {
    private IConnectImService mIConnectImService;
    public PersonInfoRequest(IRequestUICallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/contact/personInfo";

        // The IM service is looked up by route once for each request object. The lookup may give
        // null, which onResult checks before use.
        mIConnectImService = (IConnectImService) Router.build("/mis/im/startIm").navigation(BaseApplication.getAppContext());
    }

    @Override
    public void execute(String requestKey, Object object, ParamsArrayList headers, ParamsArrayList params) {
        try {
            // An exception raised while sending becomes an ErrorCode.UNKNOWN failure.
            getStringResponse(requestKey, object, headers, params);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestKey, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(),
                    null);
        }
    }

    @Override
    public void onResult(String requestKey, Object object, HashMap extra) {
        if (object != null && object instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) object;
            if (jsonElement.isJsonObject()) {
                JsonObject json = jsonElement.getAsJsonObject();
                DContact contact = GSonHelper.getGSon().fromJson(json, DContact.class);
                // A contact with an empty or missing id counts as no result and falls through to
                // EMPTY_RESULT.
                if (contact != null && !TextUtils.isEmpty(contact.id)) {
                    UserInfoListener listener = LoginManager.getInstance().getUserInfoListener();
                    if (listener != null) {
                        listener.onUserInfoRefresh(contact);
                    }
                    reportSuccess(requestKey, contact, null);

                    if(mIConnectImService != null){
                        mIConnectImService.onShouldRefreshUserToDb(contact);
                    }

                    return;
                }
            }

        }

        // Non-object bodies, null results and contacts without an id all end here.
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestKey, "" + errorCode.getValue(), errorCode.getMessage(), null);
    }
}
