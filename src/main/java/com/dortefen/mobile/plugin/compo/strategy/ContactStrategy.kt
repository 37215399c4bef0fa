/*
 * Base for contact strategies that holds shared selection settings and weakly held activities, and
 * merges newly chosen users into a chooser's data. changeUser puts locked entries first, adds the
 * new users while reusing existing items by id, and caps the result at maxSize.
 */
package com.dortefen.mobile.plugin.compo.strategy

import com.dortefen.mobile.plugin.compo.data
import android.app.Activity
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.compo.IContactStrategy
import com.dortefen.mobile.plugin.compo.ui.ILoadingView
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel
import com.dortefen.mobile.plugin.contact.adapter.create.Convert
import com.dortefen.mobile.router_base.addressbook.IContact
import java.lang.ref.WeakReference

abstract class ContactStrategy : IContactStrategy {

    var maxSize = 0
    var isAdd = false
    var isMulti = false
    var isAddTo = false
    var isBack = false
    var isForCard = false


    /**
     * 异步请求的长时间等待过程中 上一个页面被销毁可以用来保存异步结束后启动新页面
     */
    var srcContext: WeakReference<Activity>? = null
    /**
     * 当前页面使用activity尽量不要调用传递用  触发界面刷新时使用
     */
    var curContext: WeakReference<Activity>? = null

    var lockList: ArrayList<IContact>? = null

    /**
     * Ids mapped to true stay at the front of every merge; any id present here, whether true or
     * false, is dropped from the new selection.
     */
    var lockedMap: HashMap<String, Boolean> = HashMap()

    var loadingView: ILoadingView? = null

    fun setSrcContext(context: Activity) {
        this.srcContext = WeakReference<Activity>(context)
    }

    fun setCurContext(context: Activity) {
        this.curContext = WeakReference<Activity>(context)
    }

    override fun changeUser(newUsers: ArrayList<IMUser>, chooser: ContactChooser) {

        if (newUsers.isEmpty()) {
            return
        }

        var selectedCon: ArrayList<IContact> = Convert.getSelectedBean2IContact(newUsers)

        var map: HashMap<String, IContact> = HashMap()

        val list: ArrayList<IContact> = ArrayList()

        val listTo: ArrayList<IContact> = ArrayList()

        // With isAddTo set, lockList is left out and locked items come only from the chooser's
        // current data.
        if (!isAddTo && lockList != null) {
            if (!lockList!!.isEmpty()) {
                listTo.addAll(lockList!!)
            }
        }

        val data = chooser.data
        if (data != null && !data.isEmpty()) {

            listTo.addAll(data)
        }

        // Each locked id is added once, at its first occurrence; the map keeps the last item seen
        // for each id, so a chooser entry wins over a lockList entry with the same id.
        for (value in listTo) {
            if (lockedMap.containsKey(value.id) && lockedMap[value.id]!! && !map.containsKey(value.id)) {
                list.add(value)
            }
            map[value.id] = value
        }

        // Example: maxSize 3, A locked, data [A, B], new users [B, C, D] gives [A, B, C, D], with
        // B reused and C and D new, then it is cut to [A, B, C]. When no users convert, the
        // chooser data is left unchanged.
        if (selectedCon.size > 0) {
            for (con in selectedCon) {
                if (lockedMap.containsKey(con.id)) {
                    continue
                }

                if (map.containsKey(con.id)) {

                    map.get(con.id)?.let { list.add(it) }
                } else {
                    list.add(ContactModel(con))
                }
            }

            // A maxSize of 0 or below means no cap.
            if (list.size > maxSize && maxSize >= 1) {
                val listEnd = ArrayList<IContact>()
                for (index in 0 until maxSize) {
                    listEnd.add(list[index])
                }
                chooser.data = listEnd
                return
            }
            chooser.data = list
            return
        }
        return
    }

    override fun getListSize(list: ArrayList<IContact>?): Int {
        if (list == null) {
            return 0
        }
        return list.size
    }

}
