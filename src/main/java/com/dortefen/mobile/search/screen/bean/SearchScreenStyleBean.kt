package com.dortefen.mobile.search.screen.bean

/**
 * One filter chip of a search tab, as the tab list of the server gives it: the request key, the
 * kind of filter ("user", "todoLabels", "timeRange"), its default text, and the chosen values.
 */
data class SearchScreenStyleBean(
    var key: String? = null,
    var type: String? = null,
    var text: String? = null,
    var value: HashMap<String, Any?> = HashMap()
)
