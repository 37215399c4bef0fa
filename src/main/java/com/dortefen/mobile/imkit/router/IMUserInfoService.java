/*
 * Exposes the current IM user and user-related requests to the router by delegating each call to
 * the IM module's singletons. Questions about the signed-in user read UserHelper's current user.
 * Status, conversation-info, portrait, favourite-group and address-book calls are forwarded with
 * the caller's IRequestUICallBack to UserCenter, SDKManager's user request or
 * IMClient.groupAdapter, and syncUser adapts SyncUserManager's callback to an IRouterResult.
 */
package com.dortefen.mobile.imkit.router;

import android.text.TextUtils;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.chat.IImUserInterface;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imkit.sdkcore.request.UserCenter;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.im.IIMUserService;

import java.util.ArrayList;

@Route(path = "/mis/im/userinfo")
public class IMUserInfoService implements IIMUserService {

    @Override
    public void init() {
        //TODO 暂时没有需要在初始化时完成的接口
    }

    @Override
    public IImUserInterface getImUser() {

        return UserHelper.getInstance().getCurrentUser();
    }

    @Override
    public boolean isSelf(String userId) {
        return UserHelper.getInstance().isSelf(userId);
    }

    @Override
    public boolean isHeadQuarters() {
        return UserHelper.getInstance().getCurrentUser().isHeadquarters();
    }

    @Override
    public String getOaName() {
        return UserHelper.getInstance().getCurrentUser().oaname;
    }

    @Override
    public void syncUser(String userId, IRouterResult<IImUserInterface> routerResult) {
        // A null or empty userId does nothing, so the caller receives no callback at all for that
        // input.
        if (!TextUtils.isEmpty(userId)) {
            SyncUserManager.getInstance().getUser(userId, new ISyncUserCallBack() {
                @Override
                public void onSuccess(IMUser imUser) {
                    if (routerResult != null) {
                        // The synced IMUser is passed straight through as the IImUserInterface
                        // result.
                        routerResult.onResultOk(imUser);
                    }
                }

                @Override
                public void onUIThreadFail(String msg) {
                    if (routerResult != null) {
                        routerResult.onResultError(msg);
                    }
                }
            });
        }

    }

    @Override
    public void getRongUserStatus(String targetId, String fetchType, ArrayList needField, ArrayList extraParams, IRequestUICallBack callBack) {
        // The ArrayList arguments are cast to ParamsArrayList, so a plain ArrayList that is not a
        // ParamsArrayList throws ClassCastException here, while null passes through.
        UserCenter.getInstance().getUserStatus(targetId, fetchType, (ParamsArrayList) needField, (ParamsArrayList) extraParams, callBack);
    }

    @Override
    public void getWchatUserStatus(String targetId, String targetSource, ArrayList flagList, IRequestUICallBack callBack) {
        // flagList goes through the same ParamsArrayList cast before the conversation-info
        // request.
        UserCenter.getInstance().getConversationInfo(targetId, targetSource, (ParamsArrayList) flagList, callBack);
    }

    @Override
    public void updatePortraitRomote(String appId, String userId, String avatarPath, IRequestUICallBack callBack) {
        ParamsArrayList params = new ParamsArrayList();
        // The new portrait is sent as the single parameter portraitURL to the user refresh
        // request. The in-memory current user is not changed here; see updatePortrait.
        params.addString("portraitURL", avatarPath);
        SDKManager.getInstance().getUserRequest().refresh(appId, userId, null, params, callBack);
    }

    @Override
    public void getFavoriteGroup(String appId, String favoriteType, IRequestUICallBack callBack) {
        IMClient.groupAdapter.getFavoriteGroup(appId, favoriteType, callBack);
    }

    @Override
    public void delFromAddressBook(String appId, String groupName, String targetId, int targetSource, IRequestUICallBack callback) {
        IMClient.groupAdapter.delFromAddressBook(appId, groupName, targetId, targetSource, callback);
    }

    @Override
    public void updatePortrait(String url) {
        // Only the in-memory current user's portrait field is changed, and only when a current
        // user exists.
        IMUser user = UserHelper.getInstance().getCurrentUser();
        if (user != null) {
            user.portraituri = url;
        }
    }

    @Override
    public boolean isOffline() {
        return LineManager.getInstance().isOffline();
    }

}
