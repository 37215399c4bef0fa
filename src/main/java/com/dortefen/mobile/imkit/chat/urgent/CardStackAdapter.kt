/*
 * Binds urgent messages to cards in a card stack, one MisMsgUrgency per card. Each bind sets the
 * receive time and the button listeners right away. It then asks SyncUserManager for the sender
 * and fills in the name, content and avatar when that call returns. The answer can arrive after
 * the holder has been recycled, so the holder records which item it was last bound to, and the
 * callback checks this before touching any view. Taps on the two buttons go to
 * mOnItemClickListener along with the position from the bind.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager
import com.dortefen.mobile.imkit.message.notification.IMNotificationUtil
import com.dortefen.mobile.imkit.utils.ChatDateUtils
import com.dortefen.mobile.imlib.model.message.IMessageTextBody
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency
import com.dortefen.mobile.imlib.model.message.UrgentStackData
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager

class CardStackAdapter() : RecyclerView.Adapter<CardStackAdapter.ViewHolder>() {

    /**
     * Starts as the list from UrgentStackData.instance.misMsgBox.msgInfos; getSpots hands out this
     * same reference, so edits made through it change what getItemCount reports and what gets
     * bound.
     */
    var IMessages: ArrayList<MisMsgUrgency> = UrgentStackData.instance.misMsgBox.msgInfos
    lateinit var manager: CardStackLayoutManager

    override fun getItemCount(): Int {
        return IMessages.size
    }

    fun getSpots(): ArrayList<MisMsgUrgency> {
        return IMessages
    }

    /**
     * Callers must pass an ArrayList or the cast throws ClassCastException; no notify call is made
     * here, so the caller has to refresh the RecyclerView afterwards.
     */
    fun setSpots(IMessages: List<MisMsgUrgency>) {
        this.IMessages = IMessages as ArrayList<MisMsgUrgency>
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imMessage = IMessages[position]
        // Set before the async request so the callback below can tell whether this holder still
        // shows this item.
        holder.boundMessage = imMessage
        imMessage.msgInfo?.let {
            //同步头像昵称
            SyncUserManager.getInstance().getUser(imMessage.msgInfo, object :ISyncUserCallBack(){
                override fun onSuccess(result: IMUser) {
                    // Stored on the message even when the holder has moved on, so later reads of
                    // msgInfo.user see the synced user.
                    imMessage.msgInfo!!.user = result
                    // The holder may already show another card; only update it if it still shows this one.
                    if (holder.boundMessage !== imMessage) return
                    holder.tvUrgentSenderName.text = IMNotificationUtil.getConversationName(imMessage.msgInfo!!)
                    // The cast assumes a text body; any other body type throws ClassCastException
                    // here.
                    var messageBody : IMessageTextBody = imMessage.msgInfo!!.messageBody as (IMessageTextBody)
                    if(imMessage.msgInfo!!.isGroup){
                        // 群聊: 发送人名称: 内容
                        holder.tvUrgentContent.text = imMessage.msgInfo!!.user.username + ": " + messageBody.content
                    }else{
                        // 私聊: 只显示内容
                        holder.tvUrgentContent.text = messageBody.content
                    }
                    Glide.with(holder.imgUrgentHeadPortrait).load(imMessage.msgInfo!!.user.portraituri).into(holder.imgUrgentHeadPortrait)
                }

                override fun onUIThreadFail(errorMsg: String) {
                }
            });
            //发送时间
            if(imMessage.msgInfo!!.extension != null){
                // Only reached when extension is non-null; lastUpdateTime is formatted by
                // ChatDateUtils.getTime.
                holder.tvUrgentReceiveTime.text = ChatDateUtils.getTime(imMessage.msgInfo!!.extension.lastUpdateTime)
            }

            //按钮点击事件
            holder.tvViewDetails.setOnClickListener { view ->
                mOnItemClickListener?.onViewDetailsClick(view, position, imMessage)
            }
            // Both listeners capture the position from this bind, and while mOnItemClickListener
            // is null, taps do nothing.
            holder.tvWaitAMoment.setOnClickListener {
                view -> mOnItemClickListener?.onWaitAMomentClick(view, position)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_urgent_stack_list, parent, false)
        return ViewHolder(view)
    }


    /**
     * Holds one card's views; boundMessage is rewritten on every bind, before the sync callback
     * can fire.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // The item this holder was last bound to.
        var boundMessage: MisMsgUrgency? = null

        //定义控件
        val imgUrgentHeadPortrait: ContactCircleImageView by lazy { view.findViewById<ContactCircleImageView>(R.id.img_urgent_head_portrait) }            //头像
        /**
         * Each view is looked up with findViewById on first access, and lazy keeps that result for
         * later reads.
         */
        val tvUrgentSenderName: TextView by lazy { view.findViewById<TextView>(R.id.tv_urgent_sender_name) }        //发送人名称
        val tvUrgentReceiveTime: TextView by lazy { view.findViewById<TextView>(R.id.tv_urgent_receive_time) }            //接收时间
        val tvUrgentContent: TextView by lazy { view.findViewById<TextView>(R.id.tv_urgent_content) }        //文本消息
        val tvWaitAMoment: TextView by lazy { view.findViewById<TextView>(R.id.tv_wait_a_moment) }                 // 稍等一会
        val tvViewDetails: TextView by lazy { view.findViewById<TextView>(R.id.tv_view_details) }

    }
    /**
     * 定义一个回调接口
     */
    interface OnItemClickListener {
        /**
         * Receives the card's position and its message; onWaitAMomentClick gets only the position.
         */
        fun onViewDetailsClick(view:View?, position:Int, misMsgUrgency:MisMsgUrgency)
        fun onWaitAMomentClick(view:View?, position:Int)
    }

    // 声明接口变量
    var mOnItemClickListener: OnItemClickListener? = null
}
