/*
 * Turns a confirmed selection into a JSON object of group, user and department ids and returns it
 * to the source activity as a RESULT_OK extra. onSubmit checks the current activity and the
 * selection, shows the loading view and builds the JSON; callbackData then finishes the source
 * activity and completes the chooser saved in mChooser.
 */
package com.dortefen.mobile.plugin.compo.strategy

import com.dortefen.mobile.plugin.compo.data
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType
import com.dortefen.mobile.router_base.im.IIMUserService

class MisDocStrategy : ContactStrategy(){

   private var iIMUserService: IIMUserService? = null

    /**
     * Set at the start of every onSubmit, so callbackData can complete the chooser that triggered
     * it.
     */
    var mChooser: ContactChooser?=null


    private fun intService() {
        iIMUserService = Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext()) as IIMUserService?
    }


    private fun callbackData(data:String?){
        val activity = srcContext?.get()
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val intent = Intent()
        // A null payload still yields RESULT_OK, only without the select_items_json extra.
        if(data!= null){
            intent.putExtra("select_items_json",data)
        }
        activity.setResult(Activity.RESULT_OK,intent)
        activity.finish()
        mChooser?.onCompleted()
    }

    override fun onSubmit(chooser: ContactChooser) {
        mChooser = chooser
        if (curContext == null) {
            return
        }
        val activity = curContext!!.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val list = chooser.data
        if (list == null || list.isEmpty()) {
            // An empty selection shows a toast and returns without setting a result.
            Toast.makeText(activity,"没有选中任何联系人",Toast.LENGTH_SHORT).show()
            return
        }
        intService()
        loadingView?.showLoading()
        val groupIds = JsonArray()
        val departmentIds = JsonArray()
        val userIds = JsonArray()
        val items = JsonObject()
        // Example: a CONTACT u1 and a DEPT d1 give
        // {"groupIds":[],"userIds":["u1"],"departmentIds":["d1"]} for string ids; items of any
        // other type are dropped, and empty arrays are kept.
        for (iContact in list){
            val type = iContact.type
            if(type == ItemType.CONTACT.ordinal){
                userIds.add(iContact.id)
            }else if(type == ItemType.DEPT.ordinal){
                departmentIds.add(iContact.id)
            }else if(type == ItemType.GROUP.ordinal){
                groupIds.add(iContact.id)
            }
        }
        items.add("groupIds",groupIds)
        items.add("userIds",userIds)
        items.add("departmentIds",departmentIds)
        val data = items.toString()
        callbackData(data)
    }

    override fun getListSize(list: ArrayList<IContact>?): Int {
        // A null list counts as zero.
        return list?.size ?: 0
    }

}
