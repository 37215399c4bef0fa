/*
 * Defines list data source identifiers; remote is the only one, with value 0.
 */
package com.dortefen.mis.schedule.model

/**
 * @description 列表数据源
 */
class DataSource {
    companion object {
        const val SOURCE_REMOTE = 0
    }
}
