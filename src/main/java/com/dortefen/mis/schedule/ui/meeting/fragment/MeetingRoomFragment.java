/*
 * Searches meeting rooms for a time window, either by building and floor or by name, and returns
 * the room the user picks to the hosting activity. setFilter or the loading view's refresh sends a
 * search; tapping a row stores the room in selectedRoom and sends a lock request. Both answers
 * come back through RequestCallback, which tells them apart by a tag made from a prefix plus
 * tabId. A successful lock, or confirming the dialog shown after error "500", ends the activity
 * with the room in its result. onViewCreated must run before setFilter, because it creates the
 * loading view, the adapter and the callback.
 */
package com.dortefen.mis.schedule.ui.meeting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.meeting.MeetingBean;
import com.dortefen.mis.schedule.ui.meeting.OnMeetingRoomClickListener;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class MeetingRoomFragment extends BaseFragment implements OnMeetingRoomClickListener, LoadingView.OnFreshListener {

    private RecyclerView recyclerView;
    private MeetingRoomAdapter adapter;

    private LoadingView loadingView;

    /**
     * Sent only when the search has no name.
     */
    private String buildingCode;

    private String storey;

    private static final String TAG = MeetingRoomFragment.class.getSimpleName();

    private String meetingName;

    /**
     * Read from the arguments (0 if absent) and sent as decimal strings in both requests.
     */
    private long startTime;
    private long endTime;

    private String ownerId;

    /**
     * Created in initData; every request shares it.
     */
    private RequestCallback callback;

    /**
     * Each prefix plus tabId gives the request tag, e.g. tabId "1" gives "req_meeting_search_1";
     * RequestCallback builds the same string to route responses, so both sides must use the same
     * prefixes.
     */
    private static final String searchRequestPrefix = "req_meeting_search_";
    private static final String lockRequestPrefix = "req_meeting_locked_";

    /**
     * Also sent to the search as freeFlag.
     */
    private String tabId;

    private void showRooms(ArrayList<MeetingBean> rooms) {
        adapter.setMeetingRoom(rooms);
    }


    /**
     * 成功选择某个会议室
     */
    private void finishWithRoom(String roomId) {
        // Nothing happens unless a row was tapped first.
        if (selectedRoom != null) {
            Intent intent = new Intent();
            intent.putExtra("roomAddress", selectedRoom.getBuildingName() + "-" + selectedRoom.getStorey());
            intent.putExtra("roomId", selectedRoom.getId());
            intent.putExtra("roomName", selectedRoom.getName());
            intent.putExtra("roomLockedId", roomId);
            // A null or empty lock id, as from the dialog's continue button, gives roomType "0";
            // any other id gives "1".
            if (TextUtils.isEmpty(roomId)) {
                //空闲会议室
                intent.putExtra("roomType", "0");
            } else {
                intent.putExtra("roomType", "1");
            }
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

    }


    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabId = bundle.getString("tabId");
            endTime = bundle.getLong("endTime");
            startTime = bundle.getLong("startTime");
            ownerId = bundle.getString("ownerId");
        }
        // Built after tabId is read so its tags match the ones meetingLocked and meetingSearch
        // send.
        callback = new RequestCallback(this, tabId);
    }

    private void initView(View view) {
        loadingView = view.findViewById(R.id.schedule_reserve_meeting_loading);
        recyclerView = view.findViewById(R.id.schedule_reserve_meeting_list);
        loadingView.setFreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The fragment is the adapter's listener, so a tap reaches onMeetingRoom with the room
        // already resolved.
        adapter = new MeetingRoomAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void showToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }


    public void meetingLocked(String meetingId) {
        loadingView.showLoading();
        ParamsArrayList params = new ParamsArrayList();
        params.addString("meetingId", meetingId);
        params.addString("currentOwnerId", ownerId);
        params.addString("endTimeTimestamp", "" + endTime);
        params.addString("startTimeTimestamp", "" + startTime);
        ScheduleApi.getInstance().getMeetingLock(lockRequestPrefix + tabId, TAG, params, callback);
    }

    public void meetingSearch(String name) {
        loadingView.showLoading();
        ParamsArrayList params = new ParamsArrayList();
        // A non-empty name searches by name alone and leaves out building and floor.
        if (TextUtils.isEmpty(name)) {
            params.addString("buildingCode", buildingCode);
            params.addString("storey", storey);
        } else {
            params.addString("meetingName", name);
        }

        params.addString("startTimeTimestamp", "" + startTime);
        params.addString("endTimeTimestamp", "" + endTime);
        params.addString("freeFlag", tabId);
        ScheduleApi.getInstance().getMeetingSearch(searchRequestPrefix + tabId, TAG, params, callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.schedule_fragment_meeting_search, container, false);
    }


    @Override
    public void onFresh() {
        // Repeats the last search; with no stored name it uses the stored building and floor.
        meetingSearch(meetingName);
    }


    public void setFilter(String buildingCode, String storey, String name) {
        this.meetingName = name;
        this.storey = storey;
        this.buildingCode = buildingCode;
        meetingSearch(meetingName);
    }

    /**
     * 显示会议室已被预定的提示框
     */
    public void showMeetingBookDialog(String name) {
        // name is the server's error message from the lock request, put into the string resource.
        String message = getString(R.string.schedule_meeting_book_user, name);
        new SimpleDialog.Builder(getContext()).setTitle("会议室预定提示")
                .setMessage(message)
                .setNegativeButton("取消")
                .setPositiveButton("继续创建")
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String text, Object data) {
                        // Going ahead passes no lock id, so the result is marked roomType "0".
                        finishWithRoom(null);
                    }

                    @Override
                    public void onNegativeButton(String text, Object data) {

                    }
                })
                .create().show();
    }

    /**
     * Set on tap before the lock request and read when its answer arrives; a second tap before
     * then replaces it.
     */
    private MeetingBean selectedRoom;


    /**
     * 会议室条目点击
     *
     * @param id   条目位置
     * @param room
     */
    @Override
    public void onMeetingRoom(int id, MeetingBean room) {
        // The room is kept so finishWithRoom can read it after the asynchronous lock response.
        if (getActivity() != null && room != null) {
            selectedRoom = room;
            meetingLocked(room.getId());
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views and adapter must exist before the arguments are read, since a refresh may
        // search at once.
        initView(view);
        initData();
    }

    /**
     * 过滤参数，搜索会议室
     *
     * @param buildingCode
     * @param storey
     */
    public void setFilter(String buildingCode, String storey) {
        // Clearing the name makes later refreshes also search by building and floor.
        meetingName = null;
        this.storey = storey;
        this.buildingCode = buildingCode;
        meetingSearch(null);
    }

    /**
     * 接口请求回调
     */
    static class RequestCallback extends IRequestUICallBack {
        /**
         * Weak so a pending request does not keep a closed fragment alive; responses arriving
         * after it is collected are ignored.
         */
        private WeakReference<MeetingRoomFragment> fragmentRef;

        private String requestTag;

        public RequestCallback(MeetingRoomFragment fragment, String requestTag) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.requestTag = requestTag;
        }

        /**
         * Appends tabId to a prefix, matching the tag the request was sent with.
         */
        private String buildKey(String source) {
            return source + requestTag;
        }

        @Override
        public void onUIThreadFail(String tag, String errorNo, String message, HashMap hashMap) {
            MeetingRoomFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Hides every loading state first, then each branch shows the right one.
            fragment.loadingView.hideAll();
            if (TextUtils.equals(buildKey(searchRequestPrefix), tag)) {
                //查询会议室失败
                if (TextUtils.equals(errorNo, "-10")) {
                    fragment.loadingView.showNoData();
                } else {
                    fragment.loadingView.showFresh();
                }
                fragment.showRooms(null);
            } else if (TextUtils.equals(buildKey(lockRequestPrefix), tag)) {
                // Error "500" opens a dialog that still lets the user take the room; other lock
                // errors only show a toast.
                if ("500".equals(errorNo)) {
                    fragment.showMeetingBookDialog(message);
                } else {
                    fragment.showToast(message);
                }
            }
        }

        @Override
        public void onUIThreadSuccess(String tag, Object data, HashMap hashMap) {
            MeetingRoomFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.loadingView.hideAll();
            // data must be an ArrayList of MeetingBean, since it is cast without a check.
            if (TextUtils.equals(buildKey(searchRequestPrefix), tag)) {
                //查询会议室成功
                fragment.showRooms((ArrayList<MeetingBean>) data);
            } else if (TextUtils.equals(buildKey(lockRequestPrefix), tag)) {
                // The lock response's data is used as the lock id, which makes the result roomType
                // "1" when it is not empty.
                fragment.finishWithRoom((String) data);
            }
        }
    }


}
