/*
 * Turns lifecycle calls into stored statistics, with all times in whole seconds. onResume and
 * onPause bracket a foreground span whose length is saved through saveAppUsedInfo. A return within
 * 30 seconds of pausing carries the gap into the next span, while a longer gap counts as a new
 * open. With sessionTrackingEnabled, each resume and pause also mark a page start and end named by
 * the Context's toString, and a matching pair saves a page-view event. Network time is kept under
 * the network label held in currentPage, and spans of 0 or below or of 259200 or more are stored
 * as 0.
 */
package com.dortefen.wmdalite.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.datastruct.bean.EventParameter;
import com.dortefen.wmdalite.datastruct.bean.FullHeader;
import com.dortefen.wmdalite.datastruct.bean.UpdateAppUsedInfo;
import com.dortefen.wmdalite.manager.DataManager;
import com.dortefen.wmdalite.util.JsonUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SaveDataLogic {
    private static final Map<Context, SaveDataLogic> INSTANCES = new HashMap<>();

    private final Context mContext;

    /**
     * Start of the current foreground span; it stays 0 until the first onResume, which makes
     * saveAppUsed record 0.
     */
    private long lastStartTime;
    /**
     * Set by onResume and cleared by onPause; onAppStop only saves while it is set.
     */
    private boolean resumed;
    /**
     * Time of the last onPause. A value of 0 means never paused, so onResume skips the gap check.
     */
    private long pauseTime;
    /**
     * Set on the first onResume and never cleared here, so that branch counts an open once per
     * instance.
     */
    private boolean sameSession;
    /**
     * Holds the network label captured at resume rather than a page name, and serves as the key
     * for net statistics.
     */
    private String currentPage;
    /**
     * Gap seconds from a short pause (30 or fewer), added into the next saveAppUsed span and then
     * reset.
     */
    private long appUsedDuration;


    /**
     * Written by onPageStart and onPageEnd; a view is saved only when the end name equals the
     * start name.
     */
    public String endPageName;
    public long pageEndTime;
    public String pageName;
    public long pageStartTime;
    private long netStartTime;

    private SaveDataLogic(Context context) {
        this.mContext = context;
    }

    public static SaveDataLogic getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (INSTANCES) {
            Context appContext = context.getApplicationContext();
            SaveDataLogic logic = INSTANCES.get(appContext);
            if (logic == null) {
                logic = new SaveDataLogic(appContext);
                INSTANCES.put(appContext, logic);
            }
            return logic;
        }
    }

    /**
     * Builds an event holding a url pair and a used pair. used is 0 when no start was recorded or
     * when the span falls outside 1 to 259199 seconds. A start of 1000 and an end of 1045 give
     * used "45".
     */
    public void savePageView(String pageName, DataManager dataManager) {
        try {
            String timeStamp = LiteUtil.getTimestamp();

            ArrayList<FullHeader.KeyValue> valueArrayList = new ArrayList<>();
            valueArrayList.add(new FullHeader.KeyValue("url", pageName));

            long duration = pageEndTime - pageStartTime;
            duration = ((pageStartTime == 0) || (duration <= 0L) || (duration >= 259200L)) ? 0L : duration;
            valueArrayList.add(new FullHeader.KeyValue("used", duration + ""));

            EventParameter map = new EventParameter(
                    "",
                    2,
                    timeStamp,
                    valueArrayList
            );
            String jsonString = JsonUtil2.toJson(map).toString();
            dataManager.saveEvent(jsonString);
        } catch (Exception e) {
            LiteUtil.logMessage("SaveDataLogic", "savePageViewEvent exception: " + e.toString());
        }
    }

    /**
     * Saves an UpdateAppUsedInfo built with false, 0 and true; onPageStart calls it on every page
     * start.
     */
    public void updateAppUsed(DataManager dataManager) {
        try {
            UpdateAppUsedInfo updateAppUsedInfo = new UpdateAppUsedInfo(false, 0L, true);
            dataManager.saveAppUsedInfo(updateAppUsedInfo);
        } catch (Exception e) {
            LiteUtil.logMessage("SaveDataLogic", "updateAppPV exception: " + e.toString());
        }
    }

    /**
     * Only while still resumed, it saves the open span and restarts it at now. A later onPause
     * then counts only the seconds after this call.
     */
    public void onAppStop(DataManager dataManager) {
        if (resumed) {
            saveAppUsed(dataManager);
            long endTime = (long) (System.currentTimeMillis() / 1000.0);
            setStartTime(endTime);
            String netType = LiteUtil.getNetworkType(mContext);
            if ((getCurrentPage() != "") && (netType == getCurrentPage())) {
                updateNetInfo();
            }
        }
    }

    /**
     * Saves the seconds spent under the current network label since netStartTime, then restarts
     * that clock at now so the next call counts only new time. A start of 0, or an out-of-range
     * span, is stored as 0.
     */
    public void updateNetInfo() {
        try {
            long endTime = (long) (System.currentTimeMillis() / 1000.0);
            long duration = endTime - netStartTime;
            if ((netStartTime == 0) || (duration <= 0L) || (duration >= 259200L)) {
                duration = 0L;
            }
            setNetStartTime(endTime);
            DataManager dataManager = DataManager.getInstance(mContext);
            FullHeader.NetStat netStat = new FullHeader.NetStat(getCurrentPage(), duration);
            dataManager.saveNetStat(netStat);
        } catch (Exception e) {
            LiteUtil.logMessage("SaveDataLogic", "updateNetInfo exception: " + e.toString());
        }
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public long getStartTime() {
        return lastStartTime;
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * pauseTime is recorded before the span is saved and before resumed is cleared; the next
     * onResume measures the gap from it.
     */
    public void onPause(DataManager dataManager, Context pro) {
        long endTime = (long) (System.currentTimeMillis() / 1000.0);
        setPauseTime(endTime);
        saveAppUsed(dataManager);
        String netType = LiteUtil.getNetworkType(mContext);
        if ((getCurrentPage() != "") && (netType == getCurrentPage())) {
            updateNetInfo();
        }
        if (LiteUtil.sessionTrackingEnabled) {
            // The page name is the Context's toString, the same name onResume passed to
            // onPageStart for that Context.
            onPageEnd(dataManager, pro.toString());
        }
        resumed = false;
    }

    /**
     * Saves a view only if the ending name equals the last started name. The start is not cleared,
     * so a second end for the same page saves again with a longer span.
     */
    public void onPageEnd(DataManager dataManager, String pageName) {
        long endTime = (long) (System.currentTimeMillis() / 1000.0);
        pageEndTime = endTime;
        endPageName = pageName;
        if (!TextUtils.isEmpty(this.pageName) && this.pageName.equals(endPageName)) {
            savePageView(endPageName, dataManager);
        }
    }

    /**
     * The span is now minus lastStartTime plus any carried gap: a start of 1000, now at 1100 and a
     * carry of 20 give 120. The carry is reset before saving, so it is counted once even if saving
     * throws.
     */
    public void saveAppUsed(DataManager dataManager) {
        long endTime = (long) (System.currentTimeMillis() / 1000.0);
        long duration = (lastStartTime == 0) ? 0 : ((endTime - lastStartTime) + appUsedDuration);
        duration = ((duration <= 0L) || (duration >= 259200L)) ? 0L : duration;
        appUsedDuration = 0L;
        try {
            UpdateAppUsedInfo updateAppUsedInfo = new UpdateAppUsedInfo(false, duration, false);
            dataManager.saveAppUsedInfo(updateAppUsedInfo);
        } catch (Exception e) {
            LiteUtil.logMessage("SaveDataLogic", "saveAppUsed exception: " + e.toString());
        }
    }

    public void saveEventData(DataManager dataManager, EventParameter paramMap) {
        try {
            String json = JsonUtil2.toJson(paramMap).toString();
            dataManager.saveEvent(json);
        } catch (Exception e) {
            LiteUtil.logMessage("SaveDataLogic", "saveEventData exception: " + e.toString());
        }
    }

    public void updateAppOpenCount(DataManager dataManager) {
        try {
            UpdateAppUsedInfo updateAppUsedInfo = new UpdateAppUsedInfo(true, 0, false);
            dataManager.saveAppUsedInfo(updateAppUsedInfo);
        } catch (Exception e) {
            LiteUtil.logMessage("SaveDataLogic", "updateAppOtimes exception: " + e.toString());
        }
    }

    public void onPageStart(DataManager dataManager, String pageName) {
        long startTime = (long) (System.currentTimeMillis() / 1000.0);
        pageStartTime = startTime;
        this.pageName = pageName;
        updateAppUsed(dataManager);
    }

    public void onResume(DataManager dataManager, Context context) {
        LiteUtil.logDebug("SaveDataLogic", "isSameSession: " + sameSession);
        // The first resume of this instance counts as an app open.
        if (!sameSession) {
            updateAppOpenCount(dataManager);
            sameSession = true;
        }
        resumed = true;
        long startTime = (long) (System.currentTimeMillis() / 1000.0);
        setStartTime(startTime);

        String netType = LiteUtil.getNetworkType(context);
        setCurrentPage(netType);
        // Network time starts at the same second as the foreground span.
        setNetStartTime(getStartTime());

        long pauseTime = getPauseTime();
        // The gap since the last pause decides the case. Paused at 1000 and resumed at 1020
        // carries 20 into the span. Resumed at 1040 gives 40 > 30, so the carry is dropped and a
        // new open is counted.
        if (pauseTime != 0) {
            appUsedDuration = (pauseTime == 0) ? 0 : (lastStartTime - pauseTime);
            appUsedDuration = (appUsedDuration <= 0L) ? 0L : appUsedDuration;
            if (appUsedDuration > 30) {
                appUsedDuration = 0;
                updateAppOpenCount(dataManager);
            }
        }
        // Page tracking uses the Context's toString as the page name.
        if (LiteUtil.sessionTrackingEnabled) {
            onPageStart(dataManager, context.toString());
        }
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setNetStartTime(long netStartTime) {
        this.netStartTime = netStartTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setStartTime(long startTime) {
        this.lastStartTime = startTime;
    }

}
