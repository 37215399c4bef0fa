package com.dortefen.mobile.search.screen.bean

/**
 * A person chosen in the "user" filter.
 */
data class SearchUser(
    var userId: String = "",
    var oaName: String? = null,
    var portraitUrl: String? = null,
    var userName: String? = null,
    var gender: Int = 0
) {
    val userGender: Int
        get() = gender
}
