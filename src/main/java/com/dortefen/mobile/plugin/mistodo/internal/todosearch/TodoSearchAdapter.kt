package com.dortefen.mobile.plugin.mistodo.internal.todosearch

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoSearchBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoSearchLabelBean
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoLabelView
import io.github.rockerhieu.textview.MisTextView

/**
 * mContext is used only for navigation on row clicks; inflation and image loading use the parent's
 * or the row's own context.
 */
class TodoSearchAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mList: ArrayList<TodoSearchBean> = arrayListOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setIconImage(url: String?) {
            val imageView = itemView.findViewById<ImageView>(R.id.todo_search_item_Icon_iv)
            Glide.with(itemView.context)
                    .load(url)
                    .into(imageView)
        }

        fun setTitle(title: String) {
            val tv = itemView.findViewById<MisTextView>(R.id.todo_search_item_title_tv)
            tv.text = title
        }

        fun setContent1(content1: String?) {
            val tv = itemView.findViewById<MisTextView>(R.id.todo_search_item_content1_tv)
            tv.apply {
                // Null or empty text sets the line to GONE so it takes no space, and text is set
                // only when the line is shown.
                visibility = if (!TextUtils.isEmpty(content1)) {
                    text = content1
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        fun setContent2(content2: String?) {
            val tv = itemView.findViewById<MisTextView>(R.id.todo_search_item_content2_tv)
            tv.apply {
                visibility = if (!TextUtils.isEmpty(content2)) {
                    text = content2
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        fun setLabel(labels: ArrayList<TodoSearchLabelBean>) {
            val itemLabel = itemView.findViewById<TodoLabelView>(R.id.todo_search_item_label_tlv)
            itemLabel.apply {
                // Padding and spacing are set on every bind, before the labels, so every recycled
                // row gets the same label layout.
                setPaddingDp(6.toDp().toInt(), 2.toDp().toInt(), 6.toDp().toInt(), 2.toDp().toInt())
                setMItemSpacing(4.toDp().toInt())
                val tempList = arrayListOf<TodoLabel>()
                labels.forEach {
                    tempList.add(TodoLabel(-10L, it.bkgColor, it.color, null, it.text))
                }
                setLabelList(tempList)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = mList[position]
            holder.setIconImage(bean.image)
            holder.setContent1(bean.content1)
            holder.setContent2(bean.content2)
            // title must be non-null, because a null title throws NullPointerException here;
            // image, content1 and content2 may be null.
            holder.setTitle(bean.title!!)
            holder.setLabel(bean.labels)
            holder.itemView.apply {
                // The listener is replaced on each bind, so a recycled row navigates for the bean
                // it now shows; a bean with no url does nothing on tap.
                setOnClickListener {
                    if (bean.url != null) {
                        val url = bean.url!!
                        val urlScheme: String = url.mobileUrl
                        Router.build(urlScheme).go(mContext)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.todo_search_item,parent,false)
        return ViewHolder(view)
    }

    fun setData(list: ArrayList<TodoSearchBean>) {
        // Keeps the caller's list itself, not a copy, so later changes to that list change what
        // getItemCount and binding see.
        this.mList = list
    }

}
