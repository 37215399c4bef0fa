/*
 * Provides an EditText that renders mention and link spans and limits input by weighted length.
 * Chinese characters in the range U+4E00–U+9FA5 count 1 and every other character counts 0.5.
 * setText runs incoming text through MisTextHandler to add colored click spans, and switches to
 * LinkMovementMethod when spans were added. setMaxLengthListener installs MaxLengthCallbackFilter,
 * which trims input to fit the limit and fires the callback. setLink linkifies the current content
 * and opens http links through the web route.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.imkit.utils.BetterLinkMovementMethod

import io.github.rockerhieu.textview.MisTextHandler

import java.util.regex.Pattern

/**
 * add a link and a logic of maxLength
 */
@SuppressLint("AppCompatCustomView")
class CallbackMaxLengthEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {
    /**
     * Makes link spans clickable from construction; setText sets the same movement method again
     * after it adds spans.
     */
    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    private val nameColor: Int = Color.parseColor("#4582FF")
    private val keywordColor: Int = Color.parseColor("#4582FF")
    private val normalColor: Int = Color.parseColor("#212121")
    private val clickAble = true
    private val misTextHandler = MisTextHandler()

    /**
     * 开启点击事件
     */
    private fun autoLink() {
        BetterLinkMovementMethod.linkify(Linkify.ALL, this).setOnLinkClickListener(object : BetterLinkMovementMethod.OnLinkClickListener {
            override fun onClick(view: TextView?, url: String?): Boolean {
                // Only non-empty links starting with "http" are routed to the web page and return
                // true; any other link returns false.
                return if (!TextUtils.isEmpty(url) && (url == null || (null != url && url.startsWith("http")))) {
                    Router.build("mis://web/WebActivity").with("url", url).go(context)
                    true
                } else {
                    false
                }
            }
        })
    }

    /**
     * 去掉删除线
     */
    fun closeMiddleLine() {
        // Only the strike-through flag is cleared; other paint flags are kept.
        paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }

    /**
     * 获取text字符串
     */
    val textStr: String
        get() = super.getText()?.toString() ?: ""

    /**
     * 添加删除线
     */
    fun openMiddleLine() {
        // Only the strike-through flag is added; other paint flags are kept.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * 超链接转换
     */
    fun setLink() {
        autoLink()
    }

    /**
     * Replaces the character-count rule of LengthFilter with the weighted rule; max is the limit
     * passed to the LengthFilter constructor.
     */
    class MaxLengthCallbackFilter(maxLength: Int, private val callback: () -> Unit) : InputFilter.LengthFilter(maxLength) {
        private val regex = "^[\u4E00-\u9FA5]\$"

        /**
         * Counts characters matching the single-character pattern one by one; returns 0 for null
         * or empty input.
         */
        private fun sizeOfChinese(input: String?): Int {
            if (TextUtils.isEmpty(input)) {
                return 0
            }
            var count = 0
            val pCn = Pattern.compile("^[\u4E00-\u9FA5]\$")
            for (i in input!!.indices) {
                val str = input[i].toString()
                if (pCn.matcher(str).matches()) {
                    count++
                }
            }
            return count
        }

        /**
         * Chinese characters weigh 1 and the rest weigh 0.5, so "ab中" gives 1 + 2/2 = 2.0.
         */
        private fun sizeOfText(text: String): Float {
            val chineseTextSize = sizeOfChinese(text)
            val englishTextSize = (text.length - chineseTextSize) / 2F
            return chineseTextSize + englishTextSize
        }

        /**
         * Returns the longest prefix of source whose weight stays within length. Because the
         * running weight only grows, every character after the first one that overshoots is
         * skipped too. For example, length 1.0 and "ab中" give weights 0.5, 1.0, 2.0, so the result
         * is "ab".
         */
        private fun substring(length: Float, source: String): String {
            val pCn = Pattern.compile(regex)
            var count = 0F
            val stringBuilder = StringBuilder()
            source.indices.forEach {
                val str = source[it].toString()
                count += if (pCn.matcher(str).matches()) {
                    1F
                } else {
                    0.5F
                }
                if (count > length) return@forEach
                stringBuilder.append(str)
            }
            return stringBuilder.toString()
        }

        /**
         * Weighs the text the edit would produce, with source put in place of dest[dstart, dend).
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val old = dest.subSequence(dstart, dend)
            val before = dest.subSequence(0, dstart)
            val after = dest.subSequence(dend, dest.length)
            val input = "$before$source$after"
            if (sizeOfText(input) > max) {
                callback.invoke()
                val afterLength = sizeOfText(after.toString())
                val beforeLength = sizeOfText(before.toString())
                // The budget is what before and after leave free. For example, with max 3, dest
                // "中中", the cursor at the end and source "ab中": the total is 4 > 3, the budget is
                // 3 - 2 - 0 = 1, and "ab" is inserted.
                val content = substring(max - beforeLength - afterLength, source.toString())
                // When nothing fits, returning the replaced text old leaves dest unchanged.
                if (!TextUtils.isEmpty(content)) return content
                return old
            }
            return source
        }
    }

    /**
     * 设置最大长度限制，回调
     */
    fun setMaxLengthListener(max: Int, callback: () -> Unit) {
        // Replaces every filter already set on the view with this single filter.
        filters = arrayOf<InputFilter>(MaxLengthCallbackFilter(max, callback))
    }

    /**
     * The null check on misTextHandler is needed because the EditText constructor calls setText
     * before this class's property initializers run.
     */
    @Suppress("SENSELESS_COMPARISON")
    override fun setText(text: CharSequence?, type: BufferType?) {
        var isHighlightSetting = false
        if (!TextUtils.isEmpty(text) && misTextHandler != null) {
            val spannable = SpannableStringBuilder(text)

            misTextHandler.setColor(nameColor, keywordColor, normalColor)

            isHighlightSetting = misTextHandler.addClickSpan(clickAble, spannable)
            super.setText(spannable, type)
        } else {
            super.setText(text, type)
        }

        // The movement method changes only when the handler reports it added a span.
        if (isHighlightSetting && clickAble) {
            setMovementMethod(LinkMovementMethod.getInstance())
        }
    }
}
