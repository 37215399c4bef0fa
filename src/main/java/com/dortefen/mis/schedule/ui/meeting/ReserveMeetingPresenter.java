/*
 * Loads the building and storey list for the meeting-room screen and passes the result to
 * ReserveMeetingActivity. Both init and the activity's retry call getMeetingBuilding, which sends
 * one request tagged REQ_MEETING_BUILDING and receives the answer through the UI-thread callbacks.
 * Success stores the FilterBaseBean for the picker and pushes its default building and storey into
 * the activity; failure shows the message and the retry state.
 */
package com.dortefen.mis.schedule.ui.meeting;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.meeting.FilterBaseBean;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @name     ReserveMeetingPresenter
 * @description
 *      数据处理
 */
public class ReserveMeetingPresenter extends IRequestUICallBack {
    private final static String TAG = ReserveMeetingPresenter.class.getSimpleName();
    private final static String REQ_MEETING_BUILDING = "req_meeting_building";

    /**
     * Held weakly so a pending request does not keep a finished activity reachable; getActivity
     * then returns null, and each callback checks for that.
     */
    private WeakReference<AppCompatActivity> activityRef;

    private FilterBaseBean filterBean;

    public ReserveMeetingPresenter(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Casts to ReserveMeetingActivity, so the constructor must be given that activity even though
     * it accepts any AppCompatActivity.
     */
    private ReserveMeetingActivity getActivity() {
        if (activityRef != null) {
            return (ReserveMeetingActivity) activityRef.get();
        }

        return null;
    }

    public FilterBaseBean getMeetingBean() {
        return filterBean;
    }

    public void getMeetingBuilding() {
        ScheduleApi.getInstance().getMeetingBuilding(REQ_MEETING_BUILDING, TAG, this);
    }

    public void init() {
        getMeetingBuilding();
    }

    @Override
    public void onUIThreadSuccess(String requestType, Object result, HashMap extra) {
        if (REQ_MEETING_BUILDING.equals(requestType)) {
            filterBean = (FilterBaseBean) result;
            if (getActivity() != null) {
                getActivity().setFilterText(filterBean.getBuildingName(), filterBean.getStorey());
                getActivity().setFilter(filterBean.getBuildingCode(), filterBean.getStorey());
                getActivity().hideLoading();
            }
        }
    }

    @Override
    public void onUIThreadFail(String requestType, String code, String msg, HashMap extra) {
        if (REQ_MEETING_BUILDING.equals(requestType) && getActivity() != null) {
            getActivity().showToast(msg);
            getActivity().showFresh();
        }
    }
}
