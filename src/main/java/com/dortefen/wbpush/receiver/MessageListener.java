package com.dortefen.wbpush.receiver;

import android.content.Context;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;

/**
 * Messages from the push channels, and the arrival or click reports to send for them.
 */
public interface MessageListener {
    void dispatchMessage(PushMessageModel message);

    void reportOperate(Push.PushMessage message, ArriveReportParameter.OperateType type, String pushType, Context context);
}
