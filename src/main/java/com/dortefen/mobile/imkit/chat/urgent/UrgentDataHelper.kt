/*
 * Keeps one process-wide list of users selected as urgent receivers, capped at MAX_COUNT, and
 * redraws up to two registered adapters after changes. Adapters are attached through
 * addNotifyAdapter and detached by removeNotifyAdapter; notifyAdapter reaches only what is
 * attached at that moment. Id lookups are linear scans over the linked list.
 */
package com.dortefen.mobile.imkit.chat.urgent

import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ToastUtils

import java.util.LinkedList

class UrgentDataHelper private constructor(){

    val selectList = LinkedList<IMUser>()

    private var mUrgentAdapter: UrgentAdapter? = null
    private var mSelectAdapter: SelectUrgentAdapter? = null

    companion object {

        /**
         * Built once through the holder object, so every caller shares this one selection.
         */
        val instance: UrgentDataHelper = SingletonHolder.holder

        val MAX_COUNT = 100
    }

    private object SingletonHolder {
        val holder = UrgentDataHelper()
    }

    fun addNotifyAdapter(mContactsAdapter: UrgentAdapter?, mSelectAdapter: SelectUrgentAdapter?) {
        mUrgentAdapter = mContactsAdapter
        this.mSelectAdapter = mSelectAdapter
    }

    /**
     * Appends without the id check or the cap, and without redrawing adapters.
     */
    fun addSelectUsers(users: List<IMUser>) {
        users.forEach {
            selectList.add(it)
        }
    }

    /**
     * A null user is ignored. A user whose id is already present is not added again, but adapters
     * are still redrawn. A new user at the cap, for example the 101st with MAX_COUNT 100, gets a
     * toast and returns before any redraw.
     */
    fun addUser(imUser: IMUser?) {
        if (imUser == null) {
            return
        }

        if (!contains(imUser.getId())) {
            if (selectList.size >= MAX_COUNT) {
                ToastUtils.showSingletonToast(String.format(BaseApplication.getAppContext().getString(R.string.urgent_select_max_receiver_toast), MAX_COUNT), 0)
                return
            }
            selectList.add(imUser)
        }
        notifyAdapter()
    }


    fun clearData() {
        selectList?.clear()
        notifyAdapter()
    }

    fun contains(targetId: String): Boolean {
        for (i in selectList.indices) {
            if (targetId == selectList[i].getId()) {
                return true
            }
        }
        return false
    }

    /**
     * Returns a new ArrayList each call, so callers can change it without touching selectList; the
     * IMUser objects in it are shared.
     */
    fun getSelectImUsers(): ArrayList<IMUser> {
        val users = arrayListOf<IMUser>()
        var i = 0
        while (i < selectList.size ) {
            if (selectList[i].isGroup) selectList[i].isGroup = true
            users.add(selectList[i])
            i++
        }
        return users
    }

    fun getSelectListSize(): Int {
        return selectList.size
    }

    fun notifyAdapter() {
        mUrgentAdapter?.let {
            mUrgentAdapter?.notifyDataSetChanged()
        }

        mSelectAdapter?.let {
            mSelectAdapter?.notifyDataSetChanged()
        }
    }

    fun removeNotifyAdapter() {
        mUrgentAdapter = null
        mSelectAdapter = null
    }


    /**
     * Does nothing for a null user or null id. Otherwise it removes the first entry with a
     * matching id and redraws only when a match existed.
     */
    fun removeUser(imUser: IMUser?) {
        if (imUser == null) {
            return
        }

        if (imUser.getId() == null) {
            return
        }

        if (contains(imUser.getId())) {
            val iterator = selectList.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                try {
                    if (imUser.id == user.id) {
                        iterator.remove()
                        break
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            notifyAdapter()
        }
    }

    /**
     * The position must be a valid index into selectList; LinkedList.get throws otherwise.
     */
    fun removeUser(position: Int) {
        removeUser(selectList.get(position))
    }
}
