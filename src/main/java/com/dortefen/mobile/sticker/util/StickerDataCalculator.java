/*
 * Maps a flat page index that spans all sticker groups to the group it falls in and to the page
 * inside that group. Every lookup walks the static group list, summing each group's pageSize until
 * the running total passes the index. groupPositionCache and childPositionCache store two of these
 * answers per index. setStickerGroupList must be called before any lookup, and again whenever page
 * counts change, because it is the only place the caches are cleared.
 */
package com.dortefen.mobile.sticker.util;

import android.util.SparseIntArray;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.dortefen.mobile.sticker.model.StickerGroupModel;
import com.dortefen.mobile.sticker.model.StickerModel;

import java.util.ArrayList;

/**
 * All state is static and shared by every caller. The page caches are cleared when
 * setStickerGroupList is called.
 */
public class StickerDataCalculator {
    private static int totalPosition;
    private static ArrayList<StickerGroupModel> stickerGroupList;
    private static SparseIntArray groupPositionCache = new SparseIntArray();
    private static SparseIntArray childPositionCache = new SparseIntArray();

    /**
     * 全部表情的分页和表情列表中的分页
     *
     * @param index 全部表情中的索引，即position
     * @return 返回当前表情在之前（包括之前）的群组列表中的索引位
     */
    public static int getChildPositionWithTotal(int index) {
        //在缓存的索引中找到，则直接返回记录的索引位
        int cached = childPositionCache.get(index,-1);
        // -1 is the missing marker, since a found offset is never negative for valid page counts.
        if(cached != -1)return cached;

        //没有找到则计算对应的索引，并缓存起来
        int total = 0;
        for (int i = 0; i < stickerGroupList.size(); i++) {
            StickerGroupModel stickerGroup = stickerGroupList.get(i);
            total += stickerGroup.getPageSize();
            if (total > index) {
                // With page counts 3, 2, 4 and index 4, total becomes 3 and then 5 at the second
                // group, so p = 4 - (5 - 2) = 1, the second page of that group.
                int p = index - ( total - stickerGroup.getPageSize());
                childPositionCache.put(index,p);
                return p;
            }
        }
        // An index past the last page returns 0 and is not cached.
        return 0;
    }

    public static ArrayList<StickerModel> getCurrentPageData(int page) {
        if (stickerGroupList == null) {
            throw new RuntimeException("you must set the sticker data first!");
        }
        int total = 0;
        for (int i = 0; i < stickerGroupList.size(); i++) {
            StickerGroupModel stickerGroup = stickerGroupList.get(i);
            total += stickerGroup.getPageSize();
            if (total > page) {
                int index = page - (total - stickerGroup.getPageSize());
                ArrayList<StickerModel> stickers = stickerGroup.getStickers();
                // from and to are sticker offsets: page 1 with contain 10 covers stickers 10 to
                // 20, and to is trimmed to the list size for a partial last page; the sublist is
                // copied into a new ArrayList.
                int from = index * stickerGroup.getContain();
                int to = (index + 1) * stickerGroup.getContain();
                if (to > stickers.size()) {
                    to = stickers.size();
                }
                return new ArrayList<>(stickers.subList(from, to));
            }
        }
        // Returns null when page is past the last page.
        return null;
    }

    public static int getGroupPositionWhitTotal(int position) {
        //从缓存中取出计算结果，缓存中没有则做计算并缓存
        int cached = groupPositionCache.get(position,-1);
        if(cached != -1)return cached;

        //没有找到则计算对应的索引，并缓存起来
        int total = 0;
        for (int i = 0; i < stickerGroupList.size(); i++) {
            StickerGroupModel stickerGroup = stickerGroupList.get(i);
            total += stickerGroup.getPageSize();
            // Same walk as getChildPositionWithTotal, but it returns the group's list index
            // instead of the page offset.
            if (position < total) {
                groupPositionCache.put(position,i);
                return i;
            }
        }
        return 0;
    }

    public static ArrayList<StickerGroupModel> getStickerGroupList() {
        return stickerGroupList;
    }

    @CheckResult
    @Nullable
    public static StickerGroupModel getStickerGroupWhitTotal(int position) {
        int total = 0;
        for (int i = 0; i < stickerGroupList.size(); i++) {
            StickerGroupModel stickerGroup = stickerGroupList.get(i);
            total += stickerGroup.getPageSize();
            if (total > position) {
                return stickerGroup;
            }
        }
        // This scan is not cached and returns null past the end, whereas getGroupPositionWhitTotal
        // returns 0.
        return null;
    }

    /**
     * 获取所有列表的页数之和
     */
    public static int getStickerPageSize() {
        if (stickerGroupList == null) return 0;
        int total = 0;
        for (int i = 0; i < stickerGroupList.size(); i++) {
            total += stickerGroupList.get(i).getPageSize();
        }
        return total;
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    public static int getTotalPosition() {
        return totalPosition;
    }

    public static int getTotalPositionWithTab(int tab) {
        int position = 0;
        for (int i = 0; i < tab; i++) {
            position += stickerGroupList.get(i).getPageSize();
        }
        // tab must be a valid list index; for groups with 3 and 2 pages, tab 2 and that group's
        // index 1 give 3 + 2 + 1 = 6.
        position += stickerGroupList.get(tab).getIndex();
        return position;
    }

    public static void setStickerGroupList(ArrayList<StickerGroupModel> stickerGroupList) {
        StickerDataCalculator.stickerGroupList = stickerGroupList;
        // Cached answers depend on the old list's page counts, so both caches are cleared.
        groupPositionCache.clear();
        childPositionCache.clear();
    }

    public static void setTotalPosition(int totalPosition) {
        StickerDataCalculator.totalPosition = totalPosition;
    }
}
