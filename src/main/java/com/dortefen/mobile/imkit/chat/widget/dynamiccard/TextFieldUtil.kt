/*
 * Fills one text field of a dynamic card from a TextField model and turns taps on marked-up names
 * or links into navigation. setLayout asks setViewState for a TextFieldSet of visibility flags,
 * hides every view it was given, then shows and fills only the flagged ones, loading images with
 * Glide. A tap on a type 1 span starts a two-step chain: checkPermission runs a call-permission
 * check, and only a true result goes on to getPersonInfo, which caches the returned IMUser and
 * opens that user's info page. Both request callbacks sit in fields that each new tap replaces.
 */
package com.dortefen.mobile.imkit.chat.widget.dynamiccard

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.dortefen.mobile.base.app.chat.ChatManager
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.utils.StringUtils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.sdkmanager.SDKManager
import com.dortefen.mobile.imkit.utils.WebLibUtil
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.model.message.dynamic.TextField
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.Image
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.helper.IMUserHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.middle.mis.base.route.Router

import io.github.rockerhieu.textview.MisTextClickListener
import io.github.rockerhieu.textview.MisTextView

/**
 * The context is used for every toast, every Glide load and every navigation call made here.
 */
class TextFieldUtil(var context: Context) {
    /**
     * Callback for the profile request; getPersonInfo replaces it on every call.
     */
    private var mIRequestUICallBack: IRequestUICallBack? = null
    /**
     * Callback for the permission request; checkPermission replaces it on every call.
     */
    private var mIRequestUICallBack2: IRequestUICallBack? = null
    private var checkTargetId: String? = null

    /**
     * Sends checkCallUserPermission under request id "checkVisitPermission", with callUserId set
     * to the tapped id and listType "2". A true result goes on to getPersonInfo, false shows a
     * no-permission toast, and a failed request shows a generic retry toast.
     */
    private fun checkPermission(targetId: String?) {
        // The success callback reads the parameter, not this field, so each reply opens the id
        // that its own permission check was made for.
        checkTargetId = targetId
        mIRequestUICallBack2 = object : IRequestUICallBack() {
            override fun onUIThreadFail(
                requestId: String,
                errorCode: String,
                errorMessage: String,
                hashMap: HashMap<*, *>?
            ) {
                Toast.makeText(context, "获取用户信息失败，请重试", Toast.LENGTH_SHORT).show()
            }

            override fun onUIThreadSuccess(requestId: String, result: Any, hashMap: HashMap<*, *>?) {
                // Success replies with any other request id are ignored.
                if (requestId == "checkVisitPermission") {
                    // The cast assumes the SDK returns a Boolean for this request; any other type
                    // throws ClassCastException.
                    val isVisit = result as Boolean
                    if (isVisit) {
                        getPersonInfo(targetId)
                    } else {
                        Toast.makeText(context, "您没有权限与该用户通信", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }
        }
        val params = ParamsArrayList()
        params.addString("callUserId", targetId)
        params.addString("listType", "2")
        SDKManager.getInstance().contactRequest.checkCallUserPermission(
            "checkVisitPermission"
            , "checkVisitPermission",
            null, params, mIRequestUICallBack2
        )
    }

    /**
     * Requests the profile of targetId under request id "personInfo" and handles the reply on the
     * UI thread.
     */
    private fun getPersonInfo(targetId: String?) {
        mIRequestUICallBack = object : IRequestUICallBack() {
            override fun onUIThreadFail(
                requestId: String,
                errorCode: String,
                errorMessage: String,
                hashMap: HashMap<*, *>?
            ) {
                // Error code "-06007" gets its own toast saying the user has left and stops there;
                // every other failure falls through to the generic retry toast.
                if (requestId == "personInfo" && errorCode == "-06007") {
                    Toast.makeText(context, "该用户已离职", Toast.LENGTH_SHORT).show()
                    return
                }
                Toast.makeText(context, "获取用户信息失败，请重试", Toast.LENGTH_SHORT).show()
            }

            override fun onUIThreadSuccess(requestId: String, result: Any, hashMap: HashMap<*, *>?) {
                if (requestId == "personInfo") {
                    val mIMUser = result as IMUser
                    // The user is stored in IMUserHelper before the info page is opened with its
                    // id.
                    IMUserHelper.getInstance().put(mIMUser)
                    ChatManager.getInstance().goToUserInfo(context, mIMUser.id)
                }
            }
        }
        SDKManager.getInstance()
            .contactRequest.personInfo(
                "personInfo", "personInfo",
                targetId, true, mIRequestUICallBack
            )
    }

    /**
     * Image content takes priority: a non-empty img url sets only isShowImageContent, and every
     * other flag stays false. Otherwise, with both an icon and a user list, no text is shown. With
     * neither, content and secondContent each show when non-empty. With exactly one of them,
     * secondContent shows when non-empty and content shows only when secondContent is hidden.
     * Example: an icon, no users, content "a" and secondContent "b" shows only "b".
     */
    private fun setViewState(textField: TextField): TextFieldSet {
        val textFieldSet = TextFieldSet()
        if (textField.img != null && !TextUtils.isEmpty(textField.img.url)) textFieldSet.isShowImageContent =
            true
        if (!textFieldSet.isShowImageContent) {
            textFieldSet.isShowIcon = !StringUtils.isSpace(textField.icon)
            textFieldSet.isShowUserList = !(textField.userList == null || textField.userList.isEmpty())
            if (textFieldSet.isShowIcon && textFieldSet.isShowUserList) {
                textFieldSet.isShowContent = false
                textFieldSet.isShowSecondContent = false
            } else {
                if (!textFieldSet.isShowIcon && !textFieldSet.isShowUserList) {
                    textFieldSet.isShowContent = !TextUtils.isEmpty(textField.content)
                    textFieldSet.isShowSecondContent = !TextUtils.isEmpty(textField.secondContent)
                } else {
                    textFieldSet.isShowSecondContent = !TextUtils.isEmpty(textField.secondContent)
                    textFieldSet.isShowContent = !(textFieldSet.isShowSecondContent
                            || TextUtils.isEmpty(textField.content))
                }
            }
        }
        return textFieldSet
    }

    /**
     * 设置显示的数据
     */
    fun setLayout(
        textField: TextField,
        secondLength: Int,
        text_field_iv: ImageView,
        text_field_user_ll: LinearLayout,
        text_field_user_tv: MisTextView,
        user_count_tv: TextView,
        text_field_second_content_tv: MisTextView,
        text_field_content_tv: MisTextView,
        text_field_content_iv: ImageView
    ) {
        val textFieldSet = setViewState(textField)
        // Every view is hidden first, so views that were filled for an earlier card show nothing
        // stale before the flags switch the needed ones back on.
        text_field_iv.visibility = View.GONE
        text_field_user_ll.visibility = View.GONE
        text_field_user_tv.visibility = View.GONE
        user_count_tv.visibility = View.GONE
        text_field_second_content_tv.visibility = View.GONE
        text_field_content_tv.visibility = View.GONE
        text_field_content_iv.visibility = View.GONE


        if (textFieldSet.isShowImageContent) {
            text_field_content_iv.visibility = View.VISIBLE
            val image: Image = textField.img
            // The ratio is set only when both sizes are non-zero and the params are
            // ConstraintLayout params. For example, w=300 and h=150 give "H,300:150", so the
            // height follows the width at 2:1.
            if (image.h != 0 && image.w != 0) {
                val cl_constraint = text_field_content_iv.layoutParams
                if (cl_constraint is ConstraintLayout.LayoutParams) {
                    cl_constraint.dimensionRatio = "H," + image.w + ":" + image.h
                    text_field_content_iv.layoutParams = cl_constraint
                }
            }
            // The same default card image serves as both the placeholder and the error image.
            Glide.with(context).load(textField.img.url)
                .placeholder(R.mipmap.image_dynamic_card_default)
                .error(R.mipmap.image_dynamic_card_default).into(text_field_content_iv)
        } else {
            text_field_content_iv.visibility = View.GONE
        }
        if (textFieldSet.isShowIcon) {
            text_field_iv.visibility = View.VISIBLE
            Glide.with(context).load(textField.icon).into(text_field_iv)
        } else {
            text_field_iv.visibility = View.GONE
        }
        // This listener is attached whether or not the user list is shown, and it acts only on
        // non-empty type 1 keys, which go through the permission chain.
        text_field_user_tv.setTextClickListener(object : MisTextClickListener {
            override fun onTextClick(key: String?, content: String?, type: Int) {
                if (TextUtils.isEmpty(key)) {
                    return
                }
                if (type == 1) {
                    checkPermission(key)
                }
            }
        })
        if (textFieldSet.isShowUserList) {
            text_field_user_ll.visibility = View.VISIBLE
            text_field_user_tv.visibility = View.VISIBLE
            val nick = StringBuilder()
            // i is incremented before use, so index i-1 runs from 0 to size-1, but only i = 1 to 3
            // appends a tag. With five users, three "<mis type=\"account\">" tags are built, each
            // carrying the userId and "@realName".
            var i = 0
            val s = textField.userList.size - 1
            while (i <= s) {
                ++i
                if (i < 4) {
                    nick.append("<mis type=\"account\" id=\"" + textField.userList[i - 1].userId + "\">@" + textField.userList[i - 1].realName + "</mis>")
                }
            }
            text_field_user_tv.text = nick.toString()
            // More than three users shows the count label, using userCount when it is non-zero and
            // the list size otherwise. For example, five users and userCount 0 give "等5人".
            if (textField.userList.size > 3) {
                user_count_tv.visibility = View.VISIBLE
                if (textField.userCount != 0) {
                    user_count_tv.text = "等" + textField.userCount + "人"
                } else {
                    user_count_tv.text = "等" + textField.userList.size + "人"
                }
            } else {
                user_count_tv.visibility = View.GONE
            }
        } else {
            text_field_user_ll.visibility = View.GONE
            text_field_user_tv.visibility = View.GONE
        }
        if (textFieldSet.isShowSecondContent) {
            text_field_second_content_tv.visibility = View.VISIBLE
            // The condition holds only when neither icon nor user list is shown and content is
            // also shown. In that case secondContent is kept to one line with at least
            // secondLength width; otherwise it may take two lines.
            if (!textFieldSet.isShowIcon && !textFieldSet.isShowUserList && textFieldSet.isShowContent) {
                text_field_second_content_tv.setMinWidth(secondLength)
                text_field_second_content_tv.maxLines = 1
            } else {
                text_field_second_content_tv.maxLines = 2
            }
            text_field_second_content_tv.text = textField.secondContent
        } else {
            text_field_second_content_tv.visibility = View.GONE
        }
        if (textFieldSet.isShowContent) {
            text_field_content_tv.visibility = View.VISIBLE
            text_field_content_tv.text = textField.content
            // Non-empty keys are routed by type: 1 runs the permission chain, 3 goes through
            // Router, 2 posts an official message on MyEventBus, and 4 opens a web page. Any other
            // type does nothing.
            text_field_content_tv.setTextClickListener(object : MisTextClickListener {
                override fun onTextClick(key: String?, content: String?, type: Int) {
                    if (TextUtils.isEmpty(key)) {
                        return
                    }
                    when (type) {
                        1 -> {
                            checkPermission(key)
                        }
                        3 -> {
                            Router.build(key).go(context)
                        }
                        2 -> {
                            MyEventBus.getInstance().sendOfficialMessage(key)
                        }
                        4 -> {
                            WebLibUtil.startWebActivity(context, key)
                        }
                    }
                }
            })
        } else {
            text_field_content_tv.visibility = View.GONE
        }
    }

    /**
     * Every flag starts false, so any flag that setViewState leaves unset keeps its view hidden in
     * setLayout.
     */
    internal inner class TextFieldSet {
        var maxLine = 1
        var isShowIcon = false
        var isShowUserList = false
        var isShowContent = false
        var isShowSecondContent = false
        var isShowImageContent = false
    }
}
