/*
 * Router service for the current IM user and user-related requests. Local queries return their
 * answer directly: offline state, the user object, the headquarters flag, the self check and the
 * OaName. Remote work reports through IRouterResult or IRequestUICallBack callbacks instead of a
 * return value. That work includes syncing a user, removing an entry from the address book,
 * updating portraits, fetching user status in two forms and reading favourite groups.
 */
package com.dortefen.mobile.router_base.im;

import com.dortefen.mobile.base.app.chat.IImUserInterface;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;

import java.util.ArrayList;

/**
 * IM用户服务
 *
 */
public interface IIMUserService extends IProvider {

    /**
     * 判断当前用户是否是离线状态
     */
    boolean isOffline();

    /**
     * 获取当前IM用户
     *
     * @return IImUserInterface
     */
    IImUserInterface getImUser();

    /**
     * 判断当前用户是否是总部
     *
     * @return boolean
     */
    boolean isHeadQuarters();

    /**
     * 判断用户是否是自己
     *
     * @param uid uid
     * @return boolean
     */
    boolean isSelf(String uid);

    void syncUser(String uid, IRouterResult<IImUserInterface> callback);

    void delFromAddressBook(String spid, String groupId, String filterOut, int option, IRequestUICallBack callBack);

    /**
     * 获取OaName
     */
    String getOaName();


    /**
     * 更新用户头像
     * @param uid uid
     */
    void updatePortrait(String uid);

    void updatePortraitRomote(String uid, String type, String isDelete, IRequestUICallBack callBack);


    void getRongUserStatus(String targetId, String uid, ArrayList uidArr, ArrayList annotation, IRequestUICallBack callBack);

    void getWchatUserStatus(String targetId, String target, ArrayList uidArr, IRequestUICallBack iRequestUICallBack);

    void getFavoriteGroup(String Flag, String type, IRequestUICallBack callBack);
}
