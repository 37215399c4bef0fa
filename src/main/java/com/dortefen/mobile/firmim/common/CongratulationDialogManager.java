/*
 * Queues greeting and advertisement dialogs and shows them one at a time. Each is shown at most
 * once per user: birthday once per user per year, ads once per id and update time. addQueue stores
 * an entry and posts "home_show_dialog" on MyEventBus when no dialog is up, and showDialog then
 * shows the oldest entry. The shared dialogShowing flag is set when a dialog appears and cleared
 * by the common dismiss listener, and it blocks a second dialog. SpHelper booleans record what has
 * been shown, so the limit holds across launches.
 */
package com.dortefen.mobile.firmim.common;

import android.content.Context;
import android.content.DialogInterface;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.common.widget.AdDialog;
import com.dortefen.mobile.firmim.common.widget.BirthdayDialog;
import com.dortefen.mobile.firmim.common.widget.NewEmployeeDialog;
import com.dortefen.mobile.firmim.logic.home.utils.AdUrlUtil;
import com.dortefen.mobile.firmim.logic.request.model.AdBean;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class CongratulationDialogManager {
    private static CongratulationDialogManager instance;

    public static final int TYPE_BIRTHDAY = 1;

    public static final int TYPE_OTHER = 2;

    public static final int TYPE_NEW_EMPLOYEE = 3;

    public static final int TYPE_AD = 4;

    /**
     * Read once when the class loads, so the birthday keys use the year that was current at that
     * moment for the rest of the process.
     */
    private static final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * A raw LinkedHashMap keyed by a TYPE_ constant. Insertion order decides which dialog
     * showDialog picks. Adding a type again replaces its object but keeps its original position.
     */
    private LinkedHashMap queue ;



    private BirthdayDialog birthdayDialog;

    private NewEmployeeDialog newEmployeeDialog;

    private AdDialog adDialog;

    /**
     * True from when a dialog is shown until OnDissmisListener clears it. showDialog and all three
     * show methods do nothing while it is set.
     */
    private boolean dialogShowing;

    public static class OnDissmisListener implements DialogInterface.OnDismissListener{

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Goes through getInstance, so after clear() a dismiss resets the flag on the newly
            // created instance.
            CongratulationDialogManager.getInstance().setDialogShowing(false);
        }
    }

    private OnDissmisListener dismissListener = new OnDissmisListener();

    private String userName;

    private CongratulationDialogManager(){
        // Captured once here, so the "shown" keys belong to the user stored when this instance was
        // created. Only clear() followed by getInstance rereads it.
        userName = SpHelper.getInstance().getString("userName");
    }

    /**
     * The caller must ensure the map is non-empty, or iterator().next() throws
     * NoSuchElementException.
     */
    private Map.Entry getFirstEntry(LinkedHashMap linkedHashMap) {
        return (Map.Entry) linkedHashMap.entrySet().iterator().next();
    }
    public static CongratulationDialogManager getInstance(){
        // The second check inside the class lock stops two threads that both passed the first
        // check from each creating an instance.
        if(instance == null) {
            synchronized (CongratulationDialogManager.class) {
                if (instance == null) {
                    instance = new CongratulationDialogManager();
                }
            }
        }
        return instance;
    }



    public void addQueue(Integer type, Object obj){
        if (queue == null) {
            queue = new LinkedHashMap();
        }
        // Only birthday and new-employee entries are filtered by their persisted flags here. Ads
        // are checked later in showAdDialog, and every other type is always queued.
        Boolean isShowed = false;

        switch (type) {
            case TYPE_BIRTHDAY:
                LogUtil.d("1111111111", "isShow" + isShowed + userName);
                isShowed = SpHelper.getInstance().getBoolean("birthday_dialog" + userName + currentYear, isShowed);
                break;
            case TYPE_NEW_EMPLOYEE:
                isShowed = SpHelper.getInstance().getBoolean("newemployee_dialog" + userName, isShowed);
                break;
        }
        // Even if the entry was skipped as already shown, the event is still posted while no
        // dialog is up. The resulting showDialog call may then find other entries or an empty
        // queue.
        if (!isShowed) {
            queue.put(type, obj);
        }
        if(!dialogShowing){
            MyEventBus.getInstance().post("home_show_dialog");
        }
    }

    public void clear(){
        if(queue != null){
            queue.clear();
        }
        // Dropping the singleton means the next getInstance builds a fresh manager: empty queue,
        // dialogShowing false and userName reread.
        queue = null;
        instance = null;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }

    public void showAdDialog(Context context, AdBean adBean){
        //如果this个dialog已经显示过，则不显示
        if(SpHelper.getInstance().getBoolean("ad_dialog" + adBean.adId+adBean.updateTime, false))
            return;
        if(!dialogShowing){
            // An AdDialog still on screen is left alone; otherwise a new one is built and shown by
            // createAndShow.
            if(adDialog == null || !adDialog.isShowing()){
                adDialog = new AdDialog.Builder(context).setAdImageUrl(adBean.imageGeneral)
                        .setAdDetailUrl(AdUrlUtil.formatAdUrl(adBean.target)).
                        createAndShow();
                adDialog.setOnDismissListener(dismissListener);
                setDialogShowing(true);
                //设置dialog已经显示
                SpHelper.getInstance().put("ad_dialog"+adBean.adId+adBean.updateTime, true, false);
            }
        }
    }

    public void showBirthdayDialog(Context context){
        //如果this个dialog已经显示过，则不显示
        if(SpHelper.getInstance().getBoolean("birthday_dialog"+userName+currentYear, false))
            return;
        // A null context returns before any flag is set, so the birthday stays unmarked.
        if(context == null){
            return;
        }
        if(!dialogShowing){
            if(birthdayDialog == null || !birthdayDialog.isShowing()){
                birthdayDialog = new BirthdayDialog.Builder(context).create();
                birthdayDialog.setOnDismissListener(dismissListener);
                birthdayDialog.show();
                setDialogShowing(true);

                //设置生日dialog已经显示
                SpHelper.getInstance().put("birthday_dialog"+userName+currentYear, true, false);
            }
        }
    }

    public void showDialog(Context context){
        // Does nothing while a dialog is up or the queue is missing or empty. This also keeps
        // getFirstEntry from running on an empty map.
        if(dialogShowing) return;
        if(queue == null || queue.isEmpty())
            return;
        // The oldest queued type goes first. If AD then BIRTHDAY are added, the ad shows now, and
        // the birthday only on a later call after the ad is dismissed.
        Integer key = (Integer) getFirstEntry(queue).getKey();
        // TYPE_OTHER has no case here, so such an entry is removed without showing anything.
        switch (key){
            case TYPE_AD:
                showAdDialog(context, (AdBean) queue.get(key));
                break;
            case TYPE_NEW_EMPLOYEE:
                showNewEmployeeDialog(context, (String) queue.get(key));
                break;
            case TYPE_BIRTHDAY:
                showBirthdayDialog(context);
                break;
        }
        // Removed after dispatch whatever the show method did. A type whose method returned early
        // (already shown, null context) leaves the queue rather than waiting for the next call.
        queue.remove(key);
    }

    /**
     * Unlike the other show methods, the persisted flag is checked only after the in-memory
     * checks. The key has no year, so this dialog appears once per user; topicId is passed to the
     * dialog builder.
     */
    public void showNewEmployeeDialog(Context context,String topicId){

        if(!dialogShowing){
            if(newEmployeeDialog == null || !newEmployeeDialog.isShowing()){
                //如果this个dialog已经显示过，则不显示
                if(SpHelper.getInstance().getBoolean("newemployee_dialog"+userName, false))
                    return;
                newEmployeeDialog = new NewEmployeeDialog.Builder(context)
                        .setTopicId(topicId)
                        .create();
                newEmployeeDialog.setOnDismissListener(dismissListener);
                newEmployeeDialog.show();
                setDialogShowing(true);

                //设置新员工dialog已经显示
                SpHelper.getInstance().put("newemployee_dialog"+userName, true, false);
            }
        }
    }
}
