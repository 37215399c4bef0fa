/*
 * Marks red-packet messages as checked and verifies pay results for red packets stored locally.
 * checkRedPacket sets the checked flag on the body at once. It then asks IMClient.chatAdapter to
 * store a JSON extra, and only on a true reply copies that extra onto the message and refreshes
 * the chat list. valideRedPacket requires a local record before it runs GetPayResultTask through
 * UseCaseHandler, and it reports to an optional SendMsgEvent. onAppStart repeats that check for
 * every stored record without a listener.
 */
package com.dortefen.mobile.imkit.chat.redpacket.db;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.RedPacket;
import com.dortefen.mobile.imkit.chat.redpacket.domain.PayResult;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCaseHandler;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageExtra;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketBody;
import com.dortefen.mobile.immanager.IMClient;

import java.util.HashMap;
import java.util.List;

public class RedPacketHandler {

    private static final String TAG = "RedPacketHandler";

    private RedPacketDataMgr dataMgr;
    private UseCaseHandler useCaseHandler;
    /**
     * A new task replaces this field on each valideRedPacket call, so it holds only the latest
     * one.
     */
    private GetPayResultTask payResultTask;

    public RedPacketHandler() {
        this.dataMgr = new RedPacketDataMgr();
        this.useCaseHandler = UseCaseHandler.provideUseCaseHandler();
    }

    private RedPacket queryRedPacket(String redpacketId) {
        return dataMgr.query(redpacketId);
    }


    /**
     * Sets a checked=true JSON extra directly on the message, without going through chatAdapter.
     */
    public static void rongCheckMsgBody(IMessage message) {
        IMessageExtra redPacketExtra = new IMessageExtra();
        redPacketExtra.setChecked(true);
        String extraString = GSonHelper.getGSon().toJson(redPacketExtra);
        message.setExtra(extraString);
    }

    public static void wchatCheckMsgBody(IMessage message) {
        // The cast requires the message to carry an IMessageRedPacketBody; any other body type
        // throws ClassCastException.
        IMessageRedPacketBody messageBody = (IMessageRedPacketBody) message.getMessageBody();
        messageBody.setChecked(true);
    }

    public void checkRedPacket(IMessage message) {
        if (message == null) return;
        // The body flag is set before the extra is stored, so it stays set even if storing fails.
        wchatCheckMsgBody(message);
        IMessageExtra redPacketExtra = new IMessageExtra();
        redPacketExtra.setChecked(true);
        String extraString = GSonHelper.getGSon().toJson(redPacketExtra);
        // onError is empty, so on failure the message's extra is left as it was.
        IMClient.chatAdapter.setMessageExtra(message, extraString, "redPacketCheck", new IMCallback<Boolean>() {
            @Override
            public void onError(String errorCode, Boolean b, int msgHasRead, String msg) {
            }

            @Override
            public void onSuccess(String errorCode, Boolean b) {
                // A false result is treated like a failure: the extra is not copied and the list
                // is not refreshed.
                if (b) {
                    message.setExtra(extraString);
                    MyEventBus.getInstance().updateChatList();
                }
            }
        });

    }

    public interface SendMsgEvent {
        void onPayResult(boolean success, String errMsg);
    }


    /**
     * Each record is looked up again by id inside valideRedPacket. With a null event the results
     * are not reported anywhere, and records are not deleted here.
     */
    public void onAppStart() {
        List<RedPacket> redPackets = dataMgr.query();
        for (RedPacket rp : redPackets) {
            valideRedPacket(rp.getRedpacketId(), null);
        }

    }

    /**
     * 验证红包支付结果
     */

    public void valideRedPacket(String redpacketId, SendMsgEvent event) {
        // With no local record the method returns without running the task, and the event is never
        // called.
        RedPacket data = queryRedPacket(redpacketId);
        if (null != data) {
            payResultTask = new GetPayResultTask();
            GetPayResultTask.RequestValues tasksRequestValues = new GetPayResultTask.RequestValues(redpacketId);
            useCaseHandler.execute(payResultTask, tasksRequestValues, new UseCase.UseCaseCallback<PayResult>() {
                @Override
                public void onSuccess(String errorCode, PayResult response, HashMap extras) {

                    if (null != event) {
                        // The server's isSucceed flag decides; "2" means not paid, as in the other
                        // red-packet replies.
                        event.onPayResult(!TextUtils.equals(response.isSucceed, "2"), "");
                    }
                }

                @Override
                public void onError(String errorCode, String errorBody, String errorMap, HashMap extras) {

                    if (null != event) {
                        // On error the result is false, and errorMap becomes the message passed to
                        // the listener.
                        event.onPayResult(false, errorMap);
                    }
                }
            });
        }
    }


}
