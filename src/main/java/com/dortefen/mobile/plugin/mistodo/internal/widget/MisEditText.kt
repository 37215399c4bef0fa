/*
 * Provides an EditText for composing messages with @-user mentions and a character limit.
 * addAtUser inserts mention markup, and MisTextHandler turns it into MisClickableSpan. getMisText
 * turns those spans back into the same markup. Two filters run on every edit: MisMaxLengthFilter
 * trims input to maxLength, then MisAtLabelFilter reports a typed "@". MisAtLabelFilter also
 * watches text changes: when a deletion lands inside a mention, it removes the whole mention.
 * onSelectionChanged keeps the cursor from resting inside a mention.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.EditText

import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.plugin.mistodo.R

import io.github.rockerhieu.textview.MisClickableSpan
import io.github.rockerhieu.textview.MisTextHandler

/**
 * 在mis信息处理的editText<br>
 * 包括：<br>
 * 1、@用户处理<br>
 * 2、最大长度限制<br>
 * <p>
 * this class aims to deal @ of mis
 */
@SuppressLint("CustomViewStyleable", "ResourceType", "AppCompatCustomView")
class MisEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        EditText(context, attrs, defStyleAttr) {

    private val tag = "MisEditText"

    /**
     * These colors are defaults only; init overwrites all three from attributes and the current
     * text color.
     */
    private var nameColor: Int = Color.parseColor("#4582FF")
    private var keywordColor: Int = Color.parseColor("#4582FF")
    private var normalColor: Int = Color.parseColor("#212121")
    private var clickAble = true
    /**
     * The colors are set once in init; getMisSpan uses the handler to turn markup into click
     * spans.
     */
    private val misTextHandler = MisTextHandler()

    /**
     * 最大输入限制
     */
    private val maxLengthFilter = MisMaxLengthFilter()

    /**
     * 处理@用户
     */
    private val misAtLabelFilter = MisAtLabelFilter(this)

    private var enableMisLabel = false

    /**
     * The property initializers above have already run, so misAtLabelFilter has registered itself
     * as a text watcher before the filters are set here.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MisEditText)
        nameColor = typedArray.getColor(R.styleable.MisEditText_nameColor, Color.parseColor("#4A87EE"))
        keywordColor = typedArray.getColor(R.styleable.MisEditText_keywordColor, Color.parseColor("#E65858"))
        clickAble = typedArray.getBoolean(R.styleable.MisEditText_clickable, false)
        enableMisLabel = typedArray.getBoolean(R.styleable.MisEditText_enableMisLabel, false)
        // The default of -1 turns MisMaxLengthFilter off.
        val maxLength = typedArray.getInt(R.styleable.MisEditText_maxLength, -1)
        normalColor = currentTextColor
        typedArray.recycle()

        misTextHandler.setColor(nameColor, keywordColor, normalColor)
        maxLengthFilter.maxLength = maxLength
        // Filters apply in array order, so the @ check sees only what the length filter let
        // through.
        this.filters = arrayOf<InputFilter>(maxLengthFilter, misAtLabelFilter)
        setFocusableInTouchMode(true)
    }

    /**
     * 判断：如果点击位置在@用户之间，光标自动移到@用户后
     */
    private fun checkSelectionHasInAt(selStart: Int, selEnd: Int) {
        // A span covers [spanStart, spanEnd), and an edge counts as inside only after its first
        // character. For a span at 2..6 and a cursor at 4, the selection collapses to 6. The
        // resulting setSelection calls onSelectionChanged again, but no edge is then inside, so
        // the adjustment stops. A range selection is widened outward to the span bounds instead.
        if (selStart < 0 || selEnd <= 0) {
            return
        }
        val spannableStringBuilder = this.text as SpannableStringBuilder?
        spannableStringBuilder?.let {
            val spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length, MisClickableSpan::class.java)
            for (span in spans) {
                val spanStart = spannableStringBuilder.getSpanStart(span)
                val spanEnd = spannableStringBuilder.getSpanEnd(span)
                var start = selStart
                var end = selEnd
                var isCheck = false

                if (spanStart + 1 <= selStart && spanEnd > selStart) {
                    start = spanStart
                    isCheck = true
                }
                if (spanStart + 1 <= selEnd && spanEnd > selEnd) {
                    end = spanEnd
                    isCheck = true
                }
                if (isCheck && selStart == selEnd) {
                    start = spanEnd
                    end = spanEnd
                }
                if (isCheck) {
                    this.setSelection(start, end)
                }
            }
        }
    }

    /**
     * 增强型的getText()(总是获得 Editable 的对象，new SpannableStringBuilder()兜底)
     */
    override fun getText(): Editable {
        // Returns an empty builder when the superclass has no text yet, so callers never get null.
        val editable: Editable? = super.getText()
        return editable ?: SpannableStringBuilder("")
    }

    /**
     * 取得mis用户跳转
     */
    private fun getMisSpan(content: CharSequence): CharSequence {
        // Click spans are attached only to the copy that is returned. The movement method switches
        // only if a span was added and clickAble is set; clickAble defaults to false from
        // attributes.
        if (content.isEmpty()) {
            return content
        }
        val spannable = SpannableStringBuilder(content)
        val isMis = misTextHandler.addClickSpan(clickAble, spannable)
        if (isMis && clickAble) {
            movementMethod = LinkMovementMethod.getInstance()
        }
        return spannable
    }

    /**
     * 获取misLabel信息
     * mis label信息指：在这个富文本内容中，@用户的格式
     */
    private fun processAtMisLabel(spannableStringBuilder: Editable): SpannableStringBuilder {
        // Works on a copy so the displayed text keeps its spans. Each span's range becomes markup
        // in the same format addAtUser inserts, followed by a space. Positions are read from the
        // builder just before each replacement, so earlier length changes do not misplace later
        // spans.
        val spanned = SpannableStringBuilder(spannableStringBuilder)
        if (spannableStringBuilder.isEmpty()) {
            return spanned
        }

        try {
            val spans = spanned.getSpans(0, spanned.length, MisClickableSpan::class.java)
            spans?.run {
                spans.forEach { span ->
                    spanned.replace(
                            spanned.getSpanStart(span),
                            spanned.getSpanEnd(span), "<mis type=\"account\" id=\"${span.key}\">${span.content}</mis> "
                    )
                }
            }
        } catch (throwable: Throwable) {
            MisLog.e(tag, throwable)
        }
        return spanned

    }

    /**
     * 添加@用户
     */
    fun addAtUser(name: String, userId: String) {
        // If the character left of the cursor is "@", usually the one that fired inputAtCallback,
        // it is replaced. For example, "Hi @" with the cursor at 4 has index 3..4 replaced by the
        // mention. Any failure is logged and the text is left as it was.
        try {
            // 格式固定
            val content = "<mis type=\"account\" id=\"$userId\">@$name</mis> "
            // 如果当前光标左边有@，则替换
            if (selectionStart > 0 &&
                    this.text.subSequence(selectionStart - 1, selectionStart).toString() == "@") {
                text.replace(selectionStart - 1, selectionStart, getMisSpan(content))
            } else {
                text.insert(selectionStart, getMisSpan(content))
            }
        } catch (throwable: Throwable) {
            MisLog.e(tag, throwable)
        }
    }

    /**
     * 删除@用户回调
     */
    fun deleteAtListener(callback: (String, String) -> Unit) {
        // The callback receives the span's content first and its key second.
        misAtLabelFilter.deleteAtCallback = callback
    }

    /**
     * 输入@用户回调
     */
    fun inputAtListener(callback: () -> Unit) {
        misAtLabelFilter.inputAtCallback = callback
    }

    /**
     * 字数最大限制回调
     */
    fun maxInputListener(callback: (Int) -> Unit) {
        // The callback receives the configured maxLength, not the remaining count.
        maxLengthFilter.maxLengthCallback = callback
    }

    /**
     * 输入内容改变监听
     */
    fun afterTextChange(callback: (Editable?) -> Unit) {
        // Called on every change before deletion handling, and once more when a mention deletion
        // empties the text.
        misAtLabelFilter.afterTextChangedCallback = callback
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        try {
            // Errors in the cursor adjustment are logged and do not propagate out of the selection
            // callback.
            checkSelectionHasInAt(selStart, selEnd)
        } catch (throwable: Throwable) {
            MisLog.e(tag, throwable)
        }

    }

    /**
     * 获得mis信息
     */
    fun getMisText(): String {
        // Calling toString drops the spans, leaving markup text.
        return processAtMisLabel(this.text).toString()
    }

    /**
     * Constructing this class attaches it to editText as a watcher. It acts both as an
     * InputFilter, to spot a typed "@", and as a TextWatcher, to spot deletions inside mentions.
     */
    internal class MisAtLabelFilter(val editText: MisEditText) :
            InputFilter, TextWatcher {

        /**
         * Each beforeTextChanged refreshes this copy with spans, so mention ranges from before the
         * edit are known after it.
         */
        private var beforeSpan: SpannableStringBuilder = SpannableStringBuilder()
        var deleteAtCallback: ((String, String) -> Unit)? = null
        var inputAtCallback: (() -> Unit)? = null
        var afterTextChangedCallback: ((Editable?) -> Unit)? = null

        init {
            editText.addTextChangedListener(this)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            afterTextChangedCallback?.invoke(s)
            try {
                parseDeleteAtContent(s)
            } catch (throwable: Throwable) {
                MisLog.e("MisAtLabelFilter", throwable)
            }

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeSpan = SpannableStringBuilder(s ?: "")
        }

        /**
         * 判断是否删除Mis提示
         */
        private fun parseDeleteAtContent(afterSpan: Editable?) {
            if (afterSpan == null) {
                return
            }
            // Applies only when the text got shorter. The cursor after the deletion is tested
            // against each mention's old range. For example, for "@Ann" at 0..4, a backspace at 4
            // leaves the cursor at 3, and delete(0, 3) removes the rest of the mention.
            if (beforeSpan.length > afterSpan.length) { // 查找MisClickableSpan的影响范围
                beforeSpan.run {
                    val spans = getSpans(0, length, MisClickableSpan::class.java)
                    for (span in spans) {
                        val start = beforeSpan.getSpanStart(span)
                        val end = beforeSpan.getSpanEnd(span)
                        // 如果选择区域在链接的显示内容中

                        if (start + 1 <= editText.selectionStart &&
                                end > editText.selectionStart) {
                            // Without detaching, this extra delete would re-enter afterTextChanged
                            // with a stale beforeSpan.
                            removeAndTextWatcher {
                                afterSpan.delete(start, end - 1)
                                deleteAtCallback?.run { this.invoke(span.content, span.key) }
                                // The watcher is detached here, so an emptied text is reported to
                                // the callback manually.
                                if (afterSpan.isEmpty()) {
                                    afterTextChangedCallback?.invoke(afterSpan)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 监听到@，回调上层
         */
        private fun parseInputAtContent(source: CharSequence?, start: Int, end: Int) {
            // 一次只输入一个字符
            if ((end - start) == 1 && source == "@") {
                // Posting defers the callback until the current edit has been applied.
                editText.post(object : Runnable {
                    override fun run() {
                        inputAtCallback?.invoke()
                    }
                })
            }
        }

        /**
         * 防止删除导致二次触发text删除
         */
        private fun removeAndTextWatcher(action: () -> Unit) {// 先移除监听器
            // The watcher is detached only for the duration of action.
            editText.removeTextChangedListener(this)
            action()
            // 将监听器加上
            editText.addTextChangedListener(this)
        }

        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            try {
                parseInputAtContent(source, start, end)
            } catch (throwable: Throwable) {
                MisLog.e("MisAtFilter", throwable)
            }

            // A null return accepts the source unchanged; this filter only observes.
            return null
        }

    }

    /**
     * Counts UTF-16 chars, not weighted length; maxLength -1 disables it.
     */
    private class MisMaxLengthFilter : InputFilter {
        var maxLength: Int = -1
        var maxLengthCallback: ((Int) -> Unit)? = null

        /**
         * 判断是否输入超过限制
         */
        private fun checkMaxLength(dest: Spanned, dstart: Int, dend: Int) {
            if (maxLength <= 0) {
                return
            }
            //判断字符是否超出限制
            val remainCount = maxLength - (dest.length - (dend - dstart))
            // Example: with max 10 and dest length 10, inserting without replacing gives 0, so the
            // callback fires. A one-character delete gives 1, so it does not fire.
            if (remainCount <= 0) {
                maxLengthCallback?.invoke(maxLength)
            }
        }

        // 计算可以通过的字符数，若没有多余限制返回原内容
        private fun getCanInputCharSequence(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int):
                CharSequence? {
            // 还可以输入的字数 = 最大值 - (被保留字符数 - 被替换部分的字符数)
            val remainLength = maxLength - ((dest?.run { length } ?: 0) - (dend - dstart))
            // 若可输入字符数<=0, 禁止输入
            if (remainLength <= 0) {
                // An empty result rejects the input. The callback for this case comes from
                // checkMaxLength, so it fires once.
                return ""
            }
            // 处理输入字符比允许输入的字数多的情况
            if (remainLength < (end - start)) {
                // The callback fires here only when part of the input fits; when nothing fits,
                // checkMaxLength fires it instead.
                maxLengthCallback?.invoke(maxLength)
                // 若当前字符为增补字符, 抛弃
                // 算法：查找索引start到start + remainLength - 1位置之间的内容, 如果有增补字符，抛弃
                val keepIndex = if (source != null && Character.isHighSurrogate(source[start + remainLength - 1])
                ) {
                    // Drops a high surrogate at the cut so a pair is not split. For example, with
                    // remainLength 3 and "ab😀" (a, b, high, low), the kept text is "ab".
                    start + remainLength - 1
                } else {
                    start + remainLength
                }
                // 如果需保留的字符index=0, 即全部为增补字符
                if (keepIndex == start) {
                    // This happens when remainLength is 1 and the only character that would be
                    // kept is a high surrogate.
                    return ""
                }
                return source?.subSequence(start, keepIndex)
            }
            return source
        }

        override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
        ): CharSequence? {
            // 不限制长度
            if (maxLength == -1) {
                // Only exactly -1 skips filtering; 0 or any other negative reaches
                // getCanInputCharSequence, where the remaining length is at most 0, so all input
                // is rejected.
                return null
            }
            try {
                dest?.run { checkMaxLength(this, dstart, dend) }
                return getCanInputCharSequence(source, start, end, dest, dstart, dend)
            } catch (throwable: Throwable) {
                MisLog.e("MisMaxLengthFilter", throwable)
            }
            // After a logged failure the input is accepted unchanged.
            return null
        }
    }

}
