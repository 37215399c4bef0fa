/*
 * Orders sticker groups by ascending sort number, and among equal numbers puts the more recently
 * updated group first.
 */
package com.dortefen.mobile.imkit.chat.sticker;

import com.dortefen.mobile.base.dbcenter.db.bean.StickerGroup;

import java.util.Comparator;

public class StickerGroupComparator implements Comparator<StickerGroup> {

    @Override
    public int compare(StickerGroup sticker1, StickerGroup sticker2) {
        // Sort 1 comes before sort 2; with both at 5, updated time 200 comes before 100. A null on
        // either side counts as equal.
        if(sticker1 != null && sticker2 != null){
            if(sticker1.getSortNumber() < sticker2.getSortNumber()){
                return -1;
            }else if(sticker1.getSortNumber() > sticker2.getSortNumber()){
                return 1;
            }
            if(sticker1.getUpdatedTime() > sticker2.getUpdatedTime()){
                return -1;
            }else if(sticker1.getUpdatedTime() < sticker2.getUpdatedTime()){
                return 1;
            }
            return 0;
        }else{
            return 0;
        }
    }
}
