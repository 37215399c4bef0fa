/*
 * Drives a batch contact-picker screen. It loads conversations from one of three sources: the
 * recommended list, the local store when offline, or a remote request. It filters them into
 * ContactModel items and binds them to the view, then turns the final selection into users through
 * a server call. A single callback object handles every async reply, dispatching on the request ID
 * strings "getConversations", "getFriendAndGroupInfo" and "addAttendee". The conversations field
 * is shared state that the loaders, the callback and getAvatarAndName all replace or mutate. After
 * the remote list is bound, a user-info request may update fromUser entries and trigger a second
 * bind.
 */
package com.dortefen.mobile.imkit.contact.select

import android.widget.Toast
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imlib.conversation.ConversationUpdateHelper
import com.dortefen.mobile.imlib.conversation.RequestConversationInfoModel
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.imlib.model.group.DGroup
import com.dortefen.mobile.imlib.model.user.IMGroup
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ConversationUtil
import com.dortefen.mobile.imlib.util.helper.IMGroupHelper
import com.dortefen.mobile.imlib.util.helper.IMUserHelper
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.contact.RecommendMgr
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectContract
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel
import com.dortefen.mobile.plugin.contact.request.ContactCenter
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType
import com.dortefen.mobile.router_base.im.IConversationService
import com.dortefen.mobile.router_base.im.IDoubleIMSdkConfigService
import com.dortefen.mobile.router_base.im.IIMUserService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BatchSelectPresenter(private val view: BatchSelectContract.View) : BatchSelectContract.Presenter {

    /**
     * Upper bound on group member count: a group conversation is only listed, or kept in
     * setServiceData, when it has at most this many members.
     */
    var size = 100

    /**
     * When true, a successful addAttendee reply puts the current user first in the list passed to
     * the view.
     */
    var autoAddMe = true

    /**
     * Sent to the server as "1"/"0" in the addAttendee parameters.
     */
    var kickYourself = true

    /**
     * When true, getConversations tries the recommended list before the local or remote
     * conversation list.
     */
    var isFromTodo = false

    /**
     * Current conversation list: replaced by getConversations and its callback, and mutated in
     * place when user info arrives.
     */
    private var conversations = arrayListOf<IConversation>()

    /**
     * Holds the background subscription from setLocalData so onDestroy can drop a pending result.
     */
    var compositeDisposable = CompositeDisposable()

    /**
     * Sent to the server as permFilter, "1" when true and "0" otherwise.
     */
    var filterNoChat = false

    /**
     * These services are resolved through the Router in init and may be null; getConversations and
     * the addAttendee reply dereference some of them with !!, so those routes must resolve.
     */
    private var iConversationService: IConversationService?

    private var iIMUserService: IIMUserService?


    var isMChoice = true

    /**
     * Used only to decide whether getAvatarAndName sends a request at all.
     */
    private var iIMSdkConfigService: IDoubleIMSdkConfigService?

    companion object {

        val TAG: String = BatchSelectPresenter::class.java.simpleName

        // Removes official, service and function accounts plus two fixed target IDs from the given
        // list in place, and also every group when removeGroup is true; the explicit iterator
        // allows removal while looping.
        fun removeNoticeConversation(cons: ArrayList<IConversation>, removeGroup: Boolean = false) {
            val iterator = cons.iterator()
            while (iterator.hasNext()) {
                val conversation = iterator.next()
                if (OfficialAccountHelper.isOffice(conversation.targetId)
                        || OfficialAccountHelper.isServiceAccount(conversation.targetId)
                        || OfficialAccountHelper.isFunctionAccount(conversation.targetId)
                        || OfficialAccountHelper.isFunctionParentAccount(conversation.targetId)
                        || "201907231436252a2c8e18" == conversation.targetId
                        || "MIS_Calendar" == conversation.targetId) {
                    iterator.remove()
                } else if (removeGroup && conversation.isGroup) {
                    iterator.remove()
                }
            }
        }
    }

    init {
        iConversationService = Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext()) as IConversationService?
        iIMUserService = Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext()) as IIMUserService?
        iIMSdkConfigService = Router.build("/im/dualsdk/config").navigation(BaseApplication.getAppContext()) as IDoubleIMSdkConfigService?
    }

    private fun getRecommendCon() {
        val iConversations = RecommendMgr.getRecommendCon()
        if (iConversations != null && !iConversations.isEmpty()) {
            setLocalData(iConversations)
        } else {
            // Cleared before falling back so the next getConversations call takes the local/remote
            // branch instead of returning here.
            isFromTodo = false
            getConversations()
        }
    }


    //处理本地会话显示
    private fun setLocalData(conversations: ArrayList<IConversation>?) {
        // A null or empty list only shows the no-data state and binds nothing.
        if (conversations == null || conversations.isEmpty()) {

            view.loadingView().showNoData()
        } else {
            // Builds the item list on an IO thread, because it may look up users and groups, then
            // binds the result on the main thread.
            val observaber: Disposable = Observable.create(ObservableOnSubscribe<ArrayList<IContact>> { emitter: ObservableEmitter<ArrayList<IContact>> ->
                var num = 0
                val newList = ArrayList<IContact>()
                for (conversation in conversations) {
                    // fromUser, filled in by the getFriendAndGroupInfo reply, takes priority over
                    // the helper lookup by targetId.
                    var user: IMUser? = conversation.fromUser
                    if (user == null) {
                        user = IMUserHelper.getInstance().getIMUser(conversation.targetId)
                    }

                    // In single-choice mode, group conversations are never offered.
                    if (conversation.isGroup && !isMChoice) {
                        Logger.d("BatchSelectPresenter", "con is Group and isMChoice is false")
                        continue
                    }

                    //如果是群会话，找到群
                    if (conversation.isGroup && user != null) {
                        // Attaches the group found by the conversation's targetId to the user
                        // object, so the member-count check below sees it.
                        user.group = DGroup.toIMGroup(IMGroupHelper.getInstance().getGroupById(conversation.targetId))
                    }

                    //检测群人数,需要大于等于1
                    if (user != null) {
                        val group: IMGroup? = user.group
                        // Conversations whose user has no group are always accepted; a group is
                        // accepted only with 1..size members, so with size 100 a group of 100
                        // passes while groups of 101 or 0 are skipped.
                        if (group == null || (group.memberCount <= size && group.memberCount > 0)) {
                            // The check runs before the increment, so items are added while num
                            // goes 0→51, giving at most 51 entries before the loop stops.
                            if (num > 50) {
                                break
                            }
                            num++
                            newList.add(ContactModel(conversation))
                            continue
                        }
                    }
                    // Reached only for skipped conversations: the user could not be found, or the
                    // group size is out of range.
                    Logger.d("BatchSelectPresenter", "size = $size ," +
                            " user is null = ${user == null} ," +
                            " user.group is null = ${user?.group == null} ," +
                            " user.group.memberCount = ${user?.group?.memberCount ?: -1}")
                }

                emitter.onNext(newList)
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { newList: ArrayList<IContact> -> view.bindData(newList) }

            // Kept in the composite so onDestroy can clear it.
            if (!compositeDisposable.isDisposed)
                compositeDisposable.add(observaber)
        }
    }

    /**
     * The parameter holds users, while the outer loop walks the conversations field, so output
     * order follows the conversation list and each conversation takes the first user whose id
     * equals its targetId.
     */
    private fun setServiceData(conversations: ArrayList<IMUser>?) {
        if (conversations == null || conversations.isEmpty()) {

            view.loadingView().showNoData()
        } else {
            val newList = ArrayList<IContact>()
            var num = 0
            for (conversation in this.conversations) {
                // Same cap as setLocalData: at most 51 items are added.
                if (num > 50)
                    break

                //把船会话去除
                if (OfficialAccountHelper.isOfficeNotice(conversation.targetId)) {
                    continue
                }

                for (user in conversations) {
                    if (user.username != null) {
                        if (conversation.targetId == user.id) {

                            //不支持大群
                            if (user.group == null || (user.group != null && user.group.memberCount > size)) {
                                break
                            }
                            val model = ContactModel(user)
                            model.setType(ItemType.GROUP)
                            newList.add(model)
                            num++
                            break
                        }
                    }
                }
            }

            view.bindData(newList)
        }
    }


    override fun addAttendee(list: ArrayList<IContact>) {
        // An empty selection only shows a toast and sends nothing.
        if (list.isEmpty()) {
            view.showToast("没有选中任何联系人")
        } else if (list.size == 1 && list[0].type == ItemType.CONTACT.ordinal) {
            // A single plain contact is returned to the view directly, without a server request or
            // the autoAddMe entry.
            val contacts = ArrayList<IContact>()
            contacts.add(list[0])
            view.callbackContact(contacts)
        } else {
            view.loadingView().showLoading()
            val params = ParamsArrayList()
            val groupIds = JsonArray()
            val depIds = JsonArray()
            val bspIds = JsonArray()
            val jsonBody = JsonObject()
            // Splits IDs by item type into three arrays; items of any other type are not sent.
            for (info in list) {
                if (info.type == ItemType.CONTACT.ordinal) {
                    bspIds.add(info.id)
                } else if (info.type == ItemType.DEPT.ordinal) {
                    depIds.add(info.id)
                } else if (info.type == ItemType.GROUP.ordinal) {
                    groupIds.add(info.id)
                }
            }
            jsonBody.add("groupIds", groupIds)
            jsonBody.add("bspIds", bspIds)
            jsonBody.add("depIds", depIds)
            // The three arrays travel as one JSON string, e.g.
            // {"groupIds":[…],"bspIds":[…],"depIds":[…]}.
            params.addString("idsJson", jsonBody.toString())
            params.addString("kickYourself", if (kickYourself) "1" else "0")
            params.addString("permFilter", if (!filterNoChat) "0" else "1")
            // The reply arrives in the callback under "addAttendee", which hides the loading view.
            ContactCenter.getInstance().addAttendee("addAttendee", TAG, null, params, callback)
        }

    }

    //获取用户信息
    override fun getAvatarAndName() {
        // Local copy so the nullable service is read once for the check.
        val iDoubleIMSdkConfigService = iIMSdkConfigService
        if (iDoubleIMSdkConfigService?.isWchatMain() == true) {
            // Only conversations that ConversationUpdateHelper reports as needing an update are
            // requested; if there are none, nothing is sent.
            val ids: ArrayList<RequestConversationInfoModel> = ConversationUpdateHelper.getUpdateId(conversations)
            if (ids.size == 0) {
                return
            }
            val params = ParamsArrayList()
            params.addString("body", GSonHelper.getGSon().toJson(ids))
            iIMUserService?.getWchatUserStatus("getFriendAndGroupInfo", TAG, params, callback)
        }

    }

    override fun getConversations() {
        // Routing: recommended list, then the local list when offline, otherwise a remote request
        // answered in the callback.
        if (isFromTodo) {
            getRecommendCon()
        } else {
            if (iIMUserService!!.isOffline) {
                conversations = iConversationService!!.getConversationListLocal() as ArrayList<IConversation>
                // Filters the list in place before binding, matching the remote path in the
                // callback.
                ConversationUtil.removeSpecialCon(conversations)
                setLocalData(conversations)
            } else {
                iConversationService!!.getConversationListRemote("getConversations", callback)
            }
        }
    }

    private val callback: IRequestUICallBack = object : IRequestUICallBack() {
        override fun onUIThreadSuccess(requestID: String?, result: Any?, hashMap: HashMap<*, *>?) {
            // Every success reply first hides the loading view, whatever its request ID.
            view.loadingView().hideAll()
            if ("getConversations" == requestID) {
                conversations = result as ArrayList<IConversation>
                ConversationUtil.removeSpecialCon(conversations)
                setLocalData(conversations)
                // Runs after binding, so the list appears first and is rebound if fresher user
                // info comes back.
                getAvatarAndName()
            } else if ("getFriendAndGroupInfo" == requestID) {
                try {
                    val list = result as ArrayList<IMUser>?
                    var isDateChanged = false
                    if (list != null) {
                        for (imUser in list) {
                            // Matches by targetId; conversations without a returned user keep
                            // their previous fromUser.
                            val conversation = conversations.find { it.targetId == imUser?.id }
                            if (conversation != null) {
                                conversation.fromUser = imUser
                                isDateChanged = true
                            }
                        }
                    }
                    // The list is rebound only when at least one conversation received a user.
                    if (isDateChanged)
                        setLocalData(conversations)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if ("addAttendee" == requestID) {
                val users = result as ArrayList<IMUser>
                // An empty result sends nothing to the view.
                if (!users.isEmpty()) {
                    val list = ArrayList<IContact>()
                    if (autoAddMe) {
                        val meInfo = iIMUserService!!.imUser
                        list.add(ContactModel(meInfo as IMUser))
                    }
                    for (info in users) {
                        list.add(ContactModel(info))
                    }
                    view.callbackContact(list)
                }
            }
        }

        override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
            view.loadingView().hideAll()
            if ("getConversations" == requestID) {
                Toast.makeText(BaseApplication.getAppContext(), R.string.get_conversation_fail, Toast.LENGTH_SHORT).show()
            } else if ("getFriendAndGroupInfo" == requestID) {
                // An EMPTY_RESULT error code is compared as a string and suppresses the toast; any
                // other code, or a null one, shows it.
                val hideDialog = errorCode?.equals(ErrorCode.EMPTY_RESULT.value.toString())
                if (hideDialog != true) {
                    Toast.makeText(BaseApplication.getAppContext(), R.string.get_user_fail, Toast.LENGTH_SHORT).show()
                }
            } else if ("addAttendee" == requestID) {
                Toast.makeText(BaseApplication.getAppContext(), R.string.add_attendee_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        // clear() disposes any pending setLocalData work, so the view is not bound after destroy.
        compositeDisposable?.clear()
    }
}
