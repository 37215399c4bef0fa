/*
 * Shows one schedule book's settings and lets the user change its color, description, publicity,
 * participants and workday flag, or toggle their subscription. onCreate builds the views, then
 * initData gets three view models, registers observers and loads the book. The book comes first
 * from an intent parcel and then from a query by id, and each copy is bound by setData according
 * to the current user's role. Taps open other screens by request code, and onActivityResult writes
 * their answers back into scheduleBook, participants and the views. Saving goes through the edit
 * view model, and edit and subscribe results share one observer that can close the screen.
 */
package com.dortefen.mis.schedule.ui.book

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.constants.AppConstants
import com.dortefen.mis.schedule.model.BookEditResult
import com.dortefen.mis.schedule.model.BookParticipantRoleEnum
import com.dortefen.mis.schedule.model.BookPublicityEnum
import com.dortefen.mis.schedule.model.book.BookParticipant
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mis.schedule.ui.book.adapter.ScheduleBookSubscriberAdapter
import com.dortefen.mis.schedule.ui.book.bookutil.ParticipantParse
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookDetailViewModel
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookEditViewModel
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookSubscribeViewModel
import com.dortefen.mis.schedule.util.RxView
import com.dortefen.mis.schedule.util.SafeColor
import com.dortefen.mis.schedule.util.WorkdayUtil
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.loadingdialog.LoadingDialog
import com.dortefen.mobile.middle.mis.base.route.Router

import kotlinx.android.synthetic.main.schedule_activity_book_edit.*

@Route(path = "mis://schedule/bookDetail")
class ScheduleBookDetailActivity : BaseActivity(), View.OnClickListener, RxView.Action1<View> {

    private var mLoadingDialog: LoadingDialog? = null
    // Last color received from the color screen or the loaded book; setBookColor also copies it
    // into scheduleBook.
    private var mColor: String? = null

    // Set in setData from the current user's role and passed to the color and description screens.
    private var isMaster: Boolean = false
    private var bookId: String? = null
    private var scheduleBook: ScheduleBook? = null
    // Working copy of the book's members; the member-screen results change it locally and
    // editBookSubmit sends it.
    private var participants: ArrayList<BookParticipant>? = null

    private var bookViewModel: ScheduleBookDetailViewModel? = null
    private var editViewModel: ScheduleBookEditViewModel? = null
    private var subscribeViewModel: ScheduleBookSubscribeViewModel? = null

    // lateinit, so it has to be assigned in initView before setData touches it.
    private lateinit var subscriberAdapter: ScheduleBookSubscriberAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_book_edit)
        // initView must run before initData, because setData (reachable from initData) uses
        // subscriberAdapter and the synthetic views.
        initView()
        initData()

    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        val actionBar = getSupportActionBar()
        actionBar?.setTitle("日历设置")

        subscriberAdapter = ScheduleBookSubscriberAdapter(this)
        rcl_schedule_book_subscribers.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcl_schedule_book_subscribers.adapter = subscriberAdapter

        // With no key listener the field takes no typed input; new text arrives only through the
        // REQUEST_DESC_UPDATE result.
        tv_schedule_book_desc.setKeyListener(null)

        // 设置日历描述不可编辑
        tv_schedule_book_desc.setFocusable(false)
        tv_schedule_book_desc.setCursorVisible(false)
    }

    private fun initData() {
        bookViewModel = ViewModelProvider(this).get(ScheduleBookDetailViewModel::class.java)
        editViewModel = ViewModelProvider(this).get(ScheduleBookEditViewModel::class.java)
        subscribeViewModel = ViewModelProvider(this).get(ScheduleBookSubscribeViewModel::class.java)
        // Observers are registered before queryBook starts, so both the result and an error
        // dismiss the dialog shown below.
        subscribe()

        if (intent.hasExtra("scheduleBook")) {
            scheduleBook = intent.getParcelableExtra("scheduleBook")
            // The parcel gives an immediate render while the query runs.
            setData()
            bookId = scheduleBook!!.id
        }
        // When both extras are present, the "id" extra replaces the id taken from the parcel.
        if (intent.hasExtra("id")) {
            bookId = intent.getStringExtra("id")
        }
        // Whenever an id is known, the book is fetched again and detailObserver rebinds it over
        // the parcel data.
        if (!TextUtils.isEmpty(bookId)) {
            editViewModel?.bookId = bookId
            showLoading()
            bookViewModel?.queryBook(bookId)
        }
    }


    // Can run twice (once for the parcel, once for the queried book), so listeners and visibility
    // are simply set again each time.
    private fun setData() {
        scheduleBook?.also {
            isMaster = BookParticipantRoleEnum.isMaster(it.currentUserRole)
            participants = it.participants
            // The adapter gets the role so it can render members for this user's role.
            subscriberAdapter.setCurrentRole(it.currentUserRole)
            subscriberAdapter.setDatas(participants)
            et_schedule_book_name.text = it.name
            mColor = it!!.color
            setBookColor(it!!.color)
            tv_schedule_book_desc.text = it.description.trim().toString()
            setPublicityText(it.authorityLimit)
            RxView.setOnClickListeners(this, rl_schedule_book_desc)
            RxView.setOnClickListeners(this, rl_book_color)

            tv_schedule_book_desc.isEnabled = isMaster
            tv_schedule_book_publicity.isEnabled = isMaster
            et_schedule_book_name.isEnabled = isMaster

            // OWNER and VISITOR never see the subscribe button; every other role sees it checked
            // and clickable.
            when (it.currentUserRole) {
                // 日历主人
                BookParticipantRoleEnum.OWNER.value -> {
                    btn_book_delete_subscribe.visibility = View.GONE
                }
                // 游客
                BookParticipantRoleEnum.VISITOR.value -> {
                    btn_book_delete_subscribe.visibility = View.GONE
                }
                else -> {
                    btn_book_delete_subscribe.isChecked = true
                    btn_book_delete_subscribe.visibility = View.VISIBLE
                    RxView.setOnClickListeners(this, btn_book_delete_subscribe)
                }
            }


            // 控制显示的 view
            RxView.setOnClickListeners(this, tv_book_edit_save)
            // Non-masters get grey member text with no click listener, no publicity arrow and no
            // publicity listener, and the description row disappears when the description is
            // empty.
            if (!isMaster) {  // 共享日历成员
                if (TextUtils.isEmpty(it.description)) {
                    rl_schedule_book_desc.visibility = View.GONE
                }
                tv_schedule_book_add_member.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                tv_schedule_book_add_member.text = "共享日历成员"

                iv_arrow_publicity_right.visibility = View.GONE

            } else {  // 主人
                // Only a master gets the publicity row listener, the save button, the blue
                // add-member entry with its icon, and the guide.
                RxView.setOnClickListeners(this, rl_schedule_book_publicity)

                iv_arrow_publicity_right.visibility = View.VISIBLE

                tv_book_edit_save.visibility = View.VISIBLE
                tv_schedule_book_add_member.text = "添加共享日历成员"
                tv_schedule_book_add_member.setTextColor(ContextCompat.getColor(this, R.color.color_4886FF))

                tv_schedule_book_add_member.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.schedule_book_list_add), null, null, null)

                tv_schedule_book_add_member.compoundDrawablePadding = SizeUtils.dp2px(this, 5f)

                tv_schedule_book_add_member.setOnClickListener(this)

                showGuide()
            }

            // Only role value 1 shows the workday switch row; all other roles hide it.
            if (it.currentUserRole == 1) {
                schedule_workday_layout.visibility = View.VISIBLE
            } else {
                schedule_workday_layout.visibility = View.GONE
            }
            sw_schedule_book_workday.isChecked = it.showKaoqin == 1 // 1 为显示，其他为不显示
        }
    }

    // One non-cancelable dialog is created lazily and reused; the isShowing check prevents showing
    // it twice.
    private fun showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.Builder(this)
                    .setCancelable(false)
                    .create()
        }
        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }

    private fun dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }

    private fun subscribe() {
        // A null book only dismisses the dialog and keeps what is already shown.
        val detailObserver = Observer<ScheduleBook?> {
            dismissLoading()
            it?.also { book ->
                scheduleBook = book
                setData()
            }
        }

        // Every error dismisses the dialog; a toast appears only for a non-empty message.
        val errorObserver = Observer<String?> {
            dismissLoading()
            if (!TextUtils.isEmpty(it)) {

                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }

        bookViewModel?.mBookData?.observe(this, detailObserver)

        bookViewModel?.errorData?.observe(this, errorObserver)


        val editObserver = Observer<BookEditResult?> {
            it?.also {

                Toast.makeText(this, it.msg, Toast.LENGTH_SHORT).show()


                if (BookEditResult.ACTION_CANCEL_SUBSCRIBE == it.action && it.isSuccess) {
                    finish()
                }
                if (BookEditResult.ACTION_EDIT == it.action && it.isSuccess) {
                    // The workday flag is read from the switch when the result arrives, and only
                    // if a book has been loaded.
                    if (scheduleBook != null) {
                        val showKaoqin = if (sw_schedule_book_workday.isChecked) 1 else 0;
                        WorkdayUtil.saveBookWorkday(showKaoqin);
                    }
                    finish()
                }
            }
        }
        editViewModel?.mBookDetailEditData?.observe(this, editObserver)

        // Edit and subscribe results share one observer. ACTION_CANCEL_SUBSCRIBE closes the screen.
        // ACTION_EDIT first stores the workday flag and then closes it. Any other action only shows
        // the message.
        subscribeViewModel?.mBookEditData?.observe(this, editObserver)
    }

    // Null or empty colors are ignored; otherwise the book copy is updated so later color requests
    // pass it as colorChecked.
    private fun setBookColor(color: String?) {
        if (!TextUtils.isEmpty(color)) {
            scheduleBook?.color = color
            color_book.setColor(SafeColor.parseColor(color))
        }
    }

    // -1 means no value and leaves the label unchanged. PUBLIC's value shows PUBLIC.desc; any
    // other value, such as a BUSY value, shows BUSY.desc.
    private fun setPublicityText(authorityLimit: Int) {
        if (authorityLimit == -1) {
            return
        }
        scheduleBook?.authorityLimit = authorityLimit
        tv_schedule_book_publicity.text = if (authorityLimit == BookPublicityEnum.PUBLIC.value) BookPublicityEnum.PUBLIC.desc else BookPublicityEnum.BUSY.desc
    }

    // The guide stays visible until either guide tap stores KEY_BOOK_GUIDE as true.
    private fun showGuide() {
        val hasShowGuide = SpHelper.getInstance().getBoolean(AppConstants.KEY_BOOK_GUIDE, false)
        if (hasShowGuide) {
            book_guide.visibility = View.GONE
        } else {
            // The guide layout is moved to the add-member view's current y so the overlay lines up
            // with that entry.
            schedule_acticity_book_guide_layout.y = tv_schedule_book_add_member.y

            book_guide.visibility = View.VISIBLE
            book_guide_i_know.setOnClickListener(this)

            schedule_acticity_book_guide_layout.setOnClickListener(this)
            // The overlay itself has a listener but falls into onClick's empty else branch, so
            // taps on it do nothing.
            book_guide.setOnClickListener(this)
        }
    }


    // All screen taps arrive here and are dispatched by view id.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_book_edit_save -> {   //完成
                editBookSubmit()
            }
            R.id.btn_book_delete_subscribe -> {
                // 切换订阅状态
                subscribeViewModel?.subscribeBook(scheduleBook!!.id, !btn_book_delete_subscribe.isChecked)
            }
            R.id.rl_book_color -> {// 设置日历颜色
                Router.build("mis://schedule/color/selector")
                        .with("bookId", scheduleBook?.id)
                        .with("isMaster", isMaster)
                        .with("colorChecked", scheduleBook?.color)
                        .requestCode(REQUEST_COLOR_SELECT)
                        .go(this)
            }
            R.id.rl_schedule_book_publicity -> { // 设置日历可见
                Router.build("mis://schedule/book/publicity")
                        .with("scheduleBook", scheduleBook)
                        .with("authorityLimit", BookPublicityEnum.getValueByDesc(tv_schedule_book_publicity.text.toString()))
                        .requestCode(REQUEST_PUBLICITY_SELECT)
                        .go(this)
            }
            R.id.tv_schedule_book_add_member -> { // 添加共享日历参与者
                addMember()
            }
            R.id.rl_schedule_book_desc -> { // 设置日历描述
                Router.build("mis://schedule/bookDesc")
                        .with("scheduleBook", scheduleBook)
                        .with("isMaster", isMaster)
                        .requestCode(REQUEST_DESC_UPDATE)
                        .go(this)
            }
            R.id.book_guide_i_know -> { //已知晓
                // Both guide taps record the flag, so the guide is not shown again on later
                // visits.
                SpHelper.getInstance().put(AppConstants.KEY_BOOK_GUIDE, true, false)
                book_guide.visibility = View.GONE
            }
            R.id.schedule_acticity_book_guide_layout -> { //添加成员
                SpHelper.getInstance().put(AppConstants.KEY_BOOK_GUIDE, true, false)
                book_guide.visibility = View.GONE
                // Tapping the highlighted guide area also dismisses the guide and goes straight to
                // member selection.
                addMember()
            }
            else -> {
            }
        }


    }

    // The current members go to the selection screen as JSON, with a limit of 100; the answer
    // returns as REQUEST_ADD_PARTICIPANT.
    private fun addMember() {
        AnalysisCenter.onEvent(this@ScheduleBookDetailActivity, "schedule_book_add_participant")
        Router.build("/im/selectActivity")
                .with("isFromMeeting", true)
                .with("roomMaxSize", 100)
                .with("participate", ParticipantParse.participantsToJson(participants))
                .requestCode(REQUEST_ADD_PARTICIPANT)
                .go(this)
    }

    // Color comes from the color view, the description and publicity from their labels, and the
    // members and workday flag from local state. The book id was given to the edit view model in
    // initData, and the result comes back through editObserver.
    private fun editBookSubmit() {
        val showKaoqin = if (sw_schedule_book_workday.isChecked) 1 else 0;
        editViewModel?.editBook(color_book.colorRgb, scheduleBook?.name,
                tv_schedule_book_desc.text.toString(),
                BookPublicityEnum.getValueByDesc(tv_schedule_book_publicity.text.toString()), participants, showKaoqin)
    }

    // Only RESULT_OK answers are handled; cancelled screens leave everything unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_COLOR_SELECT -> {
                    mColor = data?.getStringExtra("bookColor")
                    setBookColor(mColor)
                }
                REQUEST_PUBLICITY_SELECT -> {  // 日历可见
                    // When the extra is missing, the default is the current value (or -1 with no
                    // book), so the label stays the same.
                    val authorityLimit = data?.getIntExtra("authorityLimit", scheduleBook?.authorityLimit ?: -1)
                    authorityLimit?.also {
                        setPublicityText(authorityLimit)
                    }
                }
                REQUEST_MEMBER_MANAGE -> {  // 日历成员管理
                    bookMemberEdit(data)
                }
                REQUEST_DESC_UPDATE -> {  // 日历描述编辑
                    val bookDesc = data?.getStringExtra("bookDesc")
                    tv_schedule_book_desc.text = bookDesc
                    // The description is stored both on screen and in scheduleBook, which later
                    // screens receive.
                    scheduleBook?.description = bookDesc
                }
                REQUEST_ADD_PARTICIPANT -> { // 添加参与人
                    val selectUsers = data?.getStringExtra("params_org_selected")
                    addParticipantByResult(selectUsers)
                }
            }
        }

    }

    // A delete flag of true removes the member. Otherwise, including when the extras are missing,
    // the result is treated as a role change, which does nothing when the member is null.
    private fun bookMemberEdit(data: Intent?) {
        val bookMemberDelete = data?.getBooleanExtra("bookMemberDelete", false)
        val editMember: BookParticipant? = data?.getParcelableExtra("bookMemberEditModel")
        if (bookMemberDelete == true) {
            bookMemberDelete(editMember)
        } else {
            bookMemberRoleEdit(editMember)
        }
    }

    private fun bookMemberDelete(editMember: BookParticipant?) {
        editMember?.also { member ->
            participants?.remove(member)
            subscriberAdapter.setDatas(participants)
        }
    }

    // Every participant with the same userId gets the returned role; other fields are kept.
    private fun bookMemberRoleEdit(editMember: BookParticipant?) {
        editMember?.also { member ->

            participants?.let {
                it.forEach { participant ->
                    if (participant.userId == member.userId) {
                        participant.userRole = member.userRole
                    }
                }
            }
            subscriberAdapter.setDatas(participants)
        }
    }

    // The selection result becomes the new list, but any old participant equal to an entry there
    // is put back in its place, keeping the old object. Example: old [A with role 2] and selected
    // [B, A'] where A' equals A gives index 1 and the result [B, A with role 2]. Old members not
    // selected are dropped.
    private fun addParticipantByResult(selectUsers: String?) {
        val addParticipants = ParticipantParse.jsonToParticipants(selectUsers)
        participants?.let { oldParticipants ->
            oldParticipants.forEach { participant ->
                val index = addParticipants.indexOf(participant)
                if (index >= 0) {
                    addParticipants.removeAt(index)
                    addParticipants.add(index, participant)
                }
            }
        }
        // With no earlier list, the parsed selection is used as it is.
        participants = addParticipants

        subscriberAdapter.setDatas(participants)
    }

    // Distinct request codes let onActivityResult tell which screen answered.
    companion object {
        const val REQUEST_COLOR_SELECT = 0x1001
        const val REQUEST_PUBLICITY_SELECT = 0x1002
        const val REQUEST_MEMBER_MANAGE = 0x1003
        const val REQUEST_DESC_UPDATE = 0x1004
        const val REQUEST_ADD_PARTICIPANT = 0x1005
    }
}
