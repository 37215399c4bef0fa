/*
 * Plain serializable record for one application entry. It holds identity, display text, icons, an
 * entry URL, version and minimum-version numbers, lock, recommendation and category settings, sort
 * keys, and local data such as click times and name spellings. It holds no logic. Every field is a
 * boxed type, so null stands for a value never set, and the getters and setters pass references
 * through without checks. No serialVersionUID is declared, so Java computes one from the class
 * shape, and adding or renaming a field changes it for serialized copies.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 应用数据bean
 */
public class AppData  implements Serializable {
    /**
     * 应用id
     */
    private String id;
    /**
     * 英文名称
     */
    private String alias;
    /**
     * 应用名称
     */
    private String name;
    /**
     * 应用头像
     */
    private String image;
    /**
     * 应用描述
     */
    private String description;
    /**
     * 应用锁定时的图标地址
     */
    private String lockImage;
    /**
     * 应用锁定时提示内容
     */
    private String lockNotice;
    /**
     * 应用类型
     */
    private Integer type;
    /**
     * 应用入口
     */
    private String h5EntranceUrl;
    /**
     * 应用实际版本号
     */
    private Long actualVersion;
    /**
     * 应用展示版本号
     */
    private String displayVersion;
    /**
     * 是否强制更新
     */
    private Integer isForceUpdate;
    /**
     * 手动排序id
     */
    private Integer sortId;

    /**
     * Category key, held beside categorySort and categoryName. The three are set independently, so
     * nothing here keeps them consistent.
     */
    private String categoryId;

    /**
     * Category order kept as a String, unlike the Integer sortId and sorting fields, so comparing
     * it as text puts "10" before "9".
     */
    private String categorySort;

    private String categoryName;
    /**
     * 是否锁定
     */
    private Integer isLock;

    /**
     * Integer that may be null; unboxing an unset value into an int throws NullPointerException.
     */
    private Integer badgeNumber;

    /**
     * Flag stored as Integer, separate from isPlatformRecommend below; the class does not tie the
     * two together.
     */
    private Integer isRecommend;

    /**
     * Stored as Integer like the other is- fields, except isNew and isAdd, which are Boolean.
     */
    private Integer isPersonal;
    /**
     * 是否推荐
     */
    private Integer isPlatformRecommend;
    /**
     * 推荐图标
     */
    private String platformRecommendIconUrl;
    /**
     * 推荐排序
     */
    private Integer platformRecommendSeq;

    /**
     * Kept as text; no parsing or format check happens in this class.
     */
    private String updatedTime;

    /**
     * Integer like the other is- fields; it is only copied in and out here.
     */
    private Integer isSumMsgPId;
    /**
     * 是否展示在应用列表中
     */
    private Integer isDisplay;
    /**
     * ios端最低运行版本
     */
    private Long iosMinVersion;
    /**
     * Android端最低运行版本
     */
    private Long androidMinVersion;
    /**
     * 是否在消息列表汇总中获取消息数量
     */
    private Integer isDisplayMsgNum;

    /**
     * Leaves every field null; callers fill it through setters.
     */
    public AppData() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public AppData(String id) {
        this.id = id;
    }

    /**
     * Takes all 38 fields in their declaration order, including the ones declared further down the
     * class. Many neighbours share a type, such as name, image and description, which are all
     * String. Swapped arguments therefore compile without error, and adding a field means changing
     * this signature and every caller.
     */
    public AppData(String id, String alias, String name, String image, String description, String lockImage, String lockNotice, Integer type, String h5EntranceUrl, Long actualVersion, String displayVersion, Integer isForceUpdate, Integer sortId, String categoryId, String categorySort, String categoryName, Integer isLock, Integer badgeNumber, Integer isRecommend, Integer isPersonal, Integer isPlatformRecommend, String platformRecommendIconUrl, Integer platformRecommendSeq, String updatedTime, Integer isSumMsgPId, Integer isDisplay, Long iosMinVersion, Long androidMinVersion, Integer isDisplayMsgNum, String parentId, Boolean isNew, Boolean isAdd, Integer sorting, Long clickTime, String oldVersion, Long recommendClickTime, String fullSpelling, String shortSpelling) {
        this.id = id;
        this.alias = alias;
        this.name = name;
        this.image = image;
        this.description = description;
        this.lockImage = lockImage;
        this.lockNotice = lockNotice;
        this.type = type;
        this.h5EntranceUrl = h5EntranceUrl;
        this.actualVersion = actualVersion;
        this.displayVersion = displayVersion;
        this.isForceUpdate = isForceUpdate;
        this.sortId = sortId;
        this.categoryId = categoryId;
        this.categorySort = categorySort;
        this.categoryName = categoryName;
        this.isLock = isLock;
        this.badgeNumber = badgeNumber;
        this.isRecommend = isRecommend;
        this.isPersonal = isPersonal;
        this.isPlatformRecommend = isPlatformRecommend;
        this.platformRecommendIconUrl = platformRecommendIconUrl;
        this.platformRecommendSeq = platformRecommendSeq;
        this.updatedTime = updatedTime;
        this.isSumMsgPId = isSumMsgPId;
        this.isDisplay = isDisplay;
        this.iosMinVersion = iosMinVersion;
        this.androidMinVersion = androidMinVersion;
        this.isDisplayMsgNum = isDisplayMsgNum;
        this.parentId = parentId;
        this.isNew = isNew;
        this.isAdd = isAdd;
        this.sorting = sorting;
        this.clickTime = clickTime;
        this.oldVersion = oldVersion;
        this.recommendClickTime = recommendClickTime;
        this.fullSpelling = fullSpelling;
        this.shortSpelling = shortSpelling;
    }

    /**
     * 应用id
     **/
    public String getId() {
        return id;
    }

    /**
     * No null check, so an entry can be left without an id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 英文名称
     **/
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 应用名称
     **/
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 应用头像
     **/
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 应用描述
     **/
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 应用锁定时的图标地址
     **/
    public String getLockImage() {
        return lockImage;
    }

    public void setLockImage(String lockImage) {
        this.lockImage = lockImage;
    }

    /**
     * 应用锁定时提示内容
     **/
    public String getLockNotice() {
        return lockNotice;
    }

    public void setLockNotice(String lockNotice) {
        this.lockNotice = lockNotice;
    }

    /**
     * 应用类型
     **/
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * 应用入口
     **/
    public String getH5EntranceUrl() {
        return h5EntranceUrl;
    }

    public void setH5EntranceUrl(String h5EntranceUrl) {
        this.h5EntranceUrl = h5EntranceUrl;
    }

    /**
     * 应用实际版本号
     **/
    public Long getActualVersion() {
        // Numeric Long, while displayVersion and oldVersion are Strings, so comparing it with
        // either needs a conversion outside this class.
        return actualVersion;
    }

    public void setActualVersion(Long actualVersion) {
        this.actualVersion = actualVersion;
    }

    /**
     * 应用展示版本号
     **/
    public String getDisplayVersion() {
        return displayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    /**
     * 是否强制更新
     **/
    public Integer getIsForceUpdate() {
        // May return null. A test such as getIsForceUpdate() == 1 unboxes the value and throws
        // NullPointerException when it is unset.
        return isForceUpdate;
    }

    public void setIsForceUpdate(Integer isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    /**
     * 手动排序id
     **/
    public Integer getSortId() {
        // One of three ordering values, alongside sorting and platformRecommendSeq; this class
        // does not choose between them.
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategorySort() {
        return categorySort;
    }

    public void setCategorySort(String categorySort) {
        this.categorySort = categorySort;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * 是否锁定
     **/
    public Integer getIsLock() {
        return isLock;
    }

    public void setIsLock(Integer isLock) {
        this.isLock = isLock;
    }

    public Integer getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(Integer badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Integer getIsPersonal() {
        return isPersonal;
    }

    public void setIsPersonal(Integer isPersonal) {
        this.isPersonal = isPersonal;
    }

    /**
     * 是否推荐
     **/
    public Integer getIsPlatformRecommend() {
        // Each of the three recommendation fields is set on its own, so a set flag does not imply
        // an icon URL or a sequence.
        return isPlatformRecommend;
    }

    public void setIsPlatformRecommend(Integer isPlatformRecommend) {
        this.isPlatformRecommend = isPlatformRecommend;
    }

    /**
     * 推荐图标
     **/
    public String getPlatformRecommendIconUrl() {
        return platformRecommendIconUrl;
    }

    public void setPlatformRecommendIconUrl(String platformRecommendIconUrl) {
        this.platformRecommendIconUrl = platformRecommendIconUrl;
    }

    /**
     * 推荐排序
     **/
    public Integer getPlatformRecommendSeq() {
        return platformRecommendSeq;
    }

    public void setPlatformRecommendSeq(Integer platformRecommendSeq) {
        this.platformRecommendSeq = platformRecommendSeq;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public Integer getIsSumMsgPId() {
        return isSumMsgPId;
    }

    public void setIsSumMsgPId(Integer isSumMsgPId) {
        this.isSumMsgPId = isSumMsgPId;
    }

    /**
     * 是否展示在应用列表中
     **/
    public Integer getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(Integer isDisplay) {
        this.isDisplay = isDisplay;
    }

    /**
     * ios端最低运行版本
     **/
    public Long getIosMinVersion() {
        // Both minimum versions are Long, the same type as actualVersion, not the String
        // displayVersion.
        return iosMinVersion;
    }

    public void setIosMinVersion(Long iosMinVersion) {
        this.iosMinVersion = iosMinVersion;
    }

    /**
     * Android端最低运行版本
     **/
    public Long getAndroidMinVersion() {
        return androidMinVersion;
    }

    public void setAndroidMinVersion(Long androidMinVersion) {
        this.androidMinVersion = androidMinVersion;
    }

    /**
     * 是否在消息列表汇总中获取消息数量
     **/
    public Integer getIsDisplayMsgNum() {
        return isDisplayMsgNum;
    }

    public void setIsDisplayMsgNum(Integer isDisplayMsgNum) {
        this.isDisplayMsgNum = isDisplayMsgNum;
    }

    /**
     * Parent key stored as a String; no lookup of the parent happens here.
     */
    private String parentId;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Boolean rather than Integer like most flags. It is null, not false, until set, so unboxing
     * an unset value throws.
     */
    private Boolean isNew;

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Same Boolean handling as isNew: null until set.
     */
    private Boolean isAdd;

    public Boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * 排序
     */
    private Integer sorting;

    public Integer getSorting() {
        return sorting;
    }

    public void setSorting(Integer sorting) {
        this.sorting = sorting;
    }


    /**
     * 最后点击时间
     */
    private Long clickTime;

    /**
     * Null until set; the class never fills it with a current time.
     */
    public Long getClickTime() {
        return clickTime;
    }

    public void setClickTime(Long clickTime) {
        this.clickTime = clickTime;
    }

    /**
     * 应用安装时的版本号
     */

    private String oldVersion;

    /**
     * Kept apart from displayVersion and actualVersion; setting one never updates the others.
     */
    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    /**
     * Second click timestamp, stored separately from clickTime; updating one does not touch the
     * other.
     */
    private Long recommendClickTime;

    public Long getRecommendClickTime() {
        return recommendClickTime;
    }

    public void setRecommendClickTime(Long recommendClickTime) {
        this.recommendClickTime = recommendClickTime;
    }

    /**
     * 常用应用全拼
     */
    private String fullSpelling;

    /**
     * Both spellings are stored as given; the class does not derive them from name.
     */
    public String getFullSpelling() {
        return fullSpelling;
    }

    public void setFullSpelling(String fullSpelling) {
        this.fullSpelling = fullSpelling;
    }

    /**
     * 常用应用简拼
     */
    private String shortSpelling;

    public String getShortSpelling() {
        return shortSpelling;
    }

    public void setShortSpelling(String shortSpelling) {
        this.shortSpelling = shortSpelling;
    }
}
