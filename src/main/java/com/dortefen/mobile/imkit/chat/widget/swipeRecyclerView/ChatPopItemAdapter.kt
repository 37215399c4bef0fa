/*
 * Fills a RecyclerView of action buttons for a chat pop-up, where each entry is an integer code
 * that picks an icon and a label. The caller loads codes with setContactList and registers an
 * OnRecyclerViewItemClickListener. Each ViewHolder records the position it was last bound to and
 * passes that position to the listener when tapped. The adapter keeps its own copy of the codes,
 * so later changes to the caller's list show only after setContactList runs again.
 */
package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.imkit.R

class ChatPopItemAdapter : RecyclerView.Adapter<ChatPopItemAdapter.ViewHolder>() {
    private val mList = ArrayList<Int>()
    private var mListener: OnRecyclerViewItemClickListener? = null

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Replaces every code; a null list empties the adapter, and a full redraw follows in both
     * cases.
     */
    fun setContactList(list: List<Int>?) {
        mList.clear()
        if (list != null) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnRecyclerViewItemClickListener) {
        mListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val selectedTxt : TextView
        private val selectedImage: ImageView
        /**
         * Set on every bind, so a tap reports the row's adapter position, not its action code.
         */
        var itemPosition : Int = 0
            set(item) {
                field = item
            }

        fun setIcon(resid:Int) {
            selectedImage.setImageResource(resid)
        }

        fun setText(txt:String) {
            this.selectedTxt.text = txt
        }

        init {
            // mListener is read when the tap happens, so a listener set after the holders exist is
            // still used; with none set, taps do nothing.
            itemView.setOnClickListener {
                if (mListener != null) {
                     mListener?.onSelectedItemClick(itemPosition)
                }
            }
            selectedTxt = itemView.findViewById<TextView>(R.id.tv_chat_pop_function) as TextView
            selectedImage = itemView.findViewById<ImageView>(R.id.img_chat_pop_function) as ImageView
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var data = mList[position]
        holder.itemPosition = position
        
        // Codes 0 to 8 each pick a drawable and a label; a list of 0 then 1 shows the copy row,
        // then the delete row. Any other code matches no branch and leaves the holder's views
        // unchanged.
        when(data) {
            0 -> {
                holder.setIcon(R.drawable.chat_icon_view_copy)
                holder.setText("复制")
            }
           1 -> {
               holder.setIcon(R.drawable.chat_icon_view_delete)
               holder.setText("删除")
            }
            2 -> {
                holder.setIcon(R.drawable.chat_icon_view_recall)
                holder.setText("撤回")
            }
            3 -> {
                holder.setIcon(R.drawable.chat_icon_view_forwarding)
                holder.setText("转发")
            }
            4 -> {
                holder.setIcon(R.drawable.chat_icon_view_multi_select)
                holder.setText("多选")
            }
            5 -> {
                holder.setIcon(R.drawable.chat_icon_view_mute)
                holder.setText("静音播放")
            }
            6 -> {
                holder.setIcon(R.drawable.chat_icon_view_quote)
                holder.setText("回复")
            }
            7 -> {
                holder.setIcon(R.drawable.chat_icon_view_todo)
                holder.setText("待办")
            }
            8 -> {
                holder.setIcon(R.drawable.icon_long_click_urgent)
                holder.setText("加急")
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_pop_list_item, parent, false))
    }

}
