package com.dortefen.mis.schedule.ui.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.util.SafeColor
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import java.util.ArrayList
import java.util.HashMap

class ScheduleBookColorViewModel : ViewModel() {

    private val TAG = "ScheduleBookColorViewModel"
    private val REQ_GET_BOOK_COLORS = "getScheduleBookColors"

    val mBookColorsData = MutableLiveData<List<Int>>()

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String,
            errorCode: String,
            errorMsg: String,
            hashMap: HashMap<*, *>?
        ) {
            if (TextUtils.equals(requestId, REQ_GET_BOOK_COLORS)) {
                // ArrayList(1) is an empty list with room for one entry, so observers receive zero
                // colors rather than no update.
                mBookColorsData.postValue(ArrayList(1))
            }
        }

        override fun onUIThreadSuccess(
            requestId: String,
            result: Any,
            hashMap: HashMap<*, *>?
        ) {
            if (TextUtils.equals(requestId, REQ_GET_BOOK_COLORS)) {
                if (result is List<*>) {
                    mBookColorsData.postValue(parseColors(result as List<String?>))
                }
                else {
                    mBookColorsData.postValue(ArrayList(1))
                }
            }
        }
    }

    /**
     * Entries for which SafeColor.parseColor throws are skipped, so the output can be shorter than
     * the input. For example, three strings with one bad value give two ints in their original
     * order.
     */
    private fun parseColors(colorStrs: List<String?>): List<Int> {
        val colors = mutableListOf<Int>()
        for (colorStr in colorStrs) {
            try {
                val color = SafeColor.parseColor(colorStr)
                colors.add(color)
            }
            catch (e: Exception) {
                continue
            }
        }

        return colors
    }

    fun queryBookColors(){
        ScheduleApi.getInstance().getBookColors(REQ_GET_BOOK_COLORS, TAG, mCallback)
    }
}
