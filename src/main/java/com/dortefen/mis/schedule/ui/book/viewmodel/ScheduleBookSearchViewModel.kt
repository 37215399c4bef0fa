/*
 * Runs a paged keyword search of books and a fetch of open books through ScheduleApi, and exposes
 * results, open books and search errors as LiveData. searchBooks stores the key and restarts at
 * page 1. loadMoreBooks reuses the stored key for the next page. isLoadMore and canLoadMore let
 * the caller tell a first page from a later one and check whether more pages exist. One callback
 * object serves both requests and routes each reply by its request id.
 */
package com.dortefen.mis.schedule.ui.book.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.book.ScheduleSearchBook
import com.dortefen.mobile.base.common.callback.IRequestUICallBack

import java.util.ArrayList
import java.util.HashMap

class ScheduleBookSearchViewModel : ViewModel() {
    companion object {
        private const val REQ_SEARCH_BOOKS = "searchBooks"
        private const val REQ_GET_OPEN_BOOK = "getOpenBook"

        private const val TAG = "ScheduleBookSearchViewModel"
    }

    private val mSearchData = MutableLiveData<ScheduleSearchBook>()
    private val mOpenData = MutableLiveData<ArrayList<ScheduleSearchBook.BookBean>>()
    private val mErrorData = MutableLiveData<String>()

    val searchData get() = mSearchData
    val openData get() = mOpenData
    val errorData get() = mErrorData

    private var mKey: String? = null
    private var pageNum = 1
    private var pageSize = 20

    override fun onCleared() {
        super.onCleared()
    }

    fun searchBooks(key: String) {
        // The key is stored before the empty check, so an empty search also stops loadMoreBooks,
        // while pageNum keeps its old value.
        mKey = key
        if (TextUtils.isEmpty(key)) return
        pageNum = 1
        ScheduleApi.getInstance().searchBooks(REQ_SEARCH_BOOKS, TAG, mKey, pageNum, pageSize, mCallback)
    }

    /**
     * True once loadMoreBooks has raised the page, so an observer can append results rather than
     * replace them.
     */
    fun isLoadMore(): Boolean {
        return pageNum > 1
    }

    /**
     * For example, totalPage 3 with pageNum 2 gives true, and with pageNum 3 gives false.
     */
    fun canLoadMore(totalPage: Int): Boolean {
        return totalPage > pageNum
    }

    fun loadMoreBooks() {
        if (TextUtils.isEmpty(mKey)) return
        pageNum++
        ScheduleApi.getInstance().searchBooks(REQ_SEARCH_BOOKS, TAG, mKey, pageNum, pageSize, mCallback)
    }

    fun getOpenBook() {
        ScheduleApi.getInstance().getOpenBook(REQ_GET_OPEN_BOOK, TAG, mCallback)
    }

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(requestId: String, error: String, errMsg: String,
                                    requestParams: HashMap<*, *>?) {
            // 错误处理
            if (TextUtils.equals(requestId, REQ_SEARCH_BOOKS)) {
                // Only search failures reach errorData; a failed getOpenBook posts nothing.
                // A failed load-more gives its page back so that a retry asks for it again.
                if (pageNum > 1) pageNum--
                mErrorData.postValue(errMsg)
            }
        }

        // The request id picks which LiveData gets the value and which type it is cast to, so each
        // id must come back with the type it expects.
        override fun onUIThreadSuccess(requestId: String, value: Any, requestParams: HashMap<*, *>?) {
            if (TextUtils.equals(requestId, REQ_SEARCH_BOOKS)) {
                mSearchData.postValue(value as ScheduleSearchBook)
            } else if (TextUtils.equals(requestId, REQ_GET_OPEN_BOOK)) {
                mOpenData.postValue(value as ArrayList<ScheduleSearchBook.BookBean>)
            }
        }
    }
}
