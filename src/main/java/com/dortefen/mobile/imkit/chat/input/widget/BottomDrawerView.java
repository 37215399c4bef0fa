/*
 * Holds two full-size children in one frame, a sticker panel and a four-column feature grid, and
 * shows one at a time by switching their visibility. The grid's adapter is built on the features
 * list. The init methods and addCalendarFeature refill or grow that list, have FeatureManager sort
 * it, and then ask the adapter to redraw. Listeners and sticker data pass straight through to the
 * child views. Callers pick the feature set by chat type first, may then add the schedule item,
 * and can look up a laid-out cell by feature id, for example to point a guide at it.
 */
package com.dortefen.mobile.imkit.chat.input.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.chat.input.listener.FeatureItemClickListener;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureManager;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeaturesAdapter;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.AudioCallFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.CalendarFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.CameraFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.CardFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.FileFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.LocationFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.PictureFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.RedPacketFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.ShakeFeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.TodoFeatureItem;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.sticker.OnStickerClickListener;
import com.dortefen.mobile.sticker.StickerContentView;
import com.dortefen.mobile.sticker.model.StickerGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer under the chat input: either the emoji and sticker panel or the grid of features
 * (picture, camera, file, call, location, card, red packet, shake, schedule, to-do) that the chat's
 * type offers. The features are FeatureManager's list, sorted by id.
 */
public class BottomDrawerView extends FrameLayout {

    /**
     * Cells per grid row: the nine private-chat features lay out as rows of 4, 4 and 1.
     */
    private static final int COLUMNS = 4;

    private final StickerContentView stickerView;
    private final RecyclerView featuresView;
    private final FeaturesAdapter featuresAdapter;
    /**
     * Taken from FeatureManager when the view is built, and the grid adapter is given this same
     * reference; every later change to it is followed by a sort through FeatureManager and a full
     * adapter refresh.
     */
    private final List<FeatureItem> features = FeatureManager.getInstance().getFeatureArrayList();

    public BottomDrawerView(Context context) {
        this(context, null);
    }

    public BottomDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickerView = new StickerContentView(context);
        featuresView = new RecyclerView(context);
        featuresView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        featuresAdapter = new FeaturesAdapter(features);
        featuresView.setAdapter(featuresAdapter);
        // Both children fill the frame and overlap, so which one is seen depends only on their
        // visibility; the showFeatures call at the end leaves the grid up and the sticker panel
        // gone.
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(featuresView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showFeatures();
    }

    public void setFeatureItemListener(FeatureItemClickListener listener) {
        featuresAdapter.setFeatureItemListener(listener);
    }

    public void setOnEmojiconClickedListener(OnStickerClickListener listener) {
        stickerView.setStickerClickListener(listener);
    }

    public void setOnEmojiconDeleteListener(OnStickerClickListener listener) {
        stickerView.setStickerClickListener(listener);
    }

    public void setStickerData(ArrayList<StickerGroupModel> stickerGroups) {
        stickerView.setData(stickerGroups);
    }

    public void updateRecentlyEmoji() {
        stickerView.updateRecentlyEmoji();
    }

    /** Deletes what is before the cursor, an emoji as a whole, as the keyboard's delete key does. */
    public void backspace(EditText editText) {
        // A synthetic delete key event sent to the field itself, so the field's own key handling
        // does the deleting.
        editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL));
    }

    /** Picture, camera and file: for file helper, service and function accounts. */
    public void initSimpleFeatures() {
        setFeatures(new PictureFeatureItem(getContext()), new CameraFeatureItem(getContext()), new FileFeatureItem(getContext()));
    }

    /** What a one-to-one chat offers. */
    public void initPrivateFeatures() {
        Context context = getContext();
        setFeatures(new PictureFeatureItem(context), new CameraFeatureItem(context), new FileFeatureItem(context),
                new AudioCallFeatureItem(context), new LocationFeatureItem(context), new CardFeatureItem(context),
                new RedPacketFeatureItem(context), new ShakeFeatureItem(context), new TodoFeatureItem(context));
    }

    /** What a group chat offers (a schedule comes with addCalendarFeature). */
    public void initGroupFeatures() {
        Context context = getContext();
        setFeatures(new PictureFeatureItem(context), new CameraFeatureItem(context), new FileFeatureItem(context),
                new AudioCallFeatureItem(context), new LocationFeatureItem(context), new CardFeatureItem(context),
                new RedPacketFeatureItem(context), new TodoFeatureItem(context));
    }

    /** Adds making a schedule for the group, once. */
    public void addCalendarFeature(DGroup group) {
        CalendarFeatureItem item = new CalendarFeatureItem(getContext(), group);
        // The check is by id, so no second schedule item is added while one is present, for this
        // group or another. initGroupFeatures must run first, because its clear would drop the
        // item.
        if (!FeatureManager.getInstance().hasItem(item.id)) {
            features.add(item);
            FeatureManager.getInstance().sort();
            featuresAdapter.notifyDataSetChanged();
        }
    }

    /** The grid cell of the feature with that id, or null when it is not laid out. */
    public View getSpecificChild(int featureId) {
        // Index i is used as the adapter position, which holds while the adapter shows the
        // features list in its sorted order.
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).id == featureId) {
                // Null when the cell is scrolled off or the grid has not been laid out since the
                // last change, so callers must handle a missing view.
                RecyclerView.ViewHolder holder = featuresView.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    public boolean isShowFeature() {
        // Reads the grid only, so it stays true after hideDrawer, which hides the whole frame
        // without touching the children.
        return featuresView.getVisibility() == VISIBLE;
    }

    public void showEmojicon() {
        stickerView.setVisibility(VISIBLE);
        featuresView.setVisibility(GONE);
    }

    public void showFeatures() {
        featuresView.setVisibility(VISIBLE);
        stickerView.setVisibility(GONE);
    }

    public void hideDrawer() {
        setVisibility(GONE);
    }

    private void setFeatures(FeatureItem... items) {
        // Replaces rather than appends, so any earlier set, including a schedule item, is dropped;
        // the full refresh redraws every cell because all positions may have moved.
        features.clear();
        for (FeatureItem item : items) {
            features.add(item);
        }
        FeatureManager.getInstance().sort();
        featuresAdapter.notifyDataSetChanged();
    }
}
