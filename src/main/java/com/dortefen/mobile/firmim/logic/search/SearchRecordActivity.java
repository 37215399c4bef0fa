/*
 * Takes a conversation and a keyword from the launching intent, asks IMClient.searchAdapter for up
 * to 100 matching messages in that conversation and lists them in a SearchListViewEx. Each row
 * carries its IMessage in extra, so a tap can reopen the chat in search mode at that message's
 * local id. initData must run after onCreate has bound searchListView, since the search callback
 * posts into it.
 */
package com.dortefen.mobile.firmim.logic.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;
import com.dortefen.mobile.search.ui.view.list.OnClickItemListener;
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 在单个会话中搜索聊天记录
 */
@Route(path = "mis://search/record")
public class SearchRecordActivity extends ChatBaseActivity implements OnClickItemListener {

    private SearchListViewEx searchListView;
    private IConversation conversation;
    /**
     * Supplies avatar and name for every result row; it is built once in initData before the
     * search starts.
     */
    private IMUser targetUser;

    private void initData() {
        conversation = getIntent().getParcelableExtra("conversation");

        String keyWord = getIntent().getStringExtra("keyWord");
        // Without a conversation no search runs and the list stays empty.
        if (conversation == null) return;

        targetUser = IMUserHelper.getInstance().getIMUser(conversation.getTargetId());
        if (targetUser == null) {
            targetUser = new IMUser("58"); // 这里可能是群组
            // Default avatar from resources for targets the user cache does not know.
            targetUser.portraituri = getString(R.string.default_group_avatar);
        }
        if (OfficialAccountHelper.isFunctionAccount(conversation.getTargetId())) {
            OfficialAccountHelper.setFunctionUserInfo(targetUser, conversation.getLastMessage());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(targetUser.username);
        }


        IMCallback<List<IMessage>> callback = new IMCallback<List<IMessage>>() {
            @Override
            public void onSuccess(String eventId, List<IMessage> dataValue) {
                // A null result leaves the list untouched.
                if (dataValue == null) {
                    return;
                }
                ArrayList<SearchBean> beans = new ArrayList<>(dataValue.size());
                for (int i = 0; i < dataValue.size(); i++) {
                    IMessage theMessage = dataValue.get(i);
                    SearchBean bean = new SearchBean(theMessage.getTargetId());
                    bean.avatarPath = targetUser.portraituri;
                    bean.name = targetUser.username;

                    // Content is prefixed with the sender's name when known, otherwise with a
                    // fixed one-to-one chat label.
                    IMUser user = IMUserHelper.getInstance().getIMUser(theMessage.getSenderUserId());

                    if (user != null) {
                        bean.content = user.username + ": " + theMessage.getDigest();
                    } else {
                        bean.content = "单聊: " + theMessage.getDigest();
                    }

                    bean.extra = theMessage;
                    // Received messages show their received time, sent ones their sent time.
                    if (theMessage.isReceive()) {
                        bean.time = ChatDateUtils.getTimeSearchChatList(theMessage.getReceivedTime());
                    } else {
                        bean.time = ChatDateUtils.getTimeSearchChatList(theMessage.getSentTime());
                    }
                    beans.add(bean);
                }

                // Posting to the list view makes setData run on the UI thread.
                searchListView.post(() -> showResults(beans));
            }

            private void showResults(ArrayList<SearchBean> beans) {
                searchListView.setData(new ArrayList<ISearchBean>(beans), -1);
            }

            @Override
            public void onError(String eventId, List<IMessage> dataValue, int code, String message) {
                Toast.makeText(SearchRecordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };

        // Requests at most 100 matching messages.
        IMClient.searchAdapter.searchMessageInConversation(conversation, keyWord, 100, "searchMessages", callback);
    }

    @Override
    public void onClickItem(String type, int index, SearchBean bean) {
        Intent intent = new Intent(this, ChatActivity2.class);
        intent.putExtra("extra_is_search_mode", true);
        // Relies on extra holding the IMessage set in initData; the local id is passed along with
        // the search-mode flag.
        intent.putExtra("extra_local_id", ((IMessage) bean.extra).getMessageLocalId());

        IConversation t = null;
        // Function accounts keep their conversation in FunctionAccountManager, so the lookup
        // source depends on the target; if neither lookup finds it, the tap does nothing.
        if (!OfficialAccountHelper.isFunctionAccount(conversation.getTargetId())) {
            t = ConManager.getInstance().findConversationById(conversation.getTargetId());
        } else {
            t = FunctionAccountManager.getInstance().getFunctionIconversation(conversation.getTargetId());
        }

        if (t != null) {
            // Set before startActivity so it is already in place when the chat screen starts.
            ConManager.getInstance().setCurrentConversation(t);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat_records);
        ActivityUtils.initToolbar(this);

        searchListView = findViewById(R.id.search_list_contact);
        searchListView.setTitle(getString(R.string.chat_record));
        searchListView.hideTitleLayout();
        searchListView.setMoreHint(getString(R.string.search_more_chat_record_hint));
        searchListView.setType("chat");
        searchListView.setOnItemClickListener(this);
        // Called last because the search callback fills searchListView, which must already be
        // bound and configured.
        initData();
    }
}
