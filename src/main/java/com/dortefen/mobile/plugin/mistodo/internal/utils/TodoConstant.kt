package com.dortefen.mobile.plugin.mistodo.internal.utils

object TodoConstant {
    /**
     * Todo创建期望完成时间常量
     */
    //已逾期→↘还未开始：今天→↘未来7天内→↘往后
    //无截止时间
    const val TODO_OVERDUE = 1//逾期
    const val TODO_TODAY = 2//今天
    const val TODO_NEXT_SEVEN_DAYS = 3//未来7天内
    const val TODO_LATER = 4//往后
    const val TODO_NO_DEADLINE = 5//无截止时间
    const val TODO_FINISHED = 6//已完成

    /**
     * Status codes reuse the values 1 to 3, which above also mean overdue, today and next seven
     * days, so the same Int must be read by its context.
     */
    const val TODO_STATUS_UNFINISHED = 1
    const val TODO_STATUS_FINISHED = 2
    const val TODO_STATUS_DEADLINE = 3

    /**
     * TabLayout的tab
     */
    const val TAB_UNFINISHED = 0
    const val TAB_WAIT_IDO = 1
    const val TAB_I_DISTRIBUTE = 2
    const val TAB_I_FOLLOW = 3
    const val TAB_FINISHED = 4

    /**
     * 筛选后的排序字段
     */
    const val SORT_BY_LABEL = "label"
    const val SORT_BY_CREATE_DATE = "createDate"
    const val SORT_BY_DEADLINE = "deadline"
    const val SORT_BY_FINISH_DATE = "finishDate"

    /**
     * 对待办可执行的操作权限
     */
    const val PERMISSION_EDIT = "edit"
    /**
     * Except for edit, these names match the path segments of the MisTodoRequest endpoints share,
     * delete, finish, finishAll and exit.
     */
    const val PERMISSION_SHARE = "share"
    const val PERMISSION_DELETE = "delete"
    const val PERMISSION_FINISH = "finish"
    const val PERMISSION_FINISHALL = "finishAll"
    const val PERMISSION_EXIT = "exit"

    //dialog
    const val DIALOG_DELETE = 1
    const val DIALOG_EXIT = 2
    const val DIALOG_CANCEL_FOLLOW = 3
    const val DIALOG_SHARE = 4


    const val ECARD_HEADIMG_ENTER = "ecard_headimg_enter"
}
