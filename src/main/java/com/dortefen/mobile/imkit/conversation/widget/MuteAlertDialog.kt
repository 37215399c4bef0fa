/*
 * Supplies the mute alert layout id to BaseLayoutGravityDialog and exposes the base class's
 * mContentView as contentView.
 */
package com.dortefen.mobile.imkit.conversation.widget

import android.content.Context
import android.view.View

import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.plugin.view.dialog.BaseLayoutGravityDialog

class MuteAlertDialog(context: Context?) : BaseLayoutGravityDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.chat_mute_alert_dialog
    }

    val contentView: View = mContentView

}
