/*
 * Shows users as checkable rows for picking urgent-message receivers, keeping this adapter's own
 * picks in a map keyed by user id and mirroring every tap into the shared UrgentDataHelper
 * selection. A tap on a row or on its checkbox settles the box state, with a toast instead when
 * the helper already holds MAX_COUNT users. That state then goes into the local map through
 * addContact or removeContact, into the helper, and to the item-click listener. addContact and
 * removeContact also set an optional "select all" checkbox by whether the map covers every user.
 * Binding reads the map, so redraws follow it.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ToastUtils
import com.dortefen.mobile.widget.adapter.DataListAdapter
import com.dortefen.mobile.widget.adapter.BaseAdapter

/**
 * The context is forced with !!, so constructing with null throws.
 */
class UrgentAdapter(mContext: Context?) : DataListAdapter<IMUser>(mContext!!) {

    private var allCheckBox: CheckBox? = null
    private var listener: OnUrgentItemClickListener? = null
    /**
     * Total used by isSelectedAll when the context is not UrgentSelectReceiverActivity.
     */
    var allData = arrayListOf<IMUser>()

    private val selectedList = arrayListOf<IMUser>()
    /**
     * Keyed by user id; this map alone decides row checked state and the select-all test, while
     * selectedList keeps the same users in insertion order.
     */
    private val hashMap = hashMapOf<String, IMUser>()

    init {
        mDataSet = arrayListOf()
    }

    /**
     * An empty map is never "all". Otherwise the map size is compared with the activity's user
     * count, or with allData. For example, 3 picked of 3 gives true, and any non-empty map with an
     * empty allData also gives true.
     */
    private fun isSelectedAll(): Boolean {
        if (hashMap.size == 0) {
            return false
        }

        if (context is UrgentSelectReceiverActivity) {
            return hashMap.size >= (context as UrgentSelectReceiverActivity).getAllUser().size
        }
        if (hashMap.size >= allData.size) {
            return true
        }
        return false
    }

    /**
     * A user whose id is already in the map is not added again. The select-all box is still
     * rechecked, and its tag is cleared before isChecked changes, so anything reacting to the
     * change sees no tag.
     */
    fun addContact(bean: IMUser) {
        hashMap?.let {
            selectedList?.let {
                if (!hashMap.containsKey(bean.id)) {
                    selectedList.add(bean)
                    hashMap[bean.id] = bean
                }

                if (isSelectedAll()) {
                    // Only when every user is picked, so a partial selection leaves the select-all
                    // box as it is.
                    allCheckBox?.let {
                        it.tag = null
                        it.isChecked = true
                    }
                }
            }
        }
    }

    fun addSelectUsers(users: List<IMUser>) {
        if (hashMap == null) return
        users.forEach {
            addContact(it)
        }
    }

    fun checkSelectedStatus(bean: IMUser): Boolean {
        return hashMap?.containsKey(bean.getId()) ?: false
    }


    /**
     * Empties only the id map; selectedList keeps its entries.
     */
    fun clearList() {
        hashMap?.clear() ?: return
    }


    /**
     * Removes by id. Whenever the map no longer covers everyone, the select-all box gets a marker
     * tag set before it is unchecked, the reverse of the tag handling in addContact.
     */
    fun removeContact(bean: IMUser) {
        hashMap?.let {
            selectedList?.let {
                if (hashMap.containsKey(bean.getId())) {
                    selectedList?.remove(hashMap[bean.id])
                    hashMap.remove(bean.id)
                }
                if (!isSelectedAll()) {
                    allCheckBox?.let {
                        it.tag = "FROM_LIST_REMOVOE_ACTION"
                        it.isChecked = false
                    }
                }
            }
        }
    }

    fun setAllCheckBox(allCheckBox: CheckBox?) {
        this.allCheckBox = allCheckBox
    }

    fun setItemClickListener(listener: OnUrgentItemClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BaseAdapter<*>.ViewHolder {
        return ViewHolder()
    }

    /**
     * The row and its checkbox share one click handler, which tells them apart by view id.
     */
    inner class ViewHolder : SimpleHolder(R.layout.item_urgent_select_message), View.OnClickListener {

        private val headImg: ImageView = findViewById(R.id.forward_item_head_img)
        private val nameTxt: TextView = findViewById(R.id.forward_item_name_txt)
        private val multiCheckBox: CheckBox = findViewById(R.id.forward_item_check_box)


        init {
            itemView.setOnClickListener(this)
            multiCheckBox.setOnClickListener(this)
        }

        private fun showToast() {
            val text = context.getString(R.string.urgent_select_max_receiver_toast)
            ToastUtils.showSingletonToast(String.format(text, UrgentDataHelper.MAX_COUNT), 0)
        }

        /**
         * The placeholder shows until the portrait loads, with a 10% size thumbnail first; the
         * checkbox is redrawn from the id map on every bind.
         */
        override fun onBindView(position: Int) {
            val data = getItem(position)
            Glide.with(context)
                    .load(data?.portraituri)
                    .placeholder(R.drawable.icon_favicon_male)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headImg)

            nameTxt.text = data.username
            multiCheckBox.isChecked = checkSelectedStatus(data)
        }

        override fun onClick(v: View) {
            val viewId = v.id
            val position = bindingAdapterPosition
            // -1 means the holder is no longer bound to a position, so the tap is ignored.
            if (position == -1) {
                return
            }
            val data = getItem(position)

            if (viewId == R.id.forward_item_check_box) {
                // By the time onClick runs the checkbox has already toggled itself. A newly
                // checked box is reverted when the helper is at the cap.
                if (multiCheckBox.isChecked) {
                    if (UrgentDataHelper.instance.getSelectImUsers().size >= UrgentDataHelper.MAX_COUNT) {
                        multiCheckBox.isChecked = !multiCheckBox.isChecked
                        showToast()
                    }
                }
            } else {  //点击的是条目区域
                // Under the cap the row tap toggles the box. At the cap an unchecked row only gets
                // the toast, while a checked row is still unchecked. For example, with 100 picked
                // and MAX_COUNT 100, an unpicked row stays unpicked.
                if (UrgentDataHelper.instance.getSelectImUsers().size < UrgentDataHelper.MAX_COUNT) {
                    multiCheckBox.isChecked = !multiCheckBox.isChecked
                } else {
                    if (!multiCheckBox.isChecked) {
                        showToast()
                    } else {
                        multiCheckBox.isChecked = !multiCheckBox.isChecked
                    }
                }
            }

            // The settled box state drives both the local map and the shared helper, keeping the
            // two selections in step.
            if (multiCheckBox.isChecked) {
                addContact(data)
            } else {
                removeContact(data)
            }

            if (multiCheckBox.isChecked) UrgentDataHelper.instance.addUser(data) else  UrgentDataHelper.instance.removeUser(data)
            if (listener != null) {
                listener!!.onMultiItemClick()
            }
        }
    }

    interface OnUrgentItemClickListener {
        fun onMultiItemClick()
    }

}
