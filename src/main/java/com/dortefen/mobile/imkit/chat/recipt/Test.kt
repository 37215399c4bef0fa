/*
 * Indexes users from a list into a map keyed by id; a later user with the same id overwrites an
 * earlier one.
 */
package com.dortefen.mobile.imkit.chat.recipt

import com.dortefen.mobile.imlib.model.user.IMUser

class Test {

    private val maps = HashMap<String, IMUser>()
    private val mIMUserList: ArrayList<IMUser> = ArrayList()

    fun init() {
        for (user in mIMUserList) {
            maps[user.id] = user
        }
    }
}
