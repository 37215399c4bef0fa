/*
 * Renders a dynamic message card: a rounded panel with a title bar, up to nine text-field rows and
 * up to three action buttons, and turns button taps into analytics events plus calls on a
 * ButtonClickListener. Construction inflates the layout and collects the nine per-row views into
 * index-aligned lists. setTitle, setTextField and setMutableButton then bind data and may be
 * called again on the same instance, so each setter sets the visibility of the views it controls.
 * setTextField first measures a shared width for secondary text, then hands each row and its views
 * to TextFieldUtil. An isClick argument equal to disClickable gives the title and buttons the
 * disabled look and turns off button taps.
 */
package com.dortefen.mobile.imkit.chat.widget.dynamiccard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.message.dynamic.ActionField
import com.dortefen.mobile.imlib.model.message.dynamic.TextField
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog
import io.github.rockerhieu.textview.MisTextView
import java.util.Properties

/**
 * The eight per-row lists below are filled in initView in row order 1 to 9, so index i in every
 * list belongs to the same row. secondLength holds a pixel width that setTextField recomputes on
 * each call. appId, when non-empty, is attached to the button analytics event.
 */
class CardView : RelativeLayout {

    /**
     * Values for the isClick arguments; only disClickable is compared against in this class, where
     * it selects the disabled title and button styling.
     */
    companion object {
        // 文字字段属性，可替换
        const val textCanReplace = 1

        // 失效状态
        const val disClickable  = 2
    }

    // 多行文字字段容器
    var textFieldContainerList: MutableList<LinearLayout> = mutableListOf()
    // 文字字段图标
    val imageList: MutableList<ImageView> = mutableListOf()
    // 文字字段用户容器
    val userLayoutList: MutableList<LinearLayout> = mutableListOf()
    // 文字字段的userTv
    val userTextViewList: MutableList<MisTextView> = mutableListOf()
    // 文字字段用户容量Tv
    val userCountTextViewList: MutableList<TextView> = mutableListOf()
    // 文字字段的secondContentTV
    val secondContentTextViewList: MutableList<MisTextView> = mutableListOf()
    // 文字字段的ContentTV
    val contentTextViewList: MutableList<MisTextView> = mutableListOf()
    // 文字字段的ContentImageTV
    val contentImageViewList: MutableList<ImageView> = mutableListOf()

    // 回调

    var buttonClickListener: ButtonClickListener? = null


    // secondContent 文字的最大宽度

    private var secondLength = 1

    // appId
    var appId: String? = null

    /**
     * All three constructors run initView right after the superclass constructor, so the child
     * views and row lists exist before any setter is called.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView(context)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int
    ) : super(context, attributeSet, defStyle) {
        initView(context)
    }

    // 根据列表数量设置容器
    private fun addView(textFieldList: List<TextField>) {
        // Hides all nine rows first, so rows bound by an earlier call stay hidden when the new
        // list is shorter; e.g. 5 fields after 8 leaves rows 6 to 8 gone.
        textFieldContainerList.forEach {
            it.visibility = View.GONE
        }
        // setLayout receives secondLength, so setTextField must compute it before calling this
        // method.
        val textFieldUtil = TextFieldUtil(context)
        for (i in 0 until textFieldList.size) {
            // Only nine row slots exist, so fields beyond the ninth are ignored: with 12 fields,
            // indexes 0 to 8 are shown and 9 to 11 are dropped.
            if (i < 9) {
                textFieldContainerList[i].visibility = View.VISIBLE
                textFieldUtil.setLayout(
                    textFieldList[i],
                    secondLength,
                    imageList[i],
                    userLayoutList[i],
                    userTextViewList[i],
                    userCountTextViewList[i],
                    secondContentTextViewList[i],
                    contentTextViewList[i],
                    contentImageViewList[i]
                )
            }
        }
    }


    /**
     * The lists must end up with nine entries each, in row order, because addView indexes them
     * directly by field position.
     */
    private fun initView(context: Context) {
        // Inflating with this view as a non-null root attaches the layout's views as children of
        // the card, so the findViewById calls below search them.
        RelativeLayout.inflate(context, R.layout.layout_card, this)

        // Card background: solid fill, 1dp stroke and 8dp corner radius, with dp converted to
        // pixels for the current density.
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#FEFFFE"))
            setStroke(SizeUtils.dp2px(context, 1f), Color.parseColor("#DFE1E6"))
            cornerRadius = SizeUtils.dp2px(context, 8f).toFloat()
        }

        // Rows 1 to 9 are appended in order; reordering these lines would bind fields to the wrong
        // row.
        textFieldContainerList.add(findViewById(R.id.text_field_ll_1))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_2))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_3))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_4))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_5))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_6))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_7))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_8))
        textFieldContainerList.add(findViewById(R.id.text_field_ll_9))

        imageList.add(findViewById(R.id.text_field_iv1))
        imageList.add(findViewById(R.id.text_field_iv2))
        imageList.add(findViewById(R.id.text_field_iv3))
        imageList.add(findViewById(R.id.text_field_iv4))
        imageList.add(findViewById(R.id.text_field_iv5))
        imageList.add(findViewById(R.id.text_field_iv6))
        imageList.add(findViewById(R.id.text_field_iv7))
        imageList.add(findViewById(R.id.text_field_iv8))
        imageList.add(findViewById(R.id.text_field_iv9))

        userLayoutList.add(findViewById(R.id.text_field_user_ll1))
        userLayoutList.add(findViewById(R.id.text_field_user_ll2))
        userLayoutList.add(findViewById(R.id.text_field_user_ll3))
        userLayoutList.add(findViewById(R.id.text_field_user_ll4))
        userLayoutList.add(findViewById(R.id.text_field_user_ll5))
        userLayoutList.add(findViewById(R.id.text_field_user_ll6))
        userLayoutList.add(findViewById(R.id.text_field_user_ll7))
        userLayoutList.add(findViewById(R.id.text_field_user_ll8))
        userLayoutList.add(findViewById(R.id.text_field_user_ll9))

        userTextViewList.add(findViewById(R.id.text_field_user_tv1))
        userTextViewList.add(findViewById(R.id.text_field_user_tv2))
        userTextViewList.add(findViewById(R.id.text_field_user_tv3))
        userTextViewList.add(findViewById(R.id.text_field_user_tv4))
        userTextViewList.add(findViewById(R.id.text_field_user_tv5))
        userTextViewList.add(findViewById(R.id.text_field_user_tv6))
        userTextViewList.add(findViewById(R.id.text_field_user_tv7))
        userTextViewList.add(findViewById(R.id.text_field_user_tv8))
        userTextViewList.add(findViewById(R.id.text_field_user_tv9))

        userCountTextViewList.add(findViewById(R.id.user_count_tv1))
        userCountTextViewList.add(findViewById(R.id.user_count_tv2))
        userCountTextViewList.add(findViewById(R.id.user_count_tv3))
        userCountTextViewList.add(findViewById(R.id.user_count_tv4))
        userCountTextViewList.add(findViewById(R.id.user_count_tv5))
        userCountTextViewList.add(findViewById(R.id.user_count_tv6))
        userCountTextViewList.add(findViewById(R.id.user_count_tv7))
        userCountTextViewList.add(findViewById(R.id.user_count_tv8))
        userCountTextViewList.add(findViewById(R.id.user_count_tv9))

        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv1))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv2))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv3))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv4))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv5))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv6))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv7))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv8))
        secondContentTextViewList.add(findViewById(R.id.text_field_second_content_tv9))

        contentTextViewList.add(findViewById(R.id.text_field_content_tv1))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv2))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv3))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv4))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv5))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv6))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv7))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv8))
        contentTextViewList.add(findViewById(R.id.text_field_content_tv9))

        contentImageViewList.add(findViewById(R.id.text_field_content_iv1))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv2))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv3))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv4))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv5))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv6))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv7))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv8))
        contentImageViewList.add(findViewById(R.id.text_field_content_iv9))

    }

    /**
     * Shows as many of the three button slots as there are actions, with view_1 and view_2
     * appearing alongside buttons 2 and 3. Actions past the third are ignored, and an empty list
     * changes nothing, which setMutableButton avoids by hiding the bar first. Button 1's own
     * visibility is not touched here.
     */
    private fun setButtonByData(buttonField: List<ActionField>, isClick: Int) {
        if (buttonField.size == 1) {
            findViewById<View>(R.id.view_1).setVisibility(View.GONE)
            findViewById<TextView>(R.id.multi_button_2_tv).setVisibility(View.GONE)
            findViewById<View>(R.id.view_2).setVisibility(View.GONE)
            findViewById<TextView>(R.id.multi_button_3_tv).setVisibility(View.GONE)
            setOneButton(
                findViewById(R.id.multi_button_1_tv),
                buttonField[0],
                isClick
            )
        } else if (buttonField.size == 2) {
            // Two actions: button 2 and view_1 are shown, and view_2 and button 3 are hidden in
            // case an earlier binding had shown them.
            findViewById<View>(R.id.view_1).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.multi_button_2_tv).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.view_2).setVisibility(View.GONE)
            findViewById<TextView>(R.id.multi_button_3_tv).setVisibility(View.GONE)
            setOneButton(
                findViewById(R.id.multi_button_1_tv),
                buttonField[0],
                isClick
            )
            setOneButton(
                findViewById(R.id.multi_button_2_tv),
                buttonField[1],
                isClick
            )
        } else if (buttonField.size >= 3) {
            findViewById<View>(R.id.view_1).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.multi_button_2_tv).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.view_2).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.multi_button_3_tv).setVisibility(View.VISIBLE)
            setOneButton(
                findViewById(R.id.multi_button_1_tv),
                buttonField[0],
                isClick
            )
            setOneButton(
                findViewById(R.id.multi_button_2_tv),
                buttonField[1],
                isClick
            )
            setOneButton(
                findViewById(R.id.multi_button_3_tv),
                buttonField[2],
                isClick
            )
        }
    }

    /**
     * Shows card_iv and starts a Glide load of icon into it.
     */
    private fun setImage(icon: String) {
        findViewById<ImageView>(R.id.card_iv).setVisibility(View.VISIBLE)
        Glide.with(context).load(icon).into(findViewById<ImageView>(R.id.card_iv))
    }

    /**
     * Binds one action to one button. When enabled, isSelected picks the text colour and
     * background, and a tap logs an analytics event and then dispatches on actionType. When
     * disabled, the unselected style is applied and the view is made non-clickable.
     */
    private fun setOneButton(
        buttonTextView: TextView,
        buttonFieldItem: ActionField,
        isClick: Int
    ) {
        buttonTextView.text = buttonFieldItem.text
        if (isClick != disClickable) {
            if (buttonFieldItem.isSelected) {
                buttonTextView.setTextColor(Color.parseColor("#3377FF"))
                buttonTextView.background =
                    ContextCompat.getDrawable(context, R.drawable.card_button_bg_1)
            } else {
                buttonTextView.setTextColor(Color.parseColor("#212529"))
                buttonTextView.background =
                    ContextCompat.getDrawable(context, R.drawable.card_button_bg_2)
            }
            buttonTextView.isClickable = true
            buttonTextView.onClickListener {
                // The event is logged on every tap, even when the dispatch below reaches no
                // listener; appId is added as a property only when it is non-empty.
                if (!TextUtils.isEmpty(appId)) {
                    val prop = Properties()
                    prop.setProperty("appId", appId)
                    AnalysisCenter.onEvent(
                        context, "im_dynamic_card_status_change", prop
                    )
                } else {
                    AnalysisCenter.onEvent(
                        context, "im_dynamic_card_status_change"
                    )
                }
                // Dispatch by actionType: call needs a non-empty callUrl, open and authOpen need
                // an openUrl with a non-empty mobileUrl and differ only in the isNeedAuth flag,
                // jump always forwards, and any other value, including null, goes to
                // unKnownActionType. With a null buttonClickListener nothing is dispatched.
                if (buttonFieldItem.actionType == "call") {
                    if (!TextUtils.isEmpty(buttonFieldItem.callUrl)) {
                        // With a confirm block the call waits for the dialog: only its positive
                        // button runs callAction, and the negative button does nothing.
                        if (null != buttonFieldItem.confirm) {
                            val builder = SimpleDialog.Builder(this@CardView.context)
                            builder.setTitle(buttonFieldItem.confirm.title)
                                .setMessage(buttonFieldItem.confirm.content)
                                .setPositiveButton("确认")
                                .setNegativeButton("取消")
                                .setOnClickListener(object : SimpleDialog.OnSimpleDialogListener {
                                    override fun onPositiveButton(tag: String?, `object`: Any?) {
                                        buttonClickListener?.callAction(
                                            buttonFieldItem.callUrl,
                                            buttonFieldItem.data
                                        )
                                    }

                                    override fun onNegativeButton(tag: String?, `object`: Any?) {
                                    }
                                })
                            val dialog = builder.create()
                            if (!dialog.isShowing()) {
                                dialog.show()
                            }
                        } else {
                            buttonClickListener?.callAction(
                                buttonFieldItem.callUrl,
                                buttonFieldItem.data
                            )
                        }
                    }
                } else if (buttonFieldItem.actionType == "open") {
                    if (null != buttonFieldItem.openUrl
                        && !TextUtils.isEmpty(buttonFieldItem.openUrl!!.mobileUrl)
                    ) {
                        buttonClickListener?.openAction(buttonFieldItem.openUrl!!.mobileUrl, false)
                    }
                } else if (buttonFieldItem.actionType == "jump") {
                    // jump has no URL check; data may be null and is passed on as it is.
                    buttonClickListener?.jumpToConversation(
                        buttonFieldItem.data,
                        buttonFieldItem.isNeedSendCard
                    )
                } else if (buttonFieldItem.actionType == "authOpen") {
                    if (null != buttonFieldItem.openUrl
                        && !TextUtils.isEmpty(buttonFieldItem.openUrl!!.mobileUrl)
                    ) {
                        buttonClickListener?.openAction(buttonFieldItem.openUrl!!.mobileUrl, true)
                    }
                } else {
                    buttonClickListener?.unKnownActionType(buttonFieldItem.actionType)
                }
            }
        } else {
            // Disabled buttons share the colour and background of an unselected enabled button,
            // but clicks are turned off.
            buttonTextView.setTextColor(Color.parseColor("#212529"))
            buttonTextView.background =
                ContextCompat.getDrawable(context, R.drawable.card_button_bg_2)
            buttonTextView.isClickable = false
        }
    }


    /**
     * Hides or shows the whole button bar.
     */
    fun setButtonLlHidden(isHidden: Boolean) {
        if (isHidden) {
            findViewById<LinearLayout>(R.id.card_button_ll).setVisibility(View.GONE)
        } else {
            findViewById<LinearLayout>(R.id.card_button_ll).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Picks the button list for the current state key. A missing key or an empty list hides the
     * bar; e.g. a state with no entry in mutableElements shows no buttons.
     */
    fun setMutableButton(
        state: String,
        mutableElements: Map<String, List<ActionField>>,
        isClick: Int
    ) {
        val buttonList = mutableElements[state]
        if (buttonList.isNullOrEmpty()) {
            setButtonLlHidden(true)
        } else {
            setButtonLlHidden(false)
            setButtonByData(buttonList, isClick)
        }
    }

    /**
     * Null or empty input hides the text container. Otherwise secondLength becomes the widest
     * secondContent in pixels among fields that have no icon, no users and both secondContent and
     * content; e.g. widths of 40.7 and 62.3 px give 62, and no qualifying field leaves 1. The rows
     * are then bound by addView.
     */
    fun setTextField(textFieldList: List<TextField>?) {
        if (textFieldList.isNullOrEmpty()) {
            setTextLlHidden(true)
        } else {
            setTextLlHidden(false)
            val secondTV = secondContentTextViewList[0]
            // The paint carries only the text size needed by measureText; every field is measured
            // with the first row's size, so the width matches other rows only if they use the same
            // size.
            val paint = TextPaint().apply {
                textSize = secondTV.textSize
            }
            // Reset so that a wider value from a previous binding does not carry over.
            secondLength = 1
            for (field in textFieldList) {
                if (TextUtils.isEmpty(field.icon)) {
                    if (field.userList.isNullOrEmpty() && !TextUtils.isEmpty(field.secondContent) && !TextUtils.isEmpty(
                            field.content
                        )
                    ) {
                        // 如果没有图片字段，需要计算(手动截断)长度
                        secondLength =
                            maxOf(secondLength, paint.measureText(field.secondContent).toInt())
                    }
                }

            }

            // Must run after the loop, since addView passes secondLength on to each row.
            addView(textFieldList)
        }
    }

    /**
     * Hides or shows card_container.
     */
    fun setTextLlHidden(isHidden: Boolean) {
        if (isHidden) {
            findViewById<LinearLayout>(R.id.card_container).setVisibility(View.GONE)
        } else {
            findViewById<LinearLayout>(R.id.card_container).setVisibility(View.VISIBLE)

        }
    }


    /**
     * Binds the title bar. The icon view is hidden when icon is empty, and the title text is
     * overwritten only when non-empty, so an empty title keeps the view's earlier text. The
     * background comes from the disabled state first, then from bgColor; with neither, the
     * existing background stays.
     */
    fun setTitle(
        icon: String?,
        titleText: String?,
        bgColor: List<String>?,
        isClick: Int
    ) {
        if (!TextUtils.isEmpty(icon)) {
            findViewById<ImageView>(R.id.title_iv).setVisibility(View.VISIBLE)
            Glide.with(context).load(icon).into(findViewById<ImageView>(R.id.title_iv))
        } else {
            findViewById<ImageView>(R.id.title_iv).setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(titleText)) {
            findViewById<TextView>(R.id.title_tv).text = titleText
        }

        // The disabled title passes the same colour twice, so the gradient draws a flat fill and
        // bgColor is ignored.
        if (isClick == disClickable) {
            val colors = intArrayOf(
                Color.parseColor("#858E96"),
                Color.parseColor("#858E96")
            )
            findViewById<LinearLayout>(R.id.title_ll).background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors
            ).apply {
                val dp8 = SizeUtils.dp2px(context, 8f).toFloat()
                // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded by 8dp, matching the card's
                // corner radius.
                cornerRadii = floatArrayOf(dp8, dp8, dp8, dp8, 0f, 0f, 0f, 0f)
                gradientType = GradientDrawable.LINEAR_GRADIENT
            }
        } else if (bgColor != null) {
            // The array has at least two slots: three colours give a three-stop gradient, and one
            // colour gives [c, c]. Each string must be parseable by Color.parseColor, which throws
            // IllegalArgumentException otherwise.
            val colors =
                IntArray(if (bgColor.size > 1) bgColor.size else 2)
            for (i in bgColor.indices) {
                colors[i] = Color.parseColor(bgColor[i])
            }
            // 如果只有一个的话，目前采用的方案就是颜色一样
            if (bgColor.size < 2) {
                colors[1] = colors[0]
            }

            findViewById<LinearLayout>(R.id.title_ll).background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors
            ).apply {
                val dp8 = SizeUtils.dp2px(context, 8f).toFloat()
                cornerRadii = floatArrayOf(dp8, dp8, dp8, dp8, 0f, 0f, 0f, 0f)
                gradientType = GradientDrawable.LINEAR_GRADIENT
            }
        }
    }



    /**
     * Receiver for button actions; taps made while buttonClickListener is null are logged but not
     * forwarded.
     */
    interface ButtonClickListener {

        /**
         * Called for call actions, directly or after the confirm dialog's positive button, with
         * the action's callUrl and data.
         */
        fun callAction(callUrl: String?, callData: Map<String, String>?)

        /**
         * Called for jump actions with the action's data and its isNeedSendCard flag.
         */
        fun jumpToConversation(data: Map<String, String>?, needSendCard: Boolean)

        /**
         * Called for open with false and for authOpen with true, always with a non-empty
         * mobileUrl.
         */
        fun openAction(openUrl: String, isNeedAuth: Boolean)

        /**
         * Called with any actionType not handled above, which may be null.
         */
        fun unKnownActionType(actionType: String?)
    }
}
