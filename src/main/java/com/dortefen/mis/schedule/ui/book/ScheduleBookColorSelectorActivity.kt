/*
 * Lets the user pick a calendar color from a six-column grid and hands the choice back to the
 * caller as a result. When the launching intent carries a bookId, a view model is created, its
 * color LiveData is observed and a query is started. Each emission builds a fresh adapter, falling
 * back to the bundled color array when the list is null or empty. A tap on a swatch comes back
 * through onColorClick, which sets RESULT_OK with the color string and finishes.
 */
package com.dortefen.mis.schedule.ui.book

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.ui.book.adapter.ScheduleBookColorSelectorAdapter
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookColorViewModel
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils

@Route(path = "mis://schedule/color/selector")
class ScheduleBookColorSelectorActivity : BaseActivity(), ScheduleBookColorSelectorAdapter.OnColorClickListener {
    private var bookId: String? = null
    private var checkedColor: String? = null

    private var colorSelect: String? = null
    private var colorsViewModel: ScheduleBookColorViewModel? = null

    private fun initData() {
        if (intent.hasExtra("bookId")) {
            // Without a bookId extra no view model is made, so nothing is observed and the grid
            // never gets an adapter.
            colorsViewModel = ViewModelProvider(this).get(ScheduleBookColorViewModel::class.java)
            bookId = intent.getStringExtra("bookId")

            // The observer is attached before the query starts, and LiveData only delivers once
            // the activity is started, so checkedColor, read further down in this method, is
            // already set when the adapter is built.
            subscribe()

            colorsViewModel?.queryBookColors()
        }
        if (intent.hasExtra("colorChecked")) {
            checkedColor = intent.getStringExtra("colorChecked")
        }
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "日历颜色"


        val manager = GridLayoutManager(this, 6)
        findViewById<RecyclerView>(R.id.rcl_book_color_selector).layoutManager = manager
    }

    private fun setResultBack(colorRgb: String) {
        val bundle = Intent()
        bundle.putExtra("bookColor", colorRgb)
        setResult(Activity.RESULT_OK, bundle)
        finish()
    }

    private fun subscribe() {
        val observer = Observer { colors: List<Int>? ->
            val adapter = ScheduleBookColorSelectorAdapter(this, checkedColor)
            adapter.setOnColorClickListener(this@ScheduleBookColorSelectorActivity)
            if (colors != null && colors.size > 0) {
                adapter.colors = colors.toIntArray()
            } else {
                adapter.colors = resources.getIntArray(R.array.book_colors)
            }
            findViewById<RecyclerView>(R.id.rcl_book_color_selector).adapter = adapter
        }

        colorsViewModel?.mBookColorsData?.observe(this, observer)
    }

    override fun onColorClick(color: Int, colorRgb: String) {
        colorSelect = colorRgb
        setResultBack(colorRgb)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_book_color_selector)

        initView()
        initData()
    }
}
