/*
 * Lets the user pick whether a schedule book is public or shown only as busy, and returns the
 * choice as an "authorityLimit" int in BookPublicityEnum terms. The incoming value sets isPublic,
 * and changeChecked mirrors that flag onto two checkboxes. A tap on either row updates the flag,
 * redraws, and immediately returns RESULT_OK and finishes.
 */
package com.dortefen.mis.schedule.ui.book

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout

import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.BookPublicityEnum
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils

@Route(path = "mis://schedule/book/publicity")
class ScheduleBookPublicityActivity : BaseActivity() {

    /**
     * True only when the incoming authorityLimit equals PUBLIC's value; a missing or any other
     * value counts as busy.
     */
    private var isPublic = false

    private var scheduleBook: ScheduleBook? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_publicity)
        // initData must run first, because initView calls changeChecked, which reads isPublic.
        initData()
        initView()
    }

    private fun changeChecked() {
        // Exactly one checkbox is both checked and visible, so the hidden one never shows a stale
        // state.
        findViewById<CheckBox>(R.id.cb_schedule_publicity_public).isChecked = isPublic
        findViewById<CheckBox>(R.id.cb_schedule_publicity_busy).isChecked = !isPublic

        findViewById<CheckBox>(R.id.cb_schedule_publicity_public).visibility =
            if (isPublic) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.cb_schedule_publicity_busy).visibility =
            if (isPublic) View.GONE else View.VISIBLE
    }

    /**
     *  按照 BookPublicityEnum Value 值返回
     *
     */
    private fun getPublicity(): Int {
        return if (isPublic) BookPublicityEnum.PUBLIC.value else BookPublicityEnum.BUSY.value
    }

    private fun initData() {
        if (intent.hasExtra("scheduleBook")) {
            scheduleBook = intent.getParcelableExtra("scheduleBook")
        }

        isPublic =
            intent.getIntExtra("authorityLimit", BookPublicityEnum.BUSY.value) == BookPublicityEnum.PUBLIC.value
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "公开范围"

        changeChecked()

        // Tapping the option that is already selected still returns a result and closes the
        // screen.
        findViewById<RelativeLayout>(R.id.rl_schedule_publicity_public).setOnClickListener {
            isPublic = true
            changeChecked()
            setResultBack()
        }

        findViewById<RelativeLayout>(R.id.rl_schedule_publicity_busy).setOnClickListener {
            isPublic = false
            changeChecked()
            setResultBack()
        }

    }

    private fun setResultBack() {
        val data = Intent()
        // The same "authorityLimit" key is used for input and output, so the caller can pass the
        // returned value back in on its next launch.
        data.putExtra("authorityLimit", getPublicity())
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
