/*
 * Loads the members of a chat group, selects up to the first ten of them, and fetches their
 * schedules for one day so the view can show one column of events per member. The flow starts in
 * init(intent), which reads the chat type and target id and asks the group member service for
 * members. The member list comes back in onResultOk, which fills selectedId, gives the view empty
 * columns and then calls getOtherPersonSchedule. The schedule response arrives in
 * onUIThreadSuccess, which builds the columns again in selectedId order. selectedId and date are
 * the shared state: their order and value decide the request, the column order, and what getIntent
 * and getMakeScheduleModel return.
 */
package com.dortefen.mis.schedule.ui.show

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.MakeScheduleExt
import com.dortefen.mis.schedule.model.OtherPersonBean
import com.dortefen.mis.schedule.model.ScheduleBean
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.im.IGroupMemberService

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.json.JSONObject

/**
 * Acts as the view's presenter, as the HTTP callback for the schedule request, and as the router
 * callback for the member list.
 */
class ShowSchedulePresenter(val view: ShowScheduleContract.View)
    : IRequestUICallBack(), ShowScheduleContract.Presenter, IRouterResult<Bundle> {
    private val tag = ShowSchedulePresenter::class.java.simpleName
    private var chatType: String = ""
    private var groupId: String = ""
    /**
     * Holds the full parsed member list, including members past the first ten;
     * getMakeScheduleModel looks selected ids up here.
     */
    private var memberList = arrayListOf<OtherPersonBean>()
    /**
     * Holds the ordered bspIds whose position i matches column i in every list passed to
     * view.setScheduleData.
     */
    private val selectedId = arrayListOf<String>()
    private var groupMemberService: IGroupMemberService? = null
    /**
     * Sets the day whose schedules are requested; getTime keeps only its calendar date.
     */
    private var date: Date = Date()
    /**
     * Holds the bspId of the first loaded member, or "" if none; events are marked as "me" only
     * for this id.
     */
    private var bspId = ""

    init {
        view.setPresenter(this)
        // The cast is to a nullable type, so a missing service leaves the field null and the later
        // ?. call sends no member request.
        this.groupMemberService = Router.build("mis://chat/group/member")
                .navigation(BaseApplication.getAppContext()) as IGroupMemberService?
    }

    /**
     * Reads selectedId at call time, so the intent carries the selection as it stands then.
     */
    override fun getIntent(): Intent {
        val intent = Intent()
        intent.putExtra("groupId", groupId)
        intent.putExtra("chatType", chatType)
        intent.putStringArrayListExtra("selectedMember", selectedId)
        return intent
    }

    override fun getOtherPersonSchedule() {
        val params = ParamsArrayList()
        // Builds a one-day window: for a date of 14:30 on some day, startTime is that day's local
        // midnight and endTime is the next midnight.
        params.addString("endTime", getTime(1))
        params.addString("startTime", getTime(0))
        // Sends the selected ids as a JSON array string, for example ["a","b"].
        params.addString("bspIdList", GSonHelper.getGSon().toJson(selectedId))
        // Replies arrive in onUIThreadSuccess or onUIThreadFail, keyed by
        // GET_OTHER_PERSON_SCHEDULE.
        ScheduleApi.getInstance().getOtherPersonSchedule(GET_OTHER_PERSON_SCHEDULE, tag, null, params, this)
    }


    /**
     * Returns the epoch milliseconds, as a decimal string, of local midnight `day` days after
     * date.
     */
    private fun getTime(day: Int): String {
        val currentDate: Calendar = Calendar.getInstance()
        currentDate.time = date
        currentDate.add(Calendar.DATE, day)
        currentDate.set(Calendar.HOUR_OF_DAY, 0)
        currentDate.set(Calendar.MINUTE, 0)
        currentDate.set(Calendar.SECOND, 0)
        currentDate.set(Calendar.MILLISECOND, 0)
        println(">>>  day=${day}   ${currentDate.timeInMillis}")
        return currentDate.timeInMillis.toString()
    }

    override fun init(intent: Intent) {
        chatType = intent.getStringExtra("chatType") ?: ""
        // The id is read from the "targetId" extra but is passed on under "groupId".
        groupId = intent.getStringExtra("targetId") ?: ""
        val scheduleDate: Calendar = Calendar.getInstance()
        scheduleDate.time
        // Both values are required; without them the screen closes and no member request is made.
        if (chatType.isNotEmpty() && groupId.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("groupId", groupId)
            bundle.putString("chatType", chatType)
            groupMemberService?.getGroupMemberList(bundle, this)
        } else {
            view.finish()
        }
    }

    override fun onResultOk(data: Bundle?) {
        if (data != null) {
            // Clears the selection first, so a reply without "memberList" leaves no ids selected.
            selectedId.clear()
            val memberListString = data.getString("memberList") ?: return
            println(">>> memberList=" + memberListString)
            val listType = object : TypeToken<ArrayList<OtherPersonBean>>() {}.type
            memberList = GSonHelper.getGSon().fromJson(memberListString, listType)
            val list = arrayListOf<ArrayList<ScheduleEvent>>()
            val newMemberList = ArrayList<OtherPersonBean>()
            // select at most the first 10 members
            for (i in 0 until if (memberList.size < 10) memberList.size else 10) {
                val item = memberList[i]
                val arrayList: ArrayList<ScheduleEvent> = ArrayList<ScheduleEvent>()
                // Adds one empty column per member so the view has matching columns before any
                // schedule data arrives.
                list.add(arrayList)
                selectedId.add(item.bspId)
                newMemberList.add(item)
            }
            bspId = memberList.firstOrNull()?.bspId ?: ""
            view.setScheduleData(list)
            view.setData(newMemberList)
            // Must run after selectedId is refilled, because the request parameters read it.
            getOtherPersonSchedule()
        }

    }

    override fun onResultError(errorMsg: String?) {
        // Parses a non-empty error as JSON and shows its errorMessage field; a null or empty error
        // shows the fixed fallback text.
        val msg = if (errorMsg.isNullOrEmpty()) "获取联系人失败" else JSONObject(errorMsg).getString("errorMessage")
        view.showToast(msg)
    }

    override fun onUIThreadFail(method: String?, code: String?, errorMsg: String?, extra: HashMap<*, *>?) {
        // Handles failures of the schedule request only; it shows the server message or the
        // fallback text.
        if (method == GET_OTHER_PERSON_SCHEDULE) view.showToast(errorMsg ?: "获取联系人日程失败")
    }

    override fun onUIThreadSuccess(method: String?, result: Any?, extra: HashMap<*, *>?) {
        if (method == GET_OTHER_PERSON_SCHEDULE) {
            val gson: Gson = GSonHelper.getGSon()
            if (result is JsonObject) {
                val scheduleDataList: ArrayList<ArrayList<ScheduleEvent>> = arrayListOf<ArrayList<ScheduleEvent>>()
                // On a JSON null result, gives one empty column per selected id.
                if (result.isJsonNull) {
                    selectedId.forEach {
                        val arrayList = ArrayList<ScheduleEvent>()
                        scheduleDataList.add(arrayList)
                    }
                } else { //处理有数据的情况
                    val type = object : TypeToken<List<ScheduleBean>>() {}.type
                    // Iterates over selectedId, not over the response keys, so the number and
                    // order of columns match the selection; for selected [A,B,C] and {A:[2 items],
                    // C:[]} the result is [[2 events],[],[]].
                    selectedId.forEach {
                        val jsonArray: JsonArray? = result.getAsJsonArray(it)
                        if (jsonArray != null && jsonArray.size() > 0) {
                            val listData: List<ScheduleBean> = gson.fromJson(jsonArray, type)
                            val arrayList = ArrayList<ScheduleEvent>()
                            listData.forEach { schedule ->
                                val scheduleEvent = ScheduleEvent(schedule.startTimeStamp, schedule.endTimeStamp)
                                scheduleEvent.setMe(it == bspId)
                                arrayList.add(scheduleEvent)
                            }
                            scheduleDataList.add(arrayList)
                        } else {
                            val arrayList = ArrayList<ScheduleEvent>()
                            scheduleDataList.add(arrayList)
                        }
                    }
                }
                Log4Utils.d(tag, scheduleDataList.toString())
                view.setScheduleData(scheduleDataList)
            }
        }
    }

    /**
     * Replaces the selection in list order and resets the view to empty columns; no schedule
     * request is made here, and memberList is left as it was.
     */
    override fun setSelectedMember(list:ArrayList<OtherPersonBean>) {
        val scheduleDataList: ArrayList<ArrayList<ScheduleEvent>> = arrayListOf<ArrayList<ScheduleEvent>>()
        selectedId.clear()
        list.forEach {
            val arrayList = ArrayList<ScheduleEvent>()
            selectedId.add(it.bspId)
            scheduleDataList.add(arrayList)
        }
        view.setScheduleData(scheduleDataList)
    }

    /**
     * Only stores the date; the new day is used by the next getOtherPersonSchedule call.
     */
    override fun setScheduleDate(date: Date) {
        this.date = date
    }

    override fun getMakeScheduleModel(): MakeScheduleExt {
        val exObj = MakeScheduleExt()
        // Adds participants in selection order; the break takes the first matching member, and ids
        // not found in memberList are skipped.
        selectedId.forEach { selected ->
            for (member in memberList) {
                if (selected == member.bspId) {
                    exObj.participantList.add(member.toAttendeeModel())
                    break
                }
            }
        }
        val currentDate: Calendar = Calendar.getInstance()
        currentDate.time = date
        // Uses the full time of date, unlike getTime, which moves it to midnight.
        exObj.startTime = currentDate.timeInMillis
        return exObj
    }

    companion object {
        /**
         * The same key tags the request and filters the callbacks.
         */
        const val GET_OTHER_PERSON_SCHEDULE = "getOtherPersonSchedule"
    }
}
