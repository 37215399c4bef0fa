/*
 * Lists the user's own calendar books and subscribed books in two vertical lists, and switches the
 * calendar between day, month and list views. The list view model's book LiveData feeds one
 * observer that rebuilds both adapters on each emission, while an error observer decides whether
 * to show a retry view. Subscription changes reported by the subscribe view model trigger a
 * reload. Loading starts from onResume, not onCreate, so the lists refresh every time the screen
 * comes back. The chosen tab is stored in SpHelper and announced on ScheduleEventBus, and a
 * one-time guide overlay appears only once own books exist.
 */
package com.dortefen.mis.schedule.ui.book

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.constants.AppConstants
import com.dortefen.mis.schedule.model.BookEditResult
import com.dortefen.mis.schedule.model.book.OwnBookAndSubscribe
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mis.schedule.ui.book.adapter.OnBookListItemClickListener
import com.dortefen.mis.schedule.ui.book.adapter.ScheduleBookListAdapter
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookListViewModel
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookSubscribeViewModel
import com.dortefen.mis.schedule.util.RxView
import com.dortefen.mis.schedule.util.WorkdayUtil
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.middle.mis.base.route.Router
import java.util.Objects

@Route(path = "mis://schedule/book/list")
class ScheduleBookListActivity : BaseActivity(), View.OnClickListener, OnBookListItemClickListener,
    RxView.Action1<View?> {
    private var subscribeViewModel: ScheduleBookSubscribeViewModel? = null
    private var viewModel: ScheduleBookListViewModel? = null

    /**
     * Stores the tab first, then highlights its image and checks its text box while clearing the
     * other two. Only "month" and "list" are matched, and any other value selects day, so
     * checkTab(null) shows the day tab.
     */
    private fun checkTab(tab: String?) {
        SpHelper.getInstance().put(AppConstants.KEY_SELECT_TAB, tab, true)
        if (Objects.equals(tab, "month")) {
            findViewById<ImageView>(R.id.schedule_book_list_tab_month_img)
                .setBackgroundResource(R.drawable.schedule_book_list_tab_img_bg)
            findViewById<ImageView>(R.id.schedule_book_list_tab_list_img).setBackgroundResource(R.color.transparent)
            findViewById<ImageView>(R.id.schedule_book_list_tab_day_img).setBackgroundResource(R.color.transparent)

            findViewById<CheckBox>(R.id.schedule_book_list_tab_month_txt).isChecked = true
            findViewById<CheckBox>(R.id.schedule_book_list_tab_list_txt).isChecked = false
            findViewById<CheckBox>(R.id.schedule_book_list_tab_day_txt).isChecked = false
        } else if (Objects.equals(tab, "list")) {
            findViewById<ImageView>(R.id.schedule_book_list_tab_list_img)
                .setBackgroundResource(R.drawable.schedule_book_list_tab_img_bg)
            findViewById<ImageView>(R.id.schedule_book_list_tab_month_img).setBackgroundResource(R.color.transparent)
            findViewById<ImageView>(R.id.schedule_book_list_tab_day_img).setBackgroundResource(R.color.transparent)

            findViewById<CheckBox>(R.id.schedule_book_list_tab_month_txt).isChecked = false
            findViewById<CheckBox>(R.id.schedule_book_list_tab_list_txt).isChecked = true
            findViewById<CheckBox>(R.id.schedule_book_list_tab_day_txt).isChecked = false
        } else {
            findViewById<ImageView>(R.id.schedule_book_list_tab_day_img)
                .setBackgroundResource(R.drawable.schedule_book_list_tab_img_bg)
            findViewById<ImageView>(R.id.schedule_book_list_tab_month_img).setBackgroundResource(R.color.transparent)
            findViewById<ImageView>(R.id.schedule_book_list_tab_list_img).setBackgroundResource(R.color.transparent)

            findViewById<CheckBox>(R.id.schedule_book_list_tab_month_txt).isChecked = false
            findViewById<CheckBox>(R.id.schedule_book_list_tab_list_txt).isChecked = false
            findViewById<CheckBox>(R.id.schedule_book_list_tab_day_txt).isChecked = true
        }
    }

    private fun initData() {
        viewModel = ViewModelProvider(this).get(ScheduleBookListViewModel::class.java)
        subscribeViewModel = ViewModelProvider(this).get(ScheduleBookSubscribeViewModel::class.java)

        subscribe()
        // "day" is the default when no tab has been stored yet.
        checkTab(SpHelper.getInstance().getString(AppConstants.KEY_SELECT_TAB, "day"))
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "日历"
        // the view tabs reach onClick, one tap a second
        RxView.setOnClickListeners(this, findViewById(R.id.schedule_book_list_tab_day),
            findViewById(R.id.schedule_book_list_tab_month), findViewById(R.id.schedule_book_list_tab_list))

        val mybooksManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcl_schedule_mybooks).layoutManager = mybooksManager

        val subscribeManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcl_schedule_subscribe_books).layoutManager = subscribeManager

        // The retry action of the error view re-runs the same query that onResume starts.
        findViewById<LoadingView>(R.id.errorView).setFreshListener { viewModel?.queryBooks() }
    }

    /**
     * KEY_BOOK_LIST_GUIDE turns true once the user dismisses the guide in onClick. Until then,
     * each call shows the overlay and wires its three clickable parts to onClick again.
     */
    private fun showGuide() {
        val isReaded = SpHelper.getInstance().getBoolean(AppConstants.KEY_BOOK_LIST_GUIDE, false)
        if (isReaded) {
            findViewById<View>(R.id.book_list_guide).visibility = View.GONE
        } else {
            findViewById<View>(R.id.book_list_guide).visibility = View.VISIBLE
            findViewById<Button>(R.id.book_list_guide_i_know).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.schedule_guide_view).setOnClickListener(this)
            findViewById<View>(R.id.book_list_guide).setOnClickListener(this)
        }
    }

    private fun subscribe() {
        val scheduleBookData = Observer<OwnBookAndSubscribe> { ownBookAndSubscribe: OwnBookAndSubscribe ->
            findViewById<LoadingView>(R.id.errorView).hideAll()
            // Only the first own book with currentUserRole 1 passes its showKaoqin to WorkdayUtil,
            // since the break skips any later ones, and a null list saves nothing.
            if (ownBookAndSubscribe.ownBooks != null) {
                for (book in ownBookAndSubscribe.ownBooks!!) {
                    if (book.currentUserRole == 1) {
                        WorkdayUtil.saveBookWorkday(book.showKaoqin)
                        break
                    }
                }
            }
            // Both adapters are built anew on each emission, so no adapter state from the previous
            // result is carried over.
            val ownBookAdapter = ScheduleBookListAdapter(this)
            ownBookAdapter.setOnBookListItemClickListener(this@ScheduleBookListActivity)
            ownBookAdapter.setData(ownBookAndSubscribe.ownBooks)
            ownBookAdapter.setOwnBook(true)
            findViewById<RecyclerView>(R.id.rcl_schedule_mybooks).adapter = ownBookAdapter

            val subscribeBookAdapter = ScheduleBookListAdapter(this)
            subscribeBookAdapter.setOnBookListItemClickListener(this@ScheduleBookListActivity)
            subscribeBookAdapter.setData(ownBookAndSubscribe.subscribeBooks)
            subscribeBookAdapter.setOwnBook(false)
            findViewById<RecyclerView>(R.id.rcl_schedule_subscribe_books).adapter = subscribeBookAdapter

            // The guide is only shown when own books exist, because tapping it opens item 0 of the
            // own-book adapter set just above.
            if (ownBookAndSubscribe.ownBooks != null && ownBookAndSubscribe.ownBooks!!.size != 0) {
                showGuide()
            }
        }

        val subscribeSingleBookChange = Observer { bookEditResult: BookEditResult? ->
            if (bookEditResult != null) {
                // A subscription change reloads the book list so both lists reflect it, then shows
                // the returned message.
                viewModel?.queryBooks()
                Toast.makeText(this, bookEditResult.msg, Toast.LENGTH_SHORT).show()
            }
        }

        val error = Observer { error: String? ->
            findViewById<LoadingView>(R.id.errorView).hideAll()
            // Adapters are set only by the books observer, so the retry view appears only when no
            // book result has arrived yet. Otherwise the old lists stay and only the toast shows.
            if (findViewById<RecyclerView>(R.id.rcl_schedule_subscribe_books).adapter == null
                && findViewById<RecyclerView>(R.id.rcl_schedule_mybooks).adapter == null
            ) {
                findViewById<LoadingView>(R.id.errorView).showFresh()
            }
            // Null or empty messages give no toast.
            if (!TextUtils.isEmpty(error)) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            }
        }

        viewModel?.mBooksData?.observe(this, scheduleBookData)
        viewModel?.errorData?.observe(this, error)
        subscribeViewModel?.mBookEditData?.observe(this, subscribeSingleBookChange)
    }

    override fun onCancelSubscribeClick(bookId: String) {
        // Passing false asks the subscribe view model to cancel, and its result arrives through
        // mBookEditData.
        subscribeViewModel?.subscribeBook(bookId, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_booklist)

        // initView runs first so the RecyclerViews have layout managers before any adapter can be
        // set.
        initView()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.schedule_book_list_setting, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onItemClick(position: Int, book: ScheduleBook) {
        // Branches on isSelected as the adapter hands the book over. True saves the selection and
        // false removes it, each with its own analytics event.
        if (book.isSelected) {
            viewModel?.bookSelectSave(book)
            AnalysisCenter.onEvent(this, "schedule_sub_book_checked")
        } else {
            viewModel?.bookSelectRemove(book)
            AnalysisCenter.onEvent(this, "schedule_sub_book_unchecked")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_subscribe) {
            Router.build("mis://schedule/book/search").go(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one after onCreate. This is where the initial
        // load happens, and returning from the search or detail page refreshes both lists.
        viewModel?.queryBooks()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // Each tab branch persists the tab through checkTab before posting KEY_CHANGE_TAB, so the
        // stored value is already updated when the event goes out.
        if (v.id == R.id.schedule_book_list_tab_day) {
            checkTab("day")
            ScheduleEventBus.getInstance().post(AppConstants.KEY_CHANGE_TAB)
            AnalysisCenter.onEvent(this, "schedule_tab_day")
        } else if (v.id == R.id.schedule_book_list_tab_month) {
            checkTab("month")
            ScheduleEventBus.getInstance().post(AppConstants.KEY_CHANGE_TAB)
            AnalysisCenter.onEvent(this, "schedule_tab_month")
        } else if (v.id == R.id.schedule_book_list_tab_list) {
            checkTab("list")
            ScheduleEventBus.getInstance().post(AppConstants.KEY_CHANGE_TAB)
            AnalysisCenter.onEvent(this, "schedule_tab_list")
        } else if (v.id == R.id.book_list_guide_i_know) {
            // Both dismiss paths set KEY_BOOK_LIST_GUIDE, so showGuide keeps the overlay hidden on
            // later loads. Taps on book_list_guide itself match no branch and do nothing.
            SpHelper.getInstance().put(AppConstants.KEY_BOOK_LIST_GUIDE, true, false)
            findViewById<View>(R.id.book_list_guide).visibility = View.GONE
        } else if (v.id == R.id.schedule_guide_view) {
            SpHelper.getInstance().put(AppConstants.KEY_BOOK_LIST_GUIDE, true, false)
            findViewById<View>(R.id.book_list_guide).visibility = View.GONE
            // The cast and item 0 rely on showGuide being reached only after the own-book adapter
            // is set from a non-empty list.
            val adapter = (findViewById<View>(R.id.rcl_schedule_mybooks) as RecyclerView).adapter as ScheduleBookListAdapter
            // The first own book goes to the detail page as the "scheduleBook" extra.
            Router.build("mis://schedule/bookDetail").with("scheduleBook", adapter.getItem(0)).go(this)
        }
    }
}
