/*
 * Keeps the last seven emojis used, newest first, as one separator-joined string of ids in private
 * SharedPreferences. addRecentlyEmoji(StickerModel) moves a tapped emoji to the front, saves the
 * list and raises a flag that needUpdate reads once and then clears. addRecentlyEmoji(ArrayList)
 * turns the stored ids back into emoji models under a title item and appends them to the caller's
 * list, where EmojiGridLayoutManager lets the title span seven columns.
 */
package com.dortefen.mobile.sticker.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.sticker.model.StickerModel;

import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.Mis;

import java.util.ArrayList;

public final class StickerRecentlyEmoji {

    private static final String TAG = "StickerRecentlyEmoji";

    private static final String PREFS_NAME = "recently_emoji";

    private static final String KEY_RECENTLY = "recently_key";

    /**
     * A one-character string joins the stored ids; String.split treats it as a regex, and that
     * regex matches only this character.
     */
    private static final String SEPARATOR = new String(new char[]{1});

    /**
     * Set after each save and cleared by needUpdate, so only the first needUpdate call after a
     * save returns true.
     */
    private static boolean updatePending = false;

    private static ArrayList<String> getRecentlyList() {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            SharedPreferences prefs = getPrefs();
            // An unset key gives "", which splits into one empty piece that the check below drops,
            // leaving an empty list; on any failure, the ids collected so far are returned.
            String recentlyString = prefs.getString(KEY_RECENTLY, "");
            String[] split = recentlyString.split(SEPARATOR);
            if (split != null && split.length > 0) {
                for (String value : split) {
                    if (!TextUtils.isEmpty(value)) {
                        arrayList.add(value);
                    }
                }
            }
        } catch (Exception e) {
            MisLog.e(TAG, e);
        }
        return arrayList;
    }

    public static void addRecentlyEmoji(ArrayList<StickerModel> stickerModelList) {
        ArrayList<String> recentlyList = getRecentlyList();
        if (recentlyList.size() > 0) {
            ArrayList<StickerModel> arrayList = new ArrayList<>();
            StickerModel item = new StickerModel();
            item.setStickerId(EmojiGridLayoutManager.EMOJI_TITLE_ID);
            item.setUrl("最近使用");
            arrayList.add(item);
            for (int i = 0; i < recentlyList.size(); i++) {
                try {
                    // Each id is read as an index into Mis.DATA; a non-numeric or out-of-range id
                    // throws, is logged and skipped, so one bad entry does not hide the rest.
                    int index = Integer.parseInt(recentlyList.get(i));
                    Emojicon emojicon = Mis.DATA[index];

                    StickerModel stickerModel = new StickerModel();
                    stickerModel.setStickerId("" + index);
                    stickerModel.setIntro(emojicon.getEmoji());
                    stickerModel.setUrl(emojicon.getEmoji());

                    arrayList.add(stickerModel);

                } catch (Exception e) {
                    MisLog.e(TAG, e);
                }
            }
            // If every id failed, only the title is left, and it is dropped so that no empty
            // section is added.
            if (arrayList.size() == 1) arrayList.remove(item);
            stickerModelList.addAll(arrayList);
        }
    }

    private static SharedPreferences getPrefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean needUpdate() {
        boolean pending = updatePending;
        updatePending = false;
        return pending;
    }

    public static void addRecentlyEmoji(StickerModel stickerModel) {
        try {
            ArrayList<String> recentlyList = getRecentlyList();
            // Removing the id first means a repeat moves to the front instead of appearing twice:
            // for example, stored 3,5,9 and a tap on 5 gives 5,3,9.
            recentlyList.remove(stickerModel.getStickerId());
            recentlyList.add(0, stickerModel.getStickerId());

            // Lists saved here hold at most seven ids, so after the insert there is at most one
            // extra entry, the oldest, to drop.
            if (recentlyList.size() > 7) {
                recentlyList.remove(7);
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < recentlyList.size(); i++) {
                builder.append(recentlyList.get(i));
                if (i < recentlyList.size() - 1) {
                    builder.append(SEPARATOR);
                }
            }

            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the next read sees the new list.
            getPrefs().edit().putString(KEY_RECENTLY, builder.toString()).apply();
            updatePending = true;
        } catch (Exception e) {
            MisLog.e(TAG, e);
        }
    }


}
