package com.dortefen.mobile.plugin.mistodo.internal.bean

import androidx.annotation.Keep

@Keep
data class TodoListBean(
    var todos: ArrayList<Category>? = ArrayList(),
    // 未完成数量
    var unfinishNum: Int = 0,
    // 待处理 数量
    var waitHandleNum: Int = 0,
    // 被分配 数量
    var allotNum: Int = 0,
    // 被关注 数量
    var attentionNum: Int = 0,
    // 已完成 数量
    var finishNum: Int = 0,
    // 服务器返回的下一页的第一个key
    var lastTodoKey: String? = "",
    // 翻页的起始时间
    var startPageValue: String? = ""
) {
    /**
     * 翻页时需要调用changeTodosData，将返回数据更新到这个代办list
     */
    private fun addData(newCategoryList: ArrayList<Category>) {
        if (todos == null) todos = ArrayList()
        // An empty current list takes the new categories whole, so no merging is needed.
        if (todos.isNullOrEmpty()) {
            todos?.addAll(newCategoryList)
            return
        }
        val oldCategoryList = todos!!
        val addCategoryMap: HashMap<String, Category> = HashMap()
        for (oldCategory in oldCategoryList) {
            for (newCategory in newCategoryList) {
                if (containCategory(oldCategoryList, newCategory.key)) { //labelkey相等的就合并么
                    if (oldCategory.key == newCategory.key) {
                        if (!newCategory.todoList.isNullOrEmpty()) {
                            oldCategory.todoList?.addAll(newCategory.todoList!!)
                        }
                    }
                } else {
                    addCategoryMap[newCategory.key!!] = newCategory
                }
            }
        }
        //oldTodos中不存在的新的Category 注意 oldTodos == null 的情况
        if (addCategoryMap.isNotEmpty()) {
            // Map order is unspecified, but changeTodosData sorts the list right after this.
            for (entry in addCategoryMap.entries) {
                todos?.add(entry.value)
            }
        }
    }

    fun changeTodosData(newTodoListBean: TodoListBean, isNeedClearList: Boolean) {
        //如果Category和旧的一样，更新一下展开状态
        val newCategoryList = newTodoListBean.todos
        val curCategoryList = todos
        if (!newCategoryList.isNullOrEmpty() && !curCategoryList.isNullOrEmpty()) {
            for (categoryNew in newCategoryList) {
                for (categoryOld in curCategoryList) {
                    if (categoryNew.key == categoryOld.key) {
                        categoryNew.isExpand = categoryOld.isExpand
                    }
                }
            }
        }

        if (isNeedClearList) {
            todos?.clear()
        }
        unfinishNum = newTodoListBean.unfinishNum
        waitHandleNum = newTodoListBean.waitHandleNum
        allotNum = newTodoListBean.allotNum
        attentionNum = newTodoListBean.attentionNum
        finishNum = newTodoListBean.finishNum
        lastTodoKey = newTodoListBean.lastTodoKey
        startPageValue = newTodoListBean.startPageValue
        val newCategory = newTodoListBean.todos
        if (!newCategory.isNullOrEmpty()) {
            addData(newCategory)
        }
        // Uses Category's natural ordering and runs even when nothing was added.
        todos?.sort()
    }

    /**
     * Linear scan comparing keys with ==, so a null key matches a category whose key is null.
     */
    fun containCategory(curCategoryList: ArrayList<Category>, key: String?): Boolean {
        for (category in curCategoryList) {
            if (category.key == key) {
                return true
            }
        }
        return false
    }
}
