/*
 * Shows AppModel entries as icon-and-title rows and reports taps to one listener. Each bind
 * fetches views through the holder's tag cache, loads the icon with Glide, writes the position
 * into the container's tag and sets a click handler. That handler reads the tag back to pick the
 * AppModel from list. Taps are ignored while no listener is set.
 */
package com.dortefen.mobile.firmim.logic.home.me.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.firmim.R
import com.dortefen.mobile.pluginappcenter.model.AppModel

class ServiceAdapter :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * 用户处理点击事件
     */
    private var mListener: OnServiceClickListener? = null

    //数据
    private var list: ArrayList<AppModel> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_service_list_item, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // 获取布局中的控件
        val container = holder.findView<LinearLayout>(R.id.service_list_item)
        val image = holder.findView<ImageView>(R.id.service_icon)
        val name = holder.findView<TextView>(R.id.service_name)

        // 设置数据
        container.tag = position
        setListener(container)
        val serviceModel = list[position]
        // centerCrop fills the ImageView and crops the overflow; dontAnimate turns off Glide's
        // transition.
        Glide.with(container.context).load(serviceModel.iconPath).centerCrop()
            .dontAnimate().into(image)
        name.text = serviceModel.title
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A non-null list is kept by reference rather than copied, and null clears the current list in
     * place.
     */
    fun setData(list: ArrayList<AppModel>?) {
        if (null == list) {
            this.list.clear()
        } else {
            this.list = list
        }
    }

    fun setOnItemClickListener(l: OnServiceClickListener) {
        this.mListener = l
    }

    private fun setListener(view: View) {
        view.setOnClickListener {
            if (mListener != null) {
                val viewTag = it.tag as Int

                mListener?.onServiceClick(list[viewTag])
            }
        }
    }

    interface OnServiceClickListener {
        /**
         * 当条目点击时进行触发
         *
         *
         * 外部设置监听器，并设置监听器
         *
         * @param appModel 你所点击的条目对应的AppModel
         */
        fun onServiceClick(appModel: AppModel)
    }

    /**
     * Adds nothing to BaseViewHolder; onCreateViewHolder returns it for every row.
     */
    class ViewHolder(convertView: View) : BaseViewHolder(convertView)
}
