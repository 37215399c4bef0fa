/*
 * Stores search history as one SpHelper string, with entries joined by SEPARATOR, through one
 * shared instance. getHistory splits the string and appends an empty marker entry. putHistory
 * moves a value to the front and caps real entries at 50.
 */
package com.dortefen.mobile.search.ui.main.history;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.SpHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class HistoryDataManager {
    private static final String HISTORY_KEY = "search_history";
    /**
     * Entries must not contain this separator, since getHistory splits on it.
     */
    private static final String SEPARATOR = new String(new byte[]{0x01});

    private static HistoryDataManager INSTANCE = new HistoryDataManager();

    public static HistoryDataManager newInstance() {
        return INSTANCE;
    }

    private HistoryDataManager() {
    }

    @Contract("null -> !null")
    private String joinHistory(List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : list) {
            stringBuilder.append(item).append(SEPARATOR);
        }

        // Drops the last separator, so [a, b, ""] is stored as a, SEP, b, SEP, and getHistory
        // splits it back to [a, b].
        return stringBuilder.substring(0, stringBuilder.length() - SEPARATOR.length());
    }

    public void clearHistory() {
        SpHelper.getInstance().put(HISTORY_KEY, "", false);
    }

    @Contract(" -> new")
    @NotNull
    public List<String> getHistory() {
        String history = SpHelper.getInstance().getString(HISTORY_KEY);
        if (TextUtils.isEmpty(history)) {
            return new ArrayList<>();
        } else {
            List<String> list = new ArrayList<>(Arrays.asList(history.split(SEPARATOR)));
            list.add("");
            return list;
        }
    }

    public void putHistory(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        List<String> historyList = getHistory();

        // Removing first moves a repeated search to the front instead of storing it twice.
        historyList.remove(value);

        if (historyList.size() <= 50) {
            historyList.add(0, value);
        } else {
            // Index size-2 is the oldest real entry, just before the marker. Example: 50 entries
            // plus the marker give size 51, so index 49 is dropped and 50 entries remain after the
            // add.
            historyList.remove(historyList.size() - 2);
            historyList.add(0, value);
        }

        SpHelper.getInstance().put(HISTORY_KEY, joinHistory(historyList), false);
    }
}
