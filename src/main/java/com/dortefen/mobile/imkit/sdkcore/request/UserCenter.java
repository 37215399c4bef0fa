/*
 * Implements IUserRequest by turning each user-related call into a queued network request through
 * one lazily created shared instance. Each method that sends something follows one shape: build or
 * take ParamsArrayLists, put them in a runnable's third and fourth constructor slots, and hand the
 * runnable to the inherited execute under the caller's tag. Its run then creates the matching
 * request object and executes it with the runnable's id, tag and lists. The slot a list lands in
 * varies by method, so the names header and bypostList do not tell where the data goes.
 */
package com.dortefen.mobile.imkit.sdkcore.request;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.conversation.ReqGetConf;
import com.dortefen.mobile.imkit.sdkcore.request.user.CardInfo;
import com.dortefen.mobile.imkit.sdkcore.request.user.GetConversationInfo;
import com.dortefen.mobile.imkit.sdkcore.request.user.GetFunctionListInfo;
import com.dortefen.mobile.imkit.sdkcore.request.user.GetUserInfoByBspId;
import com.dortefen.mobile.imkit.sdkcore.request.user.GetUserInfoByBspIds;
import com.dortefen.mobile.imkit.sdkcore.request.user.Refresh;
import com.dortefen.mobile.imkit.sdkcore.request.user.SetUserStatus;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.SetMute;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.SetPcKick;
import com.dortefen.mobile.imkit.sdkinterface.IUserRequest;
import com.dortefen.mobile.imlib.chat.mis.request.GetWchatToken;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class UserCenter extends BaseRequestCenter implements IUserRequest {
    /**
     * Volatile, so a thread that sees a non-null value in getInstance without taking the lock also
     * sees a fully constructed object.
     */
    private static volatile UserCenter instance = null;

    private UserCenter() {
    }

    /**
     * The second null check inside the lock stops a thread that waited there from creating another
     * instance.
     */
    public static UserCenter getInstance() {
        if (instance == null) {
            synchronized (UserCenter.class) {
                if (instance == null) {
                    instance = new UserCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取名片信息
     *
     * @param reqId
     * @param reqTag
     * @param bypostList
     * @param callback
     */
    @Override
    public void getCardInfo(final String reqId, String reqTag, final ParamsArrayList bypostList, final IRequestUICallBack callback) {
        // bypostList fills the fourth slot, the same one setUserStatus fills with its posted
        // fields; the third slot is null.
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, bypostList, callback) {
            @Override
            public void run() {
                new CardInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getConversationInfo(final String reqId, String reqTag, final ParamsArrayList header, final IAbstractMainThreadCallback callback) {
        // MyRequestRunnable2 takes the IAbstractMainThreadCallback here; header fills the fourth
        // slot and the third is null.
        execute(reqTag, new MyRequestRunnable2(reqId, reqTag, null, header, callback) {
            @Override
            public void run() {
                new GetConversationInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getFunctionListInfo(final String reqId, String reqTag, final IRequestUICallBack callback) {
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, null, callback) {
            @Override
            public void run() {
                new GetFunctionListInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getPcState(final String reqId, String reqTag, final ParamsArrayList header, final IRequestUICallBack callback) {
        // Unlike setMute and setPcKick, header is put in the third slot here, the one getToken
        // fills with its query fields.
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, header, null, callback) {
            @Override
            public void run() {
                new GetPcState(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getSingleConf(final String reqId, final String key, String reqTag, final ParamsArrayList urlParams, final IRequestUICallBack callback) {
        // key is not sent as a parameter; it only goes to the ReqGetConf constructor, while the
        // caller's urlParams fill the third slot.
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, urlParams, null, callback) {
            @Override
            public void run() {
                new ReqGetConf(callback, key).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void getToken(final String reqId, String reqTag, final String userId, final IRequestUICallBack callback) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        // userId and the fixed clientType "app" form the third-slot list; nothing is sent in the
        // fourth slot.
        paramsArrayList.addString("userId", userId);
        paramsArrayList.addString("clientType", "app");
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, paramsArrayList, null, callback) {
            @Override
            public void run() {
                new GetWchatToken(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getUserInfoByBspId(final String reqId, String reqTag, final ParamsArrayList bypostList, final ParamsArrayList header, final IRequestUICallBack callback) {
        // Both lists are forwarded as given, bypostList in the third slot and header in the
        // fourth; the plural variant below does the same with GetUserInfoByBspIds.
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, bypostList, header, callback) {
            @Override
            public void run() {
                new GetUserInfoByBspId(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getUserInfoByBspIds(final String reqId, String reqTag, final ParamsArrayList bypostList, final ParamsArrayList header, final IRequestUICallBack callback) {
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, bypostList, header, callback) {
            @Override
            public void run() {
                new GetUserInfoByBspIds(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Deprecated
    @Override
    public void getUserStatus(String reqId, String reqTag, ParamsArrayList bypostList, ParamsArrayList header, IRequestUICallBack callback) {

    }

    @Override
    public void refresh(final String reqId, String reqTag, final ParamsArrayList bypostList, final ParamsArrayList header, final IRequestUICallBack callback) {
        // Forwards both lists unchanged, bypostList third and header fourth, like the BspId
        // lookups.
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, bypostList, header, callback) {
            @Override
            public void run() {
                new Refresh(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void setMute(final String reqId, String reqTag, final ParamsArrayList header, final IRequestUICallBack callback) {
        // setMute and setPcKick both send only header, in the fourth slot, with no third-slot
        // list.
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, header, callback) {
            @Override
            public void run() {
                new SetMute(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void setPcKick(final String reqId, String reqTag, final ParamsArrayList header, final IRequestUICallBack callback) {
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, header, callback) {
            @Override
            public void run() {
                new SetPcKick(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void setUserStatus(final String reqId, String reqTag, final int status, final IRequestUICallBack callback) {
        ParamsArrayList bypostList = new ParamsArrayList();
        // The own id is read from shared preferences under "userTag"; when nothing is stored the
        // given default is used and is still sent as bspId without any check.
        String myUserId = SpHelper.getInstance(BaseApplication.getAppContext()).getString("userTag", "");
        bypostList.addString("bspId", myUserId);
        // The int status is sent as decimal text, so 2 becomes "2", alongside the fixed os value
        // "android".
        bypostList.addString("status", String.valueOf(status));
        bypostList.addString("os", "android");
        // The three posted fields go in the fourth slot, with no third-slot list.
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, bypostList, callback) {

            @Override
            public void run() {
                new SetUserStatus(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
