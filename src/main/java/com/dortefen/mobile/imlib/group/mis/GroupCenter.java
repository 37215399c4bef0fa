/*
 * Sends group and group-notice operations of the IM library to the server through one shared
 * instance. Each method first fills ParamsArrayList objects for URL and body parameters. It either
 * serializes a model itself or passes on the lists the caller built. It then wraps them in an
 * anonymous MyRequestRunnable2 and hands that to the inherited execute, keyed by tag. The request
 * class that performs the call is created only when run() is invoked. Each request class receives
 * the caller's IAbstractMainThreadCallback in its constructor.
 */
package com.dortefen.mobile.imlib.group.mis;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.imlib.group.mis.request.AddGroupByQR;
import com.dortefen.mobile.imlib.group.mis.request.AddGroupMember;
import com.dortefen.mobile.imlib.group.mis.request.AddToAddressBook;
import com.dortefen.mobile.imlib.group.mis.request.ChangeGroupMaster;
import com.dortefen.mobile.imlib.group.mis.request.CreateGroup;
import com.dortefen.mobile.imlib.group.mis.request.DelFromAddressBook;
import com.dortefen.mobile.imlib.group.mis.request.DisbandGroup;
import com.dortefen.mobile.imlib.group.mis.request.GetGroupInfoByGroupId;
import com.dortefen.mobile.imlib.group.mis.request.GetGroupListInAB;
import com.dortefen.mobile.imlib.group.mis.request.GetGroupMemberList;
import com.dortefen.mobile.imlib.group.mis.request.GetGroupOnlineNumber;
import com.dortefen.mobile.imlib.group.mis.request.KickGroupMember;
import com.dortefen.mobile.imlib.group.mis.request.QRCodeGroupRequest;
import com.dortefen.mobile.imlib.group.mis.request.QuitGroup;
import com.dortefen.mobile.imlib.group.mis.request.UpdateGroupInfo;
import com.dortefen.mobile.imlib.group.mis.request.UserInGroupRequest;
import com.dortefen.mobile.imlib.group.mis.request.notice.CheckNoticeIsRead;
import com.dortefen.mobile.imlib.group.mis.request.notice.DeleteHistoryNotice;
import com.dortefen.mobile.imlib.group.mis.request.notice.GetHistoryNotice;
import com.dortefen.mobile.imlib.group.mis.request.notice.GetNoticeInfo;
import com.dortefen.mobile.imlib.group.mis.request.notice.NoticePublishRequest;
import com.dortefen.mobile.imlib.group.mis.request.notice.ReadNoticeRequest;
import com.dortefen.mobile.imlib.group.mis.request.notice.SendEmailRequest;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.request.IGroupCenter;
import com.dortefen.mobile.imlib.request.model.CreateGroupModel;
import com.dortefen.mobile.imlib.request.model.DisbandGroupModel;
import com.dortefen.mobile.imlib.request.model.GroupPairModel;
import com.dortefen.mobile.imlib.request.model.InviteGroupModel;
import com.dortefen.mobile.imlib.request.model.InviteJoinGroupModel;
import com.dortefen.mobile.imlib.request.model.KickGroupModel;
import com.dortefen.mobile.imlib.request.model.PairsModel;
import com.dortefen.mobile.imlib.request.model.QuitGroupModel;
import com.dortefen.mobile.imlib.request.model.TransferGroupMasterModel;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * GroupCenter declares no field besides the static instance. Every call carries its own requestId,
 * tag, parameter lists and callback inside the runnable it creates, so calls share no mutable data
 * declared in this class.
 */
public class GroupCenter extends BaseRequestCenter implements IGroupCenter {
    /**
     * Created lazily by the first getInstance call and returned on every later call. The private
     * constructor keeps other code from building a second one.
     */
    private static GroupCenter instance;

    private GroupCenter() {
    }

    public static GroupCenter getInstance() {
        // The outer check lets calls after the first skip the lock. The inner check runs while the
        // class lock is held, so two threads that both saw null do not each build an instance.
        if (instance == null) {
            synchronized (GroupCenter.class) {
                if (instance == null) {
                    instance = new GroupCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the group name, portrait URL, user ids, department ids and group type as body fields,
     * with no URL list. The model is read here, on the calling thread, before anything is handed
     * to execute, so a null model fails at this point. userIds and deptIds are whatever strings
     * CreateGroupModel's getters produce.
     */
    @Override
    public void createGroup(final String requestId, final String tag,
                            final CreateGroupModel model, final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("groupName", model.groupName);
        bodyParams.addString("portraitURL", model.portraitURL);
        bodyParams.addString("userIds", model.getUserIds());
        bodyParams.addString("deptIds", model.getDeptIds());
        bodyParams.addString("groupType", model.groupType);
        // Inside run(), requestID, urlParams and bodyParams resolve to members of
        // MyRequestRunnable2, not to this method's locals. requestID is spelled differently from
        // the requestId parameter, and this method declares no urlParams local at all.
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new CreateGroup(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Looks up a single group. The pair's target id and source become the only entry of a
     * PairsModel, and that model's toString becomes the "groups" URL parameter, with a null body.
     * Both getters on pair run before the request is queued, so pair must not be null.
     */
    @Override
    public void getGroupInfoByGroupId(final String requestId, final String tag,
                                      IPair pair, final IAbstractMainThreadCallback callback) {
        ParamsArrayList urlParams = new ParamsArrayList();
        PairsModel model = new PairsModel();
        model.add(pair.getTargetId(), pair.getTargetSource());
        urlParams.addString("groups", model.toString());
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new GetGroupInfoByGroupId(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * This is the first of the pass-through methods below. It forwards the caller's URL and body
     * lists unchanged and adds no fields or checks, so the caller must supply everything
     * GetNoticeInfo expects.
     */
    @Override
    public void getNoticeInfo(final String requestId, final String tag,
                              ParamsArrayList urlParams, ParamsArrayList bodyParams,
                              final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetNoticeInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Same pass-through shape as getNoticeInfo. Only the request class, NoticePublishRequest,
     * differs.
     */
    @Override
    public void publishNotice(final String requestId, final String tag,
                              ParamsArrayList urlParams, ParamsArrayList bodyParams,
                              final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new NoticePublishRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Deleting past notices goes through DeleteHistoryNotice, using the caller's parameter lists
     * exactly as built.
     */
    @Override
    public void deleteHistoryNotice(final String requestId, final String tag,
                                    ParamsArrayList urlParams, ParamsArrayList bodyParams,
                                    final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new DeleteHistoryNotice(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Fetching past notices uses GetHistoryNotice with the same pass-through lists as the other
     * notice methods.
     */
    @Override
    public void getHistoryNotice(final String requestId, final String tag,
                                 ParamsArrayList urlParams, ParamsArrayList bodyParams,
                                 final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetHistoryNotice(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Marking a notice as read runs ReadNoticeRequest, even though the method name says
     * addNoticeRead. Search by the request class name when tracing this path.
     */
    @Override
    public void addNoticeRead(final String requestId, final String tag,
                              ParamsArrayList urlParams, ParamsArrayList bodyParams,
                              final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new ReadNoticeRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Checking read state runs CheckNoticeIsRead with the caller's lists unchanged.
     */
    @Override
    public void checkNoticeIsRead(final String requestId, final String tag,
                                  ParamsArrayList urlParams, ParamsArrayList bodyParams,
                                  final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new CheckNoticeIsRead(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * The method name and its request class differ: oneKeyMail dispatches SendEmailRequest with
     * caller-supplied parameters.
     */
    @Override
    public void oneKeyMail(final String requestId, final String tag,
                           ParamsArrayList urlParams, ParamsArrayList bodyParams,
                           final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new SendEmailRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Membership is checked by UserInGroupRequest. Whatever the caller put into both lists is
     * forwarded without change.
     */
    @Override
    public void isUserInGroup(final String requestId, final String tag,
                              ParamsArrayList urlParams, ParamsArrayList bodyParams,
                              final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new UserInGroupRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Getting a group's QR code goes through QRCodeGroupRequest with the caller's lists, in the
     * same pass-through style.
     */
    @Override
    public void getQRCodeGroup(final String requestId, final String tag,
                               ParamsArrayList urlParams, ParamsArrayList bodyParams,
                               final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new QRCodeGroupRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * The InviteGroupModel is serialized to JSON under the body key "invite". addGroupMember uses
     * the same key with a different model, so the request class run here, AddGroupByQR, is what
     * separates the two paths.
     */
    @Override
    public void joinGroupByQRCode(final String requestId, final String tag,
                                  InviteGroupModel model,
                                  final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("invite", model.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new AddGroupByQR(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Unlike most model-based methods here, this one sends the GroupPairModel's JSON as a URL
     * parameter named "group", with a null body. updateGroupInfo also uses the key "group", but as
     * a body field.
     */
    @Override
    public void getGroupMemberList(final String requestId, final String tag,
                                   GroupPairModel model, final IAbstractMainThreadCallback callback) {
        ParamsArrayList urlParams = new ParamsArrayList();
        urlParams.addString("group", model.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new GetGroupMemberList(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Body parameters come straight from the caller, and the URL list is null. delFromAddressBook
     * below has the same shape.
     */
    @Override
    public void addToAddressBook(final String requestId, final String tag,
                                 ParamsArrayList bodyParams,
                                 final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new AddToAddressBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void delFromAddressBook(final String requestId, final String tag,
                                   ParamsArrayList bodyParams, final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new DelFromAddressBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * The reverse of addToAddressBook: caller-built URL parameters and a null body.
     */
    @Override
    public void getGroupListInAB(final String requestId, final String tag,
                                 ParamsArrayList urlParams,
                                 final IAbstractMainThreadCallback callback) {
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new GetGroupListInAB(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * The disband model travels as JSON under the body key "disband". It is the only parameter
     * sent.
     */
    @Override
    public void disbandGroup(final String requestId, final String tag,
                             DisbandGroupModel disbandGroupModel, final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("disband", disbandGroupModel.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new DisbandGroup(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * quitGroupModel is final because run() passes it to QuitGroup as well as sending its JSON
     * under "quit". The request object therefore holds the same model instance the body was built
     * from.
     */
    @Override
    public void quitGroup(final String requestId, final String tag,
                          final QuitGroupModel quitGroupModel, final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("quit", quitGroupModel.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new QuitGroup(callback, quitGroupModel).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * The invitation JSON goes under the body key "invite", as in joinGroupByQRCode, but is
     * dispatched through AddGroupMember.
     */
    @Override
    public void addGroupMember(final String requestId, final String tag,
                               InviteJoinGroupModel inviteJoinGroupModel, final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("invite", inviteJoinGroupModel.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new AddGroupMember(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Kick data goes as JSON under "kick". changeGroupMaster uses "transfer" and disbandGroup uses
     * "disband", so each of these operations has its own body key.
     */
    @Override
    public void kickGroupMember(final String requestId, final String tag,
                                KickGroupModel kickGroupModel, final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("kick", kickGroupModel.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new KickGroupMember(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * The transfer model is serialized once here under "transfer". Unlike quitGroup, only that
     * JSON reaches ChangeGroupMaster, not the model object.
     */
    @Override
    public void changeGroupMaster(final String requestId, final String tag,
                                  TransferGroupMasterModel transferGroupMasterModel,
                                  final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("transfer", transferGroupMasterModel.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new ChangeGroupMaster(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Like quitGroup, this method hands the typed model to the request class in run(), so it must
     * be final to be captured. toJson runs now, but the model is read again only when run()
     * executes. A change made to updateGroupModel in between would reach UpdateGroupInfo but not
     * the JSON already stored in bodyParams.
     */
    @Override
    public void updateGroupInfo(final String requestId, final String tag,
                                final UpdateGroupModel updateGroupModel, final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("group", updateGroupModel.toJson());
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new UpdateGroupInfo(callback, updateGroupModel).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Sends the groupId string as a body field rather than in the URL, even though the call only
     * reads data. The value is added as given, with no checks here.
     */
    @Override
    public void getOnlineNumber(final String requestId, final String tag,
                                String groupId, final IAbstractMainThreadCallback callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("groupId", groupId);
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new GetGroupOnlineNumber(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
