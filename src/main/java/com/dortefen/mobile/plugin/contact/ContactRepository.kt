/*
 * Sends the contact-list and contact-search requests through one lazily created repository. Each
 * method builds a parameter list and passes a MyRequestRunnable to BaseRequestCenter.execute. The
 * runnable's run() creates the matching request object with the same callback and forwards the
 * runnable's urlParams and bodyParams.
 */
package com.dortefen.mobile.plugin.contact

import com.dortefen.mobile.base.app.request.BaseRequestCenter
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.MyRequestRunnable
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.contact.request.contact.ContactList
import com.dortefen.mobile.plugin.contact.request.contact.SearchContact

class ContactRepository private constructor() : BaseRequestCenter() {

    companion object {
        /**
         * The instance is created on first access, and the private constructor keeps other code
         * from making more.
         */
        val instance: ContactRepository by lazy {
            ContactRepository()
        }
    }

    /**
     * 获取联系人列表
     */
    fun getContactList(requestID:String, tag:String, parentId: String, callback: IRequestUICallBack) {
        val params = ParamsArrayList()
        // Both request methods send listType = NO_COMMUNICATION, so changing that constant changes
        // both requests.
        params.addString("listType", ContactConstant.NO_COMMUNICATION)
        params.addString("parentid", parentId)
        // The tag goes both to execute and to the runnable, and run() reads the parameters back
        // from the runnable rather than from params.
        execute(tag, object : MyRequestRunnable(requestID, tag, null, params, callback) {
            override fun run() {
                ContactList(callback).execute(
                    requestID,
                    tag,
                    urlParams,
                    bodyParams
                )
            }
        })
    }

    /**
     * 搜索联系人
     */
    fun searchUserByName(requestID: String, tag: String, name: String, callback: IRequestUICallBack) {
        val params = ParamsArrayList()
        params.addString("listType", ContactConstant.NO_COMMUNICATION)
        params.addString("username", name)
        execute(tag, object : MyRequestRunnable(requestID, tag, null, params, callback) {
            override fun run() {
                SearchContact(callback).execute(
                    requestID,
                    tag,
                    urlParams,
                    bodyParams
                )
            }
        })
    }
}
