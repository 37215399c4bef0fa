/*
 * Declares the group operations an implementation must carry out. Each method takes an eid and an
 * ipcInfo string first and an IAbstractMainThreadCallback last, and each returns void, so results
 * can come back only through that callback. Most membership and group-change calls take a typed
 * model from the request.model package. Address-book calls take a single ParamsArrayList, and the
 * QR-code, notice, mail and membership-check calls take two ParamsArrayList arguments, out and
 * inner. getGroupInfoByGroupId takes an IPair, and getOnlineNumber takes a plain group id string.
 */
package com.dortefen.mobile.imlib.request;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.request.model.CreateGroupModel;
import com.dortefen.mobile.imlib.request.model.DisbandGroupModel;
import com.dortefen.mobile.imlib.request.model.GroupPairModel;
import com.dortefen.mobile.imlib.request.model.InviteGroupModel;
import com.dortefen.mobile.imlib.request.model.InviteJoinGroupModel;
import com.dortefen.mobile.imlib.request.model.KickGroupModel;
import com.dortefen.mobile.imlib.request.model.QuitGroupModel;
import com.dortefen.mobile.imlib.request.model.TransferGroupMasterModel;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public interface IGroupCenter {

    /**
     * CreateGroupModel has already dropped the current user from its member ids and fixed the
     * group type to "1" by the time it reaches this call.
     */
    void createGroup(String eid, String ipcInfo, CreateGroupModel createGroupBody, IAbstractMainThreadCallback callback);

    /**
     * Here the group is named by an IPair rather than by a request model, unlike the other
     * single-group calls.
     */
    void getGroupInfoByGroupId(String eid, String ipcInfo, IPair groupId, IAbstractMainThreadCallback callback);

    /**
     * QuitGroupModel fills its quitter id from the current user when it is built, so callers
     * supply only the group id and source.
     */
    void quitGroup(String eid, String ipcInfo, QuitGroupModel groupId, IAbstractMainThreadCallback callback);

    /**
     * DisbandGroupModel likewise captures the current user's id at construction.
     */
    void disbandGroup(String eid, String ipcInfo, DisbandGroupModel groupId, IAbstractMainThreadCallback callback);

    /**
     * InviteGroupModel passes its ids through exactly as given, with the targets held as one
     * string.
     */
    void joinGroupByQRCode(String eid, String ipcInfo, InviteGroupModel inviteGroup, IAbstractMainThreadCallback callback);

    /**
     * GroupPairModel also carries a fixed os value of "android" along with the group and user ids.
     */
    void getGroupMemberList(String eid, String ipcInfo, GroupPairModel id, IAbstractMainThreadCallback callback);

    /**
     * The address-book add and remove calls take their ids as a ParamsArrayList, not as a typed
     * model.
     */
    void addToAddressBook(String eid, String ipcInfo, ParamsArrayList idList, IAbstractMainThreadCallback callback);

    void delFromAddressBook(String eid, String ipcInfo, ParamsArrayList idList, IAbstractMainThreadCallback callback);

    void getGroupListInAB(String eid, String ipcInfo, ParamsArrayList model, IAbstractMainThreadCallback callback);

    /**
     * InviteJoinGroupModel carries only the ids of the chosen users, with the current user as
     * inviter.
     */
    void addGroupMember(String eid, String ipcInfo, InviteJoinGroupModel model, IAbstractMainThreadCallback callback);

    /**
     * KickGroupModel keeps the caller's id list as it is, so the ids to remove must be final
     * before the call.
     */
    void kickGroupMember(String eid, String ipcInfo, KickGroupModel model, IAbstractMainThreadCallback callback);

    /**
     * TransferGroupMasterModel sends both the id and the source of the new master.
     */
    void changeGroupMaster(String eid, String ipcInfo, TransferGroupMasterModel model, IAbstractMainThreadCallback callback);

    /**
     * UpdateGroupModel's three Integer switches may each be null.
     */
    void updateGroupInfo(String eid, String ipcInfo, UpdateGroupModel model, IAbstractMainThreadCallback callback);

    /**
     * desc: 获取群二维码
     */
    void getQRCodeGroup(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 获取历史公告
     */
    void getHistoryNotice(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 一键发邮件
     */
    void oneKeyMail(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 获取公告信息
     */
    void getNoticeInfo(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 发布公告
     */
    void publishNotice(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 检查公告是否已读
     */
    void checkNoticeIsRead(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 阅读公告
     */
    void addNoticeRead(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 删除公告
     */
    void deleteHistoryNotice(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 判断用户是否在群中
     */
    void isUserInGroup(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IAbstractMainThreadCallback callback);

    /**
     * desc: 获取在线成员数
     */
    void getOnlineNumber(String eid, String ipcInfo, String groupId, IAbstractMainThreadCallback callback);
}
