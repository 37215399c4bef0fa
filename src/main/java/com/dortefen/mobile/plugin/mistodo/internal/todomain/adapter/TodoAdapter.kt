package com.dortefen.mobile.plugin.mistodo.internal.todomain.adapter

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.internal.bean.Category
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCardItemView
import com.dortefen.mobile.plugin.mistodo.internal.widget.expandablerecyclerview.ExpandableAdapter
import kotlinx.android.synthetic.main.todo_main_list_child_item.view.*
import kotlinx.android.synthetic.main.todo_main_list_parent_item.view.*

class TodoAdapter(
    var todos: ArrayList<Category>,
    val mIsFromIM: Boolean
) :
    ExpandableAdapter<ExpandableAdapter.ViewHolder>() {
    override fun getGroupCount(): Int {
        return if (todos.isEmpty()) {
            0
        } else {
            todos.size
        }
    }

    override fun getChildCount(groupPosition: Int): Int {
        return if (todos.isNotEmpty() && !todos[groupPosition].todoList.isNullOrEmpty()) {
            todos[groupPosition].todoList!!.size
        } else 0
    }

    class ParentVH(itemView: View) : ViewHolder(itemView)
    class ChildVH(itemView: View) : ViewHolder(itemView)

    var onTodoItemClickListener: OnTodoItemClickListener? = null

    interface OnTodoItemClickListener {
        fun onClick(todo: TodoInfo)
        /**
         * The call lambda comes from the card view and is passed on unchanged, so the listener
         * decides when to report the new selection state back to the card.
         */
        fun onCheckClick(todo: TodoInfo, call: (isSelect: Boolean) -> Unit)
        fun onLongClick(todo: TodoInfo)
    }

    // Read only while a header is bound, so changing it has no visible effect until the groups are
    // rebound.
    var isShowGroup = false


    override fun onCreateGroupViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.todo_main_list_parent_item, viewGroup, false)
        return ParentVH(v)
    }

    override fun onCreateChildViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.todo_main_list_child_item, viewGroup, false)
        return ChildVH(v)
    }

    override fun onBindGroupViewHolder(
        holder: ViewHolder,
        groupPosition: Int,
        expand: Boolean,
        payloads: List<Any>
    ) {
        // A bind with a non-empty payload list skips all header work, leaving the view as it was.
        if (payloads.isEmpty() && holder is ParentVH) {
            holder.let {
                val root = it.itemView
                if (isShowGroup) {
                    val headerParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    root.layoutParams = headerParams

                    root.text_parent_title.text = todos[groupPosition].name
                    // 0 degrees means expanded and -90 means collapsed. These are the same end
                    // angles the expand animation uses, so a rebind and an animation agree.
                    root.arrow_image.rotation = if (expand) 0f else -90f
                    //需要显示多少todo数量
                    val num: Int? =
                        if (todos[groupPosition].todoList.isNullOrEmpty()) {
                            0
                        } else {
                            todos[groupPosition].todoList?.size
                        }

                    if (todos[groupPosition].key.equals("deadlineTodoList")) {
                        root.text_child_deadLine_count.visibility = View.VISIBLE
                        root.text_child_normal_count.visibility = View.GONE
                        num?.let {
                            if (num > 99) {
                                root.text_child_deadLine_count.text = "99+"
                            } else
                                root.text_child_deadLine_count.text =
                                    "${todos[groupPosition].todoList?.size ?: 0}"
                        }
                    } else {
                        root.text_child_deadLine_count.visibility = View.GONE
                        root.text_child_normal_count.visibility = View.VISIBLE
                        num?.let {
                            if (num > 99) {
                                root.text_child_normal_count.text = " \u00B7 99+"
                            } else
                                root.text_child_normal_count.text =
                                    " \u00B7 ${todos[groupPosition].todoList?.size ?: 0}"
                        }
                    }
                } else {
                    // A 1x1 layout keeps the header in the adapter, so group and child positions
                    // are unchanged, while making it practically invisible.
                    val headerParams = FrameLayout.LayoutParams(1, 1)

                    root.layoutParams = headerParams
                }
            }
        }
    }


    // The holder is cast without a check, so every group holder must be a ParentVH. The arrow
    // animates from its current angle to 0 (expanded) or -90 (collapsed) over animDuration.
    override fun onGroupViewHolderExpandChange(
        holder: ViewHolder,
        groupPosition: Int,
        animDuration: Long,
        expand: Boolean
    ) {
        (holder as ParentVH).let {
            val root = it.itemView

            val ratation = if (expand) {
                ObjectAnimator.ofFloat(
                    root.arrow_image,
                    View.ROTATION,
                    0f
                ).setDuration(animDuration)
            } else {
                ObjectAnimator.ofFloat(
                    root.arrow_image,
                    View.ROTATION,
                    -90f
                ).setDuration(animDuration)
            }
            ratation.start()
        }
    }


    // The base class handles the expand change first; the new state is then stored on the Category
    // so the data model carries it.
    override fun onGroupExpandChange(groupPosition: Int, expand: Boolean) {
        super.onGroupExpandChange(groupPosition, expand)
        todos[groupPosition].isExpand = expand
    }

    override fun onBindChildViewHolder(
        holder: ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty() && holder is ChildVH) {
            holder.let {
                val root = it.itemView
                // Every child gets 2dp side margins, a 4dp top margin and a 4dp bottom margin. The
                // one exception is the last child of the last group, which gets a 15dp bottom
                // margin. With 3 groups where the last has 5 children, only group 2, child 4 gets
                // 15dp.
                if (groupPosition == groupCount - 1) {
                    if (childPosition == getChildCount(groupPosition) - 1) {
                        val headerParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                        headerParams.setMargins(
                            SizeUtils.dp2px(root.context, 2f),
                            SizeUtils.dp2px(root.context, 4f),
                            SizeUtils.dp2px(root.context, 2f),
                            SizeUtils.dp2px(root.context, 15f)
                        )
                        root.layoutParams = headerParams
                    } else {
                        val headerParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                        headerParams.setMargins(
                            SizeUtils.dp2px(root.context, 2f),
                            SizeUtils.dp2px(root.context, 4f),
                            SizeUtils.dp2px(root.context, 2f),
                            SizeUtils.dp2px(root.context, 4f)
                        )
                        root.layoutParams = headerParams
                    }
                } else {
                    val headerParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    headerParams.setMargins(
                        SizeUtils.dp2px(root.context, 2f),
                        SizeUtils.dp2px(root.context, 4f),
                        SizeUtils.dp2px(root.context, 2f),
                        SizeUtils.dp2px(root.context, 4f)
                    )
                    root.layoutParams = headerParams
                }

                val childTodo: TodoInfo? =
                    todos[groupPosition].todoList?.get(childPosition)

                childTodo?.let { itemTodo ->

                    root.todo_child_card_item.setLayout(
                        todos[groupPosition].todoList?.get(childPosition), mIsFromIM
                    )

                    root.todo_child_card_item.buttonClickListener = (object :
                        TodoCardItemView.TodoCardClickListener {
                        override fun onCheckClick(call: (Boolean) -> Unit) {
                            onTodoItemClickListener?.onCheckClick(itemTodo, call)
                        }
                    })

                    root.onClickListener {
                        onTodoItemClickListener?.onClick(childTodo)
                    }

                    // Returning true consumes the long press, so it does not also fire the click
                    // listener.
                    root.setOnLongClickListener {
                        onTodoItemClickListener?.onLongClick(childTodo)
                        true
                    }
                }
            }
        }
    }


}
