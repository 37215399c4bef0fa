/*
 * Two constants marking which screen a flow was entered from.
 */
package com.dortefen.mobile.plugin.contact.activity.create

enum class From constructor() {
    FROM_METTING,//会议链入
    FROM_CONTACT//联系人主界面链入
}
