/*
 * Keeps the process-wide copy of the user's PC online and mute state and issues the PC-related
 * user requests through SDKManager's IUserRequest. On a successful GetPcStateRes, the shared
 * callback copies phoneMute, pcOnline and the derived PC type into the fields. It then tags the
 * response's from field and posts it via MyEventBus. setMute requests the opposite of the cached
 * muteState, which starts at 0, so before any getPcState reply it asks for 1.
 */
package com.dortefen.mobile.imkit.unit;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class PcStateHelper {

    private static volatile PcStateHelper instance = null;

    public volatile int pcOnlineState;

    public int muteState = 0;

    public String pcType;

    private IRequestUICallBack uiCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String handlerTag, Object handlerObject, HashMap headers) {
            // Any other result type, and every failure, leaves the cached state unchanged.
            if (handlerObject instanceof GetPcState.GetPcStateRes) {
                GetPcState.GetPcStateRes response = (GetPcState.GetPcStateRes) handlerObject;
                muteState = response.phoneMute;
                pcOnlineState = response.pcOnline;
                pcType = response.getPcType();
                response.from="getPcState接口";
                MyEventBus.getInstance().updatePcState(response);
            }
        }

        @Override
        public void onUIThreadFail(String handlerTag, String errCode, String errMsg, HashMap headers) {
        }
    };

    public static PcStateHelper getInstance() {

        if (instance == null) {
            synchronized (PcStateHelper.class) {
                if (instance == null) {
                    instance = new PcStateHelper();
                }
            }
        }
        return instance;
    }

    public void getPcState(String userId) {
        SDKManager.getInstance().getUserRequest().getPcState("getPcState", userId, null, uiCallback);
    }

    public void setMute(String userId, IRequestUICallBack callBack) {
        // For example, muteState 1 gives 0, and any nonzero value also gives 0; muteState itself
        // is not updated here, only by a later getPcState reply.
        int to = (muteState == 0) ? 1 : 0;
        ParamsArrayList params = new ParamsArrayList();
        params.addString("phoneMute", to + "");
        SDKManager.getInstance().getUserRequest().setMute("setMute", userId, params, callBack);
    }

    public void setPcKick(String userId, IRequestUICallBack callBack) {
        ParamsArrayList params = new ParamsArrayList();
        SDKManager.getInstance().getUserRequest().setPcKick("setPcKick", userId, params, callBack);
    }

    public boolean isHideNotification() {
        // Both flags must be exactly 1; a PC online with muteState 0 returns false.
        return pcOnlineState == 1 && muteState == 1;
    }

    public boolean isMute() {
        return muteState == 1;
    }

    public boolean isPcOnline() {
        return pcOnlineState == 1;
    }

    public void setPcOnline(boolean isPcOnline) {
        // Updates only the local pcOnlineState; muteState and pcType keep their values and no
        // event is posted.
        pcOnlineState = isPcOnline ? 1 : 0;
    }

}
