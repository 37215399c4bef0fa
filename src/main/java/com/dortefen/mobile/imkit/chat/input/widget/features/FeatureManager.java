/*
 * Singleton that keeps the feature panel's item list and routes clicks, activity results and
 * permission results to feature items. featureList is the list callers fill and sort for display,
 * while itemsById holds, keyed by id, only items whose action has run. Results and permission
 * callbacks look up the item by request code, so an item is reached only if it uses its id as that
 * code. Saving and restoring state also covers only the items in itemsById.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天面板里扩展栏目录
 */
public class FeatureManager implements FeatureActionListener, FeaturePermissionListener {
    public static final int FEATURE_ID_1 = 1;
    public static final int FEATURE_ID_2 = 2;
    public static final int FEATURE_ID_3 = 3;
    public static final int FEATURE_ID_4 = 4;
    public static final int FEATURE_ID_5 = 5;
    public static final int FEATURE_ID_6 = 6;
    public static final int FEATURE_ID_7 = 7;
    public static final int FEATURE_ID_8 = 8;
    public static final int FEATURE_ID_9 = 9;
    public static final int FEATURE_ID_10 = 10;
    private final SparseArray<FeatureItem> itemsById = new SparseArray<>();
    private final List<FeatureItem> featureList = new ArrayList<>();

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialisation makes that thread-safe.
     */
    private static class Holder {
        private final static FeatureManager instance = new FeatureManager();
    }

    public static FeatureManager getInstance() {
        return Holder.instance;
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper sendHelper, @NonNull FeatureItem item,
                       @NonNull FeatureActionCallback actionCallback, @Nullable Object... objects) {
        if (activity != null) {
            item.action(activity, sendHelper, actionCallback, objects);
            // Registered only after a successful action call; appending an id that is already
            // present replaces its entry, so repeated clicks keep one item per id.
            itemsById.append(item.id, item);
        } else {
            Log4Utils.e("Feature Error", "Current activity is null");
        }
    }

    @Override
    public void actionResult(Activity activity, @NonNull SendMessageHelper sendHelper, int requestCode, Intent data) {
        // An unknown request code is ignored.
        FeatureItem item = itemsById.get(requestCode);
        if (item != null) {
            item.onActionResult(activity, sendHelper, data);
        }
    }

    public List<FeatureItem> getFeatureArrayList() {
        // Returns the live list; callers add items to it directly.
        return featureList;
    }

    /**
     * Linear scan by id; an empty list returns false.
     */
    public boolean hasItem(int itemId) {
        if (featureList != null && featureList.size() > 0) {
            for (FeatureItem item : featureList) {
                if (item.id == itemId) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onPermissionsDenied(Activity activity, int requestCode, List<String> perms) {
        FeatureItem item = itemsById.get(requestCode);
        if (item != null) {
            item.onPermissionsDenied(activity, requestCode, perms);
        }
    }

    @Override
    public void onPermissionsGranted(Activity activity, int requestCode, List<String> perms) {
        FeatureItem item = itemsById.get(requestCode);
        if (item != null) {
            item.onPermissionsGranted(activity, requestCode, perms);
        }
    }


    public void restoreInstance(Bundle savedInstanceState) {
        // Visits only items that have run an action, each writing into the same Bundle.
        for (int i = 0; i < itemsById.size(); i++) {
            FeatureItem item = itemsById.valueAt(i);
            if (item != null) {
                item.restoreInstance(savedInstanceState);
            }
        }
    }

    public void saveInstance(Bundle outState) {
        for (int i = 0; i < itemsById.size(); i++) {
            FeatureItem item = itemsById.valueAt(i);
            if (item != null) {
                item.saveInstance(outState);
            }
        }
    }

    public void sort() {
        if (featureList.size() > 0) {
            // Sorts ascending by id, so FEATURE_ID_1 comes first; subtraction cannot overflow for
            // small ids like these.
            Collections.sort(featureList, (item1, item2) -> item1.id - item2.id);
        }
    }
}
