/*
 * Handles the router's IM search requests and turns conversation, message, official-account and
 * service-account matches into lists handed to an IRouterResult. Conversation and message searches
 * go through IMClient.searchAdapter callbacks. Official accounts are matched locally against
 * cached conversation lists on an RxJava io thread, and service accounts come from a
 * ServiceAccountCenter request. Each search hit becomes a SearchBean wrapped in IMSearchBean: type
 * 1 for a single message, built by toSearchBean, and type 2 for a conversation summary with
 * several hits, built by buildSearchBeans. Adapter errors reach the caller through onResultError,
 * while a failed service-account request is reported as onResultOk(null).
 */
package com.dortefen.mobile.imkit.router;

import android.text.TextUtils;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.search.IMSearchBean;
import com.dortefen.mobile.imlib.util.ConversationUtil;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.UserTextUtils;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.search.SearchServiceAccountBean;
import com.dortefen.mobile.plugin.contact.request.ServiceAccountCenter;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.im.IMSearchService;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Route(path = "/mis/im/search")
public class IMSearchServiceImp implements IMSearchService {

    /**
     * 默认没有头像，返回的od图片。
     */
    private final static String DEFAULT_AVATAR_URL = "https://img.example/avatar/default.png?h=100&w=100&ss=1&crop=1&cpos=middle";

    @Override
    public void init() {
        //TODO 暂时没有需要在初始化时完成的接口
    }

    /**
     * 会话搜索。
     */
    @Override
    public void searchConversations(String searchKey, int count, String extra, IRouterResult<List<ISearchBean>> routerResult) {
        // The extra string goes to the adapter unchanged, while count is applied only after
        // results arrive, in buildSearchBeans.
        IMClient.searchAdapter.searchConversations(searchKey, extra, new IMCallback<List<IConversationSearchResult>>() {
            @Override
            public void onSuccess(String s, List<IConversationSearchResult> searchResultList) {
                // Bean building and delivery both run on the UI thread through ExecutorUtil, so
                // the caller receives the result on the main thread.
                ExecutorUtil.runOnUiThread(() -> deliverSearchResults(searchResultList, routerResult, count));
            }

            private void deliverSearchResults(List<IConversationSearchResult> searchResultList, IRouterResult<List<ISearchBean>> routerResult, int count) {
                // A null or empty result list is reported as an empty list, not as null or an
                // error.
                if (searchResultList != null && searchResultList.size() != 0) {
                    List<ISearchBean> searchBeans = buildSearchBeans(count, searchResultList);
                    if (routerResult != null) {
                        routerResult.onResultOk(searchBeans);
                    }
                } else {
                    if (routerResult != null) {
                        routerResult.onResultOk(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onError(String requestId, List<IConversationSearchResult> list, int errCode, String msg) {
                // Failures are also posted to the UI thread. Only the message text is passed on,
                // and errCode and the partial list are dropped.
                ExecutorUtil.runOnUiThread(() -> {
                    if (routerResult != null) {
                        routerResult.onResultError(msg);
                    }
                });

            }
        });
    }

    /**
     * 功能账号搜索。
     */
    @Override
    public void searchFunctionData(String searchKey, IRouterResult<List<ISearchBean>> routerResult) {
        // The matching runs on the io scheduler and the result is delivered on the main thread. An
        // error is delivered to the caller through onResultError.
        Observable.just(searchKey == null ? "" : searchKey)
                .map((key) -> searchOfficialAccounts(searchKey, key))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ISearchBean>>() {
                    @Override
                    public void accept(List<ISearchBean> list) throws Exception {
                        if (routerResult != null) {
                            routerResult.onResultOk(list);
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Throwable.getMessage() can return null, in which case onResultError
                        // receives null.
                        if (routerResult != null) {
                            routerResult.onResultError(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 会话中的聊天记录搜索。
     */
    @Override
    public void searchMessageInConversation(String targetId, int targetSource, String searchKey, int count, String extra, IRouterResult<List<ISearchBean>> routerResult) {
        // Only the target id and target source are set on this new IConversation, and they are
        // what identify the conversation to search in.
        IConversation iConversation = new IConversation();
        iConversation.setTargetId(targetId);
        iConversation.setTargetSource(targetSource);
        IMClient.searchAdapter.searchMessageInConversation(iConversation, searchKey, count, extra, new IMCallback<List<IMessage>>() {
            @Override
            public void onSuccess(String requestId, List<IMessage> iMessages) {
                // Unlike the conversation search, there is no switch to the UI thread here. Each
                // message becomes a type 1 bean, and a null message list reaches the caller as
                // null through toSearchBeans.
                if (routerResult != null) {
                    List<ISearchBean> searchBeans = toSearchBeans(iMessages);
                    routerResult.onResultOk(searchBeans);
                }
            }

            @Override
            public void onError(String requestId, List<IMessage> iMessages, int errCode, String msg) {
                if (routerResult != null) {
                    routerResult.onResultError(msg);
                }
            }
        });
    }

    /**
     * 聊天记录搜索。
     */
    @Override
    public void searchMessages(String keyword, int iClient, String searchKey, IRouterResult<List<ISearchBean>> routerResult) {
        IMClient.searchAdapter.searchMessages(keyword, iClient, searchKey, new IMCallback<List<IMessage>>() {
            @Override
            public void onSuccess(String requestId, List<IMessage> iMessages) {
                // Same mapping as searchMessageInConversation: each message becomes a type 1 bean,
                // a null list is passed on as null, and delivery happens on the adapter's callback
                // thread.
                if (routerResult != null) {
                    List<ISearchBean> searchBeans = toSearchBeans(iMessages);
                    routerResult.onResultOk(searchBeans);
                }
            }

            @Override
            public void onError(String requestId, List<IMessage> iMessages, int errCode, String msg) {
                if (routerResult != null) {
                    routerResult.onResultError(msg);
                }
            }
        });
    }

    /**
     * 搜索服务号。
     */
    @Override
    public void searchServiceNumbers(String keyword, String appId, String type, String key, IRouterResult routerResult) {
        // The request carries the keyword, a fixed listType of "2" and the caller's key as
        // queryType, while appId and type are passed straight to searchServiceAccount.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("keywords", keyword);
        params.addString("listType", "2");
        params.addString("queryType", key);
        ServiceAccountCenter.getInstance().searchServiceAccount(appId, type, null, params, new IRequestUICallBack() {

            @Override
            public void onUIThreadSuccess(String s, Object response, HashMap maps) {
                // The response is cast to SearchServiceAccountBean and serviceNums is handed over
                // as it is. A null response, a null list or an empty list is reported as
                // onResultOk(null).
                SearchServiceAccountBean bean = (SearchServiceAccountBean) response;
                if (bean != null && bean.serviceNums != null && !bean.serviceNums.isEmpty()) {
                    routerResult.onResultOk(bean.serviceNums);
                } else {
                    routerResult.onResultOk(null);
                }

            }

            @Override
            public void onUIThreadFail(String s, String s1, String s2, HashMap maps) {
                // A failed request is reported as onResultOk(null), the same signal as an empty
                // result.
                routerResult.onResultOk(null);
            }
        });
    }

    /**
     * 根据搜索条件，查找功能账号对应的数据。
     */
    private List<ISearchBean> searchOfficialAccounts(String searchKey, String key) throws Exception {
        // Results keep scan order: matches from ConManager's conversation list come first, then
        // matches from FunctionAccountManager's list.
        List<ISearchBean> searchBeans = new ArrayList<>();
        // A null or empty key returns an empty list without reading either conversation cache.
        if (TextUtils.isEmpty(searchKey)) {
            return searchBeans;
        }
        for (IConversation conversation : ConManager.getInstance().getConversations()) {
            String targetId = conversation.getTargetId();
            // From the main list, only official accounts, the file helper and the calendar helper
            // are considered, and every other conversation is skipped.
            if ((OfficialAccountHelper.isOffice(targetId)
                    || ConversationUtil.isMisFileHelper(targetId)
                    || ConversationUtil.isCalendarHelper(targetId))) {
                ISearchBean matchUser = matchConversation(searchKey, conversation);
                if (matchUser != null) {
                    searchBeans.add(matchUser);
                }
            }
        }
        //需要搜索功能助手列表中的内容。
        for (IConversation conversation : FunctionAccountManager.getInstance().getConversations()) {
            // From the function-account list, only official accounts are matched.
            if (OfficialAccountHelper.isOffice(conversation.getTargetId())) {
                ISearchBean matchUser = matchConversation(searchKey, conversation);
                if (matchUser != null) {
                    searchBeans.add(matchUser);
                }
            }
        }
        return searchBeans;
    }


    /**
     * 根据接口 需要的参数，返回匹配的 ISearchBean 数据。
     */
    private ISearchBean matchConversation(String searchKey, IConversation conversation) {

        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        ISearchBean searchBean = null;
        // The candidate is the conversation's from-user, and on a match that same IMUser object is
        // returned as the search bean. A conversation with no from-user never matches.
        IMUser user = conversation.getFromUser();
        if (user != null) {
            String name = user.username;
            String pyfull = user.getNamePinyin();
            // 名字拼音的首字母
            String pyfirst = "";
            if (!TextUtils.isEmpty(pyfull)) {
                pyfirst = UserTextUtils.getPinYinHeadChar(pyfull);
            }
            //  先取名字中文是否查
            if (!TextUtils.isEmpty(name) && name.contains(searchKey)) {
                searchBean = user;
            } else if (!TextUtils.isEmpty(pyfull)) {
                // 转换搜索内容为拼音
                String pinyin = UserTextUtils.getPingYin(searchKey);
                // 把全拼中的\" \"转换掉在于搜索的拼音比对
                String spacePinyinByName = pyfull.replace(" ", "");
                // Checks run in order: the Chinese name as a case-sensitive substring, then the
                // key's pinyin against the stored full pinyin, then against the same pinyin with
                // spaces removed (both case-insensitive). For example, with full pinyin "zhang
                // san" and a key that converts to "zhangsan", the first pinyin check fails because
                // of the space, and the space-stripped "zhangsan" matches.
                if (!TextUtils.isEmpty(pinyin)) {
                    if (pyfull.toLowerCase().contains(pinyin.toLowerCase())) {
                        searchBean = user;
                    } else if (!TextUtils.isEmpty(spacePinyinByName) && spacePinyinByName.toLowerCase().contains(pinyin.toLowerCase())) {
                        searchBean = user;
                    }
                }
                // 如果没有结果判断用首字母查询
                if ((searchBean == null) && (!TextUtils.isEmpty(pyfirst))
                        && (!TextUtils.isEmpty(searchKey))) {
                    // The initials check uses the key as typed rather than its pinyin, and hits
                    // when the lowercased key is a substring of the lowercased initials.
                    if (pyfirst.toLowerCase().contains(searchKey.toLowerCase())) {
                        searchBean = user;
                    }
                }
            }
        }
        // null means no match. A user with no name hit and no full pinyin is never tried by pinyin
        // or initials.
        return searchBean;
    }

    /**
     * 将 message 转换成 ISesrchBean 的接口能够接收的数据类型。
     */
    private List<ISearchBean> toSearchBeans(List<IMessage> iMessages) {
        // A null list stays null rather than becoming empty, unlike the conversation search, which
        // returns an empty list.
        if (iMessages == null) {
            return null;
        }
        List<ISearchBean> searchBeans = new ArrayList<ISearchBean>(iMessages.size());
        for (int i = 0; i < iMessages.size(); i++) {
            SearchBean searchBean = toSearchBean(iMessages.get(i));
            // The output keeps the input order and size, with one type 1 bean per message.
            searchBeans.add(new IMSearchBean(searchBean));
        }
        return searchBeans;
    }

    /**
     * Only the first trimmedCount results are examined, and entries whose IConversation is null
     * are skipped without replacement, so the list can hold fewer than trimmedCount beans.
     */
    private List<ISearchBean> buildSearchBeans(int count, List<IConversationSearchResult> searchResultList) {
        int resultSize = searchResultList.size();
        int trimmedCount = clampResultCount(count, resultSize);
        List<ISearchBean> searchBeans = new ArrayList<>(trimmedCount);
        for (int i = 0; i < trimmedCount; i++) {
            IConversation iConversation = searchResultList.get(i).getiConversation();
            if (iConversation != null) {
                int matchCount = searchResultList.get(i).getmMatchCount();
                SearchBean searchBean;
                // 若只包含一条匹配消息，则展示消息内容，否则展示会话头像/名称以及"n条消息命中"文案
                if (matchCount == 1) {
                    // The single-hit bean is built through toSearchBean from the conversation's
                    // last message.
                    searchBean = toSearchBean(iConversation.getLastMessage());
                } else {
                    searchBean = new SearchBean(iConversation.getTargetId());
                    IMUser imUser = IMUserHelper.getInstance().getIMUser(iConversation.getTargetId());

                    // A target with no DB user falls back to a placeholder named 会话 with an empty
                    // avatar path.
                    if (null == imUser) {
                        imUser = new IMUser("会话");
                        imUser.portraituri = "";
                    }
                    // For function accounts, the name and avatar from the DB lookup are
                    // overwritten, first from the last message and then by
                    // FunctionAccountManager.matchAvatarName.
                    if (OfficialAccountHelper.isFunctionAccount(iConversation.getTargetId())) {
                        OfficialAccountHelper.setFunctionUserInfo(imUser, iConversation.getLastMessage());
                        FunctionAccountManager.getInstance().matchAvatarName(iConversation.getTargetId(), imUser);
                    }
                    searchBean.avatarPath = imUser.portraituri;
                    searchBean.name = imUser.username != null ? imUser.username : "会话";
                    // For example, matchCount 5 gives the content "5条相关聊天记录". Type 2 and the
                    // conversation as extra let callers tell these summary beans apart from type 1
                    // message beans.
                    searchBean.content = matchCount + "条相关聊天记录";
                    searchBean.setType(2);
                    searchBean.extra = iConversation;
                }
                searchBeans.add(new IMSearchBean(searchBean));
            }
        }
        return searchBeans;
    }

    /**
     * count acts only as a flag: -1 means no limit, and any other value caps the list at 4 once
     * there are more than 4 results. For example, count 10 with 7 results gives 4, count -1 with 7
     * gives 7, and count 2 with 3 gives 3.
     */
    private int clampResultCount(int count, int resultSize) {
        int trimmedCount = resultSize;
        if (count != -1 && resultSize > 4) {
            trimmedCount = 4;
        }
        return trimmedCount;
    }

    /**
     * 将IMMessage 转换成可以供UI显示的数据类型。
     */
    @NotNull
    private SearchBean toSearchBean(IMessage iMessage) {
        IMUser user = iMessage.getUser();

        SearchBean searchBean = new SearchBean(iMessage.getTargetId());
        // Avatar and name come from the target's DB record when one exists. Otherwise they come
        // from the message's own user, and if that is also null, from a default user with
        // DEFAULT_AVATAR_URL.
        IMUser imUser = IMUserHelper.getInstance().getIMUser(iMessage.getTargetId());
        //优先从db中取，因为有可能借助消息内容设置的用户头像，数据库中的user 一定是最新的。
        if (imUser != null || user == null) {
            user = imUser;
        }
        if (user == null) {
            user = new IMUser("Acme");
            user.portraituri = DEFAULT_AVATAR_URL;
        }

        searchBean.avatarPath = user.portraituri;
        searchBean.name = user.username;
        // Incoming messages show their received time and outgoing ones their sent time, both
        // formatted by ChatDateUtils.getTimeSearchChatList.
        if (iMessage.isReceive()) {
            searchBean.time = ChatDateUtils.getTimeSearchChatList(iMessage.getReceivedTime());
        } else {
            searchBean.time = ChatDateUtils.getTimeSearchChatList(iMessage.getSentTime());
        }

        // The sender is looked up separately from the target, so the name prefix in content
        // belongs to the sender while avatar and name belong to the target.
        IMUser senderUser = IMUserHelper.getInstance().getIMUser(iMessage.getSenderUserId());
        if (senderUser != null && !TextUtils.isEmpty(senderUser.username)) {
            // 普通消息展示格式为【姓名：消息内容】 或 【无法预览该消息】
            searchBean.content = senderUser.username + ": " + iMessage.getDigest();
        } else {
            // 接收到通知类消息时，展示【无法预览该消息】
            searchBean.content = iMessage.getDigest();
        }
        // Type 1 and the message as extra mark this as a single-message bean, as opposed to the
        // type 2 conversation summaries.
        searchBean.setType(1);
        searchBean.extra = iMessage;
        return searchBean;
    }
}
