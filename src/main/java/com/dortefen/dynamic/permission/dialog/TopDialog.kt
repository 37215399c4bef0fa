/*
 * Shows a full-screen, undimmed, top-anchored dialog that lists permission tips, each as a bold
 * 16sp title line followed by a 14sp message line. The tips are stored by
 * setPermissionTitleAndMessage and turned into styled text only when the inherited onCreateDialog
 * calls the overridden create(), so they must be set before show. The button setters inherited
 * from DefaultDialog are overridden to store nothing, so any title, message or button set through
 * DefaultDialog is never displayed. The dialog closes when its layout is tapped, while the back
 * key is consumed and leaves it open.
 */
package com.dortefen.dynamic.permission.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.dortefen.dynamic.permission.R
import com.dortefen.dynamic.permission.data.PermissionTip

class TopDialog : DefaultDialog() {

    /**
     * Null or empty leaves the message view with whatever text the layout defines.
     */
    private var permissionTips: Array<out PermissionTip>? = null

    private val textColor: Int = Color.parseColor("#333333")


    /**
     * Builds the text for all tips in order. After each append plus newline, start backs up over
     * the text and its newline so the spans cover both. For example, starting empty, title
     * "Camera" gives length 7, start 0, end 7; then message "Take photos" brings the length to 19,
     * so start is 19 - 11 - 1 = 7 and end is 19.
     */
    private fun getPermissionTipMsg(): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder()
        val tips = permissionTips
        if (tips == null || tips.isEmpty()) {
            return spannableString
        }
        tips.forEachIndexed { index, item ->
            val title = item.title
            val message = item.message
            spannableString.append(title)
            spannableString.appendln()
            var start = spannableString.length - title.length - 1
            var end = spannableString.length
            spannableString.setSpan(ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(message)
            spannableString.appendln()
            start = spannableString.length - message.length - 1
            end = spannableString.length
            spannableString.setSpan(ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // An extra newline leaves a blank line between tips, but none after the last tip.
            if (index < tips.size - 1) {
                spannableString.appendln()
            }
        }
        return spannableString
    }

    override fun create(): Dialog {
        val dialog = Dialog(mContext, R.style.RequestDialog)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.top_default_dialog, null)
        // The layout fills the window, so a tap anywhere on it dismisses the dialog.
        layout.setOnClickListener { dialog.dismiss() }
        val message = layout.findViewById<TextView>(R.id.message)
        permissionTips?.let {
            if (it.isNotEmpty()) {
                message.text = getPermissionTipMsg()
            }
        }
        // Push the message below the status bar when the activity is not fullscreen
        if ((activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            // The framework's status_bar_height dimen is looked up by name. Its pixel size becomes
            // the message's top margin because the window flags set below let content draw under
            // the status bar.
            val resourceId = mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
            val result = mContext.resources.getDimensionPixelSize(resourceId)
            (message.layoutParams as ViewGroup.MarginLayoutParams).topMargin = result
        }
        dialog.addContentView(layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // Returning true for the back key consumes it, so back never closes the dialog even though
        // it is cancelable.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            val paramWindow = params
            paramWindow.gravity = Gravity.TOP

            paramWindow.width = WindowManager.LayoutParams.MATCH_PARENT
            paramWindow.height = WindowManager.LayoutParams.MATCH_PARENT
            // Zero dim leaves the activity behind fully visible.
            paramWindow.dimAmount = 0f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val decorView = window.decorView
                // The content is laid out behind the status bar, which is made transparent, so the
                // dialog's background reaches the top edge.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Below Lollipop, KitKat and later get only a translucent status bar instead of a
                // transparent one.
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android P and later the window also extends into a display cutout along the
                // short edges.
                paramWindow.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        return dialog
    }

    /**
     * Both button setters ignore their arguments and return this, so chained calls still compile
     * but no buttons are configured.
     */
    override fun setNegativeButton(positiveButtonText: String, listener: DialogInterface.OnClickListener): DefaultDialog {
        return this
    }

    override fun setPositiveButton(positiveButtonText: String, listener: DialogInterface.OnClickListener): DefaultDialog {
        return this
    }

    fun setPermissionTitleAndMessage(permissionTips: Array<out PermissionTip>): TopDialog {
        this.permissionTips = permissionTips
        return this
    }
}
