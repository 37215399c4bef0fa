/*
 * Converts app records between the database entity AppData and this flat bean, which is also
 * filled from JSON through its Gson annotations. toAppBean turns null values into defaults, 0 in
 * most cases and 2 for type, and if copying throws it reports the exception to the analytics
 * center and returns null. The list form of toAppBean drops those null results, while toDBAppData
 * writes a subset of the fields into a new AppData and its list form keeps one entry per input.
 */
package com.dortefen.mobile.pluginappcenter.model;

import com.google.gson.annotations.SerializedName;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.bean.AppData;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 数据库实体:AppData 包含字段较多，对其做处理。
 */
public class AppBean {

    public String id;         //应用ID
    public String alias;
    public String description;
    public long actualVersion;   //应用实际的最新版本号
    public int isForceUpdate;   //是否需要强制更新(0否，1是)
    public String lockNotice;
    /**
     * Gson reads this from the key entranceUrl, or from h5EntranceUrl when that key is used
     * instead.
     */
    @SerializedName(value = "entranceUrl", alternate = "h5EntranceUrl")
    public String entranceUrl;      //应用的入口地址
    public String name;
    public String lockImage;
    public int type;        //应用类型（默认 2）
    public int sortId;      //应用排序号
    public String image;
    public String displayVersion;
    public int isDisplayMsgNum; //是否显示消息未读数
    public String categoryId;
    public String categoryName;
    public String categorySort;
    public int isLock;        //0 没有锁定; 1 锁定;
    public boolean isNew;
    public boolean isAdd;
    public int sorting;     //应用排序优先级
    public int badgeNumber;
    public int isDisplay;   //是否是默认显示的应用
    public int isRecommend;
    public int isPersonal;

    public int isPlatformRecommend;
    public String platformRecommendIconUrl;
    public int platformRecommendSeq;

    public String updatedTime;

    public int isSumMsgPId;
    /**
     * In JSON this field is read from the key androidMinVersion, not parentId; toAppBean fills it
     * from AppData.getParentId.
     */
    @SerializedName("androidMinVersion")
    public String parentId;

    public long clickTime;
    public String oldVersion;
    public long recommendClickTime;

    public String fullSpelling;
    public String shortSpelling;

    /**
     * Returns null for null input. Each getter value checked for null here gets a default, while
     * the rest go straight into primitive fields, so if one of those yields a null wrapper,
     * unboxing throws and the catch below handles it.
     */
    public static AppBean toAppBean(AppData appData) {
        if (appData == null) {
            return null;
        }
        AppBean appBean = new AppBean();
        try {
            appBean.id = appData.getId();
            appBean.alias = appData.getAlias();
            appBean.description = appData.getDescription();
            appBean.actualVersion = appData.getActualVersion() == null ? 0 : appData.getActualVersion();
            appBean.isForceUpdate = appData.getIsForceUpdate() == null ? 0 : appData.getIsForceUpdate();
            appBean.lockNotice = appData.getLockNotice();
            appBean.entranceUrl = appData.getH5EntranceUrl();
            appBean.name = appData.getName();
            appBean.lockImage = appData.getLockImage();
            // A missing type becomes 2, the default named in the field's comment.
            appBean.type = appData.getType() == null ? 2 : appData.getType();
            appBean.sortId = appData.getSortId();
            appBean.image = appData.getImage();
            appBean.displayVersion = appData.getDisplayVersion();
            appBean.isDisplayMsgNum = appData.getIsDisplayMsgNum() == null ? 0 : appData.getIsDisplayMsgNum();
            appBean.categoryId = appData.getCategoryId();
            appBean.categoryName = appData.getCategoryName();
            appBean.categorySort = appData.getCategorySort();
            appBean.isLock = appData.getIsLock() == null ? 0 : appData.getIsLock();
            appBean.isNew = appData.getIsNew();
            appBean.isAdd = appData.getIsAdd();
            appBean.sorting = appData.getSorting();
            appBean.badgeNumber = appData.getBadgeNumber() == null ? 0 : appData.getBadgeNumber();
            appBean.isDisplay = appData.getIsDisplay() == null ? 0 : appData.getIsDisplay();
            appBean.isRecommend = appData.getIsRecommend() == null ? 0 : appData.getIsRecommend();
            appBean.isPersonal = appData.getIsPersonal() == null ? 0 : appData.getIsPersonal();
            appBean.isPlatformRecommend = appData.getIsPlatformRecommend() == null ? 0 : appData.getIsPlatformRecommend();
            appBean.platformRecommendIconUrl = appData.getPlatformRecommendIconUrl();
            appBean.platformRecommendSeq = appData.getPlatformRecommendSeq();
            appBean.updatedTime = appData.getUpdatedTime();
            appBean.isSumMsgPId = appData.getIsSumMsgPId();
            appBean.parentId = appData.getParentId();

            // Both click times fall back to 0 when the stored value is null.
            appBean.clickTime = appData.getClickTime() == null ? 0 : appData.getClickTime();
            appBean.oldVersion = appData.getOldVersion();
            appBean.recommendClickTime = appData.getRecommendClickTime() == null ? 0 : appData.getRecommendClickTime();


            appBean.fullSpelling = appData.getFullSpelling();
            appBean.shortSpelling = appData.getShortSpelling();
        } catch (Exception e) {
            Properties properties = new Properties();
            properties.put("exception", e.toString());
            AnalysisCenter.onEvent(BaseApplication.getAppContext(),"app_bean_exception",properties);
            e.printStackTrace();
            return null;
        }
        return appBean;
    }


    /**
     * Only the value 1 counts as locked; 0 and any other value read as unlocked.
     */
    public boolean isLock() {
        return this.isLock == 1;
    }

    /**
     * Gives badge type code 3 for a locked app and 0 otherwise; badgeNumber plays no part in the
     * choice.
     */
    public int getBadgeType() {
        return isLock() ? 3 : 0;
    }


    /**
     * Returns null, not an empty list, when the input is null or empty. Entries that fail to
     * convert are skipped, so three inputs with one failure give a list of two.
     */
    public static ArrayList<AppBean> toAppBean(List<AppData> appDataList) {
        if (appDataList == null || appDataList.size() < 1) {
            return null;
        }

        // Capacity is set to the input size, the most entries the list can hold after skipping.
        ArrayList<AppBean> rsGroupInfos = new ArrayList<AppBean>(appDataList.size());
        for (int i = 0; i < appDataList.size(); i++) {
            AppBean appBean = toAppBean(appDataList.get(i));
            if (appBean != null) {
                rsGroupInfos.add(appBean);
            }

        }

        return rsGroupInfos;
    }


    /**
     * Copies only the fields set below; isRecommend, isPersonal, the platform recommend fields,
     * updatedTime, isSumMsgPId and parentId are not written to the new AppData.
     */
    public static AppData toDBAppData(AppBean appBean) {
        if (appBean == null) {
            return null;
        }
        AppData appData = new AppData();
        appData.setId(appBean.id);
        appData.setAlias(appBean.alias);
        appData.setDescription(appBean.description);
        appData.setActualVersion(appBean.actualVersion);
        appData.setIsForceUpdate(appBean.isForceUpdate);
        appData.setLockNotice(appBean.lockNotice);
        appData.setIsDisplay(appBean.isDisplay);
        appData.setH5EntranceUrl(appBean.entranceUrl);
        appData.setName(appBean.name);
        appData.setLockImage(appBean.lockImage);
        appData.setType(appBean.type);
        appData.setSortId(appBean.sortId);
        appData.setImage(appBean.image);
        appData.setDisplayVersion(appBean.displayVersion);
        appData.setIsDisplayMsgNum(appBean.isDisplayMsgNum);
        appData.setCategoryId(appBean.categoryId);
        appData.setCategoryName(appBean.categoryName);
        appData.setCategorySort(appBean.categorySort);
        appData.setIsLock(appBean.isLock);
        appData.setIsNew(appBean.isNew);
        appData.setIsAdd(appBean.isAdd);
        appData.setSorting(appBean.sorting);
        appData.setBadgeNumber(appBean.badgeNumber);
        appData.setClickTime(appBean.clickTime);
        appData.setOldVersion(appBean.oldVersion);
        appData.setRecommendClickTime(appBean.recommendClickTime);

        appData.setFullSpelling(appBean.fullSpelling);
        appData.setShortSpelling(appBean.shortSpelling);
        return appData;
    }

    /**
     * Returns null for a null or empty list. Otherwise the result has one entry per input in the
     * same order, and a null bean yields a null entry.
     */
    public static ArrayList<AppData> toDBAppData(ArrayList<AppBean> appBeans) {
        if (appBeans == null || appBeans.size() < 1) {
            return null;
        }

        ArrayList<AppData> rsGroupInfos = new ArrayList<AppData>(appBeans.size());
        for (int i = 0; i < appBeans.size(); i++) {
            rsGroupInfos.add(toDBAppData(appBeans.get(i)));
        }

        return rsGroupInfos;
    }

}
