package com.dortefen.mobile.plugin.mistodo.internal.bean

import androidx.annotation.Keep

@Keep
data class TodoContentBean(
    var targetId: String? = "",
    var source: String? = "",
    var messageId: String? = "",
    var senderId: String? = "",
    var senderSource: String? = "",
    var toId: String? = "",
    var toSource: String? = "",
    var sessionName: String? = "",
    var title: String? = "",
    var previews: List<String>? = arrayListOf(),
    var msgIds: List<Map<String, String>>? = arrayListOf(),
)
