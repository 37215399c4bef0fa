/*
 * Shows a chosen group of people's schedules side by side for one day, with a date title that
 * opens a year/month/day picker and a horizontal avatar row above the schedule columns. The
 * activity is the View half of a view/presenter pair: it passes the launch intent, the picked date
 * and the selected members to the presenter, then asks it to reload, and the presenter answers
 * through setData and setScheduleData. Picking people goes through a separate activity whose
 * result returns under SELECT_PERSON. While the activity lives, it is registered on the schedule
 * event bus, and each event it receives triggers a reload.
 */
package com.dortefen.mis.schedule.ui.show

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.constants.AppConstants
import com.dortefen.mis.schedule.model.OtherPersonBean
import com.dortefen.mis.schedule.ui.show.adapter.PersonIconAdapter
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBusEvent
import com.dortefen.mis.schedule.view.common.ScheduleSizeUtil
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mis.schedule.view.multi.MultiScheduleContainer
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Properties

import org.greenrobot.eventbus.Subscribe

@Route(path = "mis://schedule/showOtherPersonSchedule")
class ShowScheduleActivity : BaseActivity(), View.OnClickListener, ShowScheduleContract.View {

    private var presenter: ShowScheduleContract.Presenter? = null
    private var timePV: TimePickerView? = null
    private var timePickerBuilder: TimePickerBuilder? = null
    private var done: Button? = null
    private var cancel: Button? = null
    /**
     * The confirmed day whose schedules are shown; it starts as the current moment.
     */
    private var scheduleDate: Date = Calendar.getInstance().time
    /**
     * Holds the day the picker wheels point at; it only becomes scheduleDate when the user
     * confirms.
     */
    private var pickedDate: Date = scheduleDate
    private val adapter = PersonIconAdapter()

    private fun initData() {
        ScheduleEventBus.getInstance().register(this)

        presenter = ShowSchedulePresenter(this)
        // Every later presenter!! call in this class relies on this assignment, so initData must
        // run before any click, menu or bus callback.
        presenter!!.init(intent)
    }

    private fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = ""
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { _ ->
            finish()
        }

        setTitleDate(scheduleDate)

        findViewById<RecyclerView>(R.id.personRecycler).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val padding = ScheduleSizeUtil.dp2px(this, 2.5f)
        adapter.setMargin(padding)
        findViewById<RecyclerView>(R.id.personRecycler).adapter = adapter

        // Keep the avatar row and the schedule columns scrolling together
        findViewById<RecyclerView>(R.id.personRecycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A list moved by scrollBy stays idle, so it does not mirror the offset back; this
                // check stops the two lists from bouncing scrolls between each other.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<MultiScheduleContainer>(R.id.multiContainer).recyclerView.scrollBy(dx, dy)
                }
            }
        })

        findViewById<MultiScheduleContainer>(R.id.multiContainer).recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<RecyclerView>(R.id.personRecycler).scrollBy(dx, dy)
                }
            }
        })
    }

    private fun setTitleDate(date: Date) {
        val calendar = Calendar.getInstance()
        val sdf: SimpleDateFormat
        // The current year is read before the calendar is set to the date, so the title includes
        // the year only when the date falls outside the current year.
        val year = calendar[Calendar.YEAR]
        calendar.time = date
        sdf = if (year != calendar[Calendar.YEAR]) {
            SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
        } else {
            SimpleDateFormat("M月d日", Locale.CHINA)
        }
        findViewById<TextView>(R.id.titleDate).text = sdf.format(date)
    }

    private fun showTimePicker() {
        // Only the builder is cached; a new picker view is built on each call, and the layout
        // callback rebinds the buttons to it.
        if (timePickerBuilder == null) {
            timePickerBuilder = TimePickerBuilder(this, null)
                    .setLayoutRes(R.layout.schedule_show_time, TimePickerView.CustomLayoutListener {
                        done = it.findViewById(R.id.btnSubmit)
                        cancel = it.findViewById(R.id.btnCancel)

                        // The wheel listener has already written the chosen day into pickedDate.
                        // Confirming stores it in scheduleDate, hands it to the presenter, reloads, and then retitles.
                        done!!.setOnClickListener {
                            scheduleDate = pickedDate
                            presenter!!.setScheduleDate(scheduleDate)
                            presenter!!.getOtherPersonSchedule()
                            setTitleDate(scheduleDate)
                            timePV!!.dismiss()
                        }
                        cancel!!.setOnClickListener { timePV!!.dismiss() }
                    })
                    .setTimeSelectChangeListener(TimePickerView.OnTimeSelectChangeListener { date ->
                        this.pickedDate = date
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "", "", "")
                    .setCancelText("取消")             //取消按钮文字
                    .setOutSideCancelable(true)
        }

        // Resetting here stops an earlier cancelled wheel change from being applied if the user
        // confirms without moving a wheel.
        pickedDate = scheduleDate
        timePV = timePickerBuilder!!.build()
        timePV!!.setDate(selectedDate())
        timePV!!.show()
    }

    private fun selectedDate(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = scheduleDate
        return calendar
    }

    @Subscribe
    fun addSchedule(event: ScheduleEventBusEvent) {
        // Any event on this bus causes a full reload for the current date and members, whatever
        // the event holds.
        presenter!!.getOtherPersonSchedule()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_PERSON && resultCode == Activity.RESULT_OK) {
            // A missing result intent or extra gives an empty list, which still reaches the
            // presenter and clears the avatar row.
            val members = data?.getParcelableArrayListExtra<OtherPersonBean>("selectedMember") ?: arrayListOf()
            presenter?.setSelectedMember(members)
            presenter?.getOtherPersonSchedule()

            setData(members)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.otherPerson -> {
                AnalysisCenter.onEvent(this, "schedule_other_person_schedule_add")
                // Hands the presenter's prefilled model to the create-schedule screen.
                val bean = presenter!!.getMakeScheduleModel()
                Router.build("mis://schedule/createSchedule").with(AppConstants.KEY_INIT_VAL, bean).go(this)
            }
            R.id.titleDate -> {
                AnalysisCenter.onEvent(this, "schedule_other_person_schedule_date")
                showTimePicker()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so the style is in place before the base class sets up
        // the window.
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_show_schedule)

        // The views are set up first, so they exist before the presenter is created and given the
        // launch intent.
        initView()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.schedule_show_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Pairs with the register call in initData, so the bus drops this activity when it is
        // destroyed.
        ScheduleEventBus.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_add) {
            AnalysisCenter.onEvent(this, "schedule_other_person_schedule_select")
            val selectIntent = presenter!!.getIntent()
            // The presenter's intent carries its own extras; only the target class is changed
            // here, and the result comes back through onActivityResult.
            selectIntent.setClass(this, SelectPersonActivity::class.java)
            startActivityForResult(selectIntent, SELECT_PERSON)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun setData(list: ArrayList<OtherPersonBean>) {
        val property = Properties()
        property["size"] = list.size
        AnalysisCenter.onEvent(this, "schedule_other_person_schedule_size", property)

        // Each avatar takes the width of one schedule column, so avatar n stays above column n
        // while the two lists scroll together.
        adapter.setItemWidth(findViewById<MultiScheduleContainer>(R.id.multiContainer).itemWidth)
        adapter.setPersonList(list)
    }

    override fun setScheduleData(list: List<List<ScheduleEvent>>) {
        findViewById<MultiScheduleContainer>(R.id.multiContainer).setData(list)
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun setPresenter(presenter: BasePresenter?) {
        // This cast throws if a presenter of another type is passed in.
        this.presenter = presenter as ShowScheduleContract.Presenter
    }

    companion object {
        const val SELECT_PERSON = 100
    }
}
