/*
 * Shows a schedule book's description and, for a master, lets it be edited and sent back. The book
 * comes in as a parcelable extra, and isMaster picks the mode. Masters get a save button whose
 * click returns the text under "bookDesc" with RESULT_OK and finishes, while others see a disabled
 * field with no save button.
 */
package com.dortefen.mis.schedule.ui.book

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils

@Route(path = "mis://schedule/bookDesc")
class ScheduleBookDescActivity : BaseActivity(), View.OnClickListener {
    private var isMaster = false
    private var scheduleBook: ScheduleBook? = null

    private fun initData() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "日历描述"


        scheduleBook = intent.getParcelableExtra("scheduleBook")
        isMaster = intent.getBooleanExtra("isMaster", false)

        findViewById<EditText>(R.id.et_schedule_book_desc).setText(scheduleBook?.description)
        // In read-only mode no code path calls setResult, so leaving the screen reports the
        // activity's default RESULT_CANCELED.
        if (isMaster) {
            findViewById<TextView>(R.id.tv_book_desc_edit_save).setOnClickListener(this)
        } else {
            findViewById<TextView>(R.id.tv_book_desc_edit_save).visibility = View.GONE
            findViewById<EditText>(R.id.et_schedule_book_desc).isEnabled = false
        }
    }

    private fun setResultBack() {
        val bundle = Intent()
        // The whole current text is returned even when it is unchanged or empty.
        bundle.putExtra("bookDesc", findViewById<EditText>(R.id.et_schedule_book_desc).text.toString())
        setResult(Activity.RESULT_OK, bundle)
        finish()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.tv_book_desc_edit_save) {
            setResultBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_book_desc)

        initData()
    }
}
