/*
 * Callback for a tap on one selected user's item, receiving that IMUser.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import com.dortefen.mobile.imlib.model.user.IMUser

interface OnClickListener {
    /**
     * 点击头像回调
     */
    fun onItemClick(user: IMUser)
}
