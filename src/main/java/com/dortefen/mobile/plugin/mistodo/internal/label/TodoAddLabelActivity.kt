/*
 * Shows the user's labels fetched through LabelReq, lets the user tick at most three of them, and
 * returns the ticked list to whoever opened the page. selectLabel puts the starting selection in
 * the intent and registers the caller's callback. onCreate builds the views, copies that
 * selection, and fetches the labels, which updateData feeds into the list and a switch between
 * three view states. The adapter holds the same two list instances as the activity, so ticks and
 * edits made in rows change the activity's state directly. Leaving the page through back, the
 * top-bar back button or onPageFinishBefore passes the current selection to callBack.
 */
package com.dortefen.mobile.plugin.mistodo.internal.label

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.internal.utils.LabelReq
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.showToast
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity

class TodoAddLabelActivity : TodoBasActivity() {

    /**
     * Shared by reference with the adapter: row clicks add and remove entries in place, so
     * callbackSelectLabelList always sends what is ticked at that moment.
     */
    private val selectLabelList = ArrayList<TodoLabel>()

    /**
     * Backing list of the adapter, changed by updateData and LabelAdapter.editLabel before each
     * notifyDataSetChanged.
     */
    private val allLabelList = ArrayList<TodoLabel>()

    /**
     * Property initializers run in order, so both lists must be declared above this line or the
     * adapter would receive null.
     */
    private val adapter = LabelAdapter(this, allLabelList, selectLabelList)

    /**
     * A label created on the edit screen is appended through updateData, so it shows at the end of
     * the list and starts unticked.
     */
    private fun addLabel() {
        TodoReport.report("todo_label", "type" to "create")
        TodoEditLabelActivity.createLabel(this) {
            updateData(false, arrayListOf(it))
        }
    }

    private fun callbackSelectLabelList() {
        // The map key matches the one the callback in selectLabel reads and casts back to a list.
        callBack(hashMapOf(INTENT_KEY_LABEL_LIST to selectLabelList))
    }

    /**
     * A result is appended to what is already listed, not swapped in. A failure shows the refresh
     * view, whose listener calls this method again.
     */
    private fun getUserLabelList() {
        showLoadingView()

        LabelReq.getUserLabelList({
            updateData(false, it)
        }, { _, _ ->
            showErrorView()
        })
    }

    private fun initData() {

        // With no extra, the selection stays empty.
        intent.getParcelableArrayListExtra<TodoLabel>(INTENT_KEY_LABEL_LIST)?.let {
            selectLabelList.addAll(it)
        }

    }

    private fun initView() {
        findViewById<ImageView>(R.id.topBarBack).onClickListener {
            callbackSelectLabelList()
            finish()
        }


        findViewById<ImageView>(R.id.topBarAdd).onClickListener {
            addLabel()
        }

        findViewById<TextView>(R.id.labelAdd).onClickListener {
            addLabel()
        }




        findViewById<RecyclerView>(R.id.labelRecycleView).apply {
            layoutManager =
                LinearLayoutManager(this@TodoAddLabelActivity)
            adapter = this@TodoAddLabelActivity.adapter
        }

        findViewById<LoadingView>(R.id.labelLoadView).setFreshListener {
            getUserLabelList()
        }
    }

    /**
     * Each of these four methods shows exactly one of the empty view, the list and the loading
     * view, and hides the other two.
     */
    private fun showDataView() {
        findViewById<LinearLayout>(R.id.labelNoneView).hide()
        findViewById<RecyclerView>(R.id.labelRecycleView).show()
        findViewById<LoadingView>(R.id.labelLoadView).hide()
    }

    private fun showErrorView() {
        findViewById<LinearLayout>(R.id.labelNoneView).hide()
        findViewById<RecyclerView>(R.id.labelRecycleView).hide()
        findViewById<LoadingView>(R.id.labelLoadView).apply {
            show()
            showFresh()
        }
    }

    private fun showLoadingView() {
        findViewById<LinearLayout>(R.id.labelNoneView).hide()
        findViewById<RecyclerView>(R.id.labelRecycleView).hide()
        findViewById<LoadingView>(R.id.labelLoadView).apply {
            show()
            showLoading()
        }
    }

    private fun showNoDataView() {
        findViewById<LinearLayout>(R.id.labelNoneView).show()
        findViewById<RecyclerView>(R.id.labelRecycleView).hide()
        findViewById<LoadingView>(R.id.labelLoadView).hide()
    }

    /**
     * Example: with [A, B], deleting [B] leaves [A] and shows the list. Deleting [A] then empties
     * it, so the no-data view is shown and the refresh is skipped. removeAll matches by equals,
     * not by labelId.
     */
    private fun updateData(isDelete: Boolean, labelList: List<TodoLabel>) {
        if (isDelete) {
            allLabelList.removeAll(labelList)
        } else {
            allLabelList.addAll(labelList)
        }
        if (allLabelList.isEmpty()) {
            showNoDataView()
        } else {
            showDataView()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        callbackSelectLabelList()
        super.onBackPressed()
    }

    /**
     * initView has to run before getUserLabelList, because that method toggles views and relies on
     * the refresh listener. initData fills the selection before the first fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.todo_layout_select_label)
        initView()
        initData()
        getUserLabelList()

    }

    override fun onPageFinishBefore() {
        callbackSelectLabelList()
    }

    companion object {
        private const val INTENT_KEY_LABEL_LIST = "selectLabelList"
        /**
         * A null selectLabelList puts a null extra, which initData skips. The callback casts
         * whatever list callBack returns under the same key.
         */
        @JvmStatic
        fun selectLabel(
            context: Context,
            selectLabelList: ArrayList<TodoLabel>?,
            callback: (ArrayList<TodoLabel>) -> Unit,
        ) {
            val intent = Intent(context, TodoAddLabelActivity::class.java).apply {
                putExtra(INTENT_KEY_LABEL_LIST, selectLabelList)
                addCallback(this) {
                    callback.invoke(it[INTENT_KEY_LABEL_LIST] as ArrayList<TodoLabel>)
                }
            }
            context.startActivity(intent)
        }
    }

    class LabelAdapter(
        val context: Context,
        val allData: ArrayList<TodoLabel>,
        val selectData: ArrayList<TodoLabel>,
    ) :
        RecyclerView.Adapter<LabelAdapter.LabelItemHolder>() {
        /**
         * Gets the adapter so edits made from a row can update both lists through editLabel.
         */
        class LabelItemHolder(
            val context: Context,
            val adapter: LabelAdapter,
            val selectData: ArrayList<TodoLabel>,
            val rootView: View,
        ) :
            RecyclerView.ViewHolder(rootView) {
            /**
             * Corner radius for the colour dot, converted once per holder rather than on every
             * bind.
             */
            private val dp9 = toDp(9)

            private val labelColor = rootView.findViewById<ImageView>(R.id.labelColor)
            private val labelName = rootView.findViewById<TextView>(R.id.labelName)
            private val labelEdit = rootView.findViewById<ImageView>(R.id.labelEdit)
            private val labelSelect = rootView.findViewById<ImageView>(R.id.labelSelect)

            init {
                // Set here because onCreateViewHolder inflates without a parent, which leaves the
                // row without layout params.
                rootView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            /**
             * Tapping toggles the label in the shared selection. Example: with three labels
             * ticked, tapping a fourth one shows the toast and leaves the selection as it was.
             */
            @SuppressLint("Range")
            fun setData(label: TodoLabel, position: Int) {
                rootView.setOnClickListener {
                    if (selectData.contains(label)) {
                        selectData.remove(label)
                        labelSelect.hide()
                    } else {
                        if (selectData.size >= 3) {
                            showToast(context, "最多可添加3个标签")
                        } else {
                            selectData.add(label)
                            labelSelect.show()
                        }
                    }
                }
                labelColor.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    cornerRadius = dp9
                    setColor(Color.parseColor(label.themeColor))
                }
                // Set on every bind because recycled holders keep the visibility from the label
                // they showed before.
                labelSelect.visibility =
                    if (selectData.contains(label)) View.VISIBLE else View.GONE
                labelName.text = label.name
                labelEdit.onClickListener {
                    TodoReport.report("todo_label", "type" to "edit")
                    // The edit screen reports whether the label was deleted or changed, and the
                    // adapter applies that to both lists.
                    TodoEditLabelActivity.editLabel(rootView.context, label) { isDelete, todoLabel ->
                        adapter.editLabel(isDelete, todoLabel)
                    }
                }
            }
        }

        // Removes or replaces the label with the same id in both the full and the selected list.
        fun editLabel(isDelete: Boolean, todoLabel: TodoLabel) {

            // indexOfFirst gives -1 when no id matches, which the indices check skips. Example:
            // [A, B, C] with B' sharing B's id becomes [A, B', C]; if it is deleted, the result is
            // [A, C].
            var removeIndex = allData.indexOfFirst { it.labelId == todoLabel.labelId }
            if (removeIndex in allData.indices) {
                allData.removeAt(removeIndex)
                if (!isDelete) {
                    allData.add(removeIndex, todoLabel)
                }
            }

            // The same replace-in-place step keeps the order of the selection.
            removeIndex = selectData.indexOfFirst { it.labelId == todoLabel.labelId }
            if (removeIndex in selectData.indices) {
                selectData.removeAt(removeIndex)
                if (!isDelete) {
                    selectData.add(removeIndex, todoLabel)
                }
            }

            notifyDataSetChanged()

            // Only the empty case switches views here, and the cast works only when the adapter
            // was built with this activity as context.
            if (allData.isEmpty()) {
                (context as TodoAddLabelActivity).showNoDataView()
            }
        }

        override fun getItemCount() = allData.size

        override fun onBindViewHolder(holder: LabelItemHolder, position: Int) {
            holder.setData(allData[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelItemHolder {
            val rootView =
                LayoutInflater.from(context).inflate(R.layout.todo_layout_label_item, null)
            return LabelItemHolder(context, this, selectData, rootView)
        }
    }
}
