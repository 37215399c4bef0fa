/*
 * Pairs an IMUser with a selection flag as a single value.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import com.dortefen.mobile.imlib.model.user.IMUser

data class AtGroupMemberBean (var imUser:IMUser, var isSelected: Boolean)
