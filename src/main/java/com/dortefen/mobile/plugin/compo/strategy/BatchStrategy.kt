/*
 * Turns a mixed selection of contacts, departments and groups into a flat contact list that
 * becomes the source activity's result. onSubmit checks the current activity and the selection,
 * then either returns a lone contact directly or posts the grouped ids to the attendee request,
 * whose callback expands the reply into ContactModel items. callbackData finishes the source
 * activity and then completes the chooser.
 */
package com.dortefen.mobile.plugin.compo.strategy

import com.dortefen.mobile.plugin.compo.data
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.imkit.contact.select.BatchSelectPresenter
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel
import com.dortefen.mobile.plugin.contact.request.ContactCenter
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType
import com.dortefen.mobile.router_base.im.IIMUserService

class BatchStrategy : ContactStrategy() {

    var filterNoChat: Boolean = false
    var kickYourself: Boolean = false
    /**
     * When true, the user from iIMUserService goes first in the list built from a successful
     * reply; the single-contact path never adds that user.
     */
    var autoAddMe: Boolean = false


    var mChooser: ContactChooser? = null
    private var iIMUserService: IIMUserService? = null


    override fun onSubmit(chooser: ContactChooser) {
        this.mChooser = chooser

        // Work stops silently unless the current activity is still alive; nothing is shown or
        // sent.
        if (curContext == null) {
            return
        }

        val context = curContext?.get()
        if (context == null || context.isFinishing || context.isDestroyed) {
            return
        }
        val data = chooser.data
        // An empty selection only shows a toast; no request is made and the chooser is not
        // completed.
        if (data == null || data.isEmpty()) {
            Toast.makeText(context, "没有选中任何联系人", Toast.LENGTH_SHORT).show()
            return
        }
        intService()
        // Exactly one plain contact needs no expansion, so it is returned without the request or
        // the loading view; a single department or group still goes through the request.
        if (data.size == 1 && data[0].type == ItemType.CONTACT.ordinal) {
            val list = ArrayList<IContact>()
            list.add(data[0])
            callbackData(list)
            return
        }
        if (loadingView != null) {
            loadingView?.showLoading()
        }
        val params = ParamsArrayList()
        val groups = JsonArray()
        val depts = JsonArray()
        val contacts = JsonArray()
        val json = JsonObject()
        // Ids are sorted into three arrays by type ordinal; an item whose type is none of CONTACT,
        // DEPT or GROUP is left out of the request.
        for (value in data) {
            val contactType = value.type
            if (contactType == ItemType.CONTACT.ordinal) {
                contacts.add(value.id)
            } else if (contactType == ItemType.DEPT.ordinal) {
                depts.add(value.id)
            } else if (contactType == ItemType.GROUP.ordinal) {
                groups.add(value.id)
            }
        }
        json.add("groupIds", groups)
        json.add("bspIds", contacts)
        json.add("depIds", depts)
        params.addString("idsJson", json.toString())
        params.addString("kickYourself", if (kickYourself) "1" else "0") //是否踢出已经在群中的人 0=不踢出，1=踢出，默认为0
        params.addString("permFilter", if (filterNoChat) "1" else "0")  //是否排除无权限的人
        ContactCenter.getInstance().addAttendee("addAttendee", BatchSelectPresenter.TAG, null, params, callback)
    }

    private val callback: IRequestUICallBack = object : IRequestUICallBack() {
        override fun onUIThreadSuccess(requestID: String?, result: Any?, hashMap: java.util.HashMap<*, *>?) {

            loadingView?.dismissLoading()
            // Only replies tagged with the id used at submit are handled; an empty contact list
            // just dismisses the loading view and returns nothing.
            if (requestID == "addAttendee") {
                val contacts: ArrayList<IMUser> = result as ArrayList<IMUser>
                if (contacts.isNotEmpty()) {
                    val list = ArrayList<IContact>()
                    if (autoAddMe) {
                        list.add(ContactModel(iIMUserService!!.imUser as IMUser))
                    }
                    for (i in contacts.indices) {
                        list.add(ContactModel(contacts[i]))
                    }
                    callbackData(list)
                }
            }
        }

        override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
            loadingView?.dismissLoading()
            if (requestID == "addAttendee") {
                Toast.makeText(BaseApplication.getAppContext(), R.string.add_attendee_fail, Toast.LENGTH_SHORT).show()
            }
        }

    }


    /**
     * If the source activity is gone, nothing is returned and onCompleted is not called, so
     * chooser observers hear nothing. Otherwise the result is set before finish, and observers are
     * notified after it.
     */
    private fun callbackData(list: java.util.ArrayList<IContact>?) {
        val activity = srcContext?.get()
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }

        val data = Intent()
        if (list != null) {
            data.putParcelableArrayListExtra("select_contact", list)
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
        mChooser?.onCompleted()
    }

    private fun intService() {
        iIMUserService = Router.build("/mis/im/userinfo")
                .navigation(BaseApplication.getAppContext()) as IIMUserService
    }

}
