/*
 * Routes a confirmed contact selection by mode: in add-to mode the selected contacts go to the
 * group service as new members, in card mode they go back to the source screen as an activity
 * result, and otherwise the IMStrategy conversation flow takes over.
 */
package com.dortefen.mobile.plugin.compo.strategy

import com.dortefen.mobile.plugin.compo.data
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.contact.adapter.create.Convert

class GroupAddStrategy : IMStrategy() {

    /**
     * Both calls are null-safe, so when there is no source activity nothing is returned and
     * nothing is finished.
     */
    private fun cord(activity: Activity?, data: ArrayList<IMUser>) {
        val intent = Intent()
        intent.putExtra("extra_select_contacts_list", data)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    override fun onSubmit(chooser: ContactChooser) {
        if (curContext == null) {
            return
        }
        val activity = curContext?.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val list = chooser.data
        if (list == null || list.isEmpty()) {
            return
        }
        intService()
        // isAddTo is checked first, so it wins when isForCard is also set.
        if (isAddTo) {
            val user = Convert.getSelectedIContact2Bean(list)
            if (iGroupService != null) {
                val bundle = Bundle()
                bundle.putParcelableArrayList("IMUsers", user)
                iGroupService?.addToGroupMembers(activity, bundle)
            }
            chooser.onCompleted()
        } else if (isForCard) {
            val user = Convert.getSelectedIContact2Bean(list)
            cord(srcContext?.get(), user)
        } else {
            super.onSubmit(chooser)
        }
    }
}
