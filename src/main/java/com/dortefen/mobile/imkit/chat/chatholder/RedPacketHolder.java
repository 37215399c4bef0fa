/*
 * Binds a red-packet chat bubble and decides what a tap on it does. On each bind, setData writes
 * the blessing and type label, then refreshState reads the message's extra JSON to pick the opened
 * or not-opened look. A tap in click mode 0 either opens the result page (the current user's own
 * private packet) or runs snatchRedPacket. That request either routes straight to the result page
 * or shows OpenRedPacketDialog, with this holder passed as both callbacks. The dialog reports back
 * through onOpenSuccess and onWechatBind, which mark the packet checked, may send a receive
 * message, or retry the snatch.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.db.RedPacketHandler;
import com.dortefen.mobile.imkit.chat.redpacket.domain.SnatchRedPacket;
import com.dortefen.mobile.imkit.chat.redpacket.request.usecase.SnatchRedPacketTask;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCaseHandler;
import com.dortefen.mobile.imkit.chat.redpacket.widget.BindWechatEvent;
import com.dortefen.mobile.imkit.chat.redpacket.widget.OpenRedPacketDialog;
import com.dortefen.mobile.imkit.chat.redpacket.widget.OpenRedPacketEvent;
import com.dortefen.mobile.imkit.chat.view.IChatItemLayout;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageExtra;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketBody;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.HashMap;
import java.util.Properties;

public class RedPacketHolder extends ItemHolder<IMessageRedPacketBody> implements OpenRedPacketEvent, BindWechatEvent {
    /**
     * Type codes compared with getRedpackType(); TYPE_PRIVATE selects the quota label, the
     * own-packet shortcut and the "private" report value.
     */
    private static final int TYPE_PRIVATE = 1;
    private static final int TYPE_GROUP = 2;
    private TextView blessingView;
    private TextView typeView;
    private ImageView iconView;
    private RelativeLayout topLayout;
    /**
     * Created on the first snatch result that needs a dialog, and set back to null on dismiss, so
     * a later result builds a fresh one.
     */
    private OpenRedPacketDialog openDialog;
    /**
     * Set by taps in modes 0 and 2; snatchRedPacket and onOpenSuccess read it, so a tap must come
     * before them.
     */
    private IMessage clickedMessage;
    /**
     * Updated on each tap in modes 0 and 1, then used by the snatch request, the result route and
     * the receive message.
     */
    private String redPacketId;
    private String rawExtra;//message拿到的原始扩展字段
    private String userId;//登录item的userId
    /*
    0，点击拆红包，
    1，发送领取红包的消息，
    2，仅标记红包已查看
     */
    int clickMode = 0;
    /**
     * Parsed form of rawExtra, kept across binds. It is replaced only when the extra string
     * changes, and it is cleared if parsing fails.
     */
    private IMessageExtra extraInfo;

    /**
     * Looks up the bubble views once and sets the card background; the cast requires the item root
     * to implement IChatItemLayout.
     */
    public RedPacketHolder(View itemView) {
        super(itemView);
        blessingView = itemView.findViewById(R.id.text_chat_red_packet_blessing);
        typeView = itemView.findViewById(R.id.text_chat_red_packet_type);
        iconView = itemView.findViewById(R.id.image_chat_red_packet_icon);
        topLayout = itemView.findViewById(R.id.rl_top);
        ((IChatItemLayout) itemView).setBackGround(R.drawable.bg_chat_item_card);
    }

    /**
     * 发送收到红包的消息
     */
    private void sendReceiveMessage() {
        // Targets the conversation ConManager reports as current, using the redPacketId stored by
        // the latest tap.
        IMClient.chatAdapter.sendRedPacketReceiveMessage(redPacketId, ConManager.getInstance().getCurrentConversation(), this.getFromUser(), null);
    }

    /**
     * Both the icon and the top background are set on every call, so a recycled row never keeps
     * the previous message's look.
     */
    private void setOpenedStyle(boolean isOpened) {
        int bgRes;
        int iconRes;
        if (isOpened) {//已经拆开了
            bgRes = R.drawable.bg_redpacket_opened;
            iconRes = R.drawable.icon_red_packet_yellow_checked;
        } else {
            bgRes = R.drawable.bg_redpacket_not_open;
            iconRes = R.drawable.icon_red_packet_yellow;
        }
        iconView.setImageResource(iconRes);
        topLayout.setBackgroundResource(bgRes);
    }

    /**
     * Runs on every bind. An empty extra shows the not-opened style and returns before the cached
     * parse is touched.
     */
    private void refreshState() {
        // A body already marked checked is first passed to RedPacketHandler.rongCheckMsgBody
        // before the extra is examined.
        if (message.getMessageBody().isChecked()) {
            RedPacketHandler.rongCheckMsgBody(message);
        }
        if (TextUtils.isEmpty(message.getExtra())) {
            setOpenedStyle(false);
            return;
        }
        //获取原始的扩展信息，扩展信息变化了，才去解析，避免不必要的解析
        if (!TextUtils.equals(rawExtra, message.getExtra())) {
            // A JsonSyntaxException leaves extraInfo null, while rawExtra still records the
            // string, so the same bad extra is not parsed again and keeps the not-opened style.
            try {
                extraInfo = GSonHelper.getGSon().fromJson(message.getExtra(), IMessageExtra.class);
            } catch (JsonSyntaxException e) {
                extraInfo = null;
                e.printStackTrace();
            }
            rawExtra = message.getExtra();
        }
        if (extraInfo != null && extraInfo.isChecked()) {//isChecked为true代表当前红包已经拆过了
            setOpenedStyle(true);
        } else {
            setOpenedStyle(false);
        }
    }

    /**
     * 拆红包请求
     */
    private void snatchRedPacket() {
        // With no current activity, nothing is requested, because the dialog is built on that
        // activity.
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        //这里应该要拆红包
        SnatchRedPacketTask snatchRedPacketTask =
                new SnatchRedPacketTask();
        SnatchRedPacketTask.RequestValues requestValues = new SnatchRedPacketTask.RequestValues(userId, redPacketId);
        // The body is captured now, so the callbacks use the packet type of the message tapped
        // when the request started.
        IMessageRedPacketBody body = (IMessageRedPacketBody) (this.clickedMessage.getMessageBody());

        UseCaseHandler.provideUseCaseHandler().execute(snatchRedPacketTask, requestValues, new UseCase.UseCaseCallback<SnatchRedPacket>() {
            @Override
            public void onError(String requestId, String code, String msg, HashMap errorBundle) {
                // Errors only show the server message in a long toast; no holder state changes.
                Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String requestId, SnatchRedPacket response, HashMap extra) {
                // mContext is cast to Activity; a result arriving after the activity is finishing
                // or destroyed is dropped.
                Activity mcontext = (Activity) RedPacketHolder.this.mContext;
                if (mcontext == null || mcontext.isFinishing() || mcontext.isDestroyed()) {
                    return;
                }
                // snatchResult 4 skips the dialog: the packet is marked checked without a receive
                // message, the result page opens, and the event is reported.
                if (response.snatchResult == 4) {//直接显示已拆过的界面
                    onOpenSuccess(false);
                    Router.build("mis://mis.58.com/RedEnvelope/Result?redpackId=" + redPacketId)
                            .go(BaseApplication.getAppContext());

                    // Reports type "private" for TYPE_PRIVATE and "group" for any other type, with
                    // money "0".
                    report(BaseApplication.getAppContext(), body.getRedpackType() == TYPE_PRIVATE ? "private" : "group", "0", "已抢过");
                    return;
                }
                // A dialog still showing from an earlier result is reused and given the new
                // response, id and type.
                if (openDialog == null) {
                    openDialog = new OpenRedPacketDialog(currentActivity, RedPacketHolder.this, RedPacketHolder.this);
                }
                openDialog.setOpenRedPacket(response, redPacketId, body.getRedpackType());
                openDialog.showOpenRedPacket();
                // Clearing the field on dismiss stops a later result from reusing a dialog that is
                // already gone.
                openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        openDialog = null;
                    }
                });
                openDialog.show();


            }
        });
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        // Modes outside 0 to 2 do nothing, yet the method still returns true, so every tap counts
        // as handled.
        if (clickMode == 0) {
            this.clickedMessage = message;
            IMessageRedPacketBody body = (IMessageRedPacketBody) (message.getMessageBody());
            redPacketId = body.getRedPacketId();
            // userId is read from SpHelper under the key "userID" on each tap and goes into the
            // snatch request.
            userId = SpHelper.getInstance().getString("userID");
            //说明是自己点的要自己发的，而且是单聊
            if (TextUtils.equals(message.getSenderUserId(), userId) && body.getRedpackType() == TYPE_PRIVATE) {
                //去看红包详情而已
                new RedPacketHandler().checkRedPacket(this.clickedMessage);
                // Only the sender's own private packet takes this path; a group packet goes
                // through the snatch even when the tapper sent it.
                Router.build("mis://mis.58.com/RedEnvelope/Result?redpackId=" + redPacketId)
                        .go(BaseApplication.getAppContext());
            } else {

                snatchRedPacket();
            }
        } else if (clickMode == 1) {
            // Mode 1 only refreshes redPacketId before sending the receive message.
            IMessageRedPacketBody body = (IMessageRedPacketBody) (message.getMessageBody());
            redPacketId = body.getRedPacketId();
            sendReceiveMessage();
        } else if (clickMode == 2) {
            this.clickedMessage = message;

            new RedPacketHandler().checkRedPacket(this.clickedMessage);
        }


        return true;

    }

    /**
     * Called by the dialog and by the snatchResult 4 path. It marks clickedMessage checked, then
     * sends a receive message only when the flag asks for one.
     */
    @Override
    public void onOpenSuccess(boolean needSendReceiveMessage) {
        new RedPacketHandler().checkRedPacket(this.clickedMessage);
        if (needSendReceiveMessage) {
            sendReceiveMessage();
        }
    }

    /**
     * A successful bind retries the snatch with the stored userId and redPacketId; a failed bind
     * does nothing.
     */
    @Override
    public void onWechatBind(boolean success) {
        if (success) {
            snatchRedPacket();
        }
    }

    /**
     * 上报抢红包事件
     *
     * @param context
     * @param get_redpackType 红包类型
     * @param get_flag        金额
     * @param flagShow        状态
     */
    public void report(Context context, String get_redpackType, String get_flag, String flagShow) {
        // The three strings go to AnalysisCenter as the type, money and status properties of
        // redpacket_snatch_action.
        Properties properties = new Properties();
        properties.setProperty("type", get_redpackType);
        properties.setProperty("money", get_flag);
        properties.setProperty("status", flagShow);

        AnalysisCenter.onEvent(context, "redpacket_snatch_action", properties);
    }

    @Override
    public void setData(@NonNull IMessageRedPacketBody body) {
        blessingView.setText(body.getBlessing());
        // Private packets show the quota label, and every other type shows the luck label.
        if (body.getRedpackType() == TYPE_PRIVATE) {
            typeView.setText(R.string.chat_red_packet_quota);
        } else {
            typeView.setText(R.string.chat_red_packet_luck);
        }
        // Called after the text so the opened style is recomputed for this message on every
        // rebind.
        refreshState();
    }
}
