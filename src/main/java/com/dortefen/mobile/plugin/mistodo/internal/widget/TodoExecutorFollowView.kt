/*
 * Shows a horizontal strip of overlapping avatars for a to-do's users, followed by a summary line.
 * Callers pick a screen mode with createModel, detailModel or filterModel and a user kind with
 * executorModel or followModel, then call setUserList. The list is copied into userList and the
 * children are rebuilt in a posted task, so the mode fields are read only when that task runs.
 * filterModel also shrinks the avatars, drops padding and background, and leaves out the summary
 * text.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 工作流执行者和被关注者列表
 *
 * 包含以下界面
 * 1. 创建工作流界面
 * 2. 工作流详情界面
 * 3. 用户筛选界面
 *
 * 工作流详情 - 执行者界面：模式0
 * 工作流详情 - 关注者界面：模式1
 */
class TodoExecutorFollowView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Sizes are converted from dp when the view is created; filterModel overwrites them.
     */
    private var imageViewSize: Int = 28.toDp().toInt()
    private var paddingSize: Int = 4.toDp().toInt()
    private var bgResources: Int = R.drawable.todo_bg_executor_follow
    /**
     * 0 selects executor wording, any other value follower wording.
     */
    private var userModel: Int = 0

    private var isCreateModel: Boolean = false
    private var isDetailModel: Boolean = false
    private var isFilterModel: Boolean = false

    val userList = ArrayList<TodoUser>()

    /**
     * The error image is shown when the portrait fails to load: gender 0 gets the female icon, any
     * other value the male one.
     */
    private fun generateUserHeadView(user: TodoUser, marginStart: Int): CircleImageView {
        val circleImageView = CircleImageView(context)
        circleImageView.layoutParams = LayoutParams(imageViewSize, imageViewSize).apply {
            this.marginStart = marginStart
        }

        Glide.with(circleImageView.context).load(user.portraitUrl)
                .error(if (user.userGender == 0) R.mipmap.todo_main_favicon_female else R.mipmap.todo_main_favicon_male)
                .into(circleImageView)

        return circleImageView
    }

    private fun isExecutorModel() = userModel == 0

    /**
     * Examples: a single user gives only that user's name; three executors in create mode give
     * "A等3人执行"; five executors in detail mode with two done give "A等5人执行，2/5已完成". With several
     * users and neither mode set, the count-only text from the first line stays.
     */
    private fun getDesc(alreadyComplete: Int): String {
        var executor = "${userList.size}名${if (isExecutorModel()) "执行" else "关注"}"
        if (userList.size == 1) {
            executor = userList[0].userRealName ?: ""
        } else if (isCreateModel) {
            executor = "${userList[0].userRealName}等${userList.size}人${if (isExecutorModel()) "执行" else "关注"}"
        } else if (isDetailModel) {
            executor = if (isExecutorModel())
                "${userList[0].userRealName}等${userList.size}人执行，$alreadyComplete/${userList.size}已完成"
            else
                "${userList[0].userRealName}等${userList.size}人关注"
        }

        return executor
    }

    private fun refreshChildView() {
        setBackgroundResource(bgResources)
        setPadding(paddingSize, paddingSize, paddingSize * 2, paddingSize)
        var alreadyComplete = 0
        // A negative start margin makes each avatar after the first overlap the previous one by
        // 30% of its size, for example -25 px for an 84 px avatar.
        val intervalOffset = -(imageViewSize * 0.3).toInt()
        userList.forEachIndexed { index, user ->
            if (index < 3) {
                this.addView(generateUserHeadView(user, if (index == 0) 0 else intervalOffset))
            }
            if (user.hasComplete()) {
                alreadyComplete += 1
            }
        }
        // Filter mode stops after the avatars, so it shows no summary text.
        if (isFilterModel) {
            return
        }

        val descView = TextView(context).apply {
            text = getDesc(alreadyComplete)
            setTextColor(Color.parseColor("#212121"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = paddingSize }
        }

        addView(descView)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun createModel() {
        isCreateModel = true
        isDetailModel = false
        isFilterModel = false
    }

    fun detailModel() {
        isCreateModel = false
        isDetailModel = true
        isFilterModel = false
    }

    fun executorModel() {
        userModel = 0
    }

    fun followModel() {
        userModel = 1
    }

    fun filterModel() {
        imageViewSize = 20.toDp().toInt()
        paddingSize = 0
        // A background resource of 0 makes setBackgroundResource in refreshChildView remove the
        // background.
        bgResources = 0
        isCreateModel = false
        isDetailModel = false
        isFilterModel = true
    }

    fun setUserList(data: List<TodoUser>?): Boolean {
        // Copied first: the page may hand back this view's own list (it keeps userList as the
        // to-do's list), which clear() would empty.
        val users = data?.toList()
        userList.clear()
        if (!users.isNullOrEmpty()) {
            userList.addAll(users)
        }
        // Visibility changes at once, while the children are rebuilt later in post; the posted
        // removeAllViews keeps repeated calls from stacking old avatars.
        visibility = if (userList.isEmpty()) View.GONE else View.VISIBLE
        post {
            removeAllViews()
            if (userList.isNotEmpty()) {
                refreshChildView()
            }
        }

        // Returns whether any users were kept, which matches the visibility just set.
        return userList.isNotEmpty()
    }


}
