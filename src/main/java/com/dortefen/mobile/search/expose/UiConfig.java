/*
 * Holds five on/off flags for the search detail page and is created only through its Builder. The
 * private constructor copies the builder's values once, so changing the builder afterwards does
 * not affect a config that is already built. Every flag defaults to false except showHintLayout,
 * which defaults to true. No setters exist, so a built config keeps its values.
 */
package com.dortefen.mobile.search.expose;

/**
 * des：详情页 Ui 控制
 */
public class UiConfig {
    private boolean showBack;
    private boolean muliti;
    private boolean searchItemSelectAble;
    private boolean showHintLayout;
    private boolean statusListShow;

    public boolean isMuliti() {
        return muliti;
    }

    public boolean isSearchItemSelectAble() {
        return searchItemSelectAble;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowHintLayout() {
        return showHintLayout;
    }

    public boolean isStatusListShow() {
        return statusListShow;
    }

    @Override
    public String toString() {
        return "UiConfig{" +
                "showBack=" + showBack +
                ", muliti=" + muliti +
                ", searchItemSelectAble=" + searchItemSelectAble +
                ", showHintLayout=" + showHintLayout +
                ", statusListShow=" + statusListShow +
                '}';
    }

    /**
     * The fields are public, so they can be set directly as well as through the chained methods.
     * build reads whatever values they hold at that moment.
     */
    public static class Builder{
        public boolean showBack;
        public boolean muliti;
        public boolean searchItemSelectAble;
        /**
         * Starts as true, so the hint layout shows unless a caller turns it off.
         */
        public boolean showHintLayout = true;
        public boolean statusListShow;

        public Builder showBack(boolean showBack){
            this.showBack = showBack;
            return this;
        }

        public Builder muliti(boolean muliti){
            this.muliti = muliti;
            return this;
        }

        public Builder searchItemSelectAble(boolean searchItemSelectAble){
            this.searchItemSelectAble = searchItemSelectAble;
            return this;
        }

        public Builder showHintLayout(boolean showHintLayout){
            this.showHintLayout = showHintLayout;
            return this;
        }

        public Builder statusListShow(boolean statusListShow){
            this.statusListShow = statusListShow;
            return this;
        }

        public UiConfig build() {
            return new UiConfig(this);
        }
    }

    /**
     * Copies a snapshot of the builder's fields.
     */
    private UiConfig(Builder builder){
        showBack = builder.showBack;
        muliti = builder.muliti;
        searchItemSelectAble = builder.searchItemSelectAble;
        showHintLayout = builder.showHintLayout;
        statusListShow = builder.statusListShow;
    }
}
