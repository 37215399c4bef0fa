/*
 * Shows a snatched red packet's sender and description with an open button, and opens the packet
 * through OpenRedPacketTask. The caller first passes the packet with setOpenRedPacket, which
 * stores the id that open later sends, then enables the button with showOpenRedPacket. A tap
 * disables the button and runs the task with the stored id and the user id read from SpHelper.
 * Success shows the amount and tells the OpenRedPacketEvent; failure re-enables the button and
 * shows the server's message.
 */
package com.dortefen.mobile.imkit.chat.redpacket.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.redpacket.domain.OpenRedPacket;
import com.dortefen.mobile.imkit.chat.redpacket.domain.SnatchRedPacket;
import com.dortefen.mobile.imkit.chat.redpacket.request.usecase.OpenRedPacketTask;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCaseHandler;

import java.util.HashMap;

/**
 * The red packet that was snatched, with its sender and words and an "open" button; opening it
 * asks the server (OpenRedPacketTask), shows the money and tells the OpenRedPacketEvent, which
 * then sends the receive message.
 */
public class OpenRedPacketDialog extends Dialog {

    private final OpenRedPacketEvent openEvent;
    private final BindWechatEvent bindEvent;
    private final TextView senderView;
    private final TextView descView;
    private final Button openButton;
    /**
     * Set by setOpenRedPacket and sent as is by open, so it must be set before the button is
     * tapped.
     */
    private String redPacketId;

    public OpenRedPacketDialog(Activity activity, OpenRedPacketEvent openEvent, BindWechatEvent bindEvent) {
        super(activity);
        this.openEvent = openEvent;
        this.bindEvent = bindEvent;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        senderView = new TextView(activity);
        descView = new TextView(activity);
        openButton = new Button(activity);
        openButton.setText("开");
        root.addView(senderView);
        root.addView(descView);
        root.addView(openButton);
        setContentView(root);
        openButton.setOnClickListener(v -> open());
    }

    /**
     * Fills the two text views from the snatch response and keeps the id for open.
     */
    public void setOpenRedPacket(SnatchRedPacket response, String redPacketId, int redpackType) {
        this.redPacketId = redPacketId;
        senderView.setText(response.senderRealName);
        descView.setText(response.redpacketTypeDesc);
    }

    /** The packet's closed face: the open button is on. */
    public void showOpenRedPacket() {
        openButton.setEnabled(true);
    }

    private void open() {
        // Stays disabled for the whole request so a second tap cannot start a second open.
        openButton.setEnabled(false);
        String userId = SpHelper.getInstance().getString("userID");
        UseCaseHandler.provideUseCaseHandler().execute(new OpenRedPacketTask(), new OpenRedPacketTask.RequestValues(redPacketId, userId),
                new UseCase.UseCaseCallback<OpenRedPacket>() {
                    @Override
                    public void onSuccess(String taskName, OpenRedPacket response, HashMap extras) {
                        if (response != null) {
                            // Replaces the description with the amount; the button is not
                            // re-enabled after success, so the packet cannot be opened twice from
                            // this dialog.
                            descView.setText(response.randomMoney);
                        }
                        // Called even when the response is null, always with true, so the listener
                        // sends the receive message.
                        openEvent.onOpenSuccess(true);
                    }

                    @Override
                    public void onError(String taskName, String errorCode, String msg, HashMap extras) {
                        // Re-enabled so the user can retry after a failure.
                        openButton.setEnabled(true);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
