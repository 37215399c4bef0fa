/*
 * Opens a chat from a confirmed contact selection: a single plain contact opens a one-to-one
 * conversation, and anything else goes to the conversation service to create a group, whose
 * listener then opens the result. The three services are looked up through the router by
 * intService, which onSubmit calls before using them; any lookup may yield null.
 */
package com.dortefen.mobile.plugin.compo.strategy

import com.dortefen.mobile.plugin.compo.data
import android.os.Bundle
import android.widget.Toast
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.chat.IImUserInterface
import com.dortefen.mobile.base.app.chat.IUserConversationInterface
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.contact.adapter.create.Convert
import com.dortefen.mobile.router_base.addressbook.ItemType
import com.dortefen.mobile.router_base.im.CreateGroupListener
import com.dortefen.mobile.router_base.im.IConversationService
import com.dortefen.mobile.router_base.im.IGroupService
import com.dortefen.mobile.router_base.im.IIMUserService

open class IMStrategy : ContactStrategy() {

    protected var iIMUserService: IIMUserService? = null

    protected var iConversationService: IConversationService? = null

    protected var iGroupService: IGroupService? = null

    protected fun intService() {
        iConversationService = Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext()) as IConversationService?
        iIMUserService = Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext()) as IIMUserService?
        iGroupService = Router.build("/im/addGroup").navigation(BaseApplication.getAppContext()) as IGroupService?
    }

    override fun onSubmit(chooser: ContactChooser) {
        if (curContext == null) {
            return
        }
        val activity = curContext!!.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val list = chooser.data
        if (list == null || list.isEmpty()) {
            return
        }
        intService()

        // Example: one selected item of type CONTACT, with isAdd and isAddTo both false, opens a
        // direct chat; one DEPT item, or two contacts, falls through to group creation.
        if (list.size == 1 && !isAdd && !isAddTo) {
            val contact = list[0]
            if (contact.type == ItemType.CONTACT.ordinal) {
                if (iConversationService != null) {
                    val bundle = Bundle()
                    // The cast throws if the contact's model is not an IMUser.
                    bundle.putParcelable("IMUser", contact.model as IMUser)
                    iConversationService!!.createSingleConversationAndGo(activity, bundle)
                }
                // Completion is reported even when no conversation service was found.
                chooser.onCompleted()
                return
            }
        }

        // Users and department ids travel in the same bundle, under the keys IMUsers and DeptList.
        val listusers = Convert.getUserList(list)
        val deptList = Convert.getdeptIdList(list)
        val bundle = Bundle()
        bundle.putParcelableArrayList("IMUsers", listusers)
        bundle.putStringArrayList("DeptList", deptList)
        // Without a conversation service the method stops here, before the loading view is shown
        // and without completing the chooser.
        val conversationService = iConversationService ?: return
        // Each callback dismisses the loading view shown below; only the success and single-chat
        // callbacks complete the chooser, so after a failure it is not completed.
        conversationService.createGroupConversation(activity,bundle, object : CreateGroupListener {
            override fun onCreateGroupFail(errorMsg: String) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                loadingView?.dismissLoading()
            }

            override fun onCreateGroupSuccess(conversation: IUserConversationInterface) {
                // Only the target id is copied into a fresh IMUser, and that is all this bundle
                // carries to open the group chat.
                val singlebundle = Bundle()
                val user = IMUser()
                user.id = conversation.getTargetId()
                singlebundle.putParcelable("IMUser",user)
                iConversationService!!.createGroupConversationAndGo(activity, singlebundle)
                chooser.onCompleted()
                loadingView?.dismissLoading()
            }

            override fun onCreateSingle(user: IImUserInterface) {
                val userBundle = Bundle()
                userBundle.putParcelable("IMUser", user as IMUser)
                conversationService.createSingleConversationAndGo(activity, userBundle)
                chooser.onCompleted()
                loadingView?.dismissLoading()

            }
        })
        loadingView?.showLoading()
    }
}
