/*
 * Loads the current conversation's group members for the urgent-receiver selection view.
 * getMembers asks the group adapter for them under the request ID "getMembersList". The shared
 * callback caches the result and passes it to the view on success, or shows a short toast on
 * failure. Nothing is requested when no conversation is current.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.widget.Toast
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.immanager.IMClient

class UrgentSelectReceiverPresenter(private val view: UrgentContract.View) : UrgentContract.Presenter {
    private var members: List<IMUser> = ArrayList()

    override fun getMembers() {
        val currentConversation = ConManager.getInstance().currentConversation
        if (currentConversation != null) {
            // The request ID here must match the "getMembersList" branches in callBack, or results
            // and failures are silently ignored.
            IMClient.groupAdapter.getGroupMember("getMembersList", "tag", currentConversation, callBack)
        }
    }

    val callBack: IRequestUICallBack = object : IRequestUICallBack() {
        override fun onUIThreadSuccess(requestID: String, result: Any, extra: HashMap<*, *>?) {
            when(requestID){
                "getMembersList" ->{
                    // The cached list is replaced as a whole by each result, not merged.
                    members = result as List<IMUser>
                    view.updateList(members)
                }
            }
        }

        override fun onUIThreadFail(requestID: String, errorCode: String, errorMsg: String, extra: HashMap<*, *>?) {
            when(requestID){
                "getMembersList" ->{
                    Toast.makeText(BaseApplication.getAppContext(),"获取群成员失败",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        private val TAG = UrgentSelectReceiverPresenter::class.java.simpleName
    }

}
