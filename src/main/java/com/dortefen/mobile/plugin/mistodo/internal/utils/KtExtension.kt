/*
 * Small Android helpers: guarded reads from Intent, Bundle and strings that log failures and
 * return defaults, view visibility and keyboard control, touch hit-testing, toasts, click
 * throttling and dp conversion. Two private top-level fields keep state across all callers:
 * lastToast lets a new toast replace the previous one, and lastClickTime is shared by every
 * listener set through onClickListener.
 */
package com.dortefen.mobile.plugin.mistodo.internal.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.router_base.addressbook.IContact
import java.util.Calendar

/**
 * One timestamp for the whole process, so a click accepted on any view throttles clicks on every
 * other view wired through onClickListener.
 */
private var lastClickTime: Long = 0   //上一次的点击时间

/**
 * Catches Throwable, not just Exception, so errors thrown by action are logged too. Because this
 * function is inline, action may return from the enclosing function.
 */
internal inline fun catchBlock(tag: String = "", action: () -> Unit) {
    try {
        action.invoke()
    } catch (e: Throwable) {
        MisLog.e(tag, e)
    }
}

/**
 * 拼接星期
 */
internal fun Calendar.getWeek(): String {
    return when (get(Calendar.DAY_OF_WEEK)) {
        Calendar.SUNDAY -> "周日"
        Calendar.MONDAY -> "周一"
        Calendar.TUESDAY -> "周二"
        Calendar.WEDNESDAY -> "周三"
        Calendar.THURSDAY -> "周四"
        Calendar.FRIDAY -> "周五"
        Calendar.SATURDAY -> "周六"
        else -> ""
    }
}

/**************************************************************************************************
 * Intent.getPageParam
 **************************************************************************************************/
internal fun Intent.getSafeLong(name: String, defaultValue: Long = 0): Long {
    return try {
        this.getLongExtra(name, defaultValue)
    } catch (e: Exception) {
        MisLog.e("Intent.getSafeLong", e)
        defaultValue
    }
}

internal fun <T> Intent.getSafeParcelable(name: String): T? {
    return try {
        val parcelableExtra = getParcelableExtra<Parcelable>(name)
        // T is not reified, so this cast is unchecked and does not yield null for a wrong type; a
        // mismatch surfaces only where the caller uses the value.
        parcelableExtra as? T
    } catch (e: Exception) {
        MisLog.e("Intent.getSafeParcelable", e)
        null
    }
}


internal fun Intent.getSafeString(name: String, defaultValue: String = ""): String {
    return try {
        this.getStringExtra(name) ?: defaultValue
    } catch (e: Exception) {
        MisLog.e("Intent.getSafeLong", e)
        defaultValue
    }
}

internal fun Bundle?.safeGetString(name: String, defaultValue: String = ""): String {
    this?.let {
        try {
            // Bundle.getString with a default returns that default for a missing key or a null
            // value; the outer return covers a null receiver.
            it.getString(name, defaultValue)?.let { value ->
                return value
            }
        } catch (e: Exception) {
            MisLog.e("Intent.getSafeLong", e)
            return defaultValue
        }
    }
    return defaultValue
}

/**
 * 隐藏
 */
internal fun View.hide() {
    visibility = View.GONE
}

/**
 * 显示
 */
internal fun View.show() {
    visibility = View.VISIBLE
}

internal fun View.inVisible(){
    visibility = View.INVISIBLE
}

/**
 * 显示 or 隐藏
 */
internal fun View.showEnable(showEnable: Boolean) {
    visibility = if (showEnable) View.VISIBLE else View.GONE
}

@Suppress("DEPRECATION")
internal fun Context?.hideKeyboard(editText: EditText?) {
    this?.let { context ->
        editText?.let {
            // Focus is cleared first, then the keyboard is hidden using this field's window token.
            // Nothing happens if context or editText is null.
            it.clearFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { imm ->
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }
}

@Suppress("DEPRECATION")
internal fun Context?.showKeyboard(editText: EditText?) {
    this?.let { context ->
        editText?.let {
            // showSoftInput acts on the focused view, so focus is requested before asking the
            // input method manager.
            it.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { imm ->
                imm.showSoftInput(it, 0)
            }
        }
    }
}

internal fun EditText.selectionLast() {
    catchBlock("selectionLast") {
        val length = text?.length ?: 0
        setSelection(length)
    }
}

/**
 * getLocationOnScreen fills local, so a caller can pass a buffer to reuse; the default allocates a
 * new array on each call.
 */
internal fun View?.isTouchPointInView(event: MotionEvent?, local: IntArray = intArrayOf(0, 0)): Boolean {
    event?.let { e ->
        this?.let { v ->
            v.getLocationOnScreen(local)
            val left = local[0]
            val right = local[0] + v.width
            val top = local[1]
            val bottom = local[1] + v.height
            val x = e.rawX.toInt()
            val y = e.rawY.toInt()
            // Edges are inclusive and raw coordinates are truncated: a view at (100, 200) sized
            // 50x30 accepts rawX 150.7, rawY 230.2 as (150, 230).
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true
            }
        }
    }

    return false
}

private var lastToast: Toast? = null

internal fun Context?.showToast(msg: String) {
    catchBlock("showToast") {
        // Cancelling the previous toast means a rapid series shows only the latest message instead
        // of queueing.
        lastToast?.cancel()
        lastToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT).apply {
            show()
        }
    }
}

@JvmName("showToastFor")
internal fun showToast(context: Context?, msg: String) = context.showToast(msg)

/**
 * 首选短时间控制
 */
internal fun View.onClickListener(intervalTime: Long = 500, l: View.OnClickListener) {
    this.setOnClickListener {
        val curClickTime = System.currentTimeMillis()                            //获取当前系统时间
        // The check is strictly greater than: with the default 500, clicks at 1000 and 1501 both
        // run, but one at 1400 is dropped and does not reset the timestamp.
        if ((curClickTime - lastClickTime) > intervalTime) {                    //进行时间判断
            lastClickTime = curClickTime                                         //记录时间
            l.onClick(it)
        }
    }
}

/**************************************************************************************************
 * dp转px
 **************************************************************************************************/
internal fun Int.toDp(): Float {
    // Returns pixels for this many dp using the app's display metrics, for example 10 at density
    // 2.0 gives 20f.
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            BaseApplication.getAppContext().resources.displayMetrics
    )
}

internal fun Int.format2String(format: String) =
    try {
        // Uses the default locale. A format that doesn't fit an Int, such as "%.2f", throws and
        // falls back to the plain digits.
        String.format(format, this)
    } catch (e: Exception) {
        MisLog.e("Int.format2String", e)
        this.toString()
    }

internal fun String.safe2Int(def: Int = 0): Int {
    return try {
        this.toInt()
    } catch (e: Exception) {
        MisLog.e("Intent.getSafeLong", e)
        def
    }
}

internal fun String.safe2Long(def: Long = 0): Long {
    return try {
        // Empty text returns def without logging. Other invalid text, including values beyond the
        // Long range, is logged and returns def.
        if (isEmpty()) def else this.toLong()
    } catch (e: Exception) {
        MisLog.e("Intent.getSafeLong", e)
        def
    }
}

internal fun <T> List<T>?.safeGet(index: Int): T? {
    this?.let {
        // A null list, a negative index or an index >= size returns null instead of throwing.
        if (it.isNotEmpty() && it.size > index && index >= 0) {
            return it[index]
        }
    }
    return null
}

internal fun IContact.toTodoUser(): TodoUser {
    return TodoUser(id, oaName, headUrl, name,userGender = gender)
}

@JvmName("toDpOf")
internal fun toDp(value: Int): Float = value.toDp()

@JvmName("getSafeStringOf")
internal fun getSafeString(intent: Intent, name: String, defaultValue: String = ""): String =
    intent.getSafeString(name, defaultValue)

@JvmName("format2StringOf")
internal fun format2String(value: Int, format: String) = value.format2String(format)

@JvmName("safe2IntOf")
internal fun safe2Int(value: String, def: Int = 0): Int = value.safe2Int(def)

@JvmName("safe2LongOf")
internal fun safe2Long(value: String, def: Long = 0): Long = value.safe2Long(def)

@JvmName("hideOf")
internal fun hide(view: View) = view.hide()

@JvmName("showOf")
internal fun show(view: View) = view.show()

@JvmName("hideKeyboardOf")
internal fun hideKeyboard(context: Context?, editText: EditText?) = context.hideKeyboard(editText)

@JvmName("showKeyboardOf")
internal fun showKeyboard(context: Context?, editText: EditText?) = context.showKeyboard(editText)

@JvmName("selectionLastOf")
internal fun selectionLast(editText: EditText) = editText.selectionLast()

@JvmName("getSafeParcelableOf")
internal fun <T> getSafeParcelable(intent: Intent, name: String): T? = intent.getSafeParcelable<T>(name)

@JvmName("isTouchPointInViewOf")
internal fun isTouchPointInView(view: View?, event: MotionEvent?, local: IntArray): Boolean =
    view.isTouchPointInView(event, local)
