/*
 * Shows the long-press action grid for a chat message in a popup. setMessage picks the action
 * codes for the message and hands them to the adapter; show measures the grid and places it over
 * or under the message's view. A tap on a cell closes the popup and reports the code at that
 * cell's position to the MessageLongClickDialogListener. Cell positions and the actions list share
 * one order, so setMessage must run before show.
 */
package com.dortefen.mobile.imkit.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.ChatPopItemAdapter;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.OnRecyclerViewItemClickListener;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of a chat message, over the message: the actions (codes of
 * MessageLongClickDialogListener) that suit the message, by its kind, its direction and whether it
 * was sent.
 */
public class MessageLongClickPopupWindow extends PopupWindow implements OnRecyclerViewItemClickListener {

    /**
     * Action codes sent to the listener; the order in which setMessage adds them is the order of
     * the cells.
     */
    private static final int COPY = 0;
    private static final int DELETE = 1;
    private static final int RECALL = 2;
    private static final int FORWARD = 3;
    private static final int MULTI_SELECT = 4;
    private static final int MUTE_PLAY = 5;
    private static final int QUOTE = 6;
    private static final int TODO = 7;
    private static final int URGENT = 8;

    /**
     * Message body type codes compared with getMessageBodyType.
     */
    private static final int TEXT = 10;
    private static final int PICTURE = 30;
    private static final int LOCATION = 40;
    private static final int FILE = 50;
    private static final int CONTACT_CARD = 80;
    private static final int STICKER = 120;
    private static final int GROUP_NOTICE = 170;
    private static final int BATCH_FORWARD = 180;
    private static final int VIDEO = 190;

    private final MessageLongClickDialogListener listener;
    private final ChatPopItemAdapter adapter = new ChatPopItemAdapter();
    /**
     * Cell position i stands for actions.get(i); the list is rebuilt on every setMessage.
     */
    private final List<Integer> actions = new ArrayList<>();
    private IMessage message;

    public MessageLongClickPopupWindow(Context context, MessageLongClickDialogListener listener) {
        super(context);
        this.listener = listener;
        RecyclerView list = new RecyclerView(context);
        // Five cells per row, so six actions take two rows.
        list.setLayoutManager(new GridLayoutManager(context, 5));
        list.setAdapter(adapter);
        list.setBackgroundColor(0xEE1B1C1E);
        adapter.setOnItemClickListener(this);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Picks the actions for the message; false when none suits it (the menu is then not shown). */
    public boolean setMessage(@NonNull IMessage message, String targetId, boolean inputEnabled) {
        this.message = message;
        actions.clear();
        int type = message.getMessageBodyType();
        // Sent means a status whose value is at least SENT's; a missing status counts as not sent.
        boolean sent = message.getSentStatus() != null && message.getSentStatus().getValue() >= IMessage.SentStatus.SENT.getValue();
        boolean mine = message.getMessageDirection() == IMessage.IMessageDirection.SEND;
        // Incoming messages count as arrived; outgoing ones only once sent.
        boolean arrived = !mine || sent;
        if (type == TEXT || type == GROUP_NOTICE) {
            actions.add(COPY);
        }
        // DELETE here and MULTI_SELECT below are added for every message, so the list always holds
        // at least two actions.
        actions.add(DELETE);
        if (mine && sent) {
            actions.add(RECALL);
        }
        if (arrived && isForwardable(type)) {
            actions.add(FORWARD);
        }
        actions.add(MULTI_SELECT);
        if (type == VIDEO) {
            actions.add(MUTE_PLAY);
        }
        if (inputEnabled && arrived) {
            actions.add(QUOTE);
        }
        if (type == TEXT && arrived) {
            actions.add(TODO);
        }
        if (mine && sent && targetId != null) {
            actions.add(URGENT);
        }
        adapter.setContactList(actions);
        return !actions.isEmpty();
    }

    /** Shows the menu above the message's view (below it when there is no room above). */
    public void show(View anchor, View parent) {
        // Measures the grid without limits so its height is known before it is placed.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = getContentView().getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor top at y 300 with a grid 200 tall gives y 100, above it; an anchor
        // top at 120 gives -80, so the grid goes under the anchor instead.
        int y = location[1] - height;
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        showAtLocation(parent, android.view.Gravity.NO_GRAVITY, location[0], y);
    }

    @Override
    public void onSelectedItemClick(int position) {
        // Closes first, then reports; positions outside the current actions list are dropped.
        dismiss();
        if (listener != null && message != null && position >= 0 && position < actions.size()) {
            listener.longClick(message, actions.get(position));
        }
    }

    private static boolean isForwardable(int type) {
        return type == TEXT || type == PICTURE || type == LOCATION || type == FILE || type == CONTACT_CARD
                || type == STICKER || type == GROUP_NOTICE || type == BATCH_FORWARD || type == VIDEO;
    }
}
