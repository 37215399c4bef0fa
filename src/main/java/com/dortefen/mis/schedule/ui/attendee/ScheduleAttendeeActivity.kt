/*
 * Displays a schedule's attendees. The activity sets up the toolbar and list, then hands its
 * Intent to a ScheduleAttendeePresenter. The presenter reads the attendees and passes them back
 * through setAttendeeList into the AttendeeAdapter. The presenter is built directly here, which is
 * why setPresenter is left empty.
 */
package com.dortefen.mis.schedule.ui.attendee

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.AttendeeBean
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BasePresenter

class ScheduleAttendeeActivity : BaseActivity(), ScheduleAttendeeContract.View {
    private lateinit var presenter: ScheduleAttendeePresenter

    /**
     * Created when the activity is constructed, so it exists before the presenter delivers any
     * data.
     */
    private val adapter = AttendeeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_layout_attendee)
        initView()
    }

    private fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = "参与人"
        // The navigation icon simply closes the screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.attendeeList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.attendeeList).adapter = adapter
        // The adapter must be attached before init runs, because init calls setAttendeeList
        // synchronously.
        presenter = ScheduleAttendeePresenter(this)
        presenter.init(intent)
    }

    override fun setPresenter(presenter: BasePresenter?) {
    }

    override fun setAttendeeList(list: ArrayList<AttendeeBean>) {
        adapter.setAttendeeList(list)
    }
}
