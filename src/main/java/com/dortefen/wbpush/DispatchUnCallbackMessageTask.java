/*
 * Replays push work that was stored but never finished, on an AsyncTask. It first dispatches
 * stored messages that were never delivered to the listener, then sends stored arrive and click
 * reports. setup stores a static listener and context and clears the instance. start creates and
 * executes the instance unless it is already running or finished, so each run after the first
 * needs another setup. teardown clears the listener and context but keeps the instance.
 */
package com.dortefen.wbpush;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortefen.wbpush.database.DBOperator;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.receiver.MessageListener;
import com.dortefen.wbpush.storage.PushConfig2;
import com.dortefen.wbpush.utils.PushUtils;

import java.util.ArrayList;

public class DispatchUnCallbackMessageTask extends AsyncTask<Void, Integer, Integer> {
    private static final String TAG = "DispatchUnCallbackMessageTask";
    /**
     * With no listener, doInBackground returns -1 without reading the database.
     */
    private static MessageListener callback;
    private static Context context;
    /**
     * An AsyncTask executes only once, so after this instance finishes start does nothing until
     * setup sets it to null.
     */
    private static DispatchUnCallbackMessageTask instance;

    public static void setup(MessageListener callback, Context context) {
        DispatchUnCallbackMessageTask.callback = callback;
        DispatchUnCallbackMessageTask.context = context;
        instance = null;
    }

    public static void teardown() {
        callback = null;
        context = null;
    }

    /**
     * Any exception from creating or executing the task is logged and swallowed.
     */
    public static void start() {
        try {
            if(instance == null) {
                instance = new DispatchUnCallbackMessageTask();
            }
            // Check state, as it may have been run previously
            if (instance.getStatus() == Status.FINISHED
                    || instance.getStatus() == Status.RUNNING) {
                PushUtils.logDebug(TAG, "Instance has been executed or running");
                return ;
            }

            instance.execute();
        }catch (Exception e){
            PushUtils.logDebug(TAG, e.getMessage());
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (callback == null)
            return -1;
        try {
            // First pass: undelivered messages. A message with no user, or one that isUserMatch
            // accepts, is dispatched and then deleted by msgid. A message for another user stays
            // stored for a later run.
            ArrayList<UnCallBackMessage> unCallBackMessages = (ArrayList<UnCallBackMessage>) DBOperator.getInstance(context).queryAll(new UnCallBackMessage());
            // A null list returns -1 and also skips the report pass below.
            if (unCallBackMessages == null){
                PushUtils.logDebug(TAG, "doInBackground no UnCallBackMessage");
                return -1;
            }
            PushUtils.logDebug(TAG, "doInBackground UnCallBackMessage size:" + unCallBackMessages.size());
            for (int index = 0; index < unCallBackMessages.size(); index++) {
                UnCallBackMessage unCallBackMessage = unCallBackMessages.get(index);
                if (unCallBackMessage.pushMessageModel != null && unCallBackMessage.pushMessageModel.serveMessage != null) {
                    if (TextUtils.isEmpty(unCallBackMessage.pushMessageModel.serveMessage.user) || isUserMatch(context, unCallBackMessage.pushMessageModel.serveMessage.user)) {
                        PushUtils.logDebug(TAG, "doInBackground onMessageArrive UnCallBackMessage to userid:" + unCallBackMessage.pushMessageModel.serveMessage.user);
                        PushMessageModel pms = unCallBackMessage.pushMessageModel;
                        callback.dispatchMessage(pms);
                        DBOperator.getInstance(context).delete2(PushConfig2.getInstance().buildUnCallBackMessage(pms), unCallBackMessage.pushMessageModel.serveMessage.msgid);
                    } else {
                        PushUtils.logDebug(TAG, "doInBackground onMessageArrive UnCallBackMessage msg.userid:" + unCallBackMessage.pushMessageModel.serveMessage.user);
                    }
                }
            }
            // Second pass: stored arrive and click reports.
            ArrayList<ArriveReportParameter> unReportMessages = (ArrayList<ArriveReportParameter>)DBOperator.getInstance(context).queryAll(new ArriveReportParameter());
            if (unReportMessages == null){
                PushUtils.logDebug(TAG, "doInBackground no unReportMessages");
                return -1;
            }
            PushUtils.logDebug(TAG, "doInBackground unReportMessages size:" + unReportMessages.size());
            for (int index = 0; index < unReportMessages.size(); index++) {
                ArriveReportParameter reportBean = unReportMessages.get(index);
                // The stored row is deleted before reporting, so a report that throws is not
                // retried. An op of "1", in any case, maps to ARRIVE and any other value to CLICK;
                // missing userInfo gives an empty user and source.
                if (!TextUtils.isEmpty(reportBean.msgid)) {
                    String userid = reportBean.userInfo != null ? reportBean.userInfo.getUserid() : "";
                    String source = reportBean.userInfo != null ? reportBean.userInfo.getSource() : "";
                    String msgid = reportBean.msgid;
                    Push.PushMessage pushmessage = new Push.PushMessage();
                    pushmessage.messageID = msgid;
                    pushmessage.user = userid;
                    pushmessage.source = source;
                    DBOperator.getInstance(context).delete2(reportBean, reportBean.msgid);
                    callback.reportOperate(pushmessage, ("1".equalsIgnoreCase(reportBean.op) ? ArriveReportParameter.OperateType.ARRIVE : ArriveReportParameter.OperateType.CLICK), reportBean.pushtype, context);
                } else {
                    // Rows without a msgid are removed in one where-clause delete.
                    DBOperator.getInstance(context).deleteWhere(reportBean, "msgid is null", null);
                }
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "doInBackground error: " + e.toString());
        }
        return 0;
    }


    /**
     * 判断消息所属用户是否为当前登录用户
     * @param context  上下文
     * @param msgId 消息所属用户id
     * @return 是否匹配
     */
    private boolean isUserMatch(Context context,String msgId){
        // With a logged-in user, the ids must be equal. Otherwise the saved user id only has to
        // contain msgId as a substring, so a saved id "u123" matches msgId "12".
        if(PushConfig2.getInstance().getCurrentUserInfo()!=null){
            String userId = PushConfig2.getInstance().getCurrentUserInfo().getUserid();
            if(TextUtils.isEmpty(msgId)||!msgId.equals(userId)) {//非当前用户ID不创建通知
                return false;
            }
        }else{
            String userId = PushConfig2.getInstance().getSavedUserInfo(context).getUserid();
            if(TextUtils.isEmpty(userId)||!userId.contains(msgId)) {//非当前用户ID不创建通知
                return false;
            }
        }
        return true;
    }
}
