/*
 * Shows a compact row of up to three overlapping round avatars for a task's users, followed by a
 * text summary. Callers first choose a mode: executor or follow, together with create, detail or
 * filter, where filter uses smaller avatars with no padding or background. setUserList copies the
 * list, sets visibility at once and posts a rebuild of the children, so the mode must be set
 * before the posted rebuild runs. getDesc builds the summary text from the list, the mode flags
 * and the number of completed users.
 */
package com.dortefen.mobile.search.screen.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.screen.bean.SearchUser
import de.hdodenhof.circleimageview.CircleImageView

class SearchExecutorFollowView : LinearLayout {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Public and mutable, but setUserList clears and refills it before each rebuild.
     */
    val userList = ArrayList<SearchUser>()


    private fun isExecutorModel(): Boolean = userModel == 0

    /**
     * 0 means executor and 1 means follow; it is separate from the create, detail and filter
     * flags.
     */
    private var userModel = 0
    private var imageViewSize = toDp(28).toInt()
    private var isDetailModel = false
    private var isCreateModel = false
    private var isFilterModel = false
    private var paddingSize = toDp(4).toInt()
    private var bgResources = R.drawable.search_bg_executor_follow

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
        isDetailModel = true
        isCreateModel = false
        isFilterModel = false
    }

    fun executorModel() {
        userModel = 0
    }

    fun filterModel() {
        // createModel and detailModel never restore these sizes, so once filter mode is chosen the
        // smaller avatars and empty background remain.
        imageViewSize = toDp(20).toInt()
        paddingSize = 0
        bgResources = 0
        isFilterModel = true
        isDetailModel = false
        isCreateModel = false
    }


    private fun toDp(dp: Int): Float {
        val metric = BaseApplication.getAppContext().resources.displayMetrics
        return TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metric)

    }

    /**
     * When the portrait fails to load, the error image depends on gender: 0 gets the female icon,
     * any other value the male one.
     */
    private fun generateUserHeadView(user: SearchUser, marginStartSize: Int): CircleImageView {
        val imageView = CircleImageView(context)
        val layoutParams = LayoutParams(imageViewSize, imageViewSize)
        layoutParams.marginStart = marginStartSize
        imageView.layoutParams = layoutParams
        Glide.with(imageView.context).
            load(user.portraitUrl).
            error(if (user.userGender == 0) R.drawable.search_main_favicon_female else R.drawable.search_main_favicon_male).
            into(imageView)
        return imageView
    }


    fun followModel() {
        userModel = 1
    }

    fun setUserList(list: List<SearchUser>?): Boolean {
        this.userList.clear()
        // A null or empty input leaves the list empty, which hides the view and makes the method
        // return false.
        if (list != null && list.isNotEmpty()) {
            this.userList.addAll(list)
        }

        visibility = if (this.userList.isEmpty()) {
            GONE
        } else {
            VISIBLE
        }
        // The rebuild runs after the current message; it reads userList when it runs, so a later
        // call's list wins even if this call's rebuild has not run yet.
        post {
            removeAllViews()
            if (this.userList.isNotEmpty()) {
                refreshChildView()
            }
        }
        return this.userList.isNotEmpty()
    }

    private fun refreshChildView() {
        // In filter mode bgResources is 0, which removes the background.
        setBackgroundResource(bgResources)

        this.setPadding(paddingSize, paddingSize, paddingSize * 2, paddingSize)

        // Avatars after the first overlap the previous one by 30% of their size
        val negativeOffset = -(imageViewSize * 0.3)
        var completeCount = 0
        // Only the first three users get an avatar, but all users are counted toward
        // completeCount.
        userList.forEachIndexed { index, searchUser ->

            if (index < 3) {
                addView(generateUserHeadView(searchUser, if (index == 0) 0 else negativeOffset.toInt()))
            }
            if (searchUser.hasComplete()) {
                completeCount++
            }
        }

        // Filter mode shows avatars only, with no summary text.
        if (isFilterModel) return

        val textView = TextView(context)
        textView.text = getDesc(completeCount)
        textView.setTextColor(Color.parseColor("#212121"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        val layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart = paddingSize

        textView.layoutParams = layoutParams
        addView(textView)
    }

    private fun getDesc(completeCount: Int): String {

        // Default text: the user count followed by the executor or follow word, used when neither
        // create nor detail mode is set.
        var desc = "" + userList.size + "名" + (if (isExecutorModel()) "执行" else "关注")

        // One user shows just their name, or an empty string when the name is null, whatever the
        // mode.
        if (userList.size == 1) {
            desc = userList[0].userRealName ?: ""
        } else if (isCreateModel) {
            desc = "${userList[0].userRealName}等${userList.size}人${if (isExecutorModel()) "执行" else "关注"}"
        } else if (isDetailModel) {
            // Detail executor mode adds progress; with 5 users of whom 2 have completed, the text
            // ends in 2/5 followed by the completed word.
            desc = if (isExecutorModel()) {
                "${userList[0].userRealName}等${userList.size}人执行，$completeCount/${userList.size}已完成"
            } else {
                "${userList[0].userRealName}等${userList.size}人关注"
            }
        }

        return desc
    }
}
