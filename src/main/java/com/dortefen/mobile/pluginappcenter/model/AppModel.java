/*
 * Converts app entries from database AppData rows and from AppBean lists into this mutable
 * in-memory model, and converts models back to AppData for storage. Both inbound paths turn
 * missing values into 0. Both ask the AppStateHelper singleton for the badge state, and
 * recommended takes precedence over new. The AppBean path also drops entries that
 * AppStateHelper.isShow rejects, and fills local-only fields only for a "local" source.
 * updateNetData refreshes server-side fields on an existing model while keeping local state,
 * equals and hashCode work over one shared subset of fields, and getSearchBean exposes the entry
 * through the ISearchBean contract.
 */
package com.dortefen.mobile.pluginappcenter.model;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.PinyinUtils;
import com.dortefen.mobile.base.dbcenter.db.bean.AppData;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeView;
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AppModel implements ISearchBean {
    /**
     * Value of appType; toAppModel maps a source type of 1 to this, and toDBAppData writes it back
     * as 1.
     */
    public static final int APP_TYPE_NATIVE = 0;
    /**
     * Any source type other than 1, and a null AppData type, becomes this value; toDBAppData
     * stores it as 0, which reads back as web again since only 1 means native.
     */
    public static final int APP_TYPE_WEB = 1;

    /**
     * Starts true and is left alone by the converters, updateNetData, equals and hashCode.
     */
    public boolean isEnable = true;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {

    }

    /**
     * appId
     */
    public String appId;
    public String title;

    /**
     * Holds APP_TYPE_NATIVE or APP_TYPE_WEB; an instance built with new starts at 0, which is
     * native.
     */
    @AppType
    public int appType;
    public String url;
    public String categoryId;
    public String categorySort;

    /**当前版本号*/
    public long actualVersion;

    public String iconPath;
    public String description;
    public int isDisplay;
    /**
     * Holds the source record id (AppData id or AppBean id), while appId holds the alias;
     * toDBAppData writes it back as the record id.
     */
    public String palaceHolderId;
    public int isForceUpdate;
    public String displayVersion;
    public String categoryName;

    /**
     * Lock flag copied from the source as an int; the isLock() method reads badgeType instead, so
     * the two can disagree.
     */
    public int isLock;
    public boolean isAdd;
    public boolean isNew;
    /**
     * Parsed from the source's version string; the AppBean path fills it only for the "local"
     * source and leaves it 0 otherwise.
     */
    public long oldVersion;
    public int sorting;
    public int sortId;

    public int badgeNumber;
    public int isDisplayMsgNum;
    public int isRecommend;

    // 4 = recommended, 3 = locked, 1 = new, 0 = none
    public int badgeType;

    /**
     * Local usage data, like recommendClickTime: updateNetData keeps it, and equals and hashCode
     * ignore it.
     */
    public long clickTime;

    public String lockImage;
    public String lockNotice;

    public int isSumMsgPId;

    /**
     * updatedTime
     */
    public String updatedTime;
    public int isPersonal;

    /**
     * parentId
     */
    public String parentId;

    public long recommendClickTime;

    /**
     * Copied from the source on read, but toDBAppData ignores both fields and derives the
     * spellings from title instead.
     */
    public String fullSpelling;
    public String shortSpelling;

    //平台推荐相关
    public int isPlatformRecommend;
    public String platformRecommendIconUrl;
    //排序顺序
    public int platformRecommendSeq;

    /**
     * Returns null for null input; otherwise copies the row field by field, turns null-checked
     * boxed numbers into 0, and chooses badgeType last, after every field that AppStateHelper may
     * read has been set.
     */
    public static AppModel toAppModel(AppData appData) {
        if (appData == null) {
            return null;
        }

        AppModel appModel = new AppModel();
        appModel.appId = appData.getAlias();
        appModel.description = appData.getDescription();
        appModel.title = appData.getName();
        appModel.iconPath = appData.getImage();
        appModel.url = appData.getH5EntranceUrl();

        // A null type counts as web; otherwise type 1 gives native and any other value, e.g. 0 or
        // 2, gives web.
        if (appData.getType() != null) {
            appModel.appType = appData.getType() == 1 ? APP_TYPE_NATIVE : APP_TYPE_WEB;
        } else {
            appModel.appType = APP_TYPE_WEB;
        }

        appModel.lockNotice = appData.getLockNotice();
        appModel.lockImage = appData.getLockImage();
        appModel.isDisplay = appData.getIsDisplay() == null ? 0 : appData.getIsDisplay();
        appModel.actualVersion = appData.getActualVersion() == null ? 0 : appData.getActualVersion();

        appModel.isRecommend = appData.getIsRecommend() == null ? 0 : appData.getIsRecommend();
        appModel.isPersonal = appData.getIsPersonal() == null ? 0 : appData.getIsPersonal();

        appModel.isPlatformRecommend = appData.getIsPlatformRecommend() == null ? 0 : appData.getIsPlatformRecommend();
        appModel.platformRecommendIconUrl = appData.getPlatformRecommendIconUrl();
        appModel.platformRecommendSeq = appData.getPlatformRecommendSeq() == null ? 0 : appData.getPlatformRecommendSeq();

        appModel.isDisplayMsgNum = appData.getIsDisplayMsgNum() == null ? 0 : appData.getIsDisplayMsgNum();
        appModel.updatedTime = appData.getUpdatedTime();
        appModel.isSumMsgPId = appData.getIsSumMsgPId() == null ? 0 : appData.getIsSumMsgPId();
        appModel.parentId = appData.getParentId();
        appModel.palaceHolderId = appData.getId();
        appModel.isForceUpdate = appData.getIsForceUpdate() == null ? 0 : appData.getIsForceUpdate();
        appModel.sortId = appData.getSortId() == null ? 0 : appData.getSortId();
        appModel.displayVersion = appData.getDisplayVersion();
        appModel.categoryId = appData.getCategoryId();
        appModel.categorySort = appData.getCategorySort();
        appModel.categoryName = appData.getCategoryName();
        appModel.isLock = appData.getIsLock() == null ? 0 : appData.getIsLock();
        appModel.isAdd = appData.getIsAdd();
        appModel.isNew = appData.getIsNew();
        appModel.sorting = appData.getSorting();
        appModel.badgeNumber = appData.getBadgeNumber();

        appModel.clickTime = appData.getClickTime() == null ? 0 : appData.getClickTime();
        // The stored version is text; parseLong turns "17" into 17 and a value such as "1.2" into
        // 0.
        appModel.oldVersion = parseLong(appData.getOldVersion());
        appModel.recommendClickTime = appData.getRecommendClickTime() == null ? 0 : appData.getRecommendClickTime();

        appModel.fullSpelling = appData.getFullSpelling();
        appModel.shortSpelling = appData.getShortSpelling();

        // Checks run in order, so an app that is both recommended and new gets TYPE_RECOMMEND;
        // TYPE_NUMBER is the fallback when neither holds.
        if (AppStateHelper.getInstance().getRecommond(appModel)) {
            appModel.badgeType = BadgeView.TYPE_RECOMMEND;
        } else if (AppStateHelper.getInstance().getNewState(appModel)) {
            appModel.badgeType = BadgeView.TYPE_NEW;
        } else {
            appModel.badgeType = BadgeView.TYPE_NUMBER;
        }

        return appModel;
    }

    /**
     * Used for oldVersion, which AppData keeps as a decimal string written by toDBAppData.
     */
    private static long parseLong(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
            // unparsable or null values count as 0
        }
        return result;
    }

    /**
     * Keeps input order and size; a null element becomes a null entry because toAppModel returns
     * null for it, and a null list gives null rather than an empty list.
     */
    public static List<AppModel> toAppModels(List<AppData> appDatas) {
        if (appDatas == null) {
            return null;
        }

        List<AppModel> appModels = new ArrayList<AppModel>();
        for (AppData appData : appDatas) {
            appModels.add(toAppModel(appData));
        }
        return appModels;
    }

    /**
     * Converts each model in order into a list presized to the input; null input gives null, and a
     * null element gives a null entry.
     */
    public static List<AppData> toDBAppData(List<AppModel> appModels) {
        if (appModels == null) {
            return null;
        }
        List<AppData> appDatas = new ArrayList<AppData>(appModels.size());
        for (int i = 0; i < appModels.size(); i++) {
            appDatas.add(toDBAppData(appModels.get(i)));
        }
        return appDatas;
    }

    /**
     * Builds models from AppBean entries. Unlike the AppData path, the result can be shorter than
     * the input because AppStateHelper.isShow filters it, and recommendClickTime and oldVersion
     * are filled only for the "local" source.
     */
    public static List<AppModel> toAppModel(List<AppBean> appBeans, String dataSource) {
        if (appBeans == null) {
            return null;
        }
        List<AppModel> appModels = new ArrayList<AppModel>(appBeans.size());
        for (int i = 0; i < appBeans.size(); i++) {

            AppBean appBean = appBeans.get(i);
            AppModel appModel = new AppModel();
            appModel.appId = appBean.alias;
            appModel.description = appBean.description;
            appModel.title = appBean.name;
            appModel.iconPath = appBean.image;
            appModel.url = appBean.entranceUrl;
            // 1 gives native and any other value gives web, the same rule as the AppData path.
            appModel.appType = appBean.type == 1 ? APP_TYPE_NATIVE : APP_TYPE_WEB;
            appModel.lockNotice = appBean.lockNotice;
            appModel.lockImage = appBean.lockImage;
            appModel.isDisplay = appBean.isDisplay;
            appModel.actualVersion = appBean.actualVersion;
            int sumBadgeNumber = appBean.badgeNumber;
            appModel.isDisplayMsgNum = appBean.isDisplayMsgNum;

            appModel.isRecommend = appBean.isRecommend;

            appModel.isPersonal = appBean.isPersonal;

            appModel.isPlatformRecommend = appBean.isPlatformRecommend;
            appModel.platformRecommendIconUrl = appBean.platformRecommendIconUrl;
            //排序顺序
            appModel.platformRecommendSeq = appBean.platformRecommendSeq;

            appModel.updatedTime = appBean.updatedTime;
            appModel.isSumMsgPId = appBean.isSumMsgPId;
            appModel.parentId = appBean.parentId;
            appModel.palaceHolderId = appBean.id;
            appModel.isForceUpdate = appBean.isForceUpdate;
            appModel.sortId = appBean.sortId;
            appModel.displayVersion = appBean.displayVersion;

            appModel.categoryId = appBean.categoryId;
            appModel.categorySort = appBean.categorySort;
            appModel.categoryName = appBean.categoryName;
            appModel.isLock = appBean.isLock;
            appModel.isAdd = appBean.isAdd;
            appModel.isNew = appBean.isNew;
            appModel.sorting = appBean.sorting;

            appModel.badgeNumber = sumBadgeNumber;
            appModel.clickTime = appBean.clickTime;

            // TextUtils.equals accepts null, so a null dataSource simply counts as non-local; for
            // every non-local source recommendClickTime and oldVersion keep their default 0.
            if (TextUtils.equals("local", dataSource)) {
                appModel.recommendClickTime = appBean.recommendClickTime;
                appModel.oldVersion = parseLong(appBean.oldVersion);
            }

            // Same precedence as the AppData path: recommended beats new, and TYPE_NUMBER is the
            // fallback; the spelling fields are not yet set when AppStateHelper sees the model
            // here.
            if (AppStateHelper.getInstance().getRecommond(appModel)) {
                appModel.badgeType = BadgeView.TYPE_RECOMMEND;
            } else if (AppStateHelper.getInstance().getNewState(appModel)) {
                appModel.badgeType = BadgeView.TYPE_NEW;
            } else {
                appModel.badgeType = BadgeView.TYPE_NUMBER;
            }

            appModel.fullSpelling = appBean.fullSpelling;
            appModel.shortSpelling = appBean.shortSpelling;

            // Rejected models are dropped, so positions in the result need not match positions in
            // appBeans.
            if (AppStateHelper.getInstance().isShow(appModel)) {
                appModels.add(appModel);
            }
        }

        return appModels;
    }

    /**
     * Returns lockNotice when it has text, else a fixed maintenance message, so callers always get
     * something to show.
     */
    public String getLockNotice() {
        if (!TextUtils.isEmpty(lockNotice)) {
            return lockNotice;
        }
        return "应用维护中...";
    }

    /**
     * Reads badgeType, not the isLock field; toDBAppData stores this result first and then
     * overwrites it with the field.
     */
    public boolean isLock() {
        return badgeType == BadgeView.TYPE_LOCK;
    }

    /**
     * Copies the server-described fields from appModel, which must not be null, onto this instance
     * and leaves local state alone: isAdd, isNew, sorting, clickTime, oldVersion,
     * recommendClickTime, badgeType, isRecommend, isEnable and both spellings keep their current
     * values.
     */
    public void updateNetData(AppModel appModel){

        appId = appModel.appId;
        description = appModel.description;
        title = appModel.title;
        iconPath = appModel.iconPath;
        url = appModel.url;
        appType = appModel.appType;
        isLock = appModel.isLock;
        lockNotice = appModel.lockNotice;
        lockImage = appModel.lockImage;
        isDisplay = appModel.isDisplay;
        actualVersion = appModel.actualVersion;
        badgeNumber = appModel.badgeNumber;
        isDisplayMsgNum = appModel.isDisplayMsgNum;
        palaceHolderId = appModel.palaceHolderId;
        isForceUpdate = appModel.isForceUpdate;
        sortId = appModel.sortId;
        displayVersion = appModel.displayVersion;
        isSumMsgPId = appModel.isSumMsgPId;
        parentId = appModel.parentId;
        categoryId = appModel.categoryId;
        categorySort = appModel.categorySort;
        categoryName = appModel.categoryName;
        updatedTime = appModel.updatedTime;
        isPersonal = appModel.isPersonal;
        isPlatformRecommend = appModel.isPlatformRecommend;
        platformRecommendIconUrl = appModel.platformRecommendIconUrl;
        platformRecommendSeq = appModel.platformRecommendSeq;
    }

    /**
     * Compares identity, display, lock, version, ordering, badge and category fields plus the
     * spellings. Fields such as clickTime, recommendClickTime, isRecommend, isPersonal, parentId,
     * updatedTime, isDisplayMsgNum, isSumMsgPId, isEnable and the platform recommendation fields
     * are ignored, so models differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof keeps any subclass instance unequal to an
        // AppModel.
        if (o == null || getClass() != o.getClass()) return false;

        AppModel appModel = (AppModel) o;

        if (badgeType != appModel.badgeType) return false;
        if (appType != appModel.appType) return false;
        if (isDisplay != appModel.isDisplay) return false;
        if (actualVersion != appModel.actualVersion) return false;

        if (isLock != appModel.isLock) return false;
        if (isAdd != appModel.isAdd) return false;
        if (isNew != appModel.isNew) return false;

        if (oldVersion != appModel.oldVersion) return false;

        if (sorting != appModel.sorting) return false;
        if (badgeNumber != appModel.badgeNumber) return false;
        if (sortId != appModel.sortId) return false;
        if (isForceUpdate != appModel.isForceUpdate) return false;

        // TextUtils.equals treats two nulls as equal and a null against text as different, like
        // the null-checked comparisons below.
        if (!TextUtils.equals(fullSpelling, appModel.fullSpelling)) return false;
        if (!TextUtils.equals(shortSpelling, appModel.shortSpelling)) return false;

        if (appId != null ? !appId.equals(appModel.appId) : appModel.appId != null) return false;
        if (iconPath != null ? !iconPath.equals(appModel.iconPath) : appModel.iconPath != null)
            return false;
        if (url != null ? !url.equals(appModel.url) : appModel.url != null) return false;
        if (description != null ? !description.equals(appModel.description) : appModel.description != null)
            return false;
        if (lockNotice != null ? !lockNotice.equals(appModel.lockNotice) : appModel.lockNotice != null)
            return false;
        if (lockImage != null ? !lockImage.equals(appModel.lockImage) : appModel.lockImage != null)
            return false;
        if (title != null ? !title.equals(appModel.title) : appModel.title != null) return false;
        if (categoryId != null ? !categoryId.equals(appModel.categoryId) : appModel.categoryId != null) return false;
        if (categorySort != null ? !categorySort.equals(appModel.categorySort) : appModel.categorySort != null) return false;
        if (categoryName != null ? !categoryName.equals(appModel.categoryName) : appModel.categoryName != null) return false;
        if (palaceHolderId != null ? !palaceHolderId.equals(appModel.palaceHolderId) : appModel.palaceHolderId != null) return false;
        return displayVersion != null ? displayVersion.equals(appModel.displayVersion) : appModel.displayVersion == null;

    }

    /**
     * Mixes fields with the usual multiply-by-31 scheme, using only fields that equals also
     * compares, so equal models get equal hashes; the spellings take part only in equals, which
     * still keeps that rule.
     */
    @Override
    public int hashCode() {
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (iconPath != null ? iconPath.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (lockNotice != null ? lockNotice.hashCode() : 0);
        result = 31 * result + (lockImage != null ? lockImage.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + badgeType;
        result = 31 * result + appType;
        result = 31 * result + (isDisplay ^ (isDisplay >>> 32));
        // XOR of the long with its upper 32 bits lets both halves affect the int hash; the same is
        // done for oldVersion below.
        result = 31 * result + (int) (actualVersion ^ (actualVersion >>> 32));
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (categorySort != null ? categorySort.hashCode() : 0);
        result = 31 * result + (categoryName != null ? categoryName.hashCode() : 0);
        result = 31 * result + isLock;
        result = 31 * result + (isAdd ? 1 : 0);
        result = 31 * result + (isNew ? 1 : 0);
        result = 31 * result + (int) (oldVersion ^ (oldVersion >>> 32));
        result = 31 * result + sorting;
        result = 31 * result + badgeNumber;
        result = 31 * result + (palaceHolderId != null ? palaceHolderId.hashCode() : 0);
        result = 31 * result + sortId;
        result = 31 * result + isForceUpdate;
        result = 31 * result + (displayVersion != null ? displayVersion.hashCode() : 0);

        return result;
    }

    /**
     * Returns null for null input; otherwise builds a fresh row from the model, including the
     * local fields that updateNetData leaves alone.
     */
    public static AppData toDBAppData(AppModel appModel) {
        if (appModel == null) {
            return null;
        }

        AppData appData = new AppData();
        appData.setId(appModel.palaceHolderId);
        appData.setAlias(appModel.appId);
        appData.setActualVersion(appModel.actualVersion);

        appData.setLockNotice(appModel.lockNotice);
        appData.setH5EntranceUrl(appModel.url);
        
        appData.setName(appModel.title);
        appData.setLockImage(appModel.lockImage);
        // Native becomes 1 and everything else becomes 0; toAppModel reads only 1 as native, so
        // the type survives a round trip.
        appData.setType(appModel.appType == APP_TYPE_NATIVE ? 1 : 0);
        appData.setImage(appModel.iconPath);
        appData.setIsLock(appModel.isLock() ? 1 : 0);
        appData.setBadgeNumber(appModel.badgeNumber);
        appData.setDescription(appModel.description);
        appData.setIsDisplay(appModel.isDisplay);
        appData.setIsDisplayMsgNum(appModel.isDisplayMsgNum);
        appData.setIsForceUpdate(appModel.isForceUpdate);
        appData.setSortId(appModel.sortId);
        appData.setDisplayVersion(appModel.displayVersion);

        appData.setCategoryId(appModel.categoryId);
        appData.setCategorySort(appModel.categorySort);
        appData.setCategoryName(appModel.categoryName);
        // Runs after the earlier setIsLock call, so the stored flag is the isLock field and not
        // the badgeType-based isLock().
        appData.setIsLock(appModel.isLock);
        appData.setIsAdd(appModel.isAdd);
        appData.setIsNew(appModel.isNew);
        appData.setSorting(appModel.sorting);
        appData.setBadgeNumber(appModel.badgeNumber);

        appData.setIsRecommend(appModel.isRecommend);

        appData.setIsPersonal(appModel.isPersonal);

        appData.setIsPlatformRecommend(appModel.isPlatformRecommend);
        appData.setPlatformRecommendIconUrl(appModel.platformRecommendIconUrl);
        appData.setPlatformRecommendSeq(appModel.platformRecommendSeq);
        appData.setUpdatedTime(appModel.updatedTime);
        appData.setIsSumMsgPId(appModel.isSumMsgPId);
        appData.setParentId(appModel.parentId);

        appData.setClickTime(appModel.clickTime);
        // Stored as a decimal string, e.g. 42 becomes "42", which parseLong turns back into 42 on
        // read.
        appData.setOldVersion("" + appModel.oldVersion);
        appData.setRecommendClickTime(appModel.recommendClickTime);

        // Both spellings are derived again from title through PinyinUtils, so the model's own
        // fullSpelling and shortSpelling values are not written.
        appData.setFullSpelling(PinyinUtils.getPinYin(appModel.title));
        appData.setShortSpelling(PinyinUtils.getPinYinHeadChar(appModel.title));

        return appData;
    }

    /**
     * Builds a new SearchBean on each call from appId, icon, title and description; no other model
     * fields are passed.
     */
    @Override
    public SearchBean getSearchBean() {
        SearchBean searchBean = new SearchBean(appId);
        searchBean.avatarPath = iconPath;
        searchBean.name = title;
        searchBean.content = description;
        return searchBean;
    }
}
