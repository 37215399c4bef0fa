package com.dortefen.mobile.plugin.contact.activity.select

import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.router_base.addressbook.IContact

/**
 * Contract for batch selection: the presenter loads conversations and the chosen contacts' avatars
 * and names, and the view shows them and returns the final choice.
 */
interface BatchSelectContract{

    /**
     * Call onDestroy when the view is torn down.
     */
    interface Presenter: BasePresenter {

        /**
         * 获取已有的会话记录
         */
        fun getConversations()

        /**
         * 获取选择的通讯录头像和名字
         */
        fun getAvatarAndName()

        /**
         * 根据选择的会话，添加attendee
         * @param list 添加的联系人
         */
        fun addAttendee(list: ArrayList<IContact>)

        /**
         * 销毁
         */
        fun onDestroy()

    }

    /**
     * callbackContact accepts null, so a caller can return with no selection at all.
     */
    interface View: BaseView<Presenter>{

        /**
         * 给列表绑定数据,以会话记录形式展现
         * @param list 联系人信息，该联系人取自会话记录
         */
        fun bindData(list: ArrayList<IContact>)

        /**
         * 把联系人信息更新到listview上,精简头像数量和名字，取联系人的名字和头像
         * @param list 选择的联系人
         */
        fun updateList(list: ArrayList<IContact>)

        /**
         * 回调选中的联系人
         * @param list 选中好友列表
         */
        fun callbackContact(list: ArrayList<IContact>?)

        /**
         * 展示loading view
         * @return loading view
         */
        fun loadingView(): LoadingView

        /**
         * 显示toast
         * @param msg toast内容
         */
        fun showToast(msg: String)
    }

}
