/*
 * Turns a press-and-slide over a sticker grid into preview callbacks. The view registers itself as
 * its own item touch listener, and while setItemClickEnable(false) is in force it claims every
 * gesture. Each time the finger moves onto a different child, that child is marked pressed and
 * onStickerLongClick is reported with the model taken from the StickerAdapter set here. Lifting
 * the finger, moving off all children, or landing on a child without an adapter position reports
 * onStickerLongClickUp.
 */
package com.dortefen.mobile.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.sticker.view.adapter.StickerAdapter;

public class StickerListView extends RecyclerView implements RecyclerView.OnItemTouchListener {

    private View pressedView;
    private OnItemStickerClickListener listener;
    private StickerAdapter stickerAdapter;
    private boolean itemClickEnabled = true;

    public StickerListView(Context context) {
        super(context);
        init(context);
    }

    public StickerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // This only happens while item clicks are off; returning true routes the gesture to
        // onTouchEvent below instead of to normal item clicks. An up event seen here is reported
        // at once, because the gesture ends with it.
        if (!itemClickEnabled) {
            if (e.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onStickerLongClickUp();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                // The finger is over a gap or outside the items. The parent is told not to take
                // the gesture, the preview is closed and the pressed state is cleared, so moving
                // back onto any child fires a fresh callback.
                if (child == null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    listener.onStickerLongClickUp();
                    if (pressedView != null) {
                        pressedView.setPressed(false);
                        pressedView = null;
                    }
                    return;
                }

                // The finger is still on the same child, so the callback is not fired again for
                // every move event.
                if (pressedView == child) {
                    pressedView.setPressed(true);
                    return;
                }

                if (pressedView != null) pressedView.setPressed(false);
                pressedView = child;
                int position = rv.getChildAdapterPosition(child);
                // The child is being laid out or removed and has no data position, so there is
                // nothing to preview.
                if (position == RecyclerView.NO_POSITION) {
                    pressedView.setPressed(false);
                    listener.onStickerLongClickUp();
                    return;
                }

                if (listener != null && stickerAdapter != null) {
                    child.setPressed(true);
                    listener.onStickerLongClick(stickerAdapter.getIndexData(position), position, child);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (pressedView != null) pressedView.setPressed(false);
                    listener.onStickerLongClickUp();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void setItemClickEnable(boolean enable) {
        itemClickEnabled = enable;
    }

    public void setOnItemStickerClickListener(OnItemStickerClickListener listener) {
        this.listener = listener;
    }

    public void setStickerAdapter(StickerAdapter stickerAdapter) {
        this.stickerAdapter = stickerAdapter;
    }
}
