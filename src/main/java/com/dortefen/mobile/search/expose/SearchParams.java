/*
 * Describes one search request and is built through the Build class. It carries a generated
 * request id, a keyword, a page type, the searched types, optional external beans, a UI config, a
 * limit and a result listener. The constructor normalises the searched types, so an empty choice
 * or one that includes "all" becomes the fixed main set. Static helpers return copies of the two
 * preset type arrays and check whether a tab list covers the main set.
 */
package com.dortefen.mobile.search.expose;

import androidx.annotation.StringDef;

import com.dortefen.mobile.router_base.search.ISearchBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * des：根据传入的类型,决定了搜索主页有哪些Tab
 */

public class SearchParams {

    @StringDef({TYPE_ALL,
            TYPE_TAC,
            TYPE_GROUP,
            TYPE_FUNCTION,
            TYPE_SERVICE,
            TYPE_CONTACT,
            TYPE_IM,
            TYPE_TODO,
            TYPE_APP,
            TYPE_RECOMMENDED_CONTACT_ALL,
            TYPE_RECOMMENDED_CONTACT,
            TYPE_CHAT})
    public @interface SearchType{}

    @StringDef({PAGE_TYPE_MAIN})
    public @interface PageType{}

    @StringDef({FROM_FORWARD})
    public @interface FromType{}

    // 所有可搜索类型
    public static final String TYPE_ALL = "all";
    public static final String TYPE_TAC = "tac";
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_FUNCTION = "function";
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_IM = "im";
    public static final String TYPE_TODO = "todo";
    public static final String TYPE_APP = "app";
    public static final String TYPE_RECOMMENDED_CONTACT_ALL = "recommended_contact_all";
    public static final String TYPE_RECOMMENDED_CONTACT = "recommended_contact";
    public static final String TYPE_CHAT = "chat";


    // 详情页类型
    public static final String PAGE_TYPE_MAIN = "main";


    /**
     * TYPE_CONTACT_LEGACY has the same text as TYPE_CONTACT, and TYPE_MAIN the same as
     * PAGE_TYPE_MAIN, so in equals checks each constant of a pair matches the other.
     */
    public static final String TYPE_CONTACT_LEGACY = "contact";
    public static final String TYPE_MAIN = "main";
    public static final String FROM_FORWARD = "forward";


    // 默认全部搜索时，添加此组参数
    private static final String[] MAIN_ALL_TYPES = new String[]{
            TYPE_CONTACT_LEGACY,
            TYPE_GROUP,
            TYPE_SERVICE,
            TYPE_CHAT,
            TYPE_TODO,
            TYPE_APP,
            TYPE_FUNCTION,
            TYPE_TAC};

    /**
     * Nine entries: "all" followed by the eight main types in a different order.
     */
    private static final String[] LOCAL_TAB_TYPES = new String[]{
            TYPE_ALL,
            TYPE_CONTACT_LEGACY,
            TYPE_GROUP,
            TYPE_CHAT,
            TYPE_TODO,
            TYPE_APP,
            TYPE_SERVICE,
            TYPE_FUNCTION,
            TYPE_TAC};

    /**
     * The types actually searched, filled once in the constructor from the builder's list.
     */
    @PageType
    private final ArrayList<String> searchTypes = new ArrayList<>();

    /**
     * clone gives a fresh array on every call, so callers can change it without touching the
     * shared constant.
     */
    public static String[] getLocalTabArray() {
        return LOCAL_TAB_TYPES.clone();
    }

    public static String[] getMainAllTypes() {
        return MAIN_ALL_TYPES.clone();
    }

    public static int getMainAllTypesLength() {
        return MAIN_ALL_TYPES.length;
    }

    /**
     * Compares size only. Any list of eight entries counts as all types, so eight copies of "chat"
     * give true, while the eight main types plus "all", nine entries, give false.
     */
    public static boolean isAllTypes(@NotNull List<String> tabs) {
        return tabs.size() == getMainAllTypesLength();
    }

    public static Build create(){
        return new Build();
    }

    private final String requestId; // 标记单次搜索
    private final String keyword;
    @PageType private final String pageType;
    private final List<ISearchBean> externalData;
    private String from;
    private UiConfig uiConfig;
    private int limit; // 需要限制 type 的时候加上此限制
    private final ISearchResultListener<List<ISearchBean>> resultListener;

    private SearchParams(@NotNull Build b){
        // Each instance gets its own id made of the current millisecond time, a hyphen and a
        // random UUID. Two params built from one builder therefore still differ. SearchApi uses
        // this value as its map key.
        requestId = System.currentTimeMillis() + "-" + UUID.randomUUID();
        externalData = b.externalData;
        resultListener = b.searchResultListener;
        if (b.searchTypes.size() == 0 || b.searchTypes.contains(TYPE_ALL)) {
            searchTypes.clear();
            searchTypes.addAll(Arrays.asList(getMainAllTypes()));
        } else {
            searchTypes.addAll(b.searchTypes);
        }
        pageType = b.pageType;
        keyword = b.keyword;
        uiConfig = b.uiConfig;
        limit = b.limit;
        from = b.from;
    }

    public List<ISearchBean> getExternalData() {
        return externalData;
    }

    public String getFrom() {
        return from;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLimit() {
        return limit;
    }

    public ISearchResultListener<List<ISearchBean>> getListener() {
        return resultListener;
    }

    public @PageType String getPageType() {
        return pageType;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns the internal list itself, so any change the caller makes alters this params.
     */
    public @PageType ArrayList<String> getSearchTypes() {
        return searchTypes;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    @Override
    public String toString() {
        return "SearchParams{" +
                "requestId='" + requestId + '\'' +
                ", keyword='" + keyword + '\'' +
                ", searchTypes=" + searchTypes +
                ", pageType='" + pageType + '\'' +
                ", externalData=" + externalData +
                ", resultListener=" + resultListener +
                ", from='" + from + '\'' +
                ", limit=" + limit +
                ", uiConfig=" + uiConfig +
                '}';
    }

    public static class Build{
        /**
         * Defaults to the main page type, which is the one page type SearchApi opens.
         */
        @PageType private String pageType = PAGE_TYPE_MAIN;
        @FromType private String from;
        private final ArrayList<String> searchTypes = new ArrayList<>();
        private ISearchResultListener<List<ISearchBean>> searchResultListener;
        private String keyword;
        private List<ISearchBean> externalData;
        private UiConfig uiConfig;
        private int limit; // 需要限制 type 的时候加上此限制

        private Build(){

        }

        /**
         * 构建搜索参数对象
         */
        public SearchParams build(){
            // Each call makes a new SearchParams with a fresh request id. The builder can be
            // reused, but its type list keeps growing with further searchType or tabArray calls.
            return new SearchParams(this);
        }

        /**
         * 向搜索页面传入外部数据集合
         */
        public Build externalData(List<ISearchBean> externalData){
            this.externalData = externalData;
            return this;
        }

        public Build from(@FromType String from){
            this.from = from;
            return this;
        }

        public Build keyword(String keyword){
            this.keyword = keyword;
            return this;
        }

        /**
         * 最大数量限制
         */
        public Build limit(int num) {
            limit = num;
            return this;
        }

        /**
         * 详情页类型
         */
        public Build pageType(@PageType String type){
            pageType = type;
            return this;
        }

        public Build searchResultListener(ISearchResultListener<List<ISearchBean>> listener){
            searchResultListener = listener;
            return this;
        }

        /**
         * 参与搜索的类型集合
         */
        public Build searchType(@SearchType String... tabArray){
            // Appends instead of replacing, so repeated calls add up and keep duplicates. tabArray
            // writes into the same list in the same way.
            List<String> tabTypes = Arrays.asList(tabArray);
            searchTypes.addAll(tabTypes);
            return this;
        }

        /**
         * 对具体 Tab 进行搜索
         */
        public Build tabArray(@SearchType String... typeArray){
            List<String> tabTypes = Arrays.asList(typeArray);
            searchTypes.addAll(tabTypes);
            return this;
        }

        public Build uiConfig(UiConfig uiConfig){
            this.uiConfig = uiConfig;
            return this;
        }

    }
}
