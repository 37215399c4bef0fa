/*
 * Edits a schedule description. A "scheduleDesc" extra, if present, fills the text field. Tapping
 * the save view returns the field's text under the same key with RESULT_OK and closes the screen.
 */
package com.dortefen.mis.schedule.ui.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dortefen.mis.schedule.R
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils

@Route(path = "mis://schedule/editDesc")
class ScheduleDescActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_book_desc)
        initData()
    }

    private fun initData() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "日程描述"

        // Without the extra, the field keeps whatever the layout gives it.
        if (intent.hasExtra("scheduleDesc")) {
            val desc = intent.getStringExtra("scheduleDesc")
            findViewById<EditText>(R.id.et_schedule_book_desc).setText(desc)
        }

        findViewById<TextView>(R.id.tv_book_desc_edit_save).setOnClickListener(this)
    }

    private fun setResultBack() {
        val resultIntent = Intent()
        // The full current text is returned, so a cleared field comes back as an empty string.
        resultIntent.putExtra("scheduleDesc", findViewById<EditText>(R.id.et_schedule_book_desc).text.toString())
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onClick(v: View?) {
        // Only the save view is registered with this listener, and clicks from any other id are
        // ignored.
        when (v?.id) {
            R.id.tv_book_desc_edit_save -> setResultBack()
        }
    }
}
