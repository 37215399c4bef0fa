/*
 * Parses a public-account menu JSON string into flat lists of titles and URLs. Top-level items go
 * into primaryTitle. An item with a nested "menu" adds its children to secondaryTitle and
 * secondaryUrl, and an item without one adds its own URL to primaryUrl. secondaryContentIndex
 * links each top-level position to its children's places in the secondary lists. The raw string is
 * kept as menuData.
 */
package com.dortefen.wchat.lib.pubcontact;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PAFunctionConfig implements ParseWrapPAFunctionConfig {

    private ArrayList<String> primaryTitle = new ArrayList<>();
    private ArrayList<String> primaryUrl = new ArrayList<>();

    private ArrayList<String> secondaryTitle = new ArrayList<>();
    private ArrayList<String> secondaryUrl = new ArrayList<>();

    /**
     * Key is the top-level item index. The value lists positions in secondaryTitle and
     * secondaryUrl, or holds only -1 for an item with a direct URL.
     */
    private SparseArray<ArrayList<Integer>> secondaryContentIndex = new SparseArray<>();

    private String menuData;

    /**
     * Returns null for a null or empty string. Otherwise it returns a config whose lists stay
     * empty if parsing fails.
     */
    public static PAFunctionConfig buildPAFunctionConfig(String pAFunctionConfig) {
        if (TextUtils.isEmpty(pAFunctionConfig)) {
            return null;
        }

        PAFunctionConfig config = new PAFunctionConfig();
        config.parseFromSDKPAFunctionConfig(pAFunctionConfig);

        return config;
    }

    public String getMenuData() {
        return menuData;
    }

    public ArrayList<String> getPrimaryTitle() {
        return primaryTitle;
    }

    public ArrayList<String> getPrimaryUrl() {
        return primaryUrl;
    }

    public SparseArray<ArrayList<Integer>> getSecondaryContentIndex() {
        return secondaryContentIndex;
    }

    public ArrayList<String> getSecondaryTitle() {
        return secondaryTitle;
    }

    public ArrayList<String> getSecondaryUrl() {
        return secondaryUrl;
    }

    @Override
    public void parseFromSDKPAFunctionConfig(String pAFunctionConfig) {
        try {
            JSONObject pAFunctionConfigJson = new JSONObject(pAFunctionConfig);
            JSONArray menuArray = pAFunctionConfigJson.optJSONArray("menu");
            if (menuArray != null) {
                for (int i = 0, lenFirst = menuArray.length(); i < lenFirst; i++) {
                    ArrayList<Integer> singleLevelOneSecondaryIndex = new ArrayList<>();

                    JSONObject menuLevelItemObj = (JSONObject) menuArray.opt(i);
                    primaryTitle.add(menuLevelItemObj.optString("title"));

                    JSONArray menuLevelItemSubArray = menuLevelItemObj.optJSONArray("menu");

                    if (menuLevelItemSubArray != null) {
                        for (int j = 0, lenSecond = menuLevelItemSubArray.length(); j < lenSecond; j++) {
                            secondaryTitle.add(((JSONObject) menuLevelItemSubArray.opt(j)).optString("title"));
                            secondaryUrl.add(((JSONObject) menuLevelItemSubArray.opt(j)).optString("url"));
                            // Records the child's position across all secondary entries, not
                            // within this item: a first item with two children and a second with
                            // one give index lists [0, 1] and [2].
                            singleLevelOneSecondaryIndex.add(secondaryTitle.size() - 1);
                        }
                    } else {
                        // primaryUrl only gets entries for items without children, so its
                        // positions need not match primaryTitle. With items A (with children) and
                        // B (without), B's url sits at position 0.
                        primaryUrl.add(menuLevelItemObj.optString("url"));
                        singleLevelOneSecondaryIndex.add(-1);
                    }
                    secondaryContentIndex.put(i, singleLevelOneSecondaryIndex);
                }
            }

            // menuData is set only after the whole menu parsed without a JSONException.
            this.menuData = pAFunctionConfig;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPrimaryTitle(ArrayList<String> primaryTitle) {
        this.primaryTitle = primaryTitle;
    }

    public void setPrimaryUrl(ArrayList<String> primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public void setSecondaryContentIndex(SparseArray<ArrayList<Integer>> secondaryContentIndex) {
        this.secondaryContentIndex = secondaryContentIndex;
    }

    public void setSecondaryTitle(ArrayList<String> secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }

    public void setSecondaryUrl(ArrayList<String> secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }
}
