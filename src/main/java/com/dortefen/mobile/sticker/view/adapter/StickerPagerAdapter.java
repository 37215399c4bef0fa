/*
 * Supplies the pager with pages, building each page on first request and caching it by position. A
 * page whose group has type 1 becomes a StickerEmojiPageView with an EmojiAdapter and span sizes
 * from EmojiGridLayoutManager. Any other page, including one with no group, becomes a plain
 * StickerListView with a StickerAdapter. setData must run before any page shows, because getCount
 * returns 0 while groups is null. Cached views are later reached by setItemClickEnable and
 * updateRecentlyEmoji.
 */
package com.dortefen.mobile.sticker.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dortefen.mobile.sticker.base.StickerBasePagerAdapter;
import com.dortefen.mobile.sticker.model.StickerGroupModel;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.util.StickerDataCalculator;
import com.dortefen.mobile.sticker.util.StickerSizeUtil;
import com.dortefen.mobile.sticker.view.EmojiGridLayoutManager;
import com.dortefen.mobile.sticker.view.OnItemStickerClickListener;
import com.dortefen.mobile.sticker.view.StickerEmojiPageView;
import com.dortefen.mobile.sticker.view.StickerListView;

import java.util.ArrayList;

public class StickerPagerAdapter extends StickerBasePagerAdapter<ArrayList<StickerGroupModel>> {

    private int pageCount;
    private final int paddingTop;
    private final int paddingHorizontal;
    /**
     * Maps pager position to page view. Entries are only ever added, so each position is built at
     * most once for the life of this adapter.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    private final OnItemStickerClickListener clickListener;
    private ArrayList<StickerGroupModel> groups;

    public StickerPagerAdapter(Context context, OnItemStickerClickListener listener) {
        paddingTop = StickerSizeUtil.dp2px(context, 10);
        paddingHorizontal = StickerSizeUtil.dp2px(context, 10);
        clickListener = listener;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : pageCount;
    }

    @Override
    public View onCreateView(@NonNull Context context, @NonNull ViewGroup container, int position) {
        if (viewCache.get(position) != null) {
            return viewCache.get(position);
        }

        // The group comes from StickerDataCalculator by page index rather than from groups. A null
        // group gives the 5-column plain layout.
        StickerGroupModel group = StickerDataCalculator.getStickerGroupWhitTotal(position);
        //没群组时为普通表情
        int spanCount = group == null ? 5 : group.getColumn();
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        StickerListView stickerListView;
        ViewGroup itemView;
        if (group != null && group.getType() == 1) {
            StickerEmojiPageView pageView = new StickerEmojiPageView(context);
            itemView = pageView;
            pageView.setStickerClickListener(clickListener);
            stickerListView = pageView.getStickerListView();
            //emoji item 点击事件
            EmojiAdapter emojiAdapter = new EmojiAdapter(StickerDataCalculator.getCurrentPageData(position));
            emojiAdapter.setOnItemClickListener(clickListener);
            stickerListView.setAdapter(emojiAdapter);
            pageView.setEmojiAdapter(emojiAdapter);
            // Span sizes for the emoji grid come from an EmojiGridLayoutManager built on the same
            // adapter that supplies the rows.
            EmojiGridLayoutManager manager = new EmojiGridLayoutManager(emojiAdapter);
            layoutManager.setSpanSizeLookup(manager);
        } else {
            stickerListView = new StickerListView(context);
            itemView = stickerListView;
            StickerAdapter adapter = new StickerAdapter(StickerDataCalculator.getCurrentPageData(position));
            adapter.setOnItemClickListener(clickListener);
            stickerListView.setAdapter(adapter);
            stickerListView.setStickerAdapter(adapter);
        }

        // These settings apply to the inner list for both page kinds. For an emoji page, that list
        // sits inside the page view, and the cache stores the outer view.
        stickerListView.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, 0);
        stickerListView.setHasFixedSize(true);
        stickerListView.setLayoutManager(layoutManager);
        stickerListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //单表情点击事件
        stickerListView.setOnItemStickerClickListener(clickListener);
        viewCache.put(position, itemView);
        return itemView;
    }

    public void setItemClickEnable(boolean enable, int position) {
        // A position not yet built has no cached view, so the call does nothing for it.
        View view = viewCache.get(position);
        StickerListView stickerListView = null;
        if (view instanceof StickerEmojiPageView) {
            stickerListView = ((StickerEmojiPageView) view).getStickerListView();
        } else if (view instanceof StickerListView) {
            stickerListView = (StickerListView) view;
        }
        if (stickerListView != null)
            stickerListView.setItemClickEnable(enable);
    }

    /**
     * Only pages already built receive this list. Pages built later take their data from
     * StickerDataCalculator instead.
     */
    public void updateRecentlyEmoji(ArrayList<StickerModel> recentlyEmojis) {
        for (int i = 0; i < viewCache.size(); i++) {
            if (viewCache.valueAt(i) instanceof StickerEmojiPageView) {
                ((StickerEmojiPageView) viewCache.valueAt(i)).updateRecentlyEmoji(recentlyEmojis);
            }
        }
    }

    @Override
    public void setData(ArrayList<StickerGroupModel> list) {
        groups = list;
        // pageCount comes from StickerDataCalculator rather than from the size of list. The list
        // is kept only so getCount can report 0 before data arrives.
        pageCount = StickerDataCalculator.getStickerPageSize();
        notifyDataSetChanged();
    }
}
