/*
 * Binds the group @-member picker list. Each row shows one IMUser's avatar and name, and an entry
 * whose id is "allPeople" is drawn as the mention-everyone row. The adapter has two modes, set by
 * isBatchSelected. In batch mode each ordinary row shows a select icon, and its state comes from
 * selectUserList, matched by id. Row clicks go to OnRecyclerViewListener together with the current
 * mode. The caller changes both the flag and the selection list, then calls notifyDataSetChanged
 * or resetBatchSelect to redraw.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView

class AtGroupMemberAdapter(var mList: ArrayList<IMUser>, var mListener: OnRecyclerViewListener?) : RecyclerView.Adapter<AtGroupMemberAdapter.ItemViewHolder>() {

    /**
     * When true, rows show the select icon and the allPeople row's item layout is hidden; this is
     * a plain field, so rows only change after a rebind.
     */
    var isBatchSelected = false

    /**
     * Users picked in batch mode; membership is checked by id, so a different IMUser instance with
     * the same id counts as selected.
     */
    var selectUserList = ArrayList<IMUser>()

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Linear scan comparing ids; it returns false when the selection is empty.
     */
    fun isUserSelected(user:IMUser):Boolean{
        for (tmp in selectUserList){
            if(tmp.id == user.id)
                return true
        }
        return false
    }

    /**
     * Leaves batch mode and empties the selection, then rebinds every row so the select icons are
     * hidden again.
     */
    fun resetBatchSelect(){
        selectUserList.clear()
        isBatchSelected = false
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val holderView = holder.itemView
        val user = mList[position]
        // The allPeople row uses a fixed icon and counts the other entries: with 6 entries in
        // mList its name reads the username followed by (5).
        if (user.id == "allPeople") {
            holderView.findViewById<ContactCircleImageView>(R.id.group_member_at_header_img).setImageResource(R.drawable.icon_at_all)
            holderView.findViewById<TextView>(R.id.group_member_at_name_desc).visibility = View.VISIBLE
            holderView.findViewById<TextView>(R.id.group_member_at_name_txt).text = user.username+"(${mList.size-1})"
        } else {
            Glide.with(holderView.context).load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                    .placeholder(R.drawable.icon_favicon_male).dontAnimate().centerCrop().into(
                    holderView.findViewById<ContactCircleImageView>(R.id.group_member_at_header_img))
            holderView.findViewById<TextView>(R.id.group_member_at_name_desc).visibility = View.GONE
            holderView.findViewById<TextView>(R.id.group_member_at_name_txt).text =user.username
        }
        // Every view property is set on both branches because recycled holders keep the state of
        // whatever row they showed before.
        if(isBatchSelected && user.id != "allPeople") {
            holderView.findViewById<ImageView>(R.id.group_member_select_iv).visibility = View.VISIBLE
        }else{
            holderView.findViewById<ImageView>(R.id.group_member_select_iv).visibility = View.GONE
        }

        //判断用户是否被选中
        if(isUserSelected(user)){
            holderView.findViewById<ImageView>(R.id.group_member_select_iv).setImageResource(R.drawable.icon_member_select)
        }else{
            holderView.findViewById<ImageView>(R.id.group_member_select_iv).setImageResource(R.drawable.icon_member_unselect)
        }

        // The catalog header shows only above the allPeople row, and in batch mode that row's own
        // item layout is hidden.
        if(user.id == "allPeople"){
            holderView.findViewById<TextView>(R.id.group_member_at_catalog).visibility = View.VISIBLE
            if(isBatchSelected) {
                holderView.findViewById<LinearLayout>(R.id.group_member_at_item_layout).visibility = View.GONE
            }else{
                holderView.findViewById<LinearLayout>(R.id.group_member_at_item_layout).visibility = View.VISIBLE
            }
        }else{
            holderView.findViewById<TextView>(R.id.group_member_at_catalog).visibility = View.GONE
            holderView.findViewById<LinearLayout>(R.id.group_member_at_item_layout).visibility = View.VISIBLE
        }


        // In batch mode clicks on the allPeople row are dropped; every other click reaches the
        // listener with the user and the current mode.
        holderView.setOnClickListener {
            if(isBatchSelected) {
                if(user.id != "allPeople")
                    mListener?.onItemClick(user, isBatchSelected)
            }else{
                mListener?.onItemClick(user, isBatchSelected)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.imkit_chat_group_member_at_list_item, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    interface OnRecyclerViewListener{
        fun onItemClick(bean: IMUser, isBatchSelected: Boolean)
    }
}
