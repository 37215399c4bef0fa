/*
 * Backs a RecyclerView of labels, keeping the full label list and a separate selection list that
 * the hosting screen seeds and later reads back. Each bound row shows the label's name and colour
 * dot. Tapping a row toggles its check mark, and the selection is capped at three entries.
 */
package com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp

class InitLabelAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mList: ArrayList<TodoLabel> = arrayListOf()
    private var mSelectList: ArrayList<TodoLabel> = arrayListOf()

    override fun getItemCount(): Int = mList.size

    /**
     * Returns the live selection list itself rather than a copy, so later taps still change the
     * list the caller holds.
     */
    fun getSelectData(): ArrayList<TodoLabel> = mSelectList



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder) {
            holder.setData(mList[position])
            if (mSelectList.contains(mList[position])) {
                holder.selectView.visibility = View.VISIBLE
            } else {
                holder.selectView.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                if (!mSelectList.contains(mList[position])) {
                    // Adding is refused once three labels are held, so with three chosen a fourth
                    // tap only shows a toast. Tapping an already chosen label always removes it,
                    // whatever the count.
                    if (mSelectList.size >= 3){
                        Toast.makeText(it.context, "最多可选三个标签", Toast.LENGTH_SHORT).show()
                    } else{
                        mSelectList.add(mList[position])
                        // The check mark is flipped directly on this holder instead of through a
                        // notify call, so only this row redraws.
                        holder.selectView.visibility = View.VISIBLE
                    }
                } else {
                    mSelectList.remove(mList[position])
                    holder.selectView.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder  =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.todo_screen_label_item, parent, false))

    /**
     * Copies the items into the existing list instead of keeping the caller's reference; the
     * caller must call notifyDataSetChanged afterwards.
     */
    fun setData(list: ArrayList<TodoLabel>) {
        mList.clear()
        mList.addAll(list)
    }

    fun setSelectList(selectList: ArrayList<TodoLabel>?) {
        mSelectList.clear()
        if (selectList != null) {
            mSelectList.addAll(selectList)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val imageColor = itemView.findViewById<ImageView>(R.id.todo_screen_label_item_color)
        private val name = itemView.findViewById<TextView>(R.id.todo_screen_label_item_name)
        val selectView = itemView.findViewById<ImageView>(R.id.todo_screen_label_item_check_condition)
        private val dp9 = 9.toDp()

        fun setData(bean: TodoLabel) {
            imageColor.setBackgroundColor(bean.getBGColor())
            // This oval drawable, filled with themeColor, replaces the background set on the line
            // above. Color.parseColor throws if themeColor is not a valid colour string.
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.OVAL
            gd.cornerRadius = dp9
            gd.setColor(Color.parseColor(bean.themeColor))
            imageColor.background = gd
            name.text = bean.name
        }
    }
}
