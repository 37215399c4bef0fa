/*
 * Builds a loading dialog that uses a fixed layout and style. The builder inflates the content
 * view when it is constructed and stores the cancelable flag; create() applies both to a new
 * dialog, which never closes on an outside touch.
 */
package com.dortefen.mobile.plugin.contact.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.dortefen.mobile.plugin.contact.select.R

class ContactLoadingDialog constructor(context: Context, theme: Int = 0) :
    Dialog(context, theme) {

    class Builder(private val context: Context) {

        @SuppressLint("InflateParams")
        private val mContentView: View =
            LayoutInflater.from(context).inflate(R.layout.contact_view_loading, null, false)

        /**
         * Defaults to true, so back-press cancels the dialog unless setCancelable(false) is called
         * before create().
         */
        private var mCancelable: Boolean = true

        fun setCancelable(able: Boolean): Builder {
            mCancelable = able
            return this
        }

        fun create(): ContactLoadingDialog {
            return ContactLoadingDialog(context, R.style.contact_dialog_loading).apply {
                setContentView(mContentView)
                setCancelable(mCancelable)
                setCanceledOnTouchOutside(false)
            }
        }

    }
}
