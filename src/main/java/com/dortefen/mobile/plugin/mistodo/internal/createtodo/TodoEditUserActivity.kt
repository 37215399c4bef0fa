package com.dortefen.mobile.plugin.mistodo.internal.createtodo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.dortefen.mobile.base.app.BaseFragment
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.loadingdialog.LoadingDialog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.utils.EditTodoReq
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeParcelable
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showEnable
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog

/**
 *
 * 选择负责人或者关注人
 */
class TodoEditUserActivity : TodoBasActivity() {

    /**
     * Log tag passed to MisLog.
     */
    private val tag = "TodoSelectUserActivity"
    /**
     * Assigned only in initData; initView and everything after it may run only once initData
     * returned true, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var todoInfo: TodoInfo
    private var isUpdate = false

    //是否展示未完成已完成图标
    private var isShowTab = false

    /**
     * 1：执行人   其他：关注人
     */
    private var model = 1

    //区分已完成和未完成列表
    val completeList = arrayListOf<TodoUser>()
    /**
     * Both lists are shared by reference with the fragments and their adapters, so they are
     * cleared and refilled in place rather than reassigned. Without tabs, every user goes into
     * unCompleteList and completeList stays empty.
     */
    val unCompleteList = arrayListOf<TodoUser>()

    /**
     * Filled in the order the pager creates pages: index 0 is the uncompleted page, index 1 the
     * completed one. updateUserListView and deleteUser index it directly, so its size must match
     * the page count.
     */
    val fragments = arrayListOf<UserListFragment>()

    /**
     * Built on the first add or delete request. It is not cancelable, so the user cannot dismiss
     * it while a request runs; both the success and the failure callbacks dismiss it.
     */
    private val confirmDialog: LoadingDialog by lazy {
        LoadingDialog.Builder(this)
            .setCancelable(false)
            .setProgressColor(Color.parseColor("#FF6214"))
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pages are rebuilt from the intent each time, so saved fragment state is not restored.
        super.onCreate(null)
        setContentView(R.layout.todo_layout_select_user)
        if (!initData()) {
            MisLog.d(tag, "todoinfo is null")
            finish()
            return
        }
        initView()
    }

    override fun onBackPressed() {
        // Delivers the result and finishes before the default back handling runs.
        callAndFinish()
        super.onBackPressed()
    }

    //返回时触发的动作
    private fun callAndFinish() {
        callBack(
            hashMapOf(
                "isUpdate" to isUpdate,
                "todoInfo" to todoInfo
            )
        )
        finish()
    }

    private fun initData(): Boolean {
        val todoInfo = intent.getSafeParcelable("todoInfo") as TodoInfo?
        if (todoInfo != null) {
            this.todoInfo = todoInfo
        }
        model = intent.getIntExtra("model", 1)
        isShowTab = intent.getBooleanExtra("isShowTab", false)
        return todoInfo != null
    }

    /**
     * Routed through callAndFinish so this exit delivers the same result as the back button.
     */
    override fun onPageFinishBefore() {
        callAndFinish()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.topBarBack).onClickListener {
            callAndFinish()
        }

        findViewById<TextView>(R.id.topBarTitle).text = getDesc()

        // Tapping a tab header re-colors it and scrolls the pager, while swiping fires
        // onPageSelected, so both paths keep the header in sync.
        if (isShowTab) {
            findViewById<LinearLayout>(R.id.editUserTabLayout).show()
            selectUnCompleteTab()
            findViewById<FrameLayout>(R.id.editUserUnCompleteContainer).setOnClickListener {
                selectUnCompleteTab()
                findViewById<ViewPager>(R.id.editUserViewPager).setCurrentItem(0, true)
            }

            findViewById<FrameLayout>(R.id.editUserCompleteContainer).setOnClickListener {
                selectCompleteTab()
                findViewById<ViewPager>(R.id.editUserViewPager).setCurrentItem(1, true)
            }

            findViewById<ViewPager>(R.id.editUserViewPager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // Page 0 is the uncompleted list; any other position is the completed one.
                    if (position == 0) {
                        selectUnCompleteTab()
                    } else {
                        selectCompleteTab()
                    }
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.editUserTabLayout).hide()
        }

        findViewById<ViewPager>(R.id.editUserViewPager).let {
            // FragmentPagerAdapter calls getItem only for pages not already held by the fragment
            // manager, so each page is normally built once and appended to fragments.
            it.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    // Two pages with tabs, one without.
                    return if (isShowTab) 2 else 1
                }

                override fun getItem(position: Int): Fragment {
                    // Passes the same list instance the activity refills, so later refreshView
                    // calls show the current data.
                    val list = if (position == 0) unCompleteList else completeList
                    val frag = UserListFragment(
                        this@TodoEditUserActivity,
                        todoInfo.hasEditPermission(),
                        list,
                        { deleteUser(it) },
                        getNoDataDesc(position)
                    )
                    fragments.add(frag)
                    return frag
                }
            }
        }


        // Pages may not exist yet, so updateUserListView skips them then; each fragment renders
        // its list itself in onViewCreated.
        updateViewWithTodoInfo(todoInfo)
    }

    /**
     * Highlights the uncompleted header and shows its underline, resetting the other tab;
     * selectCompleteTab is the mirror image.
     */
    private fun selectUnCompleteTab() {
        findViewById<TextView>(R.id.editUserUnCompleteText)
            .setTextColor(resources.getColor(R.color.todo_FF5319))
        findViewById<ImageView>(R.id.editUserUnCompleteLin).show()

        findViewById<TextView>(R.id.editUserCompleteText)
            .setTextColor(resources.getColor(R.color.todo_666666))
        findViewById<ImageView>(R.id.editUserCompleteLin).hide()
    }

    private fun selectCompleteTab() {
        findViewById<TextView>(R.id.editUserCompleteText)
            .setTextColor(resources.getColor(R.color.todo_FF5319))
        findViewById<ImageView>(R.id.editUserCompleteLin).show()

        findViewById<TextView>(R.id.editUserUnCompleteText)
            .setTextColor(resources.getColor(R.color.todo_666666))
        findViewById<ImageView>(R.id.editUserUnCompleteLin).hide()
    }

    @SuppressLint("SetTextI18n")
    private fun updateTabText() {
        // Counts come from the split lists, so updateUserList must run first. With 3 uncompleted
        // and 1 completed user, the labels end in (3) and (1).
        if (isShowTab) {
            findViewById<TextView>(R.id.editUserUnCompleteText).text =
                "未完成(${unCompleteList.size})"
            findViewById<TextView>(R.id.editUserCompleteText).text = "已完成(${completeList.size})"
        }
    }

    /**
     * Takes its data through the constructor, which fits onCreate passing null to super so pages
     * are always rebuilt through getItem.
     */
    class UserListFragment(
        private val ctx: Context,
        private val canEdit: Boolean,
        private val dataList: ArrayList<TodoUser>,
        private val deleteListener: (user: TodoUser) -> Unit,
        private val desc: String
    ) : BaseFragment() {
        /**
         * Created on first access in onViewCreated, and reads the same dataList the activity
         * mutates.
         */
        private val adapter by lazy(LazyThreadSafetyMode.NONE) {
            UserListAdapter(ctx, dataList, deleteListener)
        }

        private lateinit var editUserRV: RecyclerView
        private lateinit var editUserNoDataDesc: TextView

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.todo_layout_edit_user_fragment, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            editUserRV = view.findViewById(R.id.editUserRV)
            editUserNoDataDesc = view.findViewById(R.id.editUserNoDataDesc)
            editUserRV.layoutManager = LinearLayoutManager(ctx)
            editUserRV.adapter = adapter
            editUserNoDataDesc.text = desc
            // refreshView uses the views bound above, so it must not run before onViewCreated.
            refreshView(canEdit)
        }

        /**
         * An empty list shows the no-data text instead of the RecyclerView. canEdit defaults to
         * true for callers refreshing after a local edit, and is applied only when the list has
         * rows.
         */
        fun refreshView(canEdit: Boolean = true) {
            if (dataList.isEmpty()) {
                editUserNoDataDesc.show()
                editUserRV.hide()
            } else {
                editUserNoDataDesc.hide()
                editUserRV.show()
                adapter.canEdit = canEdit
                adapter.notifyDataSetChanged()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }

    private fun updateUserListView(canEdit: Boolean = true) {
        // Nothing is refreshed while no page exists yet; with tabs both pages are expected.
        if (fragments.isNotEmpty()) {
            if (isShowTab) {
                fragments[0].refreshView(canEdit)
                fragments[1].refreshView(canEdit)
            } else {
                fragments[0].refreshView(canEdit)
            }
        }
    }

    private fun updateUserList() {
        completeList.clear()
        unCompleteList.clear()
        if (isShowTab) {
            getUserList().forEach {
                if (it.hasComplete()) {
                    completeList.add(it)
                } else if (!it.hasComplete()) {
                    unCompleteList.add(it)
                }
            }
        } else {
            unCompleteList.addAll(getUserList())
        }
    }

    private fun updateViewWithTodoInfo(todoInfo: TodoInfo) {
        this.todoInfo = todoInfo
        if (todoInfo.hasEditPermission()) {
            findViewById<ImageView>(R.id.topBarAdd).let {
                it.show()
                it.onClickListener {
                    if (isExecutor()) {
                        // Opens the picker with the current list; the chosen users come back
                        // through onActivityResult.
                        SelectUser.startSelectExecutor(this@TodoEditUserActivity, getUserList())
                    } else {
                        SelectUser.startSelectFollow(this@TodoEditUserActivity, getUserList())
                    }
                }
            }

        } else {
            findViewById<ImageView>(R.id.topBarAdd).hide()
        }


        // Clearing is offered only when hasCreate() is false, and it changes the local list
        // without a request.
        if (todoInfo.hasCreate()) {
            findViewById<TextView>(R.id.topBarClear).hide()
        } else {
            findViewById<TextView>(R.id.topBarClear).let {
                it.show()
                it.onClickListener {

                    // With nothing to clear, no dialog is shown.
                    if (getUserList().isEmpty()) {
                        return@onClickListener
                    }

                    TodoCommonDialog(this, "", "确认清空全部${getDesc()}?", "清空", "取消") {
                        // The callback receives false when the user cancels, and then nothing
                        // changes.
                        if (!it) {
                            return@TodoCommonDialog
                        }
                        try {
                            isUpdate = true
                            getUserList().clear()
                            unCompleteList.clear()
                            fragments[0].refreshView()
                        } catch (e: Throwable) {
                            // Errors are logged and dropped; isUpdate is already true at this
                            // point.
                            MisLog.e("", e)
                        }
                    }.show()
                }
            }
        }

        updateUserList()

        updateTabText()
        //更新数据显示
        updateUserListView(todoInfo.hasEditPermission())
    }


    fun getDesc(): String {
        // The label follows model, so the title, the clear prompt and the empty text all match the
        // mode.
        return if (isExecutor()) "执行人" else "关注人"
    }

    /**
     * With hasCreate() true in executor mode, position 1 yields the prefix plus the completed
     * label plus the executor label; in any other case it is the prefix plus the mode label only.
     */
    fun getNoDataDesc(position: Int): String {
        val builder = StringBuilder()
        builder.append("暂无")
        if (todoInfo.hasCreate() && isExecutor()) {
            builder.append(if (position == 0) "未完成" else "已完成")
        }
        builder.append(getDesc())
        return builder.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SelectUser.onActivityResult(requestCode, resultCode, data) { _, users ->
            users.removeAll(getUserList())
            if (users.isNotEmpty()) {
                addUsers(users)
            }
        }
    }


    private fun addUsers(diffList: ArrayList<TodoUser>) {
        if (todoInfo.hasCreate()) {
            confirmDialog.show()
            EditTodoReq.addUsersReq(todoInfo, diffList, model, {
                isUpdate = true
                confirmDialog.dismiss()
                updateViewWithTodoInfo(it)
            }, { _, err ->
                confirmDialog.dismiss()
                showToast(err)
            })
        } else {
            isUpdate = true
            getUserList().addAll(diffList)
            updateUserList()
            updateTabText()
            updateUserListView()
        }

    }

    /**
     * Reached from a row's delete button through the fragment's deleteListener.
     */
    fun deleteUser(user: TodoUser) {
        // Local removal. With tabs, user.hasComplete() picks which split list and which page to
        // update.
        val deleteRun = {
            getUserList().remove(user)
            if (isShowTab) {
                if (user.hasComplete()) {
                    completeList.remove(user)
                    fragments[1].refreshView()
                } else {
                    unCompleteList.remove(user)
                    fragments[0].refreshView()
                }
            } else {
                unCompleteList.remove(user)
                fragments[0].refreshView()
            }

            updateTabText()
        }
        // Same two paths as addUsers: a server request when hasCreate() is true, an in-place edit
        // otherwise.
        if (todoInfo.hasCreate()) {
            confirmDialog.show()
            EditTodoReq.deleteUserReq(todoInfo, user, model, {
                isUpdate = true
                confirmDialog.dismiss()
                updateViewWithTodoInfo(it)
            }, { _, err ->
                confirmDialog.dismiss()
                showToast(err)
            })
        } else {
            isUpdate = true
            deleteRun.invoke()
        }
    }

    fun getUserList(): ArrayList<TodoUser> {
        return if (isExecutor()) {
            if (todoInfo.executorList == null) {
                todoInfo.executorList = arrayListOf()
            }
            todoInfo.executorList ?: arrayListOf()
        } else {
            if (todoInfo.followerList == null) {
                todoInfo.followerList = arrayListOf()
            }
            todoInfo.followerList ?: arrayListOf()
        }
    }


    /**
     * Model 1 means executor; any other value means follower.
     */
    private fun isExecutor() = model == 1

    private fun isFollow() = model == 1


    /**
     * Reads dataList live. refreshView sets canEdit before notifyDataSetChanged, so rebinding uses
     * the current value.
     */
    private class UserListAdapter(
        val context: Context,
        val dataList: ArrayList<TodoUser>,
        val deleteListener: (user: TodoUser) -> Unit
    ) : RecyclerView.Adapter<UserItemHolder>() {

        var canEdit = true

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: UserItemHolder, position: Int) {
            // The position lets the holder treat the first row differently.
            holder.setData(position, canEdit, dataList[position], deleteListener)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemHolder {
            // Inflated without a parent, so the holder's init supplies the row's layout params.
            return UserItemHolder(
                LayoutInflater.from(this.context).inflate(R.layout.todo_layout_user_item, null)
            )
        }

    }

    private class UserItemHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        init {
            // Full-width rows, 56 dp high, converted to pixels with toDp.
            rootView.layoutParams = (FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                56.toDp().toInt()
            ))
        }

        fun setData(
            position: Int,
            canEdit: Boolean,
            user: TodoUser,
            deleteListener: (user: TodoUser) -> Unit
        ) {
            // Toggled by whether this is the first row.
            rootView.findViewById<View>(R.id.editUserFirstLine).showEnable(position == 0)

            // Tapping a row opens the contact detail route for this user's id.
            rootView.onClickListener {
                Router.build("mis://im/contact/detail")
                    .with("extra_im_user_id", user.userId)
                    .go(rootView.context)
            }

            rootView.findViewById<TextView>(R.id.editUserItemName).text = user.userRealName

            // Gender 0 uses the female default image and any other value the male one, both while
            // loading and on error.
            Glide.with(rootView.context)
                .load(user.portraitUrl)
                .placeholder(if (user.userGender == 0) R.mipmap.todo_main_favicon_female else R.mipmap.todo_main_favicon_male)
                .error(if (user.userGender == 0) R.mipmap.todo_main_favicon_female else R.mipmap.todo_main_favicon_male)
                .into(rootView.findViewById<ImageView>(R.id.editUserItemHead))


            rootView.findViewById<View>(R.id.editUserItemDelete).let {
                // The delete button shows only when editing is allowed.
                if (canEdit) {
                    it.show()
                } else {
                    it.hide()
                }

                // Re-set on every bind so the listener always refers to the user now bound to this
                // row.
                it.onClickListener {
                    deleteListener.invoke(user)
                }
            }

        }


    }

}
