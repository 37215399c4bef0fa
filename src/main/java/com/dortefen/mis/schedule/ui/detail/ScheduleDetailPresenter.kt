/*
 * Presenter for a schedule detail screen. initData reads the schedule id, owner and optional time
 * overrides from the launching Intent and requests the detail. The response reaches
 * onUIThreadSuccess, is kept in model and is pushed to the view with adjusted times, the owner's
 * accept status and a reminder description. Replying, deleting and sharing work the same way: each
 * sends a ParamsArrayList through ScheduleApi with a request-ID constant and this presenter as
 * callback, and both callbacks route by that ID. initData must run first, because it sets id,
 * which the detail and delete requests send.
 */
package com.dortefen.mis.schedule.ui.detail

import android.content.Intent
import android.text.TextUtils
import com.dortefen.mis.schedule.constants.AppConstants
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.job.remind.RemindEnum
import com.dortefen.mis.schedule.model.AttendeeBean
import com.dortefen.mis.schedule.model.AttendeePage
import com.dortefen.mis.schedule.model.ScheduleModel
import com.dortefen.mis.schedule.model.TimePeriod
import com.dortefen.mis.schedule.model.dao.Schedule
import com.dortefen.mis.schedule.model.dao.ScheduleDaoImp
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule
import com.dortefen.mis.schedule.util.CalendarUtil
import com.dortefen.mis.schedule.util.ScheduleTimeUtils
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import org.json.JSONObject

class ScheduleDetailPresenter(val view: ScheduleDetailContract.View) : IRequestUICallBack(), ScheduleDetailContract.Presenter {
    // 日程数据
    private var model: ScheduleModel? = null

    /**
     * The participant whose userId matches currentOwnerId, set in setScheduleView; replyInvitation
     * does nothing while it is null.
     */
    private var bean: AttendeeBean? = null
    /**
     * Accept value as a string: taken from the owner's entry when its role is 2, then replaced by
     * the requested status before a reply is sent, so a successful reply with code 1 can apply it.
     */
    private var cacheAccept: String? = null

    // 提醒时间列表
    private val period = ArrayList<TimePeriod>()
    // 日程ID
    private var id = ""
    /**
     * Passed as the tag of every ScheduleApi call.
     */
    private var tag = ScheduleDetailPresenter::class.java.simpleName

    /**
     * 当前日程所属人ID
     */
    private var currentOwnerId = ""
    private var currentOwnerName = ""

    /**
     * Overrides read from the Intent; they stay 0 unless parsed, and setScheduleView applies them
     * only when both are positive.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    /**
     * 处理日程提醒时间描述
     */
    private val alertTime: String
        get() {
            // Joins the period labels with a full-width comma, skipping the separator after the
            // last entry and after any NO_REMIND entry; two ordinary entries "A" and "B" give
            // "A，B". Any exception yields the fixed default text.
            return try {
                val stringBuilder = StringBuilder()
                for (i in period.indices) {
                    val value = period[i].value
                    stringBuilder.append(period[i].period)
                    if (i != period.size - 1 && value != RemindEnum.NO_REMIND) {
                        stringBuilder.append("，")
                    }
                }
                stringBuilder.toString()
            } catch (e: Exception) {
                "开始前5分钟"
            }
        }

    /**
     * 是否是重复日程
     */
    private var repeatEvent: String? = null
    /**
     * 重复频率
     */
    private var repeatFrequency: String? = null

    /**
     * 日程来源
     */
    private var scheduleFrom: String? = null

    private fun setScheduleView(model: ScheduleModel) {
        // Without both overrides the model keeps its own times and userScheduleState is not
        // rechecked.
        if (startTime > 0 && endTime > 0) {
            model.startTime = ScheduleTimeUtils.replaceTimeWithoutDay(startTime, model.startTime)
            model.endTime = ScheduleTimeUtils.replaceTimeWithoutDay(endTime, model.endTime)
            updateUserScheduleState(model)
        }

        if (!TextUtils.isEmpty(currentOwnerName)) {
            model.currentOwnerName = currentOwnerName
        }

        // Scans all participants for the current owner: role 2 shows and caches the accept result,
        // role 1 copies the OA name onto the model. If several entries match, bean ends up as the
        // last one.
        if (model.participants != null && model.participants.size > 0) {
            for (attendeeBean in model.participants) {
                if (attendeeBean.userId == currentOwnerId) {
                    if (attendeeBean.userRole == 2) {
                        view.setAcceptStatus(attendeeBean.acceptResult)
                        cacheAccept = attendeeBean.acceptResult.toString()
                    } else if (attendeeBean.userRole == 1) {
                        model.ownerOaName = attendeeBean.userOaName
                    }

                    bean = attendeeBean
                }
            }
        }

        // 更新提醒时间
        setTimePeriod(model)
        view.setScheduleDetail(model)
        view.setScheduleAlert(alertTime)
    }

    /**
     * For a repeating schedule (repeatEvent not 0) in state 1, state becomes 4 when the day stamp
     * of the start time equals any excluded date. It runs only after the start time was
     * overridden, so the check uses the opened occurrence's day.
     */
    private fun updateUserScheduleState(model: ScheduleModel) {
        val stamp = ScheduleTimeUtils.stampToDay(model.startTime)
        if (model.repeatEvent != 0 && model.userScheduleState == 1) {//重复日程&&同意状态
            if (!model.excludeDates.isEmpty()) {
                for (excludeDate in model.excludeDates) {// 当天被排除时更新状态
                    if (stamp == excludeDate) {
                        model.userScheduleState = 4
                    }
                }
            }
        }
    }

    /**
     * scopeRange carries deleteType. Type 1 also sends the occurrence's start stamp as
     * excludeDate, which needs model to be loaded. Success is handled in the DELETE_SCHEDULE
     * branch.
     */
    override fun deleteSchedule(deleteType: Int) {
        view.showLoading()
        val map = ParamsArrayList()
        map.addString("id", id)
        map.addString("scopeRange", deleteType.toString())
        if (deleteType == 1) {//仅本次删除,需要排除日程 当前日程的时间戳
            map.addString("excludeDate", CalendarUtil.formatStartStamp(model!!.startTime).toString())
        }
        if (!TextUtils.isEmpty(currentOwnerId)) {
            map.addString("currentOwnerId", currentOwnerId)
        }

        ScheduleApi.getInstance()
                .deleteSchedule(DELETE_SCHEDULE, tag, map, null, this)
    }

    /**
     * Returns the model's own participant list when it has entries, otherwise a new empty list,
     * including before the detail has loaded.
     */
    override fun getAttendeeList(): ArrayList<AttendeeBean> {
        if (model != null) {
            return if (model!!.participants != null && !model!!.participants.isEmpty()) {
                model!!.participants
            } else {
                ArrayList()
            }
        }
        return ArrayList()
    }

    override fun getId(): String {
        return id
    }

    override fun getScheduleDetail() {
        view.showLoading()
        val map = ParamsArrayList()

        // A non-null KEY_FROM value selects the detail request with the owner id; otherwise the
        // assist request carries the repeat parameters. Both are tagged GET_SCHEDULE_DETAIL, so
        // both responses are handled by that branch.
        if (scheduleFrom != null) {
            if (!TextUtils.isEmpty(currentOwnerId)) {
                map.addString("currentOwnerId", currentOwnerId)
            }
            ScheduleApi.getInstance()
                    .getScheduleDetail(GET_SCHEDULE_DETAIL, tag, id, map, null, this)
        } else {
            if (!TextUtils.isEmpty(repeatEvent)) {
                map.addString("repeatEvent", repeatEvent)
            }
            if (!TextUtils.isEmpty(repeatFrequency)) {
                map.addString("repeatFrequency", repeatFrequency)
            }
            ScheduleApi.getInstance()
                    .getScheduleAssist(GET_SCHEDULE_DETAIL, tag, id, map, null, this)
        }
    }

    /**
     * Uses the passed id, not the stored one; the result goes to the GET_SCHEDULE_SHARE_DATA
     * branch.
     */
    override fun getScheduleShareData(scheduleId: String) {
        view.showLoading()
        val requestParams = ParamsArrayList()
        requestParams.addString("scheduleId", scheduleId)

        ScheduleApi.getInstance().getShareScheduleInfo(GET_SCHEDULE_SHARE_DATA, tag, null, requestParams, this)
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getTimePeriod(): ArrayList<TimePeriod> {
        return period
    }

    /**
     * Reads extras in order: owner, times from the schedule object, repeat and source extras, then
     * explicit start and end strings, which override the object's times. A missing or empty id
     * shows a toast and closes the screen without any request.
     */
    fun initData(intent: Intent) {
        // 日程ID
        val id = intent.getStringExtra(AppConstants.KEY_ID)
        // Without explicit extras, the owner falls back to the stored "userTag" and "realName"; an extra
        // without a value (a schedule with no owner) reads as "".
        currentOwnerId = if (intent.hasExtra(AppConstants.KEY_CURRENT_OWNER_ID)) {
            intent.getStringExtra(AppConstants.KEY_CURRENT_OWNER_ID) ?: ""
        } else {
            SpHelper.getInstance().getString("userTag")
        }
        currentOwnerName = if (intent.hasExtra(AppConstants.KEY_CURRENT_OWNER_NAME)) {
            intent.getStringExtra(AppConstants.KEY_CURRENT_OWNER_NAME) ?: ""
        } else {
            SpHelper.getInstance().getString("realName")
        }

        if (intent.hasExtra(AppConstants.KEY_SCHEDULE_OBJECT)) {
            val schedule = intent.getParcelableExtra<DPersonSchedule>(AppConstants.KEY_SCHEDULE_OBJECT)
            // A null object or a non-numeric value is swallowed; if only the end time fails, the
            // parsed start time is kept.
            try {
                startTime = schedule!!.startTime.toLong()
                endTime = schedule.endTime.toLong()
            } catch (e: Exception) {
            }

        }
        if (intent.hasExtra("repeatFrequency")) {
            repeatFrequency = intent.getStringExtra("repeatFrequency")
        }
        if (intent.hasExtra("repeatEvent")) {
            repeatEvent = intent.getStringExtra("repeatEvent")
        }
        if (intent.hasExtra(AppConstants.KEY_FROM)) {
            scheduleFrom = intent.getStringExtra(AppConstants.KEY_FROM)
        }
        // Both keys must be present, and parse failures leave earlier values in place.
        if (intent.hasExtra(AppConstants.KEY_START_TIME) && intent.hasExtra(AppConstants.KEY_END_TIME)) {
            try {
                startTime = intent.getStringExtra(AppConstants.KEY_START_TIME)!!.toLong()
                endTime = intent.getStringExtra(AppConstants.KEY_END_TIME)!!.toLong()
            } catch (e: Exception) {
            }

        }
        if (id == null || id.isEmpty()) {
            view.showToast("日程ID为空")
            view.finish()
            return
        }

        this.id = id
        getScheduleDetail()
    }

    /**
     * Loading is hidden first, so even a null request ID clears it.
     */
    override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
        view.hideLoading()
        if (requestID == null) {
            return
        }
        when (requestID) {
            GET_SCHEDULE_DETAIL -> {
                // Code "-12" shows the no-permission state. Otherwise the error view appears only
                // when nothing has loaded yet, so a failed reload keeps the last detail on screen.
                // A toast always follows, with default text when errorMsg is null.
                if (TextUtils.equals("-12", errorCode)) {
                    view.showNoPermission(errorMsg)
                } else {
                    if (model == null) {
                        view.showRequestError()
                    }
                }
                view.showToast(errorMsg ?: "网络请求异常，请稍后重试")
            }
            GET_SCHEDULE_ASSIST -> {
                if (TextUtils.equals("-12", errorCode)) {
                    view.showNoPermission(errorMsg)
                } else {
                    if (model == null) {
                        view.showRequestError()
                    }
                }
                view.showToast(errorMsg ?: "网络请求异常，请稍后重试")

            }
            // Restores the owner's recorded accept result, which the failed attempt did not
            // change, since the requested value was kept only in cacheAccept.
            REPLY_INVITATION -> {
                view.setAcceptStatus(bean!!.acceptResult)
                view.showToast(errorMsg ?: "网络请求异常，请稍后重试")
            }
            DELETE_SCHEDULE -> view.showToast(errorMsg ?: "网络请求异常，请稍后重试")
            GET_ATTENDEE_LIST -> view.showToast(errorMsg ?: "获取参与人列表失败，请稍后重试")
            else -> {
            }
        }
    }

    /**
     * Result types are cast per request ID; a wrong type throws ClassCastException.
     */
    override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        view.hideLoading()
        if (requestID == null) {
            return
        }
        when (requestID) {
            GET_SCHEDULE_DETAIL -> {
                this.model = result as ScheduleModel
                setScheduleView(this.model!!)
            }
            GET_SCHEDULE_ASSIST -> {
                this.model = result as ScheduleModel
                setScheduleView(this.model!!)
            }
            // Posts EDIT_SCHEDULE_STATUS and then checks the server code: 4 closes the screen; 1
            // commits cacheAccept to bean and the view. For example, acceptResult 0 with a reply
            // of "1" and code 1 leaves bean at 1. Without extra, the result string is shown as a
            // toast.
            REPLY_INVITATION -> {
                ScheduleEventBus.getInstance().post("EDIT_SCHEDULE_STATUS")
                if (extra != null) {
                    val code = extra["code"] as String
                    view.showToast(extra["msg"] as String)
                    if (code.toInt() == 4) {
                        view.finish()
                    } else if (code.toInt() == 1) {
                        if (bean != null && cacheAccept != null) {
                            bean!!.acceptResult = cacheAccept!!.toInt()
                            view.setAcceptStatus(cacheAccept!!.toInt())
                            view.updateAccept(cacheAccept!!.toInt(), currentOwnerId)
                        }
                    }
                } else {
                    view.showToast(result as String)
                }
            }
            DELETE_SCHEDULE -> {
                // Broadcasts the deleted schedule's id so that other screens can react, then
                // closes.
                ScheduleEventBus.getInstance().post("DELETE_SCHEDULE", model!!.id)
                view.showToast("已删除日程")
                view.finish()
            }
            GET_ATTENDEE_LIST -> view.goEditSchedule((result as AttendeePage).content)
            // Re-serialises the result with Gson and reads its pushData field; sharing happens
            // only when both strings are non-empty, and parse errors are only printed.
            GET_SCHEDULE_SHARE_DATA -> {
                try {
                    val schedule = GSonHelper.getGSon().toJson(result)
                    val shareInfo = JSONObject(schedule).optString("pushData")
                    if (!TextUtils.isEmpty(schedule) && !TextUtils.isEmpty(shareInfo)) {
                        view.shareSchedule(schedule, shareInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            else -> {
            }
        }
    }

    override fun replyInvitation(status: String) {
        // Sends only when the owner's entry is known and the status differs from its current
        // acceptResult, so repeating the same choice does nothing and shows no loading.
        if (bean != null && !TextUtils.equals(bean!!.acceptResult.toString(), status)) {
            view.showLoading()
            cacheAccept = status
            val map = ParamsArrayList()
            map.addString("accept", status)
            map.addString("scheduleId", model!!.id)
            if (!TextUtils.isEmpty(currentOwnerId)) {
                map.addString("currentOwnerId", currentOwnerId)
            }
            ScheduleApi.getInstance().replyInvitation(REPLY_INVITATION, tag, null, map, this)
        }
    }

    /**
     * Copies the given entries into period and builds comma-joined labels and values. The
     * separator is skipped after the last entry and after any value equal to -1, so values 5 and
     * 15 give "5,15". Labels go to the view at once.
     */
    override fun setTimePeriod(period: ArrayList<TimePeriod>) {
        this.period.clear()
        this.period.addAll(period)
        val s = StringBuilder()
        val reminds = StringBuilder()
        for (i in period.indices) {
            s.append(period[i].period)
            reminds.append(period[i].value)
            if (i != period.size - 1 && Integer.valueOf(period[i].value) != -1) {
                s.append(",")
                reminds.append(",")
            }
        }
        view.setScheduleAlert(s.toString())
        // Loads the locally stored schedule by id and writes the joined values back as its remind
        // field; a failed load is ignored and no server call is made.
        val scheduleDao = ScheduleDaoImp()
        scheduleDao.loadScheduleById(GET_REMIND_TIME, id, object : IRequestUICallBack() {
            override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
                if (result is Schedule) {
                    // The loaded Schedule arrives in result. If none exists, nothing is saved.
                    val schedule = result
                    schedule.remind = reminds.toString()
                    scheduleDao.saveSchedule(schedule, null)
                }
            }

            override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
            }
        })
    }

    /**
     * 设置新的提醒时间
     *
     * @param model 存储提醒信息的对象
     */
    private fun setTimePeriod(model: ScheduleModel) {
        // Rebuilds period from the model only, without touching local storage or the view: no
        // reminds give a single NO_REMIND entry, otherwise one entry per remind in order.
        var item: TimePeriod
        period.clear()
        if (model.reminds == null || model.reminds.isEmpty()) {
            item = TimePeriod(RemindEnum(RemindEnum.NO_REMIND))
            period.add(item)
        } else {
            for (remind in model.reminds) {
                item = TimePeriod(RemindEnum(remind))
                period.add(item)
            }
        }
    }

    /**
     * Request IDs passed to ScheduleApi and matched in both callbacks; GET_REMIND_TIME tags the
     * local schedule load.
     */
    companion object {
        const val GET_SCHEDULE_DETAIL = "getScheduleDetail"
        const val GET_SCHEDULE_ASSIST = "getScheduleAssist"
        const val REPLY_INVITATION = "replyInvitation"
        const val DELETE_SCHEDULE = "deleteSchedule"
        const val GET_ATTENDEE_LIST = "getAttendeeList"
        const val GET_REMIND_TIME = "getRemindTime"
        const val GET_SCHEDULE_SHARE_DATA = "getScheduleShareData"
    }

}
