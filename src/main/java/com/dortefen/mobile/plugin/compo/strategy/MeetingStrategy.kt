/*
 * Ends a meeting participant selection by storing the chosen items in BatchSelectHelper and
 * finishing the source activity with RESULT_OK; the result intent carries no extras, so the
 * selection reaches the caller only through that helper.
 */
package com.dortefen.mobile.plugin.compo.strategy

import com.dortefen.mobile.plugin.compo.data
import android.app.Activity
import android.content.Intent
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectHelper

class MeetingStrategy : ContactStrategy() {

    override fun onSubmit(chooser: ContactChooser) {
        val activity = srcContext?.get()
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val intent = Intent()
        BatchSelectHelper.addSelectedList(chooser.data)
        activity.setResult(Activity.RESULT_OK,intent)
        activity.finish()
        chooser.onCompleted()
    }


}
