/*
 * Shows one schedule's details in a collapsing app bar, and handles replying to invitations,
 * editing, sharing and deleting it. ScheduleDetailPresenter is created in initView and given the
 * launch intent. It then calls back through the view methods (setScheduleDetail, setScheduleAlert,
 * updateAccept and others), which fill the layout. The permission flags and isLocal are set in
 * setScheduleDetail and read later by the menu and section setters, so the detail must arrive
 * before those take effect. Results from the edit and remind screens return through
 * onActivityResult, which either reloads through the presenter or closes the screen.
 */
package com.dortefen.mis.schedule.ui.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.constants.AppConstants
import com.dortefen.mis.schedule.job.remind.RepeatEnum
import com.dortefen.mis.schedule.model.AttendeeBean
import com.dortefen.mis.schedule.model.BookPublicityEnum
import com.dortefen.mis.schedule.model.ConfOfficeBean
import com.dortefen.mis.schedule.model.ScheduleModel
import com.dortefen.mis.schedule.ui.attendee.ScheduleAttendeeActivity
import com.dortefen.mis.schedule.ui.make.ScheduleMakeActivity
import com.dortefen.mis.schedule.util.ColorUtil
import com.dortefen.mis.schedule.util.SafeColor
import com.dortefen.mis.schedule.util.ScheduleUtils
import com.dortefen.mis.schedule.util.StatusBarUtils
import com.dortefen.mis.schedule.widget.RecycleViewDivider
import com.dortefen.mis.schedule.widget.menu.MenuModel
import com.dortefen.mis.schedule.widget.menu.TopRightMenu
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.base.common.utils.DisplayUtil
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.schedule_layout_detail.*

import me.devilsen.sheet.bottom.listsheet.ListBottomSheet

@Route(path = "mis://schedule/scheduleDetail")
internal class ScheduleDetailActivity : BaseActivity(),
    ScheduleDetailContract.View, AttendeeIconAdapter.OnItemClickListener,
    AppBarLayout.OnOffsetChangedListener {
    /**
     * The PERMISSION_* strings are matched against the model's permissionList in
     * updateViewByPermissions. The REQ_* codes pair started activities with the branches of
     * onActivityResult.
     */
    companion object {

        const val PERMISSION_EDIT =  "edit"
        const val PERMISSION_DELETE =  "delete"
        const val PERMISSION_ACCEPT =  "accept"

        const val PERMISSION_SHARE =  "share"

        const val REQ_REMIND_TIME = 100
        const val REQ_EDIT_SCHEDULE = 101
    }

    /**
     * Assigned near the end of initView. The listeners registered before that assignment only use
     * it when they fire later.
     */
    private lateinit var presenter: ScheduleDetailPresenter
    /**
     * Holds an empty model until the presenter calls setScheduleDetail. The menu actions and
     * onItemClick read whatever model is current.
     */
    private var model = ScheduleModel()

    private var isScheduleCancel = false
    private var isCanEdit = false
    private var isCanDelete = false
    private var isCanAccept = false
    private var isCanShare = false

    private var adapter = AttendeeIconAdapter()

    /**
     * Copied from model.dataSource. A value of 1 makes the alert, publicity and owner setters hide
     * their layouts.
     */
    private var isLocal = 0

    /**
     * Left empty; the presenter is built directly in initView instead of being injected here.
     */
    override fun setPresenter(presenter: BasePresenter) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val backgroundColor = intent.getStringExtra(AppConstants.KEY_DETAIL_BACKGROUND)
        // The status bar is tinted from the caller's colour extra before super.onCreate. The bar
        // is then recoloured from model.color once the detail loads.
        StatusBarUtils.setStatusColor(this, false, true, SafeColor.parseColor(backgroundColor))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_layout_detail)
        schedule_detail_bar.setBackgroundColor(SafeColor.parseColor(backgroundColor))
        schedule_detail_collapsbar.setContentScrimColor(SafeColor.parseColor(backgroundColor))
        initView()
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        loadingView.setFreshListener {
            presenter.getScheduleDetail()
        }
        val attendeeListMargin = resources.getDimensionPixelSize(R.dimen.schedule_create_left_padding)
        val headItemWidth = resources.getDimensionPixelSize(R.dimen.head_item_width)
        //总宽度
        val width = DisplayUtil.getScreenWidth(this)
        //计算剩余
        var spanCount = 8
        var wasteSpace = 0
        // Finds the largest item count, starting from 8, that leaves a positive gap between avatar
        // icons, and uses that gap as the divider width. Example: width 1080, margin 48, item 130.
        // With 8 items, (1080-96-1040)/7 = -8, so try 7. With 7 items, (1080-96-910)/6 = 12, so
        // the divider is 12px. If no count down to 3 gives a positive gap, the loop ends at 2 with
        // the last non-positive result.
        while (wasteSpace <= 0 && spanCount > 2) {
            wasteSpace = (width - attendeeListMargin * 2 - headItemWidth * spanCount) / (spanCount - 1)
            if (wasteSpace <= 0) spanCount--
        }
        attendeeList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val divider = RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL)
        divider.setDrawable(R.drawable.schedule_divider_line)
        divider.setWidth(wasteSpace)
        attendeeList.addItemDecoration(divider)
        attendeeList.adapter = adapter
        adapter.setOnItemClick(this)
        // Tapping accept or reject relabels both buttons and sends the matching code to the
        // presenter, "1" for accept and "3" for reject. The analytics event fires on every checked
        // change.
        replyGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.scheduleAccept -> {
                    setAcceptStatus(true)
                    setRejectStatus(false)
                    presenter.replyInvitation("1")
                }
                (R.id.scheduleReject) -> {
                    setRejectStatus(true)
                    setAcceptStatus(false)
                    presenter.replyInvitation("3")
                }
            }
            AnalysisCenter.onEvent(this@ScheduleDetailActivity, "schedule_detail_reply_invitation")
        }

        schedule_detail_bar.addOnOffsetChangedListener(this)
        // Created after the views and listeners are ready, because initData may call back into the
        // view straight away.
        presenter = ScheduleDetailPresenter(this)
        presenter.initData(intent)
    }

    /**
     * Mirrors the reply codes used in initView: 1 checks accept, 3 checks reject, and anything
     * else unchecks both. The Boolean overloads then set the button labels to match.
     */
    override fun setAcceptStatus(status: Int) {
        when (status) {
            1 -> {
                scheduleAccept.isChecked = true
                setRejectStatus(false)
                setAcceptStatus(true)
            }
            3 -> {
                scheduleReject.isChecked = true
                setAcceptStatus(false)
                setRejectStatus(true)
            }
            else -> {
                scheduleAccept.isChecked = false
                scheduleReject.isChecked = false
                setAcceptStatus(false)
                setRejectStatus(false)
            }
        }
    }

    /**
     * Both thresholds are computed at construction from the application context. Below 60dp of
     * collapse the header fades; between 60dp and 114dp the toolbar title fades in.
     */
    var difOffset = SizeUtils.dp2px(BaseApplication.getAppContext(), 60f)

    var totalOffset = SizeUtils.dp2px(BaseApplication.getAppContext(), 114f)

    /**
     * Example at density 3, where difOffset is 180 and totalOffset is 342. An offset of -261 is
     * past 180, so the title alpha is (261-180)/(342-180) = 0.5, clamped at 1 beyond that. An
     * offset of -90 gives the header 1-90/180 = 0.5 alpha while the title stays fully transparent.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (Math.abs(verticalOffset) > difOffset) {
            scheduleTopic.visibility = View.INVISIBLE
            schedule_detail_card.visibility = View.INVISIBLE
            val offsetAlpha = (Math.abs(verticalOffset) - difOffset).toFloat() / (totalOffset - difOffset)
            val temp = if (offsetAlpha > 1) {
                1F
            } else {
                offsetAlpha
            }
            toolbar.setTitleTextColor(ColorUtil.getColorWithAlpha(temp,  Color.WHITE))
        } else {
            scheduleTopic.visibility = View.VISIBLE
            schedule_detail_card.visibility = View.VISIBLE
            val offsetAlpha = 1 - (Math.abs(verticalOffset)).toFloat() / difOffset
            toolbar.setTitleTextColor(ColorUtil.getColorWithAlpha(0F, Color.WHITE))
            if (offsetAlpha in 0.0..1.0) {
                scheduleTopic.alpha = offsetAlpha
                schedule_detail_card.alpha = offsetAlpha
            }
        }
    }

    override fun showLoading() {
        loadingView.showLoading()
    }


    override fun hideLoading() {
        loadingView.hideAll()
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The layout's default no-permission text is kept when msg is null or empty.
     */
    override fun showNoPermission(msg: String?) {
        loadingView.showNoPermission()
        if (!msg.isNullOrEmpty()) {
            loadingView.setNoPermissionTxt(msg)
        }
    }

    override fun showRequestError() {
        loadingView.showFresh()
    }

    /**
     * isLocal is assigned before setDataByStatus because several section setters read it.
     * Permissions are applied last, which refreshes the options menu and the reply group.
     */
    override fun setScheduleDetail(model: ScheduleModel) {
        this.model = model
        isLocal = model.dataSource
        detailRoot.visibility = View.VISIBLE
        schedule_detail_bar.setBackgroundColor(SafeColor.parseColor(model.color))
        schedule_detail_collapsbar.setContentScrimColor(SafeColor.parseColor(model.color))
        StatusBarUtils.setStatusColor(this, false, false, SafeColor.parseColor(model.color))
        setDataByStatus(model.userScheduleState)
        updateViewByPermissions(model.permissionList)
    }



    override fun setScheduleAlert(time: String) {
        // Only ever hides the layout, never re-shows it. The text is still set when the layout is
        // hidden.
        if (isLocal == 1) {
            scheduleAlertLayout.visibility = View.GONE
        }
        scheduleAlert.text = time
    }

    /**
     * Applies the new status to every participant whose userId matches, then recounts both totals
     * from zero over the whole list. Example: results [1,3,0] with the second person switching to
     * 1 gives 2 accepted and 0 refused.
     */
    override fun updateAccept(status: Int, userId: String) {
        model.acceptParticipantNum = 0
        model.refuseParticipantNum = 0
        for (attendeeBean in model.participants) {
            if (userId == attendeeBean.userId) {
                attendeeBean.acceptResult = status
            }
            when (attendeeBean.acceptResult) {
                1 -> model.acceptParticipantNum = model.acceptParticipantNum + 1
                3 -> model.refuseParticipantNum = model.refuseParticipantNum + 1
            }
        }
        adapter.setAttendeeList(model.participants)
    }

    /**
     * Picks the display for userScheduleState. 1 is the full view, 2 and 4 the struck-through
     * view, and 3 the reduced busy view. Other values leave the layout untouched.
     */
    private fun setDataByStatus(status: Int) {
        when (status) {
            1 -> setScheduleData()
            2, 4 -> setCancelScheduleData()
            3 -> setBusyScheduleData()
            else -> {
            }
        }
    }

    private fun setCancelScheduleData() {
        // Fills every section first, then overrides the title with the "[取消]" prefix and strikes
        // through the topic text.
        setScheduleData()
        isScheduleCancel = true
        scheduleTopic.getPaint().flags = scheduleTopic.getPaint().flags or Paint.STRIKE_THRU_TEXT_FLAG
        scheduleTopic.visibility = View.VISIBLE
        setTitle("[取消] " + model.topic)
    }

    /**
     * Shows only the book and time. The owner, attendees, room, alert, note and publicity sections
     * are hidden. The title falls back to ownerRealName when currentOwnerName is empty.
     */
    private fun setBusyScheduleData() {
        setScheduleBook(model.bookName, model.color)
        setScheduleStartTime(model)
        scheduleOwnerLayout.visibility = View.GONE
        attendeeView.visibility = View.GONE
        scheduleMeetingLayout.visibility = View.GONE
        scheduleAlertLayout.visibility = View.GONE
        scheduleNoteLayout.visibility = View.GONE
        schedulePublicLayout.visibility = View.GONE
        if (!TextUtils.isEmpty(model.currentOwnerName)) {
            setTitle(model.currentOwnerName + " 忙碌")
        } else {
            setTitle(model.ownerRealName + " 忙碌")
        }
    }

    private fun setScheduleData() {
        setScheduleAttendee(model)
        setScheduleStartTime(model)
        setScheduleNote(model.description)
        setTitle(model.topic)
        setMeetingRoom(model.getConfList())
        setRepeatSchedule(model.repeatEvent, model.userScheduleState)
        setScheduleBook(model.bookName, model.color)
        setOwnerInfo(model)
        setPublicScheduleLimit(model.authorityLimit)
        setLocation(model.meetingRoom)
    }



    private fun setLocation(meetingRoom: String?) {
        // Reads the free-text meetingRoom field, which is separate from the conference room list
        // handled by setMeetingRoom.
        scheduleLocationLayout.visibility = if (meetingRoom.isNullOrEmpty()) View.GONE else {
            tvScheduleLocation.text = meetingRoom
            View.VISIBLE
        }
    }

    private fun setPublicScheduleLimit(limit: Int) {
        if (isLocal == 1) {
            schedulePublicLayout.visibility = View.GONE
        }
        schedulePublic.text = BookPublicityEnum.getDescByValue(limit)
    }

    private fun setOwnerInfo(bean: ScheduleModel) {
        if (isLocal == 1) {
            scheduleOwnerLayout.visibility = View.GONE
        }
        tvScheduleOwnerName.text = bean.ownerRealName
        Glide.with(BaseApplication.getAppContext())
            .load(bean.ownerPortrait)
            .error(R.drawable.icon_favicon_male)
            .into(scheduleOwnerAvatar)
    }

    private fun setScheduleBook(name: String?, color: String?) {
        scheduleBook.text = name
        // Any exception thrown while parsing or applying the book colour is printed and ignored,
        // so the rest of the details still load.
        try {
            scheduleBookColor.setColor(SafeColor.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setScheduleAttendee(bean: ScheduleModel) {
        // The adapter always receives the list, but the section is shown only when
        // countParticipantNum exceeds 1.
        adapter.setAttendeeList(bean.participants)
        if (bean.countParticipantNum > 1) {
            attendeeView.visibility = View.VISIBLE
            schedulePersonNumber.text =
                String.format(getString(R.string.schedule_detail_num), bean.countParticipantNum)
            AnalysisCenter.onEvent(this@ScheduleDetailActivity, "schedule_detail_show_attendee")
        } else {
            attendeeView.visibility = View.GONE
        }
    }

    private fun setRoomSize(roomSize: String, number: Int) {
        if (roomSize.length == 0) {
            return
        }
        AnalysisCenter.onEvent(this@ScheduleDetailActivity, "schedule_detail_show_meeting")
        val size = getString(R.string.schedule_detail_room_size)
    }

    private fun setMeetingRoom(mList: ArrayList<ConfOfficeBean>?) {
        // Only the first entry of the conference list is displayed.
        if (mList != null && mList.size > 0) {
            tvScheduleMeeting.text = mList[0].getMeetingName()
            scheduleMeetingLayout.visibility = View.VISIBLE
        } else {
            scheduleMeetingLayout.visibility = View.GONE
        }
    }

    /**
     * Sets both the expanded header text and the collapsed toolbar title, so they stay in step
     * during scrolling.
     */
    private fun setTitle(title: String?) {
        scheduleTopic.text = title
        supportActionBar?.title = title
    }

    private fun setRepeatSchedule(repeatType: Int, userStatus: Int) {
        val isRepeatVisible: Boolean
        // Hidden when the event does not repeat or when the user state is 4. The REPEAT_SCHEDULE
        // type shows its label alone, while other types get the "重复" suffix.
        if (repeatType == 0 || userStatus == 4) {
            scheduleRepeat.visibility = View.GONE
            isRepeatVisible = false
        } else {
            scheduleRepeat.visibility = View.VISIBLE
            scheduleRepeat.text =
                if(repeatType == RepeatEnum.REPEAT_SCHEDULE) RepeatEnum(repeatType).label else RepeatEnum(repeatType).label + "重复"
            isRepeatVisible = true
        }
        updateExpandTitlePosition(isRepeatVisible)

    }

    /**
     * The margins are larger when the repeat line is visible: 85dp and 90dp instead of 70dp and
     * 75dp. This keeps the topic and the expanded title above that line.
     */
    private fun updateExpandTitlePosition(isRepeatVisible: Boolean) {
        if (isRepeatVisible) {
            val params = scheduleTopic.getLayoutParams() as FrameLayout.LayoutParams
            params.bottomMargin = DisplayUtil.dip2px(this@ScheduleDetailActivity, 85f)
            schedule_detail_collapsbar.expandedTitleMarginBottom = DisplayUtil.dip2px(this@ScheduleDetailActivity, 90f)
        } else {
            val params = scheduleTopic.getLayoutParams() as FrameLayout.LayoutParams
            params.bottomMargin = DisplayUtil.dip2px(this@ScheduleDetailActivity, 70f)
            schedule_detail_collapsbar.expandedTitleMarginBottom = DisplayUtil.dip2px(this@ScheduleDetailActivity, 75f)
        }
    }

    /**
     * Converts the epoch-millisecond start and end into Dates. Type 2 uses the all-day formatter
     * and every other type the normal one.
     */
    private fun setScheduleStartTime(bean: ScheduleModel) {
        var start: Date
        var end: Date
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(bean.startTime)
        start = calendar.getTime()
        calendar.setTimeInMillis(bean.endTime)
        end = calendar.getTime()
        val timeText = (if (bean.type == 2) ScheduleUtils.formatAllDayScheduleTime(
            start,
            end
        ) else ScheduleUtils.formatNormalScheduleTime(start, end))
        timeText.also { startTime.text = it }
    }

    private fun setScheduleNote(note: String) {
        if (note.length > 0) {
            scheduleNoteLayout.visibility = View.VISIBLE
            scheduleNote.text = note
        } else {
            scheduleNoteLayout.visibility = View.GONE
        }
    }

    private fun setAcceptStatus(isAccept: Boolean) {
        if (isAccept) {
            scheduleAccept.setText(R.string.schedule_detail_accepted)
        } else {
            scheduleAccept.setText(R.string.schedule_detail_accept)
        }
    }

    private fun setRejectStatus(isReject: Boolean) {
        if (isReject) {
            scheduleReject.setText(R.string.schedule_detail_rejected)
        } else {
            scheduleReject.setText(R.string.schedule_detail_reject)
        }
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.attendeeView -> intoAttendeeList()
        }
    }

    /**
     * Sends the presenter's attendee list, not model.participants, to the attendee screen.
     */
    private fun intoAttendeeList() {
        AnalysisCenter.onEvent(this@ScheduleDetailActivity, "schedule_detail_click_attendee")
        val intent = Intent(this@ScheduleDetailActivity, ScheduleAttendeeActivity::class.java)
        val list = presenter.getAttendeeList()
        intent.putParcelableArrayListExtra(AppConstants.KEY_ATTENDEE_LIST, list)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.schedule_detail_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Editing hands the converted model to ScheduleMakeActivity. The result comes back under
        // REQ_EDIT_SCHEDULE.
        if (id == R.id.action_edit) {
            AnalysisCenter.onEvent(this@ScheduleDetailActivity, "schedule_detail_edit")
            AnalysisCenter.onEvent(this@ScheduleDetailActivity, "schedule_detail_click_edit")
            val intent = Intent(this@ScheduleDetailActivity, ScheduleMakeActivity::class.java)
            intent.putExtra(AppConstants.KEY_INIT_VAL, model.toMakeSchedule())

            startActivityForResult(intent, REQ_EDIT_SCHEDULE)

        } else if (id == R.id.action_more) {
            AnalysisCenter.onEvent(this@ScheduleDetailActivity, "schedule_detail_delete")
            val topRightMenu = TopRightMenu(this)
            val menuModelList = ArrayList<MenuModel>()

            // The popup entries are built from the permission flags. The click handler looks up
            // ids by position in this same list, so with only delete allowed, position 0 maps to
            // id "1".
            if (isCanShare) menuModelList.add(MenuModel("0", 0, "分享"))

            if (isCanDelete) menuModelList.add(MenuModel("1", 1, "删除"))

            topRightMenu.addMenuList(menuModelList)
                .setOnMenuItemClickListener { position ->
                    when (menuModelList[position].id) {
                        "0" -> getScheduleShareData()
                        "1" -> delScheduleDialog()
                    }
                }
                .show()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getScheduleShareData() {
        presenter.getScheduleShareData(model.id)
    }

    /**
     * Re-run after invalidateOptionsMenu in updateViewByPermissions. "More" is shown only when
     * sharing or deletion is allowed, and "edit" only with edit permission.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if(menu == null) return super.onPrepareOptionsMenu(menu)

        val actionMore = menu.findItem(R.id.action_more)
        actionMore?.isVisible = isCanShare || isCanDelete

        val actionEdit = menu.findItem(R.id.action_edit)
        actionEdit?.isVisible = isCanEdit

        if (isCanEdit) AnalysisCenter.onEvent(this, "schedule_detail_show_edit")

        return super.onPrepareOptionsMenu(menu)
    }

    override fun delScheduleDialog() {
        // Non-repeating events, and callers without the delete permission, go straight to
        // deleteSchedule(2). Otherwise a sheet offers 1 for this occurrence or 2 for all
        // occurrences.
        if (model.repeatEvent == 0 || !isCanDelete) {
            presenter.deleteSchedule(2)
            return
        }
        ListBottomSheet.Builder(this)
            .sheet(R.menu.schedule_bottom_delete)
            .listener { item ->
                when {
                    item.itemId == R.id.item_delete_that_btn -> presenter.deleteSchedule(1)
                    item.itemId == R.id.item_delete_all_btn -> presenter.deleteSchedule(2)
                }
            }
            .build()
            .show(supportFragmentManager, "showUpdateSchedule")
    }

    /**
     * Combines the model, the supplied attendees and the presenter's reminders. It reuses
     * REQ_EDIT_SCHEDULE so that the result reloads this screen.
     */
    override fun goEditSchedule(list: ArrayList<AttendeeBean>) {
        val schedule = model.toMakeSchedule()

        list.forEach {
            schedule.participantList.add(it.toAttendeeModel())
        }

        schedule.reminds = presenter.getTimePeriod()

        Router.build("mis://schedule/createSchedule")
            .requestCode(REQ_EDIT_SCHEDULE)
            .with(AppConstants.KEY_INIT_VAL, schedule)
            .go(this)
    }

    override fun onItemClick(position: Int) {
        val attendee = model.participants[position]

        // Participants with userRole 3 open the attendee screen with the model's participants and
        // the presenter's id. All other participants go through intoAttendeeList.
        if (attendee.userRole == 3) {
            val pIntent =
                Intent(this@ScheduleDetailActivity, ScheduleAttendeeActivity::class.java)
            pIntent.putParcelableArrayListExtra(
                "attendee",
                model.participants
            )
            pIntent.putExtra("id", presenter.getId())
            startActivity(pIntent)
        } else {
            intoAttendeeList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled. Other request codes, such as the share route's 0x102, fall
        // through the when.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_REMIND_TIME -> {
                    // data must be non-null here; the !! throws otherwise.
                    presenter.setTimePeriod(data!!.getParcelableArrayListExtra("bundle_key_time_selected"))
                }
                REQ_EDIT_SCHEDULE -> {
                    // A returned intent reloads the detail through the presenter, while a null one
                    // closes this screen.
                    if(data != null) {
                        presenter.initData(data)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The four flags are recomputed on every detail load. The menu is then invalidated so that
     * onPrepareOptionsMenu applies them.
     */
    private fun updateViewByPermissions(permissionList: ArrayList<String>) {
        isCanEdit = permissionList.contains(PERMISSION_EDIT)
        isCanDelete = permissionList.contains(PERMISSION_DELETE)
        isCanAccept = permissionList.contains(PERMISSION_ACCEPT)
        isCanShare = permissionList.contains(PERMISSION_SHARE)
        invalidateOptionsMenu()
        updateAcceptView()
    }

    private fun updateAcceptView() {
        // Only ever makes the reply group visible; it is not hidden again if the accept permission
        // is later absent.
        if (isCanAccept) {
            AnalysisCenter.onEvent(this, "schedule_detail_show_invitation")
            replyGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Packs the presenter's share payload, title and schedule id under fixed keys for the forward
     * route.
     */
    override fun shareSchedule(data: String, pushTitle: String) {
        val bundle = Bundle()
        bundle.putString("appId", "schedule")
        bundle.putString("topicId", model.id)
        bundle.putString("data", data)
        bundle.putString("pushTitle", pushTitle)

        Router.build("mis://Forward/ScheduleShare").with(bundle).requestCode(0x102).go(this)
    }


}
