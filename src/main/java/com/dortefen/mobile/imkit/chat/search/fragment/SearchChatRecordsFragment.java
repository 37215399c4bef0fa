/*
 * Provides the search page inside SearchChatRecordsActivity, with two modes chosen by the
 * isSearchMessagesTrun intent extra: searching messages in the current conversation, or searching
 * conversations by keyword. Each non-empty edit calls search. In conversation mode a hit list
 * triggers a getConversationInfo request, and CallBack hands the returned users to bindUsers,
 * which attaches matching users to the hits and shows them in a SearchConversationListAdapter.
 * Tapping a conversation hit runs a message search in that conversation through messageCallback,
 * which replaces the list adapter with a ConversationListAdapter. Tapping a message opens
 * ChatActivity2 at its local id. onViewCreated keeps the setup order initView, initData,
 * setListener, because the later steps use views found by initView.
 */
package com.dortefen.mobile.imkit.chat.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.search.ConversationListAdapter;
import com.dortefen.mobile.imkit.chat.search.SearchConversationListAdapter;
import com.dortefen.mobile.imkit.chat.search.listener.OnRecyclerViewItemClickListener;
import com.dortefen.mobile.imkit.chat.search.listener.OnRecyclerViewItemLongClickListener;
import com.dortefen.mobile.imkit.chat.search.listener.OnSearcyRecyclerViewItemClickListener;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.conversation.RequestConversationInfoModel;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.PhoneUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchChatRecordsFragment extends BaseFragment implements OnRecyclerViewItemLongClickListener, OnSearcyRecyclerViewItemClickListener, OnRecyclerViewItemClickListener {

    private EditText searchEdit;
    private ImageButton clearButton;
    private ImageButton searchIcon;
    private ImageButton moreButton;
    private RecyclerView conversationList;
    private SearchConversationListAdapter adapter;
    /**
     * Receives the reply to the getFriendAndGroupInfo request made in requestConversationInfo.
     */
    private CallBack callBack;
    /**
     * Latest conversation hits; requestConversationInfo reads them to build the request, and
     * bindUsers reads them to attach users.
     */
    private List<IConversationSearchResult> searchResults;
    /**
     * Last non-null text given to search; it is reused when a conversation hit is tapped and is
     * passed into ConversationListAdapter.
     */
    private String keyword;
    private IConversation conversation;
    private LoadingView loadingView;
    private TextView titleView;
    private String pageName = SearchChatRecordsFragment.class.getName();
    /**
     * Users from the last conversation-info reply; bindUsers keeps the previous list when it is
     * given null.
     */
    private ArrayList<IMUser> users = new ArrayList<>();
    private boolean hasSearched = false;
    private boolean searchMessages = false;
    /**
     * Kept from onAttach for starting the chat activity, showing the keyboard and converting dp
     * padding.
     */
    private Context context;
    /**
     * Shared by message-mode searches and by taps on conversation hits; each success builds a new
     * ConversationListAdapter that replaces whatever adapter the list had, and an error shows the
     * no-data view.
     */
    private final IMCallback<List<IMessage>> messageCallback = new IMUICallback<List<IMessage>>() {
        @Override
        public void onUISuccess(String tag, List<IMessage> data) {
            hasSearched = true;
            if (data == null || data.size() <= 0) {
                loadingView.showNoData();
                conversationList.setVisibility(View.GONE);
            } else {
                loadingView.hideAll();
                conversationList.setVisibility(View.VISIBLE);
                ConversationListAdapter adapter = new ConversationListAdapter(getActivity(), R.layout.listview_item_conversation, data, SearchChatRecordsFragment.this, keyword, conversation, searchMessages);
                conversationList.setAdapter(adapter);
            }

        }

        @Override
        public void onUIError(String method, List<IMessage> data, int errCode, String s1) {
            loadingView.showNoData();
            conversationList.setVisibility(View.GONE);
        }
    };

    private void initData() {
        callBack = new CallBack();
        // The extras come from SearchChatRecordsActivity.start, which always sets
        // isSearchMessagesTrun to true; without that extra the page searches conversations.
        Intent intent = getActivity().getIntent();
        searchMessages = intent.getBooleanExtra("isSearchMessagesTrun", false);
        if (searchMessages) {
            titleView.setText("搜索历史消息");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        conversationList.setLayoutManager(layoutManager);

    }

    private void initView(View view) {
        searchEdit = (EditText) view.findViewById(R.id.common_search_edit2);
        searchIcon = (ImageButton) view.findViewById(R.id.ib_search);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view_file);
        clearButton = (ImageButton) view.findViewById(R.id.common_search_clear_btn2);
        conversationList = (RecyclerView) view.findViewById(R.id.rv_conversation_list);
        titleView = (TextView) view.findViewById(R.id.tv_search_name);
        // mPageName is inherited from BaseFragment and is set to this class's name.
        mPageName = pageName;
        searchEdit.setHint(R.string.hint_search_chat_record);
    }

    /**
     * Builds one request entry per hit from its target id and private flag, sends the list as JSON
     * in the body parameter, and tags the call getFriendAndGroupInfo, the tag CallBack checks.
     * searchResults must be non-null here; the only caller runs it after a non-empty result.
     */
    private void requestConversationInfo() {
        List<RequestConversationInfoModel> userList = new ArrayList<>(searchResults.size());
        for (int i = 0; i < searchResults.size(); i++) {
            IConversation iConversation = searchResults.get(i).getiConversation();
            userList.add(new RequestConversationInfoModel(iConversation.getTargetId(), iConversation.isPrivate()));
        }
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("body", GSonHelper.getGSon().toJson(userList));
        SDKManager.getInstance().getUserRequest().getConversationInfo("getFriendAndGroupInfo", "", paramsArrayList, callBack);
    }

    /**
     * The conversation is handed over through ConManager's current conversation, while the intent
     * carries only the search-mode flag and the message's local id.
     */
    private void openChat(IConversation conversation, long localId) {
        ConManager.getInstance().setCurrentConversation(conversation);
        Intent intent = new Intent(context, ChatActivity2.class);
        intent.putExtra("extra_is_search_mode", true);
        intent.putExtra("extra_local_id", localId);
        context.startActivity(intent);
    }

    private void setListener() {
        // Posted on the edit view to run 300 ms later, after setup, to show the keyboard.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(context, searchEdit);
            }
        }, 300);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change shows the clear button; afterTextChanged hides it again if the text
                // ended up empty.
                clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the search icon and a 36 dp left padding beside it;
                // non-empty text hides the icon and drops the padding to 8 dp, converted to pixels
                // with dp2px.
                if ("".equals(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                    conversationList.setVisibility(View.GONE);
                    loadingView.hideAll();
                    searchIcon.setVisibility(View.VISIBLE);
                    searchEdit.setPadding(PhoneUtil.dp2px(context, 36.0F), 0, 0, 0);
                } else {
                    searchIcon.setVisibility(View.GONE);
                    searchEdit.setPadding(PhoneUtil.dp2px(context, 8.0F), 0, 0, 0);
                    loadingView.showLoading();
                    // Every non-empty edit shows the loading view and starts a new search.
                    search(s.toString());
                }
            }
        };
        searchEdit.addTextChangedListener(textWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });


    }

    /**
     * Compares each hit's target id with each user id, which is hits times users comparisons, and
     * attaches a user only when its username is non-empty; if several users match, the last one
     * wins. It then shows the hits in a fresh SearchConversationListAdapter.
     */
    private void bindUsers(ArrayList<IMUser> userCaches) {
        if (userCaches != null) {
            users = userCaches;
        }
        for (int i = 0; i < searchResults.size(); i++) {
            for (int j = 0; j < users.size(); j++) {
                if (searchResults.get(i).getiConversation().getTargetId().equals(users.get(j).id) && users.get(j).username != null
                        && !"".equals(users.get(j).username)) {
                    searchResults.get(i).getiConversation().setFromUser(users.get(j));
                }
            }
        }
        conversationList.setVisibility(View.VISIBLE);
        adapter = new SearchConversationListAdapter(getActivity(), R.layout.listview_item_conversation, searchResults, this, this);
        conversationList.setAdapter(adapter);
    }

    /**
     * Null text is ignored and keyword is left unchanged; empty text is stored but sends no
     * request.
     */
    private void search(String keyword) {
        if (keyword == null) {
            return;
        }
        this.keyword = keyword;
        if ("".equals(keyword)) {
            return;
        }
        if (searchMessages) {
            // Message mode always searches ConManager's current conversation and records it, so
            // the message adapter gets the same conversation.
            conversation = ConManager.getInstance().getCurrentConversation();
            IMClient.searchAdapter.searchMessageInConversation(conversation, this.keyword, 100, "searchMessages", messageCallback);
        } else {
            IMClient.searchAdapter.searchConversations(keyword, "searchConversation", new IMUICallback<List<IConversationSearchResult>>() {
                @Override
                public void onUISuccess(String tag, List<IConversationSearchResult> iSearchResults) {
                    // The old hit list is cleared and its adapter notified before the reference is
                    // replaced, so the previous hits disappear while the new ones wait for user
                    // info.
                    if (searchResults != null) {
                        searchResults.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    searchResults = iSearchResults;
                    if (searchResults == null || searchResults.size() <= 0) {
                        conversationList.setVisibility(View.GONE);
                        loadingView.showNoData();
                    } else {
                        loadingView.hideAll();
                        conversationList.setVisibility(View.VISIBLE);
                        // The list is shown now, but the new hits reach an adapter only in
                        // bindUsers once the user info arrives.
                        requestConversationInfo();
                    }

                }

                @Override
                public void onUIError(String method, List<IConversationSearchResult> data, int errCode, String s1) {
                    conversationList.setVisibility(View.GONE);
                    loadingView.showNoData();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Searches messages inside the tapped conversation with the current keyword, passing the click
     * position as the search argument, and records the conversation for the message adapter.
     */
    @Override
    public void onClick(View view, IConversation item, int position) {
        conversation = item;
        IMClient.searchAdapter.searchMessageInConversation(item, keyword, position, "searchMessages", messageCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.imkit_fragment_search_chat_records, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        setListener();
    }

    @Override
    public void onLongClick(View view, IConversation item) {
    }

    /**
     * A tapped message opens the chat at that message's local id.
     */
    @Override
    public void onClick(View view, IConversation item, long localid) {
        openChat(item, localid);
    }

    /**
     * Handles only the getFriendAndGroupInfo tag; on failure the error is just logged and the hits
     * are not shown with user details.
     */
    class CallBack extends IRequestUICallBack {

        @Override
        public void onUIThreadFail(String method, String code, String errorString, HashMap extra) {
            if ("getFriendAndGroupInfo".equals(method)) {
                Log4Utils.e("fail", errorString);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onUIThreadSuccess(String method, Object data, HashMap attach) {
            if ("getFriendAndGroupInfo".equals(method)) {
                // The reply data is cast to a list of IMUser, stored in users, and then bound to
                // the current hits.
                users = (ArrayList<IMUser>) data;
                bindUsers(users);
            }
        }
    }
}
