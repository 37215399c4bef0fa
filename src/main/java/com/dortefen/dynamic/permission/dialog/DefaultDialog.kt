/*
 * Shows a non-cancelable dialog whose title, message, button texts and button listeners are first
 * stored by chainable setters and then copied into the inflated views only when the framework
 * calls onCreateDialog, so the setters must run before show. onCreateDialog stores the hosting
 * activity in mContext before it calls the overridable create(), so subclasses can build a
 * different dialog from the same fields and context. The buttons never dismiss the dialog
 * themselves; closing it is left to the listeners.
 */
package com.dortefen.dynamic.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dortefen.dynamic.permission.R

open class DefaultDialog : DialogFragment() {

    private var mTitle: String = ""

    private var mMessage: String = ""

    /**
     * Null leaves the layout's own button text in place; only a setter call replaces it.
     */
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null
    /**
     * A null listener makes its button do nothing when tapped, and the dialog then stays open.
     */
    private var negativeButtonClickListener: DialogInterface.OnClickListener? = null
    private var positiveButtonClickListener: DialogInterface.OnClickListener? = null
    private var mDialog: Dialog? = null

    /**
     * Set from activity in onCreateDialog just before create(), so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Activity


    @SuppressLint("InflateParams")
    protected open fun create(): Dialog {
        val dialog = Dialog(mContext, R.style.RequestDialog)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the root's own layout params are dropped and the
        // wrap-content params given to addContentView below size the content.
        val layout = inflater.inflate(R.layout.defalut_dialog, null)
        val title = layout.findViewById<TextView>(R.id.title)
        val message = layout.findViewById<TextView>(R.id.message)
        title.text = mTitle
        message.text = mMessage
        val negativeButton = layout.findViewById<Button>(R.id.negativeButton)
        val positiveButton = layout.findViewById<Button>(R.id.positiveButton)
        negativeButtonText?.let { negativeButton.text = it }
        positiveButtonText?.let { positiveButton.text = it }
        negativeButton.setOnClickListener {
            // Both buttons pass 0 as the which argument, so a listener shared by both cannot tell
            // them apart by it.
            negativeButtonClickListener?.onClick(dialog, 0)
        }
        positiveButton.setOnClickListener {
            positiveButtonClickListener?.onClick(dialog, 0)
        }
        dialog.addContentView(layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        return dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With cancel off, back presses and outside touches do not close the dialog, so only the
        // button listeners can.
        isCancelable = false
        // Re-created by the framework after a rotation or process restore, the dialog has lost its
        // text and listeners, so it closes itself instead of showing buttons that do nothing.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
        mContext = activity
        mDialog = create()
        return mDialog!!
    }

    open fun setMessage(message: String): DefaultDialog {
        mMessage = message
        return this
    }

    /**
     * Each setter returns this so calls can be chained before show.
     */
    open fun setNegativeButton(positiveButtonText: String, listener: DialogInterface.OnClickListener): DefaultDialog {
        this.negativeButtonText = positiveButtonText
        this.negativeButtonClickListener = listener
        return this
    }

    open fun setPositiveButton(positiveButtonText: String, listener: DialogInterface.OnClickListener): DefaultDialog {
        this.positiveButtonText = positiveButtonText
        this.positiveButtonClickListener = listener
        return this
    }

    open fun setTitle(title: String): DefaultDialog {
        mTitle = title
        return this
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        // Any exception thrown while showing, such as a fragment transaction refused after state
        // is saved, is printed and not rethrown, so the caller continues and no dialog appears.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
