package com.dortefen.mobile.plugin.mistodo.internal.label

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.dortefen.mobile.loadingdialog.LoadingDialog
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.internal.utils.LabelReq
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.safeGet
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.selectionLast
import com.dortefen.mobile.plugin.mistodo.internal.utils.showKeyboard
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.widget.CallbackMaxLengthEditText
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import kotlinx.android.synthetic.main.todo_layout_edit_label.*

/**
 * 标签编辑页面
 */
class TodoEditLabelActivity : TodoBasActivity() {


    companion object {
        @JvmStatic
        fun createLabel(context: Context, callback: (TodoLabel) -> Unit) {
            val intent = Intent(context, TodoEditLabelActivity::class.java)
            intent.putExtra("isCreate", true)
            addCallback(intent) {
                // Only "label" is read here, although the confirm path puts both keys into the
                // result map.
                callback(it["label"] as TodoLabel)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun editLabel(context: Context, label: TodoLabel, callback: (Boolean, TodoLabel) -> Unit) {
            val intent = Intent(context, TodoEditLabelActivity::class.java)
            intent.putExtra("isCreate", false)
            intent.putExtra("label", label)
            addCallback(intent) {
                // Both entries are cast without null checks; every callBack in this activity
                // supplies both keys.
                callback(it["isDelete"] as Boolean, it["label"] as TodoLabel)
            }
            context.startActivity(intent)
        }
    }

    // The dialog is built lazily on the first confirm or delete. It cannot be cancelled, so it
    // stays up until showTipAndDismiss closes it.
    internal val confirmDialog by lazy {
        LoadingDialog.Builder(this)
            .setCancelable(false)
            .setProgressColor(Color.parseColor("#FF6214"))
            .create()
    }

    // 是否是创建
    internal var isCreate = true
    // 选中的标签
    internal var todoLabel =
        TodoLabel(0, "#1CE5D9", "#004D49", "#C0F0ED")
    // Holds the colour choices, filled once from the server result or from the fallback table,
    // then handed to editLabelBgView.
    private val allLabelBGData = arrayListOf<TodoLabel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.todo_layout_edit_label)

        initData()
        initView()
        getLabelColors()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the keyboard opens again when the user returns to this
        // screen.
        editLabelName.postDelayed({ showKeyboard(editLabelName) }, 100)
    }

    private fun getLabelColors() {
        editLabelLoadView.showLoading()
        // Both error arguments are ignored, and null is passed so the local fallback colours are
        // used.
        LabelReq.getLabelColor({ labels ->
            initBGColorView(labels)
        }) { _, _ ->
            initBGColorView(null)
        }
    }

    private fun initBGColorView(colorData: List<TodoLabel>?) {
        editLabelLoadView.hideAll()
        if (colorData == null) {
            // For each map entry, the key becomes the fourth constructor argument and the pair
            // supplies the second and third.
            TodoLabel.allLabelColor.forEach { (key, value) ->
                allLabelBGData.add(TodoLabel(0, value.first, value.second, key))
            }

        } else {
            allLabelBGData.addAll(colorData)
        }
        // 如果是创建，默认选中第一个
        if (isCreate) {
            // If the list is empty, safeGet yields null and the default colours stay. In edit mode
            // the passed label keeps its own colours.
            updateSelectColor(allLabelBGData.safeGet(0))
        }
        editLabelContainer.show()
        editLabelBgView.setAllLabelBGData(allLabelBGData)
        // The current label is passed so the view can mark it as selected, and each pick is routed
        // through updateSelectColor.
        editLabelBgView.initLabelBgView(todoLabel) {
            updateSelectColor(it)
        }
    }

    private fun initData() {
        isCreate = intent.getBooleanExtra("isCreate", true)
        intent.getParcelableExtra<TodoLabel>("label")?.let {
            todoLabel = it
        }
    }

    private fun initView() {

        topBarBack.onClickListener {
            finish()
        }

        topBarTitle.text = if (isCreate) "添加标签" else "编辑标签"

        topBarConfirm.onClickListener {
            // The text is trimmed, so a name made only of spaces is rejected.
            val content = editLabelName.textStr.trim()
            if (content.isEmpty()) {
                showToast("标签名不能为空")
                return@onClickListener
            }
            todoLabel.name = content
            confirmDialog.show()
            if (isCreate) {
                // 创建
                LabelReq.createLabel(todoLabel, {
                    // The id comes from the server response, so the caller receives the saved
                    // label's id.
                    todoLabel.labelId = it.labelId
                    callBack(hashMapOf("isDelete" to false, "label" to todoLabel))
                    showTipAndDismiss("创建成功")
                    finish()
                }) { _, s ->
                    showTipAndDismiss(s)
                }
            } else {
                // 修改
                LabelReq.changeLabel(todoLabel, {
                    callBack(hashMapOf("isDelete" to false, "label" to todoLabel))
                    showTipAndDismiss("修改成功")
                    finish()
                }) { _, s ->
                    showTipAndDismiss(s)
                }
            }

        }

        // The delete button is shown and wired only when editing an existing label.
        if (!isCreate) {
            // 编辑时的状态
            editLabelDelete.show()
            editLabelDelete.onClickListener {
                TodoReport.report("todo_label", "type" to "delete")
                // 删除
                confirmDialog.show()
                LabelReq.deleteLabel(todoLabel, {
                    callBack(
                        hashMapOf(
                            "isDelete" to true,
                            "label" to todoLabel
                        )
                    )
                    showTipAndDismiss("删除成功")
                    finish()
                }) { _, s ->
                    showTipAndDismiss(s)
                }
            }
        }

        // The callback fires when the input reaches 8 characters.
        editLabelName.setMaxLengthListener(8) {
            showToast("标签名不超过8个字")
        }

        // 编辑标签
        editLabelName.setText(todoLabel.name)
        // This places the cursor after the prefilled name.
        editLabelName.selectionLast()

    }

    // Every request outcome ends here. On failure the screen stays open, so the user can retry.
    internal fun showTipAndDismiss(tip: String) {
        showToast(tip)
        confirmDialog.dismiss()
    }

    /**
     * 更新当前选择的颜色
     */
    private fun updateSelectColor(selectLabel: TodoLabel?) {
        // A null pick is ignored. Only the colour fields are copied, so the name and labelId stay
        // unchanged.
        selectLabel?.let {
            todoLabel.color = it.color
            todoLabel.fontColor = it.fontColor
            todoLabel.themeColor = it.themeColor
        }
    }


}
