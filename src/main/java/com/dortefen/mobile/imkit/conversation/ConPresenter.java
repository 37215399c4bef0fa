/*
 * The page creates the presenter with its view and registers it with initImConnectListener and
 * initImListener; removeImListener removes both, and until then the listeners keep calling the
 * view. Connecting, any SDK conversation change and most bus events end in getConversations.
 * getConversations rebuilds ConManager's list from the SDK, sorts it, redraws the page and pushes
 * the unread total. Clearing unread and deleting call the SDK first and touch ConManager and the
 * view only in the success callback; the error callbacks do nothing.
 */
package com.dortefen.mobile.imkit.conversation;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.config.AppConfig;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.line.LineUtil;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imkit.sdkcore.request.StickerCenter;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.conversation.ConversationInterface;
import com.dortefen.mobile.imlib.connection.IMConnectionInterface;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.quickmenu.ConQuickMenu;
import com.dortefen.mobile.imlib.model.message.MisMsgBox;
import com.dortefen.mobile.imlib.model.message.UrgentStackData;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drives the conversation list page: reads the recent conversations from the IM SDK into
 * ConManager, follows the connection and the SDK's conversation changes, and clears, removes and
 * counts conversations for the page.
 */
public class ConPresenter {

    /**
     * Also used as the request tag on SDK calls.
     */
    private static final String TAG = "ConPresenter";

    private final ConContract.View view;

    /**
     * Each status callback reads the current status from connectionAdapter rather than trusting
     * which callback fired.
     */
    private final IMConnectionInterface.IMConnectListener connectListener = new IMConnectionInterface.IMConnectListener() {
        @Override
        public void connecting() {
            view.setUserStatus(IMClient.connectionAdapter.getConnectionStatus());
        }

        @Override
        public void connected() {
            view.setUserStatus(IMClient.connectionAdapter.getConnectionStatus());
            // Reloads after connecting, so the list reflects the SDK once the connection is back.
            getConversations();
        }

        @Override
        public void disConnected() {
            view.setUserStatus(IMClient.connectionAdapter.getConnectionStatus());
        }

        @Override
        public void connectionTokenInvalid(String invalidToken) {
        }

        @Override
        public void kickOff() {
            view.setUserStatus(IMClient.connectionAdapter.getConnectionStatus());
        }
    };

    /**
     * Both callbacks ignore their arguments and reload the whole list.
     */
    private final ConversationInterface.ConversationChangeListener changeListener = new ConversationInterface.ConversationChangeListener() {
        @Override
        public void onConversationChange(List<IConversation> conversationList) {
            getConversations();
        }

        @Override
        public void onConversationUnreadChanged(int count, String targetId) {
            getConversations();
        }
    };

    public ConPresenter(ConContract.View view) {
        this.view = view;
    }

    /** Shows what ConManager holds, or reads the list from the SDK when it holds nothing. */
    public void initData() {
        // An empty manager means loading; otherwise the held list is shown and counted.
        if (ConManager.getInstance().getConversationSize() == 0) {
            getConversations();
        } else {
            view.updateList();
            getAllUnreadNumber();
        }
    }

    public void initImConnectListener() {
        IMClient.connectionAdapter.addConnectionStatusListener(connectListener);
    }

    public void initImListener() {
        IMClient.conversationAdapter.addConversationChangeListener(changeListener);
    }

    public void removeImListener() {
        IMClient.connectionAdapter.removeConnectionStatusListener(connectListener);
        IMClient.conversationAdapter.removeConversationChangeListener(changeListener);
    }

    /**
     * Replaces ConManager's conversations with the SDK's recent ones and refreshes the page; the
     * function accounts' go to FunctionAccountManager, folded into its parent conversation.
     */
    public void getConversations() {
        IMClient.conversationAdapter.getConversationList(TAG, new IMUICallback<List<IConversation>>() {
            @Override
            public void onUISuccess(String requestId, List<IConversation> conversations) {
                ConManager manager = ConManager.getInstance();
                FunctionAccountManager functions = FunctionAccountManager.getInstance();
                // Cleared before refilling, so conversations the SDK no longer returns drop out;
                // addConversation still skips dismissed groups.
                manager.clearConversations();
                if (conversations != null) {
                    for (IConversation conversation : conversations) {
                        // Function child accounts go to FunctionAccountManager instead of the
                        // list. For example, three child conversations put none in the list, and
                        // their parent is added once below.
                        if (OfficialAccountHelper.isFunctionChildAccount(conversation.getTargetId())) {
                            functions.addFunctionConversation(conversation);
                        } else {
                            manager.addConversation(conversation);
                        }
                    }
                }
                if (!functions.getConversations().isEmpty()) {
                    manager.addConversation(functions.getParentConversation());
                }
                // Sorted before the view redraws, so the rows come out in order.
                manager.sortConversations();
                if (manager.getConversationSize() == 0) {
                    view.clearList();
                } else {
                    view.updateList();
                }
                // Counted after the rebuild, so the total matches the list just shown.
                getAllUnreadNumber();
            }

            @Override
            public void onUIError(String requestId, List<IConversation> data, int code, String message) {
            }
        });
    }

    public void checkNeedSyncMessage() {
        getConversations();
    }

    /** Fills the names and senders the conversations lack (SyncUserManager), which redraws the list. */
    public void getAvatarAndName() {
        // Passes a copy of the list, so the sync walks a snapshot even if ConManager's list is
        // rebuilt meanwhile.
        SyncUserManager.getInstance().syncUserInfo(new ArrayList<>(ConManager.getInstance().getConversations()));
    }

    public void clearUnread(@NonNull IConversation conversation) {
        IMClient.conversationAdapter.clearMessagesUnreadStatus(conversation, new IMUICallback<Boolean>() {
            @Override
            public void onUISuccess(String requestId, Boolean data) {
                // The held instance is looked up by target id, since it may not be the object that
                // was passed in; it is zeroed and its row redrawn.
                IConversation held = ConManager.getInstance().findConversationById(conversation.getTargetId());
                if (held != null) {
                    held.setUnReadMessageCount(0);
                    view.updateList(held);
                }
                getAllUnreadNumber();
            }

            @Override
            public void onUIError(String requestId, Boolean data, int code, String message) {
            }
        });
    }

    /** Deletes the conversation in the SDK, then takes it off the list. */
    public void removeCon(@NonNull IConversation con) {
        IMClient.conversationAdapter.deleteConversation(con, TAG, new IMUICallback<Boolean>() {
            @Override
            public void onUISuccess(String requestId, Boolean data) {
                // The position is taken before removal; it is -1 when ConManager doesn't hold the
                // conversation.
                int position = ConManager.getInstance().getConversations().indexOf(con);
                ConManager.getInstance().removeConversation(con);
                view.removeCon(position);
                getAllUnreadNumber();
            }

            @Override
            public void onUIError(String requestId, Boolean data, int code, String message) {
            }
        });
    }

    public void clearConversation() {
        // Local only; the SDK is not asked to delete anything.
        ConManager.getInstance().clearConversations();
        view.clearList();
        getAllUnreadNumber();
    }

    public void getAllUnreadNumber() {
        // Silenced conversations are left out of the total.
        view.updateUnread(ConManager.getInstance().getUnReadNumber());
    }

    public void reconnect() {
        LineUtil.checkNeedReconnect();
    }

    public void setUserStatus(int mobileState) {
        // Tells the SDK the line state, then shows it.
        IMClient.connectionAdapter.setLineState(mobileState);
        view.setUserStatus(mobileState);
    }

    /** Nothing is scheduled to check the connection, so there is nothing to cancel. */
    public void cancelCheckConnect() {
    }

    /** Loading is not retried, so there is nothing to cancel. */
    public void cancelRetryLoadConversations() {
    }

    /** The "+" menu: the quickList config as AppConfig holds it, else asked for alone. */
    public void getConQuickMenu() {
        // The stored config is used first; the server is asked only when AppConfig has none.
        String conf = AppConfig.getString(ReqGetConf.QUICK_LIST_KEY, null);
        if (conf != null) {
            setMenuData(conf);
            return;
        }
        ParamsArrayList params = new ParamsArrayList();
        params.addString("bustype", ReqGetConf.QUICK_LIST_KEY);
        SDKManager.getInstance().getUserRequest().getSingleConf(ReqGetConf.QUICK_LIST_KEY, ReqGetConf.QUICK_LIST_KEY, TAG, params, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
                // Results that aren't a String are ignored.
                if (result instanceof String) {
                    setMenuData((String) result);
                }
            }

            @Override
            public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
            }
        });
    }

    /** The menu's items from the config's JSON list of {name, icon, urlType}. */
    private void setMenuData(String conf) {
        try {
            // JSON that Gson can't parse throws a RuntimeException, which is logged, and the menu
            // is left unset.
            view.setMenuData(new Gson().fromJson(conf, new TypeToken<ArrayList<ConQuickMenu>>() {
            }.getType()));
        } catch (RuntimeException e) {
            Logger.e(TAG, "quickList: " + e);
        }
    }

    /** Syncs the server's sticker groups (StickerGroups keeps them for the chat's panel). */
    public void getStickers() {
        StickerCenter.getInstance().getStickerGroups("getStickerGroups", TAG, null);
    }

    /** The urgent messages kept for the user go into UrgentStackData, whose count the list's float shows. */
    public void getUrgentMessages() {
        IMClient.chatAdapter.getUrgencyList(TAG, 0, new IMCallback<MisMsgBox>() {
            @Override
            public void onSuccess(String requestId, MisMsgBox box) {
                // A null box leaves the stored data as it was, but the float is still refreshed.
                if (box != null) {
                    UrgentStackData.Companion.getInstance().setMisMsgBox(box);
                }
                view.setFloatNumAndshowOrHide();
            }

            @Override
            public void onError(String requestId, MisMsgBox box, int code, String message) {
            }
        });
    }
}
