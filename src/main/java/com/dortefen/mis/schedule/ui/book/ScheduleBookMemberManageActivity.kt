/*
 * Lets the user change one shared member's role on a schedule book or remove that member, then
 * hands the outcome back to the screen that opened it. initData reads the participant from the
 * "bokParticipant" extra, fills the name and avatar, and marks the current role without reporting
 * a change. A tap on a role row goes through onClick to setCheckedItem, then editRole, then
 * setEditResultBack. The delete button goes straight to setEditResultBack. Either path sets
 * RESULT_OK and finishes, so each visit yields at most one edit or one delete.
 */
package com.dortefen.mis.schedule.ui.book

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.book.BookParticipant
import com.dortefen.mis.schedule.widget.CircleTransform
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.lib.analysis.AnalysisCenter

import de.hdodenhof.circleimageview.CircleImageView

@Route(path = "mis://schedule/book/member/manage")
class ScheduleBookMemberManageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null when the "bokParticipant" extra is absent; every role action then returns early
     * in setCheckedItem.
     */
    private var bookParticipant: BookParticipant? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_book_member_manage)
        // initView runs before initData, so the click listeners are attached before initData can
        // disable the delete button.
        initView()
        initData()
    }

    /**
     * Returns the participant unchanged with the delete flag set; the caller decides what deleting
     * means.
     */
    private fun deleteParticipant() {
        //删除当前日历成员
        setEditResultBack(true)
    }

    /**
     * Only reached from setCheckedItem after its null check, so the non-null assertion holds
     * there.
     */
    private fun editRole(userRole: Int) {
        bookParticipant!!.userRole = userRole
        setEditResultBack(false)
    }

    private fun initData() {
        // Without the extra, the role rows still accept taps, but setCheckedItem ignores them
        // because bookParticipant stays null.
        if (intent.hasExtra("bokParticipant")) {
            bookParticipant = intent.getParcelableExtra("bokParticipant")
            findViewById<TextView>(R.id.tv_schedule_subscriber_name).text =
                bookParticipant?.userRealName
            // Any exception thrown while starting the avatar load is swallowed, so a bad portrait
            // never stops the screen from opening.
            try {
                Glide.with(this)
                    .load(bookParticipant?.userPortrait)
                    .apply(RequestOptions.bitmapTransform(CircleTransform()))
                    .placeholder(R.mipmap.schedule_icon_avatar)
                    .thumbnail(0.1f)
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<CircleImageView>(R.id.civ_headIcon))
            } catch (e: Exception) {
            }
            if (bookParticipant != null) {
                // Passing false only shows the stored role's checkmark: no analytics event, no
                // role write and no finish.
                setCheckedItem(bookParticipant!!.userRole, false)
            }
        } else {
            findViewById<TextView>(R.id.btn_book_delete_member).isEnabled = false
        }
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "共享成员配置"
        findViewById<TextView>(R.id.btn_book_delete_member).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_schedule_book_permission_admin).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_schedule_book_permission_editor).setOnClickListener(
            this
        )
        findViewById<RelativeLayout>(R.id.rl_schedule_book_permission_subscriber)
            .setOnClickListener(this)
    }

    /**
     * Role codes are 2, 3 and 4. All three checkmarks are hidden first, so any other code leaves
     * none shown. For example, setCheckedItem(3) from a tap shows only the editor mark, logs the
     * event, sets userRole to 3, and returns with bookMemberDelete false.
     */
    private fun setCheckedItem(item: Int, checkedChanged: Boolean = true) {
        if (bookParticipant == null) {
            return
        }
        if (checkedChanged) {
            AnalysisCenter.onEvent(this, "schedule_book_role_change")
        }
        findViewById<ImageView>(R.id.iv_schedule_book_permission_admin).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_schedule_book_permission_editor).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_schedule_book_permission_subscriber).visibility = View.GONE
        when (item) {
            2 -> {//管理员
                findViewById<ImageView>(R.id.iv_schedule_book_permission_admin).visibility =
                    View.VISIBLE
            }
            3 -> {//编辑者
                findViewById<ImageView>(R.id.iv_schedule_book_permission_editor).visibility =
                    View.VISIBLE
            }
            4 -> {//只读者
                findViewById<ImageView>(R.id.iv_schedule_book_permission_subscriber).visibility =
                    View.VISIBLE
            }
        }
        if (checkedChanged) {
            editRole(item)
        }
    }

    private fun setEditResultBack(isDelete: Boolean) {
        // The caller reads "bookMemberDelete" to tell a removal from a role edit; both cases carry
        // the participant under "bookMemberEditModel".
        val intent = Intent()
        intent.putExtra("bookMemberDelete", isDelete)
        intent.putExtra("bookMemberEditModel", bookParticipant)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Each role row maps to its fixed role code, and that code is also written into userRole.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_book_delete_member -> {//删除当前共享成员
                deleteParticipant()
            }
            R.id.rl_schedule_book_permission_admin -> {//管理员
                setCheckedItem(2)
            }
            R.id.rl_schedule_book_permission_editor -> {//编辑者
                setCheckedItem(3)
            }
            R.id.rl_schedule_book_permission_subscriber -> {//只读者
                setCheckedItem(4)
            }
        }
    }
}
