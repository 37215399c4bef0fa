/*
 * Declares the view and presenter pair for the conversation list screen, with the view bound to
 * this presenter type through BaseView. The view side covers list refresh and removal, the empty
 * state, unread counts, and connection, user and PC status display. The presenter side covers IM
 * listener setup and removal, loading, retrying and syncing conversations, and per-conversation
 * actions such as pinning, clearing unread and removal. ConContract is package-private, so only
 * classes in this package can name these interfaces.
 */
package com.dortefen.mobile.imkit.conversation;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.quickmenu.ConQuickMenu;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表页面
 */

interface ConContract {
    interface View extends BaseView<Presenter> {

        void showNoConversation();

        void hideNoConversation();

        void clearList();

        /**
         * 刷新指定条数据
         */
        void updateList(int targetId);

        /**
         * 更新置顶
         */
        void updateTopList();

        void updateTopMenu();

        /**
         * This overload refreshes using a conversation object. Its siblings take an int id for one
         * row, or no argument for the whole list.
         */
        void updateList(IConversation conversation);

        /**
         * 刷新全部会话列表
         */
        void updateList();

        // 初始化列表
        void updateListOnCreate();

        void setMenuData(ArrayList<ConQuickMenu> menus);


        /**
         * 移除单个会话
         *
         * @param position 会话位置
         */
        void removeCon(int position);

        boolean isVisiable();

        /**
         * 设置列表头像和名字
         */
        void bindHeadImage();

        void printConnectStatus(String status);

        /**
         * 刷新未读总条数
         */
        void updateUnread(int number);

        /**
         * 刷新悬浮的总未读数
         */
        void setFloatNumAndshowOrHide();

        /**
         * user status 改变
         */
        void setUserStatus(int userStatus);

        /**
         * pc 状态获取
         */
        void setPcStatus(GetPcState.GetPcStateRes pcStatus);

        /**
         * 匹配成功
         */
        void matchSuccess();


        void scrollToNextUnread();

        // 检查同步状态
        void checkNeedSyncMessage();

        void showUrgentStackActivity();

    }

    /**
     * Several actions appear under the same name on both sides, such as removeCon, setUserStatus
     * and checkNeedSyncMessage, but with different parameters. The view's removeCon takes a list
     * position, while the presenter's takes the conversation itself.
     */
    interface Presenter extends BasePresenter {


        void initImConnectListener();

        void initImListener();

        void removeImListener();

        void getAvatarAndName();

        /**
         * Single-conversation overload of getAvatarAndName; its argument is declared non-null.
         */
        void getAvatarAndName(@NonNull IConversation conversation);

        void getConQuickMenu();

        void getGroupInfo(IConversation item);

        void getLastMsgUserInfo();

        /**
         * 获取同步状态
         */
        void checkNeedSyncMessage();

        /**
         * retry获取会话列表
         */
        void retryLoadConversations();

        /**
         * 获取会话列表
         */
        void getConversations();

        /**
         * 强制获取会话列表
         */
        void forceGetConversations();

        /**
         * 停止重试获取会话列表
         */
        void cancelRetryLoadConversations();

        void clearConversation();

        void clearUnread(@NonNull IConversation conversation);

        void setConTop(@NonNull IConversation conversation);

        void initData();

        /**
         * 刷新所有未读数
         */
        void getAllUnreadNumber();

        void removeCon(@NonNull IConversation con);

        void getStickers();

        /**
         * 同步会话
         */
        void syncConversation(String lastMessage, int messageId,int messageBegin);

        /**
         * 同步当前会话的已读状态
         */
        void syncConversationReadStatus();

        /**
         * 获取当前用户状态
         */
        void getUserStatus();
        /**
         * 设置用户状态
         */
        void setUserStatus(int mobileState);

        /**
         * 获取官方会话信息
         */
        void getOfficialAvatarAndName();

        /**
         * Paged load for one jid by page index and limit. The isRefresh flag comes from the
         * caller.
         */
        void getConversation(String jid, int pageIndex, int limit, boolean isRefresh);

        void reconnect();


        void cancelCheckConnect();

        /**
         * Overload of getLastMsgUserInfo that works on the list passed in rather than taking no
         * argument.
         */
        void getLastMsgUserInfo(List<IConversation> conversations);

        /**
         * The users list is declared non-null.
         */
        void matchInfo(@NonNull ArrayList<IMUser> users);

        void getUrgentMessages();

        void getQuickListNet();

        void clearConversationAndMessage();
    }
}
