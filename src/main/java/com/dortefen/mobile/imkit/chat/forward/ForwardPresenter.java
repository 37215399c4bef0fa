/*
 * Presenter for the forward screen that builds the list of conversations a user can forward to and
 * keeps the view showing it. getConversations fills a local list from the ConManager cache or,
 * when that is empty, from an async fetch. It then drops duplicates and filtered kinds. On the
 * async path it also requests profile info and syncs users before updating the view. The profile
 * reply reaches Callback, which passes it to matchInfo. matchInfo attaches users to conversations
 * on an io thread and refreshes the view on the main thread, always with the same list instance.
 * cardShare separately posts a card to a set of conversations.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.dynamiccard.ICardRequest;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imkit.sdkinterface.IUserRequest;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.conversation.ConversationUpdateHelper;
import com.dortefen.mobile.imlib.conversation.RequestConversationInfoModel;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationUtil;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ForwardPresenter implements ForwardContract.Presenter {
    private static final String TAG = "ForwardPresenter";
    private ForwardContract.View view;
    /**
     * Handed to view.updateList by reference. getConversations appends without clearing, and
     * repeated target ids are later dropped in removeSpecialConversations.
     */
    private final List<IConversation> conversations = new ArrayList<>();
    /**
     * Receives the getFriendAndGroupInfo reply and routes it to matchInfo.
     */
    private final Callback callback;
    private final IUserRequest userRequest;
    private final ICardRequest cardRequest;
    ForwardPresenter(ForwardContract.View view) {
        this.view = view;
        callback = new Callback();
        userRequest = SDKManager.getInstance().getUserRequest();
        cardRequest = SDKManager.getInstance().getCardRequest();
    }

    /**
     * 匹配数据
     */
    private void attachUsers(List<IMUser> userArrayList) {
        // For each conversation, except office-notice ones, the first user whose id equals the
        // target id is attached. That user's isGroup is overwritten from the conversation.
        // Example: for target "u1" and users [{id u1, username null}, {id u1, username "A"}], the
        // second user is attached.
        if (userArrayList == null) return;

        for (int i = 0; i < conversations.size(); i++) {
            IConversation conversation = conversations.get(i);

            if (OfficialAccountHelper.isOfficeNotice(conversation.getTargetId())) continue;

            for (IMUser user : userArrayList) {
                if (user != null && user.username != null) { // 仅有 id 的对象全都不匹配
                    if (TextUtils.equals(conversation.getTargetId(), user.id)) {
                        user.isGroup = conversation.isGroup();
                        conversation.setFromUser(user);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 获取选择选人对象，并过滤掉指定会话列表
     */
    private void removeSpecialConversations() {
        // The toast shows only when the list is empty. The cached path never reaches here empty,
        // so in practice only an empty async result triggers it.
        if (conversations.size() == 0) {
            Toast.makeText(BaseApplication.getAppContext(), R.string.get_conversation_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        // An explicit iterator allows removing entries in place while scanning.
        Iterator<IConversation> iterator = conversations.iterator();
        HashSet<String> set = new HashSet<>();
        while (iterator.hasNext()) {
            IConversation conversation = iterator.next();
            // The first conversation for a target id wins. Later ones are removed before any other
            // check runs.
            if (set.contains(conversation.getTargetId())) {
                // 遇到重复会话时移除该会话
                iterator.remove();
                continue;
            } else {
                // The id is recorded even if this conversation is removed below as special. A
                // later duplicate of it is therefore also removed.
                set.add(conversation.getTargetId());
            }
            // This one fixed target id is kept, with its portrait replaced from a local source,
            // even if it would count as special.
            if ("201907231436252a2c8e18".equals(conversation.getTargetId())) {
                MisFileHelper.replacePortaitByLocal(conversation);
            } else if (IConversationUtil.isSpecialCon(conversation) || IConversationUtil.isDeparture(conversation)) {
                iterator.remove();
            }
        }
    }

    /**
     * Each conversation becomes an IPair string of target id and source, serialized as a JSON
     * array of strings. Two conversations give a two-element array, and an empty list gives "[]".
     */
    private String toPairJson(LinkedList<IConversation> conversations) {
        List<String> array = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            IConversation con = conversations.get(i);
            array.add(new IPair(con.getTargetId(), con.getTargetSource()).getPairString());
        }
        Gson gson = new Gson();

        return gson.toJson(array);
    }

    /**
     * Sends appId, topicId and data as given, and sends toUsers as the pair JSON built by
     * toPairJson.
     */
    public void cardShare(String appId, String topicId, LinkedList<IConversation> toUsers, String data) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("appId", appId);
        paramsArrayList.addString("topicId", topicId);
        paramsArrayList.addString("toUsers", toPairJson(toUsers));
        paramsArrayList.addString("data", data);
        cardRequest.cardShare(null, paramsArrayList, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String TAG, Object object, HashMap hashMap) {

            }

            @Override
            public void onUIThreadFail(String TAG, String errorCode, String reason, HashMap hashMap) {

            }
        });
    }

    @Override
    public void getAvatarAndName() {

        // Skips the request when the local list is empty.
        if (conversations.size() == 0) {
            return;
        }
        // The ids needing an update are computed from the full ConManager cache, not from the
        // filtered local list.
        ArrayList<RequestConversationInfoModel> ids = ConversationUpdateHelper.getUpdateId(ConManager.getInstance().getConversations());

        // When nothing needs updating, no request is made and the view keeps the names it already
        // has.
        if (ids == null || ids.size() <= 0) {
            return;
        }

        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("body", GSonHelper.getGSon().toJson(ids));
        // Callback matches this tag to route the reply.
        userRequest.getConversationInfo("getFriendAndGroupInfo", TAG, paramsArrayList, callback);
    }

    @Override
    public void getConversations() {
        conversations.addAll(ConManager.getInstance().getConversations());
        if (conversations.size() == 0) {
            // Fallback fetch, used only when the cache is empty.
            IMClient.conversationAdapter.getConversationList("getConversations", new IMUICallback<List<IConversation>>() {
                @Override
                public void onUIError(String s, List<IConversation> iConversationList, int i, String s1) {
                    Toast.makeText(BaseApplication.getAppContext(), R.string.get_conversation_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUISuccess(String s, List<IConversation> iConversationList) {
                    conversations.addAll(iConversationList);
                    // Filtering runs before the profile request and the user sync, so removed
                    // conversations are neither requested nor synced.
                    removeSpecialConversations();
                    getAvatarAndName();
                    SyncUserManager.getInstance().syncUserInfo(conversations);
                    view.updateList(conversations);
                }
            });
        } else {
            // The cached path filters and shows the list, but skips the profile request and the
            // user sync.
            removeSpecialConversations();
            view.updateList(conversations);
        }
    }

    class Callback extends IRequestUICallBack {

        @Override
        public void onUIThreadSuccess(String TAG, Object object, HashMap hashMap) {
            // Only the tagged reply is handled. Its payload is cast unchecked to a list of IMUser.
            if ("getFriendAndGroupInfo".equals(TAG)) {
                ArrayList<IMUser> userArrayList = (ArrayList<IMUser>) object;
                matchInfo(userArrayList);
            }
        }

        @Override
        public void onUIThreadFail(String TAG, String errorCode, String reason, HashMap hashMap) {

        }
    }

    @Override
    public void matchInfo(@NonNull List<IMUser> userList) {
        // The observable emits no items, only completion. The attaching happens on an io thread,
        // and onComplete logs and updates the view on the main thread.
        Observable.create(new ObservableOnSubscribe<ArrayList<IMUser>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<IMUser>> emitter) {
                attachUsers(userList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<IMUser>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<IMUser> value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        IMLogger.dCon(TAG, "matchInfo", conversations);
                        view.updateList(conversations);
                    }
                });
    }
}
