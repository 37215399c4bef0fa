/*
 * Drives the attendee section of a schedule editor. It shows attendee avatars in a horizontal
 * list, keeps the participant count, and asks the server for a free/busy conflict check whenever
 * the attendee set changes. Attendees arrive either as a plain list, or as a list holding a shared
 * group id whose members are fetched through a routed IM service, then merged and deduplicated.
 * Every conflict request uses the time set by setTime and the scheduleId set by isEdit, and each
 * request gets a fresh key so only the latest response updates the view. Clicks open the attendee
 * manager or the conflict detail page.
 */
package com.dortefen.mis.schedule.ui.make;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mis.schedule.model.conflict.ConflictModel;
import com.dortefen.mis.schedule.ui.add.ScheduleAttendeeManagerActivity;
import com.dortefen.mis.schedule.view.LoadingLayout;
import com.dortefen.mis.schedule.widget.RecycleViewDivider;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.router_base.im.IGroupMemberService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own network callback. It passes itself to getPersonConflictList, and the onUIThread
 * callbacks filter responses by request key.
 */
public class AttendeeListView extends IRequestUICallBack implements View.OnClickListener, ScheduleAttendeeAdapter.OnItemListener {


    //日程创建人
    private IContact organizer;

    private Context context;
    private LoadingLayout loadingLayout;
    private TextView conflictStatusText;
    private TextView participantCountText;
    private View showAllView;
    private long startTime;
    private long endTime;
    private ScheduleAttendeeAdapter attendeeAdapter;
    /**
     * Attendees sent in conflict checks and counted on screen. In group mode this holds the direct
     * entries plus the group members, deduplicated. removeDuplicates assigns a new list, so a
     * reference taken earlier from getAttendeeList does not see later changes.
     */
    private ArrayList<IContact> attendees = new ArrayList<>();
    /**
     * Full incoming list, including the group entry. Only the three-argument setAttendeeData fills
     * it, and it goes to the manager screen in group mode.
     */
    private ArrayList<IContact> allAttendees = new ArrayList<>();
    /**
     * Members fetched for groupId. They are reused without a new fetch when the same group id
     * comes back.
     */
    private ArrayList<IContact> groupMembers = new ArrayList<>();
    private OnHeaderMoreItemListener moreItemListener;
    private static final String logTag = AttendeeListView.class.getSimpleName();
    private static final String checkTimeClashTag = "checkTimeClash";
    private boolean allDay = false;
    private int repeatIndex = -1;
    /**
     * 0 means a new schedule. A nonzero id is sent with conflict requests so the schedule does not
     * clash with itself.
     */
    private long scheduleId = 0;
    /**
     * null means there is no shared group. onClick picks the manager screen variant from this.
     */
    private String groupId = null;
    private String openState = "-1";
    /**
     * Key of the most recent conflict request. Both callbacks ignore responses that carry any
     * other key.
     */
    private String checkRequestKey = "";
    private Map<String, List<AttendeeModel>> groupAttendeeCache = new HashMap<>();

    /**
     * AttendeeListView
     * 处理与邀请人相关的Views
     */
    public AttendeeListView(View convertView) {
        context = convertView.getContext();
        loadingLayout = convertView.findViewById(R.id.schedule_crash_status_view);
        conflictStatusText = convertView.findViewById(R.id.schedule_crash_status_text);
        participantCountText = convertView.findViewById(R.id.schedule_tv_participate);
        showAllView = convertView.findViewById(R.id.layout_schedule_make_show_all_person);
        loadingLayout.setOnClickListener(this);
        showAllView.setOnClickListener(this);
        ((LinearLayout) convertView.findViewById(R.id.schedule_make_clash_layout)).setOnClickListener(this);
        attendeeAdapter = new ScheduleAttendeeAdapter(context);

        // 最大展示数计算
        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.head_img_item_width);
        // Available width is the screen width minus a reserved width. The cast requires the view's
        // context to be an Activity.
        int viewWidth = DisplayUtil.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelSize(R.dimen.head_img_view_width);
        int maxCount = attendeeAdapter.getMaxCount();
        int divider = 0;
        // Shrinks maxCount until the gap between avatars is positive. For example, with
        // viewWidth 650, itemWidth 100 and maxCount 7, the gap is (650-700)/6 = -8. At 6 it
        // becomes (650-600)/5 = 10. With maxCount 2 or less, divider stays 0.
        while (divider <= 0 && maxCount > 2) {
            divider = (viewWidth - itemWidth * maxCount) / (maxCount - 1);
            if (divider <= 0) {
                maxCount--;
            }
        }
        // After the loop, divider is the pixel gap given to the divider decoration, and the
        // adapter gets the reduced avatar count.
        attendeeAdapter.setMaxCount(maxCount);
        attendeeAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.schedule_recycler_participate);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(context, RecyclerView.HORIZONTAL);
        recycleViewDivider.setDrawable(R.drawable.schedule_divider_line);
        recycleViewDivider.setWidth(divider);
        recyclerView.addItemDecoration(recycleViewDivider);
        recyclerView.setAdapter(attendeeAdapter);
    }

    //点击Header事件监听器
    public interface OnHeaderMoreItemListener {
        void OnMoreItemClickListener();
    }

    /**
     * 发起时间冲突请求
     */
    private void requestConflictCheck() {
        // Sends start and end as epoch-millisecond strings widened to whole days when allDay is
        // set, scheduleId only when editing, and bspIds as a JSON array string of attendee ids,
        // such as ["a","b"]. One Calendar serves both bounds because each formatter resets its
        // time first.
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        Calendar calendar = Calendar.getInstance();
        paramsArrayList.addString("startTime", formatStartTime(calendar));
        paramsArrayList.addString("endTime", formatEndTime(calendar));
        // 自己的日程不存在冲突
        if (scheduleId != 0) {
            paramsArrayList.addObject("scheduleId", scheduleId);
        }
        JsonArray array = new JsonArray();
        for (IContact iContact : attendees) {
            array.add(iContact.getId());
        }
        paramsArrayList.addString("bspIds", array.toString());
        // The timestamp makes each request distinguishable. A newer call overwrites
        // checkRequestKey, so a late reply to an earlier request is dropped. Two calls in the same
        // millisecond share a key.
        checkRequestKey = checkTimeClashTag + System.currentTimeMillis();
        ScheduleApi.getInstance().getPersonConflictList(checkRequestKey, logTag, paramsArrayList, null, this);
    }

    /**
     * For all-day events, moves the end to 23:59:59.000 of endTime's local day; otherwise endTime
     * is returned unchanged. For example, an end at 10:30 becomes 23:59:59 on the same day.
     */
    private String formatEndTime(Calendar calendar) {
        calendar.setTimeInMillis(endTime);
        if (allDay) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTimeInMillis() + "";
    }

    /**
     * For all-day events, sets each field to its minimum, which moves the start to 00:00:00.000 of
     * its local day.
     */
    private String formatStartTime(Calendar calendar) {
        calendar.setTimeInMillis(startTime);
        if (allDay) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
        }
        return calendar.getTimeInMillis() + "";
    }

    /**
     * Compares local year, month and day of month, so the time of day is ignored.
     */
    private boolean isSameDay(long startTime, long endTime) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        return startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
                && startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)
                && startCalendar.get(Calendar.DATE) == endCalendar.get(Calendar.DATE);
    }

    /**
     * Keeps the first contact for each id and preserves order. For example, [A, B, A2] where A2
     * has A's id gives [A, B]. A null or empty input is returned as is; otherwise the result is a
     * new list.
     */
    private ArrayList<IContact> removeDuplicates(ArrayList<IContact> attendees) {
        if (attendees != null && attendees.size() > 0) {
            HashMap<String, IContact> map = new HashMap<>();
            ArrayList<IContact> temp = new ArrayList<>();
            for (IContact iContact : attendees) {
                if (map.get(iContact.getId()) == null) {
                    temp.add(iContact);
                    map.put(iContact.getId(), iContact);
                }
            }
            return temp;
        }
        return attendees;
    }

    //是否编辑
    public void isEdit(String id) {
        // A null or non-numeric id is caught and falls back to 0, which treats the schedule as
        // new.
        try {
            scheduleId = Long.parseLong(id);
        } catch (Exception e) {
            e.printStackTrace();
            scheduleId = 0;
        }
    }

    //设置重复日程数组的指针
    public void isRepeat(int position) {
        repeatIndex = position;
    }

    public void setOnHeaderMoreItemClickListener(OnHeaderMoreItemListener listener) {
        moreItemListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.schedule_crash_status_view) {
            // Tapping the status view shows loading and re-runs the check, unless getStatus()
            // returns 1.
            if (loadingLayout.getStatus() != 1) {
                loadingLayout.showLoading();
                requestConflictCheck();
            }
        } else if (v.getId() == R.id.layout_schedule_make_show_all_person) {
            // In group mode the manager gets the full list, the fetched members, the group id and
            // openState. Otherwise it gets only the current attendees. Both calls use request code
            // 259.
            if (groupId != null) {
                ScheduleAttendeeManagerActivity.startAttendeeManagerActivity(context, allAttendees, groupMembers, organizer, groupId, openState, 259, true);
            } else {
                ScheduleAttendeeManagerActivity.startAttendeeManagerActivity(context, attendees, organizer, 259, true);
            }
        } else if (v.getId() == R.id.schedule_make_clash_layout) {
            // The conflict page opens with request code 264 only if validateTimeRange passes. If
            // it fails, a toast gives the reason.
            if (!validateTimeRange()) {
                return;
            }
            Router.build("mis://schedule/conflict").with("startTime", Long.valueOf(startTime)).with("endTime", Long.valueOf(endTime)).with("ids", attendees).with("scheduleId", Long.valueOf(scheduleId)).requestCode(264).go(context);
        }
    }

    private boolean validateTimeRange() {
        // The size check comes first, and its message depends on whether the one-day rule also
        // fails. For example, 60 attendees in a timed slot on one day get the first toast, while
        // 60 attendees across two days get the second.
        if (attendees.size() >= 50) {
            if (isSameDay(startTime, endTime)&&!allDay) {
                Toast.makeText(context, "仅支持50人以内的日程闲忙预览", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "仅支持一天以内50人的日程闲忙预览", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // Requires a timed range that starts and ends on the same local day. All-day events are
        // always rejected.
        if (!isSameDay(startTime, endTime) || allDay) {
            Toast.makeText(context, "仅支持一天以内的的日程闲忙预览", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public List<IContact> getAttendeeList() {
        return attendees;
    }

    @Override
    public void OnItemClickListener() {
        // moreItemListener is dereferenced without a null check, so it must be set before an
        // avatar item is clicked.
        moreItemListener.OnMoreItemClickListener();
    }

    /**
     * 设置创建或编辑日程时参与人数据源
     */
    public void setAttendeeData(List<AttendeeModel> iContacts) {
        // Plain-list path. attendees takes the incoming list and allAttendees is cleared, so no
        // group-mode data remains. Then the organizer is found, the adapter updates and the check
        // runs. The count uses iContacts.size() with no deduplication.
        attendees.clear();
        allAttendees.clear();
        attendees.addAll(iContacts);
        findOrganizer(iContacts);
        attendeeAdapter.updateAttendee(iContacts);
        participantCountText.setText(String.format(Locale.CHINA, "%d人", iContacts.size()));
        requestConflictCheck();
    }

    /**
     * 设置创建或编辑日程时参与人数据源
     */
    public void setAttendeeData(List<AttendeeModel> iContacts, String resultGroupId, int targetSource) {
        // Works on a copy so that removing the group entry leaves the caller's list untouched.
        List<AttendeeModel> all = new ArrayList<>(iContacts);
        attendees.clear();
        allAttendees.clear();
        allAttendees.addAll(all);
        findOrganizer(all);
        attendeeAdapter.updateAttendee(all);
        boolean isNewGroup = true;
        // Searches for the group entry by id. Only the first match is removed, and the remaining
        // entries become direct attendees.
        for (int i = 0; i < all.size(); i++) {
            //判断是否存在于 allList中,如果存在则从新list掉起去，单独处理群聊
            if (TextUtils.equals(all.get(i).getId(), resultGroupId)) {
                all.remove(i);
                isNewGroup = false;
                break;
            }
        }
        if (!isNewGroup) {
            attendees.addAll(all);
            // A different group from last time triggers an asynchronous fetch, and the count and
            // conflict check wait for its success callback. The same group reuses groupMembers,
            // then deduplicates, counts and checks straight away.
            if (!TextUtils.equals(groupId, resultGroupId)) {
                //重新请求共享群参与人
                groupId = resultGroupId;
                requestGroupMember(resultGroupId, targetSource);
            } else {
                //相同群id 直接遍历拼接参与人
                if (groupMembers != null && groupMembers.size() > 0) {
                    attendees.addAll(groupMembers);
                }
                attendees = removeDuplicates(attendees);
                participantCountText.setText(String.format(Locale.CHINA, "%d人", attendees.size()));
                requestConflictCheck();
            }
        } else {
            //如果是新群则不需要管多人情况,直接单选人情况
            setAttendeeData(all);
        }
    }

    /**
     * The first attendee with userRole 1 becomes the organizer. If none matches, the previous
     * organizer is kept.
     */
    private void findOrganizer(List<AttendeeModel> iContacts) {
        if (iContacts == null) {
            return;
        }
        for (AttendeeModel iContact : iContacts) {
            if (iContact.userRole == 1) {
                organizer = iContact;
                break;
            }
        }
    }

    /**
     * 通过群id 请求群成员。 并设定到当前页面中
     */
    public void requestGroupMember(final String groupId, int targetSource) {
        // Members are cleared before the asynchronous fetch and refilled only on success. On error
        // only the stored group id is reset and no check is made.
        groupMembers.clear();
        // The service is looked up by route path and must be init()-ed before getGroupMemberList.
        IGroupMemberService service = (IGroupMemberService) Router.build("/im/getGroupMembers").navigation(context);
        service.init();
        Bundle data = new Bundle();
        data.putString("groupId", groupId);
        data.putInt("targetSource", targetSource);
        service.getGroupMemberList(data, new IRouterResult<Bundle>() {
            @Override
            public void onResultOk(Bundle data) {
                // Drops results for a group that is no longer current, for example when the user
                // switched groups while the fetch ran. Otherwise the members are cached, merged
                // and deduplicated, then counted and checked. More than 500 shows a toast but
                // keeps every member.
                if (!TextUtils.equals(groupId, AttendeeListView.this.groupId)) {
                    return;
                }
                List<IContact> contacts = data.getParcelableArrayList("contacts");
                List<AttendeeModel> attendeeModels = new ArrayList<>();
                for (IContact model : contacts) {
                    attendeeModels.add(new AttendeeModel(model));
                }
                groupAttendeeCache.put(groupId, attendeeModels);
                attendees.addAll(attendeeModels);
                groupMembers.addAll(attendeeModels);
                attendees = removeDuplicates(attendees);
                participantCountText.setText(String.format(Locale.CHINA, "%d人", attendees.size()));
                if (attendees.size() > 500) {
                    Toast.makeText(context, "群组人数超过上限，最大上限500人！", Toast.LENGTH_SHORT).show();
                }
                requestConflictCheck();
            }

            @Override
            public void onResultError(String error) {
                // Resets groupId only when the error is for the current group. The next call with
                // that id then fetches again instead of reusing the empty groupMembers.
                if (TextUtils.equals(groupId, AttendeeListView.this.groupId)) {
                    AttendeeListView.this.groupId = null;
                }
            }
        });

    }

    public void clearGroupId() {
        groupId = null;
    }

    @Override
    public void onUIThreadFail(String url, String errorNo, String errorMsg, HashMap tag) {
        if (!TextUtils.equals(url, checkRequestKey)) {
            return;
        }
        // Shows the error state for the latest request only. Tapping the loading layout retries
        // through onClick.
        conflictStatusText.setVisibility(View.GONE);
        loadingLayout.showError();
    }

    /**
     * 冲突检测结果返回
     */
    @Override
    public void onUIThreadSuccess(String url, Object results, HashMap tag) {
        // A person counts as conflicting when their entry is non-null and has a non-empty schedule
        // list. For example, 5 entries with 2 conflicting show "3人有空，2人冲突". A null or empty result
        // hides the status text.
        if (url.contains(checkTimeClashTag) && TextUtils.equals(url, checkRequestKey)) {
            loadingLayout.hide();
            List<ConflictModel> conflictModels = (List<ConflictModel>) results;
            if (conflictModels != null && conflictModels.size() > 0) {
                int crash = 0;
                for (int i = 0; i < conflictModels.size(); i++) {
                    if (conflictModels.get(i) != null && conflictModels.get(i).getScheduleList() != null
                            && conflictModels.get(i).getScheduleList().size() > 0) {
                        crash++;
                    }
                }
                int allPerson = conflictModels.size();
                int freePerson = allPerson - crash;
                conflictStatusText.setVisibility(View.VISIBLE);
                if (freePerson == 0) {
                    conflictStatusText.setText(String.format(Locale.CHINA, "%d人冲突", crash));
                } else if (freePerson > 0 && crash > 0) {
                    conflictStatusText.setText(String.format(Locale.CHINA, "%1$d人有空，%2$d人冲突", freePerson, crash));
                } else if (freePerson > 0 && crash == 0) {
                    conflictStatusText.setText(String.format(Locale.CHINA, "%d人有空", freePerson));
                }
            } else {
                conflictStatusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setIsOpen
     * 设置日程的创建类型
     */
    public void setIsOpen(String isOpen) {
        openState = isOpen;
        // Any other value keeps the current groupId.
        if (TextUtils.equals(isOpen, "1")) {
            groupId = null;
        }
    }

    /**
     * Does not start a new check; the values are used by the next requestConflictCheck.
     */
    public void setTime(long start, long end, boolean allDay) {
        this.allDay = allDay;
        this.startTime = start;
        this.endTime = end;
    }
}
