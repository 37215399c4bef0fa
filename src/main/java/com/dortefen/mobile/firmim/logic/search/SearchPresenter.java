/*
 * Runs a keyword search across four sources (local apps, contacts, conversation records and
 * topics) and pushes each result set to the SearchContract view as SearchBean lists. Apps are read
 * synchronously from AppsService. Contacts and topics go out as requests that report back to the
 * one shared requestCallback, which switches on the request type string. Conversation records come
 * from IMClient.searchAdapter through a callback that re-posts to the presenter's Handler. Each
 * search keeps its raw results in a field (apps, conversationResults, topics) so the getXxx
 * lookups can map a clicked id back to its model, and every search also fires analytics events for
 * scope and for whether data came back.
 */
package com.dortefen.mobile.firmim.logic.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPresenter implements SearchContract.Presenter {

    /**
     * Request type tags passed to the network calls and echoed back to requestCallback, which uses
     * them to tell contact, record and topic responses apart.
     */
    private static final String TYPE_USER = "user";
    private static final String ACTION_SEARCH = "search";
    private static final String TYPE_RECORD = "record";
    private static final String TYPE_TOPIC = "topic";

    private static final String TYPE_APPS = "apps";

    private SearchContract.View view;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the presenter; the record search callbacks use it to get back to that thread before touching
     * the view.
     */
    private Handler handler;

    /**
     * Last results of each kind of search, kept so the id lookups can return the full model; each
     * is replaced by the next search of its kind.
     */
    private List<IConversationSearchResult> conversationResults;
    private List<TopicBean> topics;
    private List<AppModel> apps;
    private AppsService appsService;
    /**
     * Set through hideTopic and hideApps; topic search is skipped whenever topicHidden is true,
     * while app search is skipped only when type is not 3.
     */
    private boolean topicHidden;
    private boolean appsHidden;

    /**
     * Registers itself with the view at once, so the view holds the presenter before any search
     * runs; the context argument is not stored.
     */
    public SearchPresenter(Context context, SearchContract.View view) {
        this.view = view;
        view.setPresenter(this);
        handler = new Handler();
        appsService = new AppsServiceImp();
    }

    /**
     * Maps every app with no cap, unlike the other converters, which go through limitCount.
     */
    private List<SearchBean> appsToSearchBeans(List<AppModel> appModelList) {
        List<SearchBean> searchBeans = new ArrayList<>();
        for (AppModel appModel : appModelList) {
            SearchBean userBean = new SearchBean(appModel.appId);
            userBean.avatarPath = appModel.iconPath;
            userBean.name = appModel.title;
            userBean.content = appModel.description;
            searchBeans.add(userBean);
        }
        return searchBeans;
    }

    @Override
    public AppModel getAppsById(String id) {
        // Linear scan of the last app results; returns null when no app search has run, when id is
        // null or when nothing matches.
        if (apps == null || id == null) return null;
        for (int i = 0; i < apps.size(); i++) {
            AppModel appModel = apps.get(i);
            if (id.equals(appModel.appId)) {
                return appModel;
            }
        }
        return null;
    }

    /**
     * Defaults to 0, so lists are capped until setLimit(-1) lifts the cap.
     */
    private int limit;

    @Override
    public IConversation getConversation(String targetId) {
        if (targetId == null) return null;
        for (int i = 0; i < conversationResults.size(); i++) {
            IConversation conversation = conversationResults.get(i).getiConversation();
            if (conversation != null && targetId.equals(conversation.getTargetId())) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Any limit other than -1 caps a list at four: with limit 0 and 7 results it returns 4, with
     * limit -1 it returns 7, and 3 results stay 3 either way.
     */
    private int limitCount(int resultSize) {
        if (limit != -1 && resultSize > 4) {
            return 4;
        }
        return resultSize;
    }

    @Override
    public TopicBean getTopicById(String id) {
        if (topics == null || id == null) return null;
        for (int i = 0; i < topics.size(); i++) {
            TopicBean bean = topics.get(i);
            if (bean != null && id.equals(bean.id)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void hideApps(boolean hide) {
        this.appsHidden = hide;

    }

    @Override
    public void hideTopic(boolean hide) {
        this.topicHidden = hide;
    }

    @Override
    public void isSmartShow() {
        // Uses a fresh AppsServiceImp rather than the field; the smart entry is shown only when
        // that app exists locally and its isDisplay flag is exactly 1.
        AppsService appsService = new AppsServiceImp();
        AppModel appModel = appsService.getAppModel("ICservice");
        view.showSmart(appModel != null && appModel.isDisplay == 1);
    }

    @Override
    public void searchAllData(String key, int type) {
        // Starts all four searches with the same key and type; apps finish synchronously while the
        // others report back through callbacks. Each sub-search tracks its own scope unless type
        // is 10, and the overall scope is then tracked once more.
        searchAppsData(key, type);
        searchContactData(key, type);
        searchRecordData(key, type);
        searchTopicData(key, type);

        trackSearchScope("全部");
    }

    private boolean checkEmptyKeyword(String keyword) {
        // Returns true for null or empty keywords and, as a side effect, switches the view to its
        // hint screen; callers stop their search when it returns true.
        boolean empty = TextUtils.isEmpty(keyword);
        if (empty) {
            view.showHintView();
        }
        return empty;
    }

    @Override
    public void searchAppsData(String key, int type) {
        if (checkEmptyKeyword(key)) return;
        // When apps are hidden, only a type 3 search still runs.
        if (appsHidden && type != 3) return;

        this.apps = appsService.getSerchApps(key);
        List<SearchBean> beans = appsToSearchBeans(apps);
        // An empty result is reported as no data only when type is 3; for any other type the empty
        // list still goes to showAppsResult and is tracked as having data.
        if ((beans == null || beans.size() == 0) && type == 3) {
            view.hideAppsView();
            view.showNoDataView();
            trackSearchResult(false, "应用");
        } else {
            view.showAppsResult(beans);
            trackSearchResult(true, "应用");
        }

        // Type 10 suppresses the per-scope analytics event; the same check closes each of the
        // other searches.
        if (type != 10) {
            trackSearchScope("应用");
        }
    }

    @Override
    public void searchContactData(@NonNull String key, int type) {
        if (!checkEmptyKeyword(key)) {

            // Runs before the request so showFileHelper is current when requestCallback handles
            // the contact response.
            matchFileHelper(key);

            view.showLoading();

            ParamsArrayList paramsInfo = new ParamsArrayList();
            paramsInfo.addString("username", key);
            paramsInfo.addString("listType", "2");
            // The response comes back to requestCallback tagged with TYPE_USER.
            SDKManager.getInstance().getContactRequest().searchUserName(TYPE_USER, ACTION_SEARCH, null, paramsInfo, requestCallback);
        }

        // Unlike apps and topics, this scope event fires even for an empty keyword, because it
        // sits outside the keyword check.
        if (type != 10) {
            trackSearchScope("联系人");
        }
    }

    @Override
    public void searchRecordData(String key, int type) {
        if (!checkEmptyKeyword(key)) {

            view.showLoading();

            // Both paths post to the handler, so the view and conversationResults are only touched
            // on the thread that created the presenter.
            IMCallback<List<IConversationSearchResult>> callback = new IMCallback<List<IConversationSearchResult>>() {
                @Override
                public void onError(String eventId, List<IConversationSearchResult> dataValue, int code, String message) {
                    handler.post(() -> hideRecordResult());
                }

                private void hideRecordResult() {
                    view.hideRecordView();
                }

                @Override
                public void onSuccess(String eventId, List<IConversationSearchResult> dataValue) {
                    handler.post(() -> handleRecords(dataValue));
                }

                private void handleRecords(List<IConversationSearchResult> conversations) {

                    // Stored before the empty check, so getConversation sees the latest results
                    // even when the list is empty.
                    conversationResults = conversations;
                    if (conversationResults == null || conversationResults.size() == 0) {
                        view.hideRecordView();
                        view.showNoDataView();
                        trackSearchResult(false, "会话");
                        return;
                    }

                    List<SearchBean> beans = conversationsToSearchBeans(conversationResults);
                    trackSearchResult(true, "会话");
                    view.showRecordResult(beans);
                }
            };

            // Searches across all conversations; results arrive through the callback above, not
            // through requestCallback.
            IMClient.searchAdapter.searchConversations(key, "searchMessages", callback);
        }

        if (type != 10) {
            trackSearchScope("会话");
        }
    }

    /**
     * Shared between matchFileHelper and the contact branches of requestCallback; it keeps its
     * previous value when matchFileHelper returns early.
     */
    boolean showFileHelper = false;

    private void matchFileHelper(String key) {
        if (!IMConfigManager.isWChatMain()) {
            return;
        }

        // Matches when the key contains any one of these five characters, so a single character
        // such as 文 is enough to add the file helper entry.
        Pattern pattern = Pattern.compile("文|件|小|助|手");
        Matcher matcher = pattern.matcher(key);

        showFileHelper = matcher.find();

        Log4Utils.d("searchRecordData", key + "--->" + showFileHelper);
    }

    private List<SearchBean> usersToSearchBeans(List<IMUser> users) {
        // Returns null for null input; otherwise the list is cut from the front to limitCount
        // entries and each name reads username(oaname).
        if (users == null) return null;

        int resultSize = users.size();

        resultSize = limitCount(resultSize);

        List<SearchBean> searchBeans = new ArrayList<>(resultSize);
        for (int i = 0; i < resultSize; i++) {

            IMUser user = users.get(i);

            SearchBean userBean = new SearchBean(user.id);
            userBean.avatarPath = user.portraituri;
            userBean.name = user.username + "(" + user.oaname + ")";
            userBean.content = user.departFullname;
            userBean.phoneNumber = user.mobile;
            // 2 不支持任何
            userBean.permission = !TextUtils.equals(user.chat, "2");
            userBean.userStatus = user.userStatus;
            searchBeans.add(userBean);
        }
        return searchBeans;
    }


    private List<SearchBean> conversationsToSearchBeans(List<IConversationSearchResult> conversationResults) {
        // The cap is applied to input positions before null conversations are skipped, so with the
        // cap at 4 and one null among the first four, only 3 beans come back.
        int resultSize = conversationResults.size();
        resultSize = limitCount(resultSize);

        List<SearchBean> searchBeans = new ArrayList<>(resultSize);

        for (int i = 0; i < resultSize; i++) {

            IConversation conversation = conversationResults.get(i).getiConversation();
            if (conversation == null) {
                continue;
            }

            int matchCount = conversationResults.get(i).getmMatchCount();

            SearchBean conversationBean = new SearchBean(conversation.getTargetId());
            IMUser user = IMUserHelper.getInstance().getIMUser(conversation.getTargetId());

            // A placeholder user stands in for unknown targets, so avatar and name are never read
            // from a null user.
            if (user == null) {
                user = new IMUser("会话");
                user.portraituri = "";
            }
            // Function accounts get their name and avatar filled from the last message, then from
            // the account manager.
            if (OfficialAccountHelper.isFunctionAccount(conversation.getTargetId())) {
                OfficialAccountHelper.setFunctionUserInfo(user, conversation.getLastMessage());
                FunctionAccountManager.getInstance().matchAvatarName(conversation.getTargetId(), user);
            }

            conversationBean.avatarPath = user.portraituri;
            String username = user.username;
            if (username == null) {
                username = "会话";
            }
            conversationBean.name = username;
            // Default content is a count label, e.g. matchCount 3 gives 3条相关聊天记录; a single match
            // shows the last message's digest instead and keeps the conversation in extra.
            conversationBean.content = matchCount + "条相关聊天记录";
            if (matchCount == 1) {
                IMessage message = conversation.getLastMessage();
                conversationBean.content = message.getDigest();
                conversationBean.extra = conversation;
            }
            searchBeans.add(conversationBean);
        }
        return searchBeans;
    }

    /**
     * Sends one v4_search_result event whose hasData property reflects b and whose type names the
     * searched source.
     */
    private void trackSearchResult(boolean b, String type) {

        Properties properties = new Properties();
        properties.setProperty("hasData", b ? "有数据" : "无数据");
        properties.setProperty("type", type);
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "v4_search_result", properties);

    }


    private void trackSearchScope(String type) {

        Properties properties = new Properties();
        properties.setProperty("type", type);
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "v4_search_scope", properties);
    }

    private List<SearchBean> topicsToSearchBeans(List<TopicBean> topics) {
        // Same cap-then-skip order as conversationsToSearchBeans; topic beans fill content,
        // comment, count and time instead of name.
        int resultSize = topics.size();

        resultSize = limitCount(resultSize);

        List<SearchBean> searchBeans = new ArrayList<>(resultSize);
        for (int i = 0; i < resultSize; i++) {
            TopicBean topicBean = topics.get(i);
            if (topicBean == null) {
                continue;
            }
            SearchBean bean = new SearchBean(topicBean.id);
            bean.avatarPath = topicBean.cover;
            bean.content = topicBean.title;
            bean.comment = topicBean.commentNum;
            bean.count = topicBean.readedNum;
            bean.time = topicBean.createdTimeFormat;

            searchBeans.add(bean);
        }
        return searchBeans;
    }

    @Override
    public void searchTopicData(String key, int type) {
        if (checkEmptyKeyword(key)) return;
        // Unlike apps, hidden topics are skipped for every type.
        if (topicHidden) return;

        view.showLoading();

        // The result returns to requestCallback tagged with TYPE_TOPIC.
        AppRequestCenter.getInstance().getTopicCenter().searchTopic(TYPE_TOPIC, "search", key, 0, requestCallback);

        if (type != 10) {
            trackSearchScope("神奇家");
        }
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * One callback serves the contact and topic requests and also has a branch for record results;
     * the echoed type string picks the branch. On failure, an unknown type still reaches
     * showNoDataView, while on success it does nothing.
     */
    private final IRequestUICallBack requestCallback = new IRequestUICallBack() {

        @Override
        public void onUIThreadFail(String type, String reqCode, String errorMessage, HashMap attach) {

            if (TYPE_USER.equals(type)) {
                // On failure, the file helper entry is still shown alone when the keyword matched
                // it; showNoDataView is called afterwards in every case.
                if (showFileHelper) {
                    List<SearchBean> beans = new ArrayList<>();
                    beans.add(MisFileHelper.obtainFileHelperSearch());
                    view.showContactResult(beans);
                } else {
                    view.hideContactView();
                }
            } else if (TYPE_RECORD.equals(type)) {
                view.hideRecordView();
            } else if (TYPE_TOPIC.equals(type)) {
                view.hideTopicView();
            }

            view.showNoDataView();
        }

        @Override
        public void onUIThreadSuccess(String type, Object reqData, HashMap attach) {
            if (TYPE_USER.equals(type)) {
                List<IMUser> users = (List<IMUser>) reqData;
                List<SearchBean> beans = usersToSearchBeans(users);

                // The file helper entry is appended after the capped users, so the list can hold
                // one more than the cap; the contact result is tracked as having data even when no
                // users came back.
                if (showFileHelper) {
                    if (beans == null) {
                        beans = new ArrayList<>();
                    }
                    beans.add(MisFileHelper.obtainFileHelperSearch());
                }
                view.showContactResult(beans);
                trackSearchResult(true, "联系人");
            } else if (TYPE_RECORD.equals(type)) {
                conversationResults = (List<IConversationSearchResult>) reqData;

                if (conversationResults == null || conversationResults.size() == 0) {
                    view.hideRecordView();
                    view.showNoDataView();
                    trackSearchResult(false, "会话");
                    return;
                }

                List<SearchBean> beans = conversationsToSearchBeans(conversationResults);
                trackSearchResult(true, "会话");
                view.showRecordResult(beans);

            } else if (TYPE_TOPIC.equals(type)) {
                List<TopicBean> topics = (List<TopicBean>) reqData;
                if (topics == null || topics.size() == 0) {
                    view.hideTopicView();
                    view.showNoDataView();
                    trackSearchResult(false, "神奇家");
                    return;
                }

                // Stored only after the empty check, so an empty response leaves the previous
                // topics in place for getTopicById.
                SearchPresenter.this.topics = topics;

                List<SearchBean> searchBeans = topicsToSearchBeans(topics);
                view.showTopicResult(searchBeans);
                trackSearchResult(true, "神奇家");
            }
        }
    };
}
