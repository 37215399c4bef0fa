package com.dortefen.mis.schedule.ui.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.book.OwnBookAndSubscribe
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mis.schedule.util.ScheduleSpUtil
import com.dortefen.mis.schedule.util.eventbus.BookIdUpdateEvent
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class ScheduleBookListViewModel : ViewModel() {

    companion object{
        const val TAG = "ScheduleBookListViewModel"
        const val REQ_GET_BOOKS = "ownAndSubscribeBook"
        const val REQ_BOOK_SELECTS = "bookSelects"
        const val REQ_BOOK_SELECT_REMOVE = "bookSelectRemove"
        const val REQ_BOOK_SELECT_SAVE = "bookSelectSave"
    }

    /**
     * Holds the millisecond time of the last bookSelects request that was sent. Calls at 1000 and
     * 1400 send one request, because 400 is not over 500, and a call at 1600 sends another.
     */
    var requestTime = 0L // 防止重复请求接口
    val mBooksData = MutableLiveData<OwnBookAndSubscribe>()
    val errorData = MutableLiveData<String>()

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String,
            errorCode: String,
            errorMsg: String,
            hashMap: HashMap<*,*>?
        ) {
            if (TextUtils.equals(requestId, REQ_GET_BOOKS)) {
                errorData.postValue(errorMsg)
            }
            else if (TextUtils.equals(requestId, REQ_BOOK_SELECTS)) {
                updateBookCheckedStatesFail()
            }
        }

        override fun onUIThreadSuccess(
            requestId: String,
            o: Any,
            hashMap: HashMap<*,*>?
        ) {
            if (TextUtils.equals(requestId, REQ_GET_BOOKS)) {
                if (o is OwnBookAndSubscribe) {
                    mBooksData.postValue(o)
                }
            } else if (TextUtils.equals(requestId, REQ_BOOK_SELECTS)) {
                // The success payload is turned into a string with toString and then cached and
                // broadcast as the selected-id string without being parsed.
                updateBookCheckedStatesCache(o.toString())
            }
        }
    }

    /**
     * 处理日程本勾选状态的切换
     */
    private fun bookSelectChange(book: ScheduleBook, isCheck: Boolean) {
        val gson = GSonHelper.getGSon()
        //将原来的book id字符串转因为list
        val bookIdArray = ScheduleSpUtil.getBookIds()

        //如果有选择的bookid，就转换为list
        var ids: ArrayList<String?>? = gson.fromJson(
            bookIdArray, object : TypeToken<ArrayList<String?>?>() {}.type
        )

        // A missing or empty cached array gives null or an empty list here, and either way a fresh
        // list is used. The check also lets the compiler treat ids as non-null below.
        if (ids.isNullOrEmpty()) {
            ids = ArrayList()
        }

        // Adding only when absent and removing only when present keeps this step from creating
        // duplicates. Checking "a" twice leaves ["a"] as ["a"].
        if (isCheck) {
            //将当前点击的book id添加到更新的数组中
            if (!ids.contains(book.id)) {
                ids.add(book.id)
            }
        }
        else {
            //将当前点击的book移除（如果有的话）
            if (ids.contains(book.id)) {
                ids.remove(book.id)
            }
        }

        val idArray = gson.toJson(ids)
        //更新gson后的数据给本地的ids存储
        ScheduleSpUtil.saveBookIds(idArray)
        //发送event通知ui
        EventBus.getDefault().post(BookIdUpdateEvent(true, idArray))
    }

    /**
     * 取消操作
     */
    fun bookSelectRemove(book: ScheduleBook) {
        //dataSource为0时同步服务端
        if (book.dataSource == 0) {
            val paramsArrayList = ParamsArrayList().apply {
                // Builds a one-element JSON array by string templating, so id abc becomes ["abc"].
                addObject("bookIds", """["${book.id}"]""")
            }
            ScheduleApi.getInstance().bookSelectRemove(REQ_BOOK_SELECT_REMOVE, TAG, paramsArrayList, mCallback)
        }
        //刷新ui
        bookSelectChange(book, false)
    }

    /**
     * 勾选操作
     */
    fun bookSelectSave(book: ScheduleBook) {
        //dataSource为0时同步服务端
        if (book.dataSource == 0) {
            val paramsArrayList = ParamsArrayList().apply {
                addObject("bookIds", """["${book.id}"]""")
            }
            ScheduleApi.getInstance().bookSelectSave(REQ_BOOK_SELECT_SAVE, TAG, paramsArrayList, mCallback)
        }
        //刷新ui
        bookSelectChange(book, true)
    }

    /**
     * 获取已勾选的book id值
     */
    fun bookSelects(){
        //防止500ms内重复请求
        if (System.currentTimeMillis() - requestTime > 500L) {
            requestTime = System.currentTimeMillis()
            ScheduleApi.getInstance().bookSelects(REQ_BOOK_SELECTS, TAG, mCallback)
        }
    }

    fun queryBooks(){
        val paramsArrayList = ParamsArrayList().apply {
            addObject("range", "1")
        }
        ScheduleApi.getInstance().getOwnAndSubscribeBook(REQ_GET_BOOKS, TAG, paramsArrayList, mCallback)
    }

    /**
     * 更新勾选日程本缓存
     */
    fun updateBookCheckedStatesCache(selectIds: String) {
        //更新勾选状态到缓存
        val bookIds = ScheduleSpUtil.getBookIds()
        // The cache is rewritten only when something was already cached and differs from the new
        // value. If the cached value is null, the server's selection is not saved, but the event
        // below still carries it.
        if (bookIds != null && bookIds != selectIds) {
            ScheduleSpUtil.saveBookIds(selectIds)
        }
        //通知日程页更新
        BookIdUpdateEvent(true, selectIds).let {
            EventBus.getDefault().post(it)
        }
    }

    /**
     * 获取勾选日程本失败
     */
    fun updateBookCheckedStatesFail() {
        //读取缓存
        val bookIds = ScheduleSpUtil.getBookIds()

        //通知日程页更新
        BookIdUpdateEvent(true, bookIds).let {
            // Falls back to the possibly null cached string, so observers receive whatever the
            // cache last held.
            EventBus.getDefault().post(it)
        }
    }
}
