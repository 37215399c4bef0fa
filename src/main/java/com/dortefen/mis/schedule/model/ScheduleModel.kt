/*
 * Mutable holder for one schedule entry. Every field has a default, so a blank instance is usable.
 * Meeting room data arrives as a JSON string in conferenceOffice, and getConfList parses it on
 * demand and caches the list in confOffice. toMakeSchedule copies the plain fields across, groups
 * the book fields into a ScheduleBook and wraps the repeat and remind codes in their enum types.
 * It calls getConfList last, so converting also fills that cache on this model.
 */
package com.dortefen.mis.schedule.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.dortefen.mis.schedule.job.remind.RemindEnum
import com.dortefen.mis.schedule.job.remind.RepeatEnum
import com.dortefen.mis.schedule.model.book.ScheduleBook

class ScheduleModel {
    /**
     * 日程唯一标识
     */
    var id = ""

    /**
     * 日程主题
     */
    var topic = ""

    /**
     * 日程开始时间
     */
    var startTime = 0L

    /**
     * 日程结束时间
     */
    var endTime = 0L

    /**
     * 日程颜色
     */
    var color = "#F74C31"

    /**
     * 参与人员列表
     */
    var participants = arrayListOf<AttendeeBean>()

    /**
     * 会议地点
     */
    var meetingRoom = ""

    /**
     * 日程本ID
     */
    var bookId = ""

    /**
     * 台历名称
     */
    var bookName = ""

    /**
     * 参与人数
     */
    var countParticipantNum = 1

    /**
     * 接受人数
     */
    var acceptParticipantNum = 1

    /**
     * 拒绝人数
     */
    var refuseParticipantNum = 0

    /**
     * 未反馈人数
     */
    var uncertainParticipantNum = 0

    /**
     * 日程描述
     */
    var description = ""

    /**
     * 日程用户id
     */
    var ownerUserId = ""

    /**
     * 日程用户名
     */
    var ownerRealName = ""

    /**
     * 日程用户头像
     */
    var ownerPortrait = ""

    /**
     * 日程用户OA号
     */
    var ownerOaName = ""

    /**
     * 日程类型
     */
    var type = 1

    /**
     * 日程重复类型
     * @see RepeatEnum
     */
    var repeatEvent = 0

    /**
     * 日程权限管理
     */
    var authorityLimit = 1

    /**
     * 提醒时间
     * @see RemindEnum
     */
    var reminds = arrayListOf<Int>()

    /**
     * 人员状态
     */
    var userScheduleState = 1

    /**
     * 用户角色
     * @see BookParticipantRoleEnum
     */
    var userBookRole = 1

    /**
     * 排除日期
     */
    var excludeDates = arrayListOf<String>()

    /**
     * 所有权限
     */
    var permissionList = arrayListOf<String>()

    /**
     * 会议室信息（JSON字符串）
     */
    var conferenceOffice : String? = null

    /**
     * 会议室信息
     */
    var confOffice : ArrayList<ConfOfficeBean>? = null

    var currentOwnerName = ""

    /**
     * 数据来源
     */
    var dataSource = 0

    /**
     * Once confOffice is set it is returned untouched, so later edits to conferenceOffice are not
     * seen. A failed parse leaves confOffice null, so the next call tries again, and a null or
     * empty conferenceOffice gives null.
     */
    fun getConfList() : ArrayList<ConfOfficeBean>? {
        if (confOffice == null && !TextUtils.isEmpty(conferenceOffice)) {
            // The TypeToken keeps the generic element type that erasure would drop, so Gson builds
            // ConfOfficeBean items.
            val type = object : TypeToken<ArrayList<ConfOfficeBean>>() {}.type
            val stringToJsonElementParser = JsonParser()
            val gson = Gson()
            try {
                // Malformed text, or valid JSON that is not an array, makes one of these calls
                // throw and leads to the retry below.
                val jsonElement = stringToJsonElementParser.parse(conferenceOffice)
                confOffice = gson.fromJson<ArrayList<ConfOfficeBean>>(jsonElement, type)
            } catch (e: Exception) {
                // The retry handles text wrapped in one extra character at each end, e.g. a quoted
                // "[...]" becomes [...]. The length check skips strings of two characters or
                // fewer, which would leave nothing to parse.
                if (conferenceOffice!!.length > 2) {
                    //去除第一个和最后一个字符
                    val confOfficeTmp = conferenceOffice!!.substring(1, conferenceOffice!!.length - 1)
                    // If this second attempt also fails, confOffice stays null.
                    try {
                        val jsonElement = stringToJsonElementParser.parse(confOfficeTmp)
                        confOffice = gson.fromJson<ArrayList<ConfOfficeBean>>(jsonElement, type)
                    } catch (e2: Exception) {
                    }
                }
            }

        }


        return confOffice
    }

    /**
     * Takes the name of the first participant with userRole 1. If there is none, or that name is
     * null, it falls back to the first participant's name, and an empty list gives an empty
     * string.
     */
    private fun getRealName(): String {
        return participants.find { it.userRole == 1 }?.userRealName
                ?: if (participants.size > 0) participants[0].userRealName else ""
    }

    /**
     * True only when userBookRole equals the OWNER, MASTER or EDITOR value; any other number gives
     * false.
     */
    fun isCanVisit(): Boolean {
        return userBookRole == BookParticipantRoleEnum.OWNER.getValue()
                || userBookRole == BookParticipantRoleEnum.MASTER.getValue()
                || userBookRole == BookParticipantRoleEnum.EDITOR.getValue()
    }

    /**
     * 转换为 MakeScheduleExt
     */
    fun toMakeSchedule() = MakeScheduleExt().apply {
        type = this@ScheduleModel.type
        topic = this@ScheduleModel.topic
        scheduleId = this@ScheduleModel.id
        endTime = this@ScheduleModel.endTime
        startTime = this@ScheduleModel.startTime
        description = this@ScheduleModel.description
        meetingRoom = this@ScheduleModel.meetingRoom
        realName = getRealName()
        defaultBook = ScheduleBook().apply {
            id = this@ScheduleModel.bookId
            color = this@ScheduleModel.color
            name = this@ScheduleModel.bookName
            ownerId = this@ScheduleModel.ownerUserId
            ownerOaName = this@ScheduleModel.ownerOaName
            ownerRealname = this@ScheduleModel.ownerRealName
        }
        repeat = RepeatEnum(this@ScheduleModel.repeatEvent)
        // Participants whose userRole is 3 are left out, and the rest are converted into a new
        // list that does not share storage with participants.
        participantList = participants.filter { it.userRole != 3 }.mapTo(ArrayList()) { it.toAttendeeModel() }
        authorityLimit = this@ScheduleModel.authorityLimit
        // Each remind code is wrapped in RemindEnum and then TimePeriod, keeping the stored order.
        reminds = this@ScheduleModel.reminds.mapTo(ArrayList()) { TimePeriod(RemindEnum(it)) }
        confOffice  = getConfList()
    }


}
