package com.dortefen.mobile.imkit.conversation;

import com.dortefen.mobile.imlib.event.MyEventBusConstant;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.util.ExecutorUtil;

/**
 * The app's events as the conversation list page takes them: new and sent messages reload the
 * list from the IM SDK, reads clear a conversation's unread count, and the list and top list
 * refresh when asked (a pin re-sorts the rows and reads the pinned list); the PC's state shows in
 * the list's header; urgent messages packed up (one or all) refresh the list's urgent float.
 */
public class ConEventBus {

    private final ConContract.View view;
    private final ConPresenter presenter;

    public ConEventBus(ConContract.View view, ConPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    /** Events come on a background thread; they are taken on the main thread. */
    public void onEventBusEvent(MyEventBusEvent event) {
        if (event == null || event.type == null) {
            return;
        }
        ExecutorUtil.runOnUiThread(() -> take(event));
    }

    private void take(MyEventBusEvent event) {
        switch (event.type) {
            case MyEventBusConstant.NEW_MESSAGE:
            case MyEventBusConstant.ADD_MESSAGE_TO_BOTTOM:
            case MyEventBusConstant.RECALL_MESSAGE:
            case MyEventBusConstant.GET_CONVERSATIONS:
                presenter.getConversations();
                break;
            case MyEventBusConstant.CLEAR_UN_READ:
            case MyEventBusConstant.READ_MESSAGE:
                if (event.data instanceof IConversation) {
                    presenter.clearUnread((IConversation) event.data);
                }
                break;
            case MyEventBusConstant.UPDATE_CONVERSATION_LIST_VIEW:
                view.updateList();
                break;
            case MyEventBusConstant.UPDATE_CONVERSATION_LIST_VIEW_PRECISE:
                if (event.data instanceof IConversation) {
                    view.updateList((IConversation) event.data);
                }
                break;
            case MyEventBusConstant.UPDATE_CON_LIST_TOP:
            case MyEventBusConstant.TOP_CONVERSATION:
                view.updateList();
                view.updateTopList();
                break;
            case MyEventBusConstant.UPDATE_PC_STATE:
                if (event.data instanceof GetPcState.GetPcStateRes) {
                    view.setPcStatus((GetPcState.GetPcStateRes) event.data);
                }
                break;
            case MyEventBusConstant.PACK_UP_URGENT_MESSAGE:
            case MyEventBusConstant.PACK_UP_ALL_URGENT_MESSAGE:
                view.setFloatNumAndshowOrHide();
                break;
            case MyEventBusConstant.MIS_CLEAR_CONVERSATION:
                presenter.clearConversation();
                break;
            default:
                break;
        }
    }
}
