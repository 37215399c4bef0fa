package com.dortefen.mobile.plugin.mistodo.expose.model

import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.plugin.mistodo.internal.bean.Category
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoContentBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoListBean
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2ArrayObj
import com.dortefen.mobile.plugin.mistodo.internal.utils.safeOptString
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2Obj as safeObjFromJson
import org.json.JSONObject

/**
 * The imported helper is renamed safeObjFromJson, so a plain safe2Obj call inside this object
 * resolves to the member extension declared below, which accepts both a string and a JSONObject.
 */
object TodoJsonParse {

    // Accepts either a JSON string or a JSONObject; anything else yields null
    fun <T> Any?.safe2Obj(function: (JSONObject) -> T): T? = when (this) {
        is String -> this.safeObjFromJson(function)
        is JSONObject -> this.safeObjFromJson(function)
        else -> null
    }

    fun parseTodoInfo(json: Any?): TodoInfo? = json.safe2Obj {
        val todoId = if (it.has("todoId")) it.optLong("todoId") else it.optLong("id")
        val topic = it.safeOptString("topic")
        val descriptions = it.safeOptString("descriptions")
        // Each array element is parsed by the matching single-item parser, so nested entries
        // follow the same rules as a top-level call.
        val executorList = it.optJSONArray("executorList").safe2ArrayObj { ee ->
            parseTodoUser(ee)
        }
        val followerList = it.optJSONArray("followerList").safe2ArrayObj {
            parseTodoUser(it)
        }
        val labelList = it.optJSONArray("labelList").safe2ArrayObj {
            parseTodoLabel(it)
        }
        val deadlineTimeStamp = it.safeOptString("deadlineTimeStamp")
        val remind = it.safeOptString("remind")
        val status = it.optInt("status")
        val category = it.optInt("category")
        val permissionArray = it.optJSONArray("permissionList")
        // The permission list is null when the key is absent, which is different from an empty
        // list for a present but empty array.
        val permissionList: ArrayList<String>? = if (permissionArray == null) {
            null
        } else {
            try {
                val list = ArrayList<String>()
                // The range includes length(), but opt returns null for an index past the end, so
                // that extra pass adds nothing. With two items, i runs 0, 1, 2 and index 2 is
                // skipped.
                for (i in 0..permissionArray.length()) {
                    // A non-string entry makes this cast throw, and the catch then turns the whole
                    // field into null rather than keeping a partial list.
                    val item = permissionArray.opt(i) as String?
                    if (item != null) {
                        list.add(item)
                    }
                }
                list
            } catch (e: Exception) {
                MisLog.e("JSONArray?.safe2Array", e)
                null
            }
        }
        val executorCount = it.optInt("executorCount")
        val finishCount = it.optInt("finishCount")
        val ownerUserId = it.safeOptString("ownerUserId")
        val ownerOaName = it.safeOptString("ownerOaName")
        val ownerRealName = it.safeOptString("ownerRealName")
        val commentList = it.optJSONArray("commentList").safe2ArrayObj {
            parseTodoComment(it)
        }
        val historyList = it.optJSONArray("historyList").safe2ArrayObj {
            parseTodoHistory(it)
        }
        val userFinishStatus = it.optInt("userFinishStatus")
        val targetId = it.safeOptString("targetId")
        val targetSource = it.safeOptString("targetSource")
        val content = it.safeOptString("content")
        val throughFlag = it.optInt("throughFlag")
        val createdTimeStr = it.safeOptString("createdTimeStr")

        TodoInfo(
            todoId, topic, descriptions, executorList, followerList, labelList, deadlineTimeStamp,
            remind, status, category, permissionList, executorCount, finishCount, ownerUserId, ownerOaName,
            ownerRealName, commentList, historyList, userFinishStatus, targetId, targetSource, content,
            throughFlag, createdTimeStr
        )
    }

    /**
     * Accepts only a String, so it calls the imported helper directly instead of the Any? member
     * extension.
     */
    fun parseTodoInfoContent(json: String): TodoContentBean? = json.safeObjFromJson {
        val targetId = it.safeOptString("targetId")
        val source = it.safeOptString("source")
        val messageId = it.safeOptString("messageId")
        val senderId = it.safeOptString("senderId")
        val senderSource = it.safeOptString("senderSource")
        val toId = it.safeOptString("toId")
        val toSource = it.safeOptString("toSource")
        val sessionName = it.safeOptString("sessionName")
        val title = it.safeOptString("title")
        val previewArray = it.optJSONArray("previews")
        // Follows the same loop and cast rules as permissionList, but the var stays null when the
        // key is absent or the cast fails.
        var previews: ArrayList<String>? = null
        if (previewArray != null) {
            try {
                val list = ArrayList<String>()
                for (i in 0..previewArray.length()) {
                    val item = previewArray.opt(i) as String?
                    if (item != null) {
                        list.add(item)
                    }
                }
                previews = list
            } catch (e: Exception) {
                MisLog.e("JSONArray?.safe2Array", e)
            }
        }
        // Each msgIds element becomes one map that holds all of that element's keys and their
        // string values.
        val msgIdList = it.optJSONArray("msgIds").safe2ArrayObj {
            val map = HashMap<String, String>()
            // The return value of safe2Obj is ignored, and the map is filled as a side effect. A
            // non-string value makes the as String cast throw inside that call.
            it.safe2Obj {
                it.keys().forEach { key ->
                    map[key] = it[key] as String
                }
            }
            map
        }

        TodoContentBean(
            targetId, source, messageId, senderId, senderSource, toId, toSource, sessionName, title, previews,
            msgIdList
        )
    }

    fun parseTodoUser(json: Any?): TodoUser? = json.safe2Obj {
        val userId = it.safeOptString("userId")
        val userOaName = it.safeOptString("userOaName")
        val portraitUrl = it.safeOptString("portraitUrl")
        val userRealName = it.safeOptString("userRealName")
        val userFinishStatus = it.optInt("finishStatus")
        val userGender = it.optInt("userGender")

        TodoUser(userId, userOaName, portraitUrl, userRealName, userFinishStatus, userGender)
    }

    fun parseTodoCategory(json: Any?): Category? = json.safe2Obj {
        val key = it.safeOptString("key")
        val name = it.safeOptString("name")
        val order = it.optInt("order")
        val todoList = it.optJSONArray("todoList").safe2ArrayObj {
            parseTodoInfo(it)
        }

        Category(key, name, order, todoList)
    }

    fun parseTodoList(json: String): TodoListBean? = json.safeObjFromJson {
        val todos = it.optJSONArray("todos").safe2ArrayObj {
            parseTodoCategory(it)
        }
        val unfinishNum = it.optInt("unfinishNum")
        val waitHandleNum = it.optInt("waitHandleNum")
        val allotNum = it.optInt("allotNum")
        val attentionNum = it.optInt("attentionNum")
        val finishNum = it.optInt("finishNum")
        val lastTodoKey = it.safeOptString("lastTodoKey")
        val startPageValue = it.safeOptString("startPageValue")

        TodoListBean(
            todos,
            unfinishNum,
            waitHandleNum,
            allotNum,
            attentionNum,
            finishNum,
            lastTodoKey,
            startPageValue
        )
    }

    /**
     * labelId becomes 0 when absent. Each string field passes an explicit second argument to
     * safeOptString.
     */
    fun parseTodoLabel(json: Any?): TodoLabel? = json.safe2Obj {
        val labelId = it.optLong("labelId")
        val color = it.safeOptString("color", "#1CE5D9")
        val fontColor = it.safeOptString("fontColor", "#004D49")
        val theme = it.safeOptString("theme", "#004D49")
        val name = it.safeOptString("name", "")

        TodoLabel(labelId, color, fontColor, theme, name)
    }

    fun parseTodoComment(json: Any?): TodoComment? = json.safe2Obj {

        val todoId = it.optLong("todoId")
        val commentId = it.safeOptString("commentId")
        val content = it.safeOptString("content")
        val createTime = it.safeOptString("createTime")
        val createTimeStr = it.safeOptString("createTimeStr")
        // user is a single object, not an array, so optJSONObject is passed to the imported helper
        // and then to parseTodoUser.
        val user = it.optJSONObject("user").safeObjFromJson {
            parseTodoUser(it)
        }

        TodoComment(todoId, commentId, content, createTime, createTimeStr, user)
    }

    /**
     * hasMore becomes false when the key is missing, and each comments element is parsed by
     * parseTodoComment.
     */
    fun parseTodoCommentList(json: Any?): TodoCommentList? = json.safe2Obj {

        val hasMore = it.optBoolean("hasMore")

        val commentList = it.optJSONArray("comments").safe2ArrayObj {
            parseTodoComment(it)
        }

        TodoCommentList(hasMore, commentList)
    }

    /**
     * A history entry has no nested structures. All five fields are read as strings.
     */
    fun parseTodoHistory(json: Any?): TodoHistory? = json.safe2Obj {
        val operateUserId: String? = it.safeOptString("operateUserId")
        val operateOaName: String? = it.safeOptString("operateOaName")
        val operateRealName: String? = it.safeOptString("operateRealName")
        val operateDescription: String? = it.safeOptString("operateDescription")
        val createdDate: String? = it.safeOptString("createdDate")

        TodoHistory(
            operateUserId,
            operateOaName,
            operateRealName,
            operateDescription,
            createdDate
        )
    }
}
