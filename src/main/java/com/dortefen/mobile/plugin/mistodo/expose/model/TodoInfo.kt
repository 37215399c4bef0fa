package com.dortefen.mobile.plugin.mistodo.expose.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.plugin.mistodo.internal.utils.safeGet

/**
 * Every field has a default, so Gson or callers can leave any of them unset; the lists start empty
 * rather than null, and remind starts as "0".
 */
data class TodoInfo constructor(
    @SerializedName("id") var todoId: Long = 0,
    var topic: String? = "",
    var descriptions: String? = "",
    var executorList: ArrayList<TodoUser>? = arrayListOf(),
    var followerList: ArrayList<TodoUser>? = arrayListOf(),
    var labelList: ArrayList<TodoLabel>? = arrayListOf(),
    var deadlineTimeStamp: String? = "",
    var remind: String? = "0",
    var status: Int = 0,
    var category: Int = 0,
    val permissionList: ArrayList<String>? = arrayListOf(),
    var executorCount: Int = 0,
    var finishCount: Int = 0,
    var ownerUserId: String? = "",
    var ownerOaName: String? = "",
    var ownerRealName: String? = "",
    var commentList: ArrayList<TodoComment>? = arrayListOf(),
    val historyList: ArrayList<TodoHistory>? = arrayListOf(),
    var userFinishStatus: Int = 0,
    var targetId: String? = "",
    var targetSource: String? = "",
    var content: String? = "",
    var throughFlag: Int = 0,
    var createdTimeStr: String? = "",
    //是否是创建者 && 是否勾选了同时分享给关注者
    var isCreateAndShare: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two must change
     * together. A list written as null comes back as an empty list, not null. The boolean travels
     * as one byte, where nonzero means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(TodoUser.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(TodoUser.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(TodoLabel.CREATOR) ?: arrayListOf(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createStringArrayList() ?: arrayListOf(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(TodoComment.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(TodoHistory.CREATOR) ?: arrayListOf(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * 是否已经被创建过
     */
    fun hasCreate() = todoId != 0L

    /**
     * 是否为创建待办事项的用户
     */
    fun isCreateUser() = !hasCreate() || permissionList?.contains("finishAll") ?: false

    /**
     * 是否为执行者
     */
    fun isExecutorUser() =
        !hasCreate() || (permissionList?.contains("edit") ?: false && permissionList?.contains("finish") ?: false)

    /**
     * 是否是仅退出的关注者
     */
    fun isFollowUser(): Boolean {
        // True only when "exit" is the single permission: ["exit"] gives true, while
        // ["exit","edit"] gives false. As with the other role checks, an item not yet created
        // returns true.
        return !hasCreate() || (permissionList?.let { it.size == 1 && it.contains("exit") } ?: false)
    }

    /**
     * 是否是普通用户，仅展示待办事项，但是无任何权限
     */
    fun isTouristUser() = permissionList == null || permissionList.isEmpty()

    /**
     * 当前待办事项是否已经完成，区分创建者和普通执行人
     */
    val isUserComplete: Boolean get() = if (isCreateUser()) {
        // A creator counts as finished only once the whole item is complete. Their own finish
        // status is ignored.
        isAllComplete()
    } else {
        // Any other user is finished either through their own status 2 or through the whole item
        // being complete.
        userFinishStatus == 2 || isAllComplete()
    }

    /**
     * 当前用户是否已经完成，或待办事项已全部完成
     */
    fun isMeComplete() = userFinishStatus == 2 || isAllComplete()

    /**
     * 是否已经全部执行完
     */
    fun isAllComplete() = status == 2


    /**
     * Both "0" and an empty string mean no deadline is set.
     */
    fun hasDeadline() = deadlineTimeStamp != "0" && deadlineTimeStamp != ""

    /**
     * A reminder only counts when there is a deadline. Any non-empty remind value passes this
     * check, including the default "0".
     */
    fun hasRemind() = hasDeadline() && !remind.isNullOrEmpty()

    /**
     * Uses == true so that a null permissionList yields false instead of null.
     */
    fun hasEditPermission() = !hasCreate() || permissionList?.contains("edit") == true

    /**
     * 待办事项全部完成tip展示
     */
    fun isShowAllCompleteTip(): Boolean {
        // Collects the executors for whom hasComplete() is false, which are the ones still
        // unfinished.
        val filterUers = executorList?.filter { !it.hasComplete() }

        // Example: the owner is unfinished and executor B is done, so the filter holds one user
        // whose id equals ownerUserId, and the result is false. If B is also unfinished, the
        // result is true. If everyone is done, the filter is empty and the result is true.
        return if (executorList.isNullOrEmpty()) {
            //没有执行人 --- 不处理
            false
        } else if (filterUers != null && filterUers.size == 1 && filterUers.safeGet(0)?.userId == ownerUserId) {
            //仅剩创建者本人未完成 --- 不提示
            false
        } else {
            true
        }
    }

    /**
     * 将【执行人】或【关注人】列表转为请求参数JSON字符
     */
    fun getEAndFReqParams(value: ArrayList<TodoUser>?, userRole: Int? = null): String? {
        // Returns null for a null or empty list so the caller can leave the parameter out.
        return if (value.isNullOrEmpty()) {
            null
        } else {
            val executors = arrayListOf<JsonObject>()
            for (user in value) {
                val newUser = JsonObject().apply {
                    addProperty("userId", user.userId)
                    addProperty("userOaName", user.userOaName)
                    addProperty("userRealName", user.userRealName)
                    // userRole is added only when the caller passes one, so the same method serves
                    // both lists.
                    userRole?.let {
                        addProperty("userRole", userRole)
                    }
                }
                executors.add(newUser)
            }
            // The result is a JSON array of objects, one per user, in list order.
            GSonHelper.getGSon().toJson(executors)
        }
    }

    /**
     * 获取【标签】列表的LabelId JSON字符
     */
    fun getLabelIDReqParams(): String? {
        // Returns null when there are no labels. Otherwise it builds a JSON array of label ids,
        // such as [3,7].
        return if (labelList.isNullOrEmpty()) {
            null
        } else {
            val labelIds = mutableListOf<Long>()
            labelList?.forEach {
                labelIds.add(it.labelId)
            }
            GSonHelper.getGSon().toJson(labelIds)
        }
    }

    /**
     * The write order here is the contract the Parcel constructor reads back, so adding a field
     * means updating both places in the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(todoId)
        parcel.writeString(topic)
        parcel.writeString(descriptions)
        parcel.writeTypedList(executorList)
        parcel.writeTypedList(followerList)
        parcel.writeTypedList(labelList)
        parcel.writeString(deadlineTimeStamp)
        parcel.writeString(remind)
        parcel.writeInt(status)
        parcel.writeInt(category)
        parcel.writeStringList(permissionList)
        parcel.writeInt(executorCount)
        parcel.writeInt(finishCount)
        parcel.writeString(ownerUserId)
        parcel.writeString(ownerOaName)
        parcel.writeString(ownerRealName)
        parcel.writeTypedList(commentList)
        parcel.writeTypedList(historyList)
        parcel.writeInt(userFinishStatus)
        parcel.writeString(targetId)
        parcel.writeString(targetSource)
        parcel.writeString(content)
        parcel.writeInt(throughFlag)
        parcel.writeString(createdTimeStr)
        parcel.writeByte(if (isCreateAndShare) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TodoInfo> {
        override fun createFromParcel(parcel: Parcel): TodoInfo {
            return TodoInfo(parcel)
        }

        override fun newArray(size: Int): Array<TodoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
