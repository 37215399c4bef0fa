/*
 * Declares the presenter and view pair for the forward screen: the presenter loads conversations,
 * loads avatar and name data, and matches a list of users, and the view receives the conversation
 * list to show.
 */
package com.dortefen.mobile.imkit.chat.forward;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.List;

interface ForwardContract {
    interface Presenter extends BasePresenter {

        void getConversations();

        void getAvatarAndName();

        void matchInfo(@NonNull final List<IMUser> userList);
    }

    interface View extends BaseView<Presenter> {

        void updateList(List<IConversation> conversationList);
    }

}
