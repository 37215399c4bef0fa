/*
 * Sticker panel view: a pager of sticker pages above a horizontal strip of group tabs. setData
 * inserts a freshly built emoji group, shares the list with StickerDataCalculator and both
 * adapters, then restores the saved page. Page changes and tab clicks keep the pager, the checked
 * tab and the saved position in step, and item clicks are forwarded to the OnStickerClickListener.
 * A long press shows a preview popup and freezes paging and item clicks until the press ends.
 */
package com.dortefen.mobile.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.sticker.model.StickerGroupModel;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.util.StickerDataCalculator;
import com.dortefen.mobile.sticker.view.OnItemStickerClickListener;
import com.dortefen.mobile.sticker.view.StickerPopupWindow;
import com.dortefen.mobile.sticker.view.StickerRecentlyEmoji;
import com.dortefen.mobile.sticker.view.StickerViewPager;
import com.dortefen.mobile.sticker.view.adapter.StickerPagerAdapter;
import com.dortefen.mobile.sticker.view.adapter.StickerTabAdapter;

import java.util.ArrayList;

public class StickerContentView extends LinearLayout implements StickerTabAdapter.OnItemClickListener, OnItemStickerClickListener {

    private StickerViewPager viewPager;
    private RecyclerView tabRecyclerView;

    private StickerTabAdapter tabAdapter;
    private StickerPagerAdapter pagerAdapter;

    private StickerPopupWindow stickerPopupWindow;

    /**
     * Receiver of forwarded clicks; while it is null, clicks are dropped.
     */
    private OnStickerClickListener stickerClickListener;
    public StickerContentView(Context context) {
        this(context, null);
    }

    public StickerContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view must come before the findViewById calls below, which would
        // otherwise find nothing.
        LayoutInflater.from(context).inflate(R.layout.sticker_content, this);
        setOrientation(VERTICAL);
        viewPager = findViewById(R.id.sticker_view_pager_parent);
        tabRecyclerView = findViewById(R.id.sticker_recycler_bottom);
        setStickerViewPager(viewPager);
        initTabRecycler(context, tabRecyclerView);
    }

    /**
     * Jumps to the pager index saved in StickerDataCalculator and checks the tab of the group that
     * index falls in, so new data shows the page last selected.
     */
    private void restoreCurrentPage() {
        int totalPosition = StickerDataCalculator.getTotalPosition();
        viewPager.setCurrentItem(totalPosition);
        int groupPositionWhitTotal = StickerDataCalculator.getGroupPositionWhitTotal(totalPosition);
        setTabChecked(groupPositionWhitTotal);
    }

    private void initTabRecycler(Context context, RecyclerView tabRecyclerView) {
        tabAdapter = new StickerTabAdapter();
        tabAdapter.setOnItemClickListener(this);
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setAdapter(tabAdapter);
        tabRecyclerView.setHasFixedSize(true);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
    }

    private void setStickerViewPager(StickerViewPager parent) {
        pagerAdapter = new StickerPagerAdapter(getContext(), this);
        parent.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        parent.setOffscreenPageLimit(1);
        parent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Checks the matching tab, saves the index for restoreCurrentPage, and refreshes
                // recent emojis if they changed.
                setTabChecked(StickerDataCalculator.getGroupPositionWhitTotal(i));
                StickerDataCalculator.setTotalPosition(i);
                updateRecentlyEmoji();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sets the checked flag on the shared group list so that only the group at groupPosition is
     * checked, and scrolls the strip to it; an out-of-range position leaves no tab checked.
     */
    private void setTabChecked(int groupPosition) {
        ArrayList<StickerGroupModel> groupList = StickerDataCalculator.getStickerGroupList();
        for (int i = 0; i < groupList.size(); i++) {
            if (groupPosition == i) {
                StickerGroupModel groupModel = groupList.get(i);
                groupModel.setChecked(true);
                tabRecyclerView.smoothScrollToPosition(groupPosition);
            } else {
                groupList.get(i).setChecked(false);
            }
        }
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEmojiClick(StickerModel emoji) {
        if (stickerClickListener == null || emoji == null) {
            return;
        }
        // The url field carries the emoji text itself, as EmojiCreater sets it.
        stickerClickListener.onEmojiClick(emoji.getUrl());
    }

    @Override
    public void onEmojiDelete() {
        if (stickerClickListener != null) {
            stickerClickListener.onEmojiDelete();
        }
    }

    @Override
    public void onStickerClick(StickerModel sticker) {
        if (stickerClickListener == null || sticker == null) {
            return;
        }
        stickerClickListener.onStickerClick(sticker);
    }

    /**
     * Position of the sticker whose long press is active, or -1 when none; repeated long-press
     * events for the same position are ignored.
     */
    int longClickPosition = -1;

    @Override
    public void onStickerLongClick(StickerModel stickerModel, int position, View view) {
        if (stickerPopupWindow == null) {
            stickerPopupWindow = new StickerPopupWindow(getContext());
        }
        if (longClickPosition == position) {
            return;
        }
        longClickPosition = position;
        // Stops paging and switches off item clicks on the current page while the preview shows;
        // onStickerLongClickUp switches both back on.
        viewPager.stopScroll();
        pagerAdapter.setItemClickEnable(false, viewPager.getCurrentItem());
        // Closes any earlier preview before showing this sticker anchored to the pressed view.
        stickerPopupWindow.dismiss();
        stickerPopupWindow.setImage(stickerModel);
        stickerPopupWindow.show(view);
    }

    @Override
    public void onStickerLongClickUp() {
        if (stickerPopupWindow == null) {
            return;
        }
        // Reset before the showing check so that a new long press on the same position is accepted
        // even if the popup is already gone.
        longClickPosition = -1;
        if (!stickerPopupWindow.isShowing()) {
            return;
        }
        viewPager.startScroll();
        pagerAdapter.setItemClickEnable(true, viewPager.getCurrentItem());
        stickerPopupWindow.dismiss();
    }

    @Override
    public void onTabItemClick(int position) {
        // Ends any open preview first, so paging and clicks are enabled again before the jump.
        onStickerLongClickUp();
        int totalPositionWithTab = StickerDataCalculator.getTotalPositionWithTab(position);
        // Converts the tab index to a pager index and jumps without animation; when the page
        // changes, onPageSelected checks the tab and saves the index.
        viewPager.setCurrentItem(totalPositionWithTab, false);
    }

    /**
     * Changes the caller's list: the first type 1 group is swapped for a fresh emoji group at the
     * same index, and if there is none the emoji group goes first. Example: [A, E(type 1), B]
     * keeps slot 1 for the emoji group; [A, B] becomes [emoji, A, B]. A null list is ignored.
     */
    public void setData(ArrayList<StickerGroupModel> stickerGroupList) {
        if (stickerGroupList == null) {
            return;
        }
        int emojiIndex = 0;
        for (int i = 0; i < stickerGroupList.size(); i++) {
            StickerGroupModel groupModel = stickerGroupList.get(i);
            if (groupModel.getType() == 1) {
                stickerGroupList.remove(groupModel);
                emojiIndex = i;
                break;
            }
        }
        StickerGroupModel emojiGroup = EmojiCreater.createEmojiGroup();
        stickerGroupList.add(emojiIndex, emojiGroup);

        // The calculator must hold the new list before restoreCurrentPage and the page callbacks
        // read it.
        StickerDataCalculator.setStickerGroupList(stickerGroupList);
        pagerAdapter.setData(stickerGroupList);
        tabAdapter.setData(stickerGroupList);

        restoreCurrentPage();
    }

    public void setStickerClickListener(OnStickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    /**
     * Rebuilds the emoji group only when StickerRecentlyEmoji reports a change, puts it in place
     * of each type 1 group in the shared list, and hands its stickers to the pager adapter.
     */
    public void updateRecentlyEmoji() {
        if (StickerRecentlyEmoji.needUpdate()) {
            StickerGroupModel firstPageData = EmojiCreater.createEmojiGroup();
            ArrayList<StickerGroupModel> stickerGroupList = StickerDataCalculator.getStickerGroupList();
            if (stickerGroupList != null && stickerGroupList.size() > 0) {
                for (int i = 0; i < stickerGroupList.size(); i++) {
                    StickerGroupModel groupModel = stickerGroupList.get(i);
                    if (groupModel.getType() == 1) {
                        stickerGroupList.remove(groupModel);
                        stickerGroupList.add(i, firstPageData);
                    }
                }
            }
            pagerAdapter.updateRecentlyEmoji(firstPageData.getStickers());
        }
    }
}
