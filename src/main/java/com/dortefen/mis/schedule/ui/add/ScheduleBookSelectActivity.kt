/*
 * Lets the user pick one schedule book from a list passed in the launching Intent and returns the
 * choice as the activity result. onCreate sets up the toolbar and layout manager first. initData
 * then reads the "booklist" and "selectBook" extras and builds the adapter, whose item clicks lead
 * to itemSelect.
 */
package com.dortefen.mis.schedule.ui.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils

@Route(path = "mis://schedule/bookselect")
class ScheduleBookSelectActivity : BaseActivity() {

    /**
     * Kept so that itemSelect can map a clicked position back to its book. It stays null if the
     * extra is missing.
     */
    var bookList: ArrayList<ScheduleBook>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_book_select)
        initView()
        initData()
    }

    private fun initData() {
        bookList = intent.getParcelableArrayListExtra("booklist")
        // The currently selected book is given to the adapter together with the list.
        val currentBook = intent.getParcelableExtra<ScheduleBook>("selectBook")
        val adapter = ScheduleBookSelectAdapter(bookList, currentBook)
        findViewById<RecyclerView>(R.id.rv_book_list).adapter = adapter
        adapter.setOnItemClickListener(object : ScheduleBookSelectAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                itemSelect(position)
            }
        })
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "选择日历"
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_book_list).layoutManager = manager
    }

    private fun itemSelect(position: Int) {
        val resultIntent = Intent()
        // The chosen book goes back under "selectBook", the same key used for the incoming current
        // book. finish follows right away, so each launch returns at most one pick.
        resultIntent.putExtra("selectBook", bookList?.get(position))
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
