/*
 * Turns taps on search results, "more" links and contact shortcuts into navigation, history
 * entries and analytics events for the search screen. The constructor looks up a dial service and
 * a conversation service once through the router, and every handler checks them before use and
 * only logs when one is missing. onClickItem is the main path: it records the query in history,
 * hides the keyboard, routes on the result type string, then reports the click. All handlers read
 * query and activity state from the owning fragment.
 */
package com.dortefen.mobile.search.ui

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.KeyboardUtils
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.appcenters.IAppRouterService
import com.dortefen.mobile.router_base.im.IConversationService
import com.dortefen.mobile.router_base.im.IDailService
import com.dortefen.mobile.router_base.search.SearchBean
import com.dortefen.mobile.router_base.topic.ITopicService
import com.dortefen.mobile.search.expose.SearchParams
import com.dortefen.mobile.search.ui.main.MainTypeManager
import com.dortefen.mobile.search.ui.main.OnClickContactListener
import com.dortefen.mobile.search.ui.main.history.HistoryDataManager
import com.dortefen.mobile.search.ui.view.list.OnClickItemListener
import com.dortefen.mobile.search.ui.view.list.OnClickMoreListener
import com.dortefen.mobile.search.utils.SearchLog
import java.util.Properties

/**
 * Holds the fragment so that each handler can reach its current activity, its hosting search
 * activity and the keyword being typed.
 */
class ClickListener(private val fragment: SearchBaseFragment) :
    OnClickItemListener, OnClickMoreListener, OnClickContactListener {
    /**
     * Both services are filled in by the init block and may stay null if the router finds no
     * provider, so every use is guarded by a null check.
     */
    private var iDailService: IDailService?
    private var iConversationService: IConversationService?

    private fun goToChatDetailActivity(
        type: String,
        searchBean: SearchBean,
        s: String
    ) {
        val `object` = searchBean.extra
        // Only an IMUser extra can open a chat; any other extra, including null, is just logged
        // through logExtra.
        if (`object` is IMUser) {
            val im = `object`
            val bu = Bundle()
            bu.putParcelable("IMUser", im as Parcelable)
            bu.putBoolean("jumpConListPage", false)
            SearchLog.d(SearchItemFragment.TAG, s, im.username)
            // The "service" and "function" result types both come through here and differ only in
            // the log prefix passed as s.
            if (iConversationService != null) {
                fragment.activity?.let { activity ->
                    iConversationService?.createSingleConversationAndGo(
                        activity,
                        bu
                    )
                }
            } else
                logService(type, "iConversationService")
        } else
            logExtra(type, searchBean)
    }

    /**
     * Logs the extra's toString, or the word null, so a maintainer can see which payload a result
     * type could not handle.
     */
    private fun logExtra(
        searchType: String,
        searchBean: SearchBean
    ) {
        SearchLog.d(
            SearchItemFragment.TAG,
            String.format("click %s , searchBean.extra is ", searchType),
            if (searchBean.extra == null) {
                "null"
            } else {
                searchBean.extra.toString()
            }
        )
    }

    /**
     * Logs which service lookup failed for a given click type, for example "click app ,
     * routerService is null".
     */
    private fun logService(searchType: String, service: String) {
        SearchLog.d(
            SearchItemFragment.TAG,
            String.format("click %s , %s is null", searchType, service)
        )
    }

    /**
     * Maps the launch source in the search params to an event name; a source other than main, im
     * or contact leaves the name empty and no event is sent.
     */
    private fun reportClickItem(type: String, index: Int) {
        var event = ""
        val from = fragment.myActivity.searchParams.from

        when (from) {
            "main" -> event =
                "search_home_mian_result_select"
            "im" -> event =
                "search_im_main_result_select"
            "contact" -> event =
                "search_addressBook_mian_result_select"
        }
        if (!TextUtils.isEmpty(event)) {
            val properties = Properties()
            // The reported index is one-based, so the first row at position 0 is reported as 1.
            properties["index"] = index + 1
            properties["keyword"] = fragment.tempQueryKeyWord
            properties["type"] = MainTypeManager.getReportType(type)
            AnalysisCenter.onEvent(fragment.activity, event, properties)
        }
    }

    /**
     * Opens a one-to-one chat from a contact shortcut and records a conversation-creation event
     * even when the service is missing.
     */
    override fun onClickChat(id: String?, name: String) {
        var name = name
        // Cuts the display name at the first parenthesis, so "Alice(Dev)(x)" becomes "Alice".
        if (name.contains("(")) {
            name = name.substring(0, name.indexOf('('))
        }
        if (iConversationService != null) {
            fragment.activity?.let { activity ->
                iConversationService?.openChatWithUser(activity, id!!, name)
            }
        } else {
            SearchLog.d(SearchItemFragment.TAG, "ConversationService为null")
        }
        // Runs after the branch above, so the event is recorded whether or not the chat actually
        // opened.
        SyncMessageAnalysisUtil.conversationCreate(
            fragment.activity,
            "单聊",
            "搜索"
        )
    }

    /**
     * Recommended-contact taps are left out of search history, while all other types store the
     * current keyword before navigation starts.
     */
    override fun onClickItem(type: String, position: Int, searchBean: SearchBean) {
        // 点击记录 , ignore 推荐联系人
        if (type != "recommended_contact" &&
            type != "recommended_contact_all"
        ) HistoryDataManager.newInstance().putHistory(fragment.tempQueryKeyWord)

        // Clears focus and hides the keyboard only while the fragment is still attached to an
        // activity.
        fragment.activity?.let { activity ->
            fragment.myActivity.clearSearchViewFocusAndHideKeyboard(activity)
        }
        // Result types not listed here fall to the empty else branch, but they still reach the
        // click report at the end.
        when (type) {
            "recommended_contact",
            "contact",
            "recommended_contact_all" -> {
                Router.build("mis://im/contact/detail")
                    .with("extra_im_user_id", searchBean.searchId)
                    .go(fragment.activity)
            }
            "group" -> {
                // A group result also needs an IMUser extra; the same bundle keys as a single chat
                // are used, but a group conversation is created.
                if (iConversationService != null) {
                    if (searchBean.extra is IMUser) {
                        val bu = Bundle()
                        bu.putParcelable("IMUser", searchBean.extra as Parcelable)
                        bu.putBoolean("jumpConListPage", false)
                        fragment.activity?.let { activity ->
                            iConversationService?.createGroupConversationAndGo(
                                activity,
                                bu
                            )
                        }
                    } else {
                        logExtra(type, searchBean)
                    }
                } else {
                    logService(type, "iConversationService")
                }
            }
            "service" -> {
                goToChatDetailActivity(
                    type,
                    searchBean,
                    "start service page , username="
                )
            }
            "function" -> {
                goToChatDetailActivity(
                    type,
                    searchBean,
                    "start function page , username="
                )
            }
            "chat" -> {
                // A message extra opens the chat at that local message, a conversation extra opens
                // the record search for the current keyword, and a null extra does nothing.
                if (searchBean.extra != null) {
                    if (searchBean.extra is IMessage<*>) {
                        val bundle = Bundle()
                        bundle.putParcelable(
                            "extra",
                            searchBean.extra as Parcelable
                        )
                        if (iConversationService != null) {
                            fragment.activity?.let { activity ->
                                iConversationService?.openChatPageWithLocalId(activity, bundle)
                            }
                        } else {
                            logService(type, "iConversationService")
                        }
                    } else if (searchBean.extra is IConversation) {
                        Router.build("mis://search/record")
                            .with("conversation", searchBean.extra)
                            .with("keyWord", fragment.tempQueryKeyWord)
                            .go(fragment.activity)
                    } else logExtra(type, searchBean)
                }
            }
            "app" -> {
                // The app router service is looked up on every tap rather than cached like the two
                // services built in init.
                val routerService = Router.build("mis://appcenters/router").navigation(
                    fragment.activity
                ) as IAppRouterService?
                SearchLog.d(SearchItemFragment.TAG, "start app page , appID=", searchBean.searchId)
                if (routerService != null) {
                    routerService.launchAppByAppID(
                        fragment.activity,
                        searchBean.searchId,
                        "搜索页"
                    )
                } else {
                    logService(type, "routerService")
                }
            }
            "tac" -> {
                // An empty topic id returns early, which skips both the topic read event and the
                // final click report.
                if (TextUtils.isEmpty(searchBean.searchId)) {
                    SearchLog.d(SearchItemFragment.TAG, "topic is null")
                    return
                }
                SearchLog.d(
                    SearchItemFragment.TAG,
                    "start topic page , topicID=",
                    searchBean.searchId,
                    ", type=",
                    "" + searchBean.type
                )
                val topicService = Router.build("/mis/app/topic").navigation(
                    fragment.activity
                ) as ITopicService?
                if (topicService != null) {
                    topicService.launchTopic(
                        searchBean.searchId,
                        searchBean.type
                    )
                } else {
                    logService(type, "topicService")
                }
                // This read event is sent even when the topic service could not be found.
                val properties = Properties()
                properties.setProperty("from", "首页搜索")
                AnalysisCenter.onEvent(fragment.activity, "magicHome_read", properties)
            }
            "todo" -> {
                // Routes straight to whatever URL the result carries, without checking it.
                Router.build(searchBean.url).go(fragment.activity)
            }
            else -> {
            }
        }
        // Runs for every type except the early return in the topic branch, using the adapter
        // position passed in.
        reportClickItem(type, position)
    }

    /**
     * Stores the keyword in history, hides the keyboard and then switches the host activity to the
     * full list for the chosen type.
     */
    override fun onClickMore(@SearchParams.SearchType type: String) {
        HistoryDataManager.newInstance()
            .putHistory(fragment.tempQueryKeyWord)
        KeyboardUtils.hideSoftInput(fragment.myActivity)
        fragment.myActivity.gotoTypeItemFragment(type)
    }

    /**
     * Dials by searchId, and the phone-tap analytics event is sent whether or not the dial service
     * exists.
     */
    override fun onClickPhone(searchId: String?, phoneNumber: String?) {
        if (iDailService != null) {
            iDailService?.dail(fragment.activity, searchId)
        } else {
            SearchLog.d(SearchItemFragment.TAG, "DailService为null")
        }
        val properties = Properties()
        properties["from"] = "列表"
        AnalysisCenter.onEvent(fragment.activity, "addressbook_phone", properties)
    }

    /**
     * Resolves both services with the application context, so the lookup does not depend on the
     * fragment being attached yet.
     */
    init {
        iDailService = Router.build(
            "/mis/im/dail"
        ).navigation(
            BaseApplication.getAppContext()) as IDailService?
        iConversationService = Router.build(
            "/mis/im/conversation"
        ).navigation(
            BaseApplication.getAppContext()) as IConversationService?
    }
}
