/*
 * Shows SearchScreenLabel items in a RecyclerView and lets the user pick up to three of them.
 * mList holds the shown items and mSelectList the picked ones. setData and setSelectList fill
 * these lists, and onBindViewHolder draws each row's icon from mSelectList and wires a click that
 * toggles the row's membership. After every click the listener gets the new selection size, and
 * getSelectData hands back the selection.
 */
package com.dortefen.mobile.search.screen.type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.screen.bean.SearchScreenLabel

class InitLabelAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mList = arrayListOf<SearchScreenLabel>()
    private var mSelectList = arrayListOf<SearchScreenLabel>()
    private var onItemClickListener: OnLabelItemClickListener? = null

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Returns the adapter's own list, so later clicks change what the caller holds, and the
     * caller's changes affect the adapter.
     */
    fun getSelectData() : ArrayList<SearchScreenLabel> {
        return mSelectList
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.setData(mList[position])
            // Membership is by equals of SearchScreenLabel, so an equal but separate instance in
            // the selection still shows as checked.
            if (mSelectList.contains(mList[position])) {
                holder.setCheckedIcon()
            } else {
                holder.setUncheckedIcon()
            }

            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // position is the one captured when this row was bound.
                    if (!mSelectList.contains(mList[position])) {
                        // Cap of three: with three already picked, tapping a fourth only shows a
                        // toast, and the selection stays at three.
                        if (mSelectList.size >= 3) {
                            Toast.makeText(v!!.context, "最多可选三个标签", Toast.LENGTH_SHORT).show()
                        } else {
                            mSelectList.add(mList[position])
                            holder.setCheckedIcon()
                        }
                    } else {
                        mSelectList.remove(mList[position])
                        holder.setUncheckedIcon()
                    }
                    // Runs after every tap, including one refused by the cap, which reports the
                    // unchanged size.
                    onItemClickListener?.onItemClick(mSelectList.size)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            layoutInflater.inflate(R.layout.layout_search_screen_label_item,parent,false)
        )
    }

    fun setData(list : ArrayList<SearchScreenLabel>) {
        mList.clear()
        mList.addAll(list)
    }

    fun setOnLabelItemClickListener(onItemClickListener: OnLabelItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Replaces the selection with the given items; null leaves it empty.
     */
    fun setSelectList(selectList : ArrayList<SearchScreenLabel>?) {
        mSelectList.clear()
        if (selectList != null) {
            mSelectList.addAll(selectList)
        }
    }

    interface OnLabelItemClickListener {
        fun onItemClick(size : Int)
    }

    /**
     * Finds the name text and the check icon once for each inflated row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name = itemView.findViewById<TextView>(R.id.todo_screen_label_item_name)
        private val selectView = itemView.findViewById<ImageView>(R.id.todo_screen_label_item_check_condition)

        fun setData(bean : SearchScreenLabel) {
            name.setText(bean.text)
        }

        fun setCheckedIcon() {
            Glide.with(itemView.context)
                .load(R.drawable.search_select_yes)
                .into(selectView)
        }

        fun setUncheckedIcon() {
            Glide.with(itemView.context)
                .load(R.drawable.search_select_no)
                .into(selectView)
        }
    }
}
