/*
 * Shows the people in a schedule conflict as a row of avatars with names and busy marks, and lets
 * the user move a person up to the second slot. The caller sets the item width and margin first,
 * then calls setPersonList, and the adapter orders items by its own copy of the id list while
 * reading display data from the map. Tapping an item past the first two shows its top button, and
 * only one button is shown at a time. Tapping that button reorders the list and passes the new
 * order to OnTopClickListener.
 */
package com.dortefen.mis.schedule.ui.conflict

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.conflict.ConflictModel

//冲突人员头像列表的适配器
class PersonConflictIconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Read only during binding, so a change made after setPersonList takes effect only when items
     * are bound again. Until set it stays 0, which gives a zero-width item.
     */
    private var itemWidth = 0
    private var margin = 0

    /**
     * Gives the display order, and the top button changes it in place.
     */
    private val mPersonIdList: ArrayList<String> = arrayListOf()
    /**
     * Holds the data for each id, and an id with no entry is left unbound.
     */
    private var mPersonDataMap: HashMap<String, ConflictModel> = hashMapOf()
    private var mOnTopClickListener: OnTopClickListener? = null

    //记录当前选中的位置
    private var mClickPosition = -1


    override fun getItemCount() = mPersonIdList.size

    /**
     * Every bind hides the top button again, and onBindViewHolder re-registers both click
     * listeners so they read the holder's current position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {

            val personId =  mPersonIdList[position]
            val conflictData :ConflictModel?=mPersonDataMap[personId]
            if(conflictData!=null){
                holder.setPersonIcon(conflictData.avatar)
                    .setPersonName(conflictData.userRealname)
                    .setIsShowBusy(conflictData.isConflict)
                    .setLayoutWidth(itemWidth, margin)
                    .setHideTop()//一开始都是隐藏，只有被选中才显示
                //点击，显示置顶按钮
                holder.itemView.setOnClickListener {
                    // The adapter position is read when the tap happens, because moves change the
                    // position the item was bound at.
                    val positionTemp = holder.absoluteAdapterPosition
                    //前两个位置不显示
                    if (positionTemp > 1) {
                        holder.setShowTop()
                    }
                    // Rebinding the previously tapped item hides its button. For example, tapping
                    // position 3 and then 5 rebinds 3 and records 5.
                    if (mClickPosition != -1 && mClickPosition != positionTemp) {//清除上一次的
                        notifyItemChanged(mClickPosition)
                    }
                    mClickPosition = positionTemp
                }

                val top = holder.itemView.findViewById<ImageView>(R.id.conflict_top)
                top.setOnClickListener {
                    //不在前两个位置，才可以点击，移到第二个位置
                    if (holder.absoluteAdapterPosition > 1) {
                        top.visibility = GONE
                        // Moves the id to index 1. Example: [A,B,C,D] with D tapped gives
                        // [A,D,B,C], and notifyItemMoved(3,1) animates it.
                        val item = mPersonIdList[holder.absoluteAdapterPosition]
                        mPersonIdList.removeAt(holder.absoluteAdapterPosition)
                        mPersonIdList.add(1, item)
                        notifyItemMoved(holder.absoluteAdapterPosition, 1)
                        // The listener gets the adapter's own list object, not a snapshot.
                        mOnTopClickListener?.onTopClick(mPersonIdList)
                    }
                }
            }



        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val personLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_conflict_item_person, parent, false)//注意展开属性给false
        return ViewHolder(personLayout)
    }

    fun setItemWidth(width: Int) {
        this.itemWidth = width
    }

    fun setMargin(margin: Int) {
        this.margin = margin
    }

    fun setOnTopClickListener(listener: OnTopClickListener) {
        this.mOnTopClickListener = listener
    }

    /**
     * Each setter looks up its view by id on every call.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 设置头像
        fun setPersonIcon(imageUrl: String): ViewHolder {
            val personIcon = itemView.findViewById<ImageView>(R.id.conflict_personIcon)
            // Loads the image cropped to a circle, and shows the default avatar if loading fails.
            Glide.with(itemView.context)
                .asBitmap()
                .load(imageUrl)
                .circleCrop()
                .error(R.mipmap.icon_schedule_male)
                .into(personIcon)
            return this
        }

        //设置人员名称
        fun setPersonName(personName: String): ViewHolder {
            val name = itemView.findViewById<TextView>(R.id.conflict_personName)
            name.text=personName
            return this
        }

        //是否有冲突标记
        fun setIsShowBusy(isShow: Boolean): ViewHolder {
            val busy = itemView.findViewById<ImageView>(R.id.conflict_busy)
            if (isShow)
                busy.visibility = VISIBLE
            else
                busy.visibility = GONE
            return this
        }



        // 显示和隐藏置顶按钮

        fun setHideTop() {
            // This setter returns nothing, so it must end any chain of calls.
            val top = itemView.findViewById<ImageView>(R.id.conflict_top)
            top.visibility = GONE
        }




        fun setShowTop() {
            val top = itemView.findViewById<ImageView>(R.id.conflict_top)
            top.visibility = VISIBLE
        }

        //设置控件宽度
        fun setLayoutWidth(layoutWidth: Int, margin: Int): ViewHolder {
            val layout = itemView.findViewById<RelativeLayout>(R.id.conflict_person_layout)
            // Replaces the whole layout params, so the item has a fixed width, matches its
            // parent's height, and has equal left and right margins.
            val params = RelativeLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            //这里将控件的左右边距全部留出来
            params.setMargins(margin, 0, margin, 0)
            layout.layoutParams = params
            return this
        }
    }


    /**
     * Called after each move with the full reordered id list.
     */
    interface OnTopClickListener {
        fun onTopClick(personsList: ArrayList<String>)
    }

    /**
     * The ids are copied into the adapter's list, but the map is kept as the same object the
     * caller passed in.
     */
    fun setPersonList(personsList: ArrayList<String>, personDataMap: HashMap<String, ConflictModel>){
        this.mPersonIdList.clear()
        this.mPersonIdList.addAll(personsList)
        this.mPersonDataMap.clear()
        this.mPersonDataMap=personDataMap
        notifyDataSetChanged()
    }


}
