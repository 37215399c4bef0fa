/*
 * Holds the display and navigation switches for a web container screen and carries them across
 * components as a Parcelable. Each flag is written as one byte, 1 for true and 0 for false, and
 * any nonzero byte reads back as true. The nested Builder changes a single UIConfig through
 * chained setters and hands out that same instance from build or buildDefaultConfig.
 */
package com.dortefen.mobile.plugin.weblib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UIConfig implements Parcelable {
    /**
     * 是否是横屏
     */
    public boolean screenHorizontal = false;
    /**
     * 是否全屏
     */
    public boolean fullScreen = false;
    /**
     * 是否沉浸式标题栏
     */
    public boolean titleBarTransparent = false;
    /**
     * 是否显示打分按钮
     */
    public boolean isShowScoreButton = false;

    /**
     * Whether an AI button is shown; unlike the other display flags it defaults to true.
     */
    public boolean isShowAiButton = true;

    /**
     * 是否可以返回
     */
    public boolean canGoBack = false;
    /**
     * 是否可以关闭web容器
     */
    public boolean canCloseWeb = true;
    /**
     * 是否可以滑动返回
     */
    public boolean canSwipeBack = true;

    public UIConfig() {
    }

    /**
     * Reads in the order writeToParcel writes, which is not the field declaration order:
     * canGoBack, canCloseWeb and canSwipeBack come before the two button flags. A new field has to
     * be added at the same position in both methods.
     */
    protected UIConfig(Parcel in) {
        this.screenHorizontal = in.readByte() != 0;
        this.fullScreen = in.readByte() != 0;
        this.titleBarTransparent = in.readByte() != 0;
        this.canGoBack = in.readByte() != 0;
        this.canCloseWeb = in.readByte() != 0;
        this.canSwipeBack = in.readByte() != 0;
        this.isShowScoreButton = in.readByte() != 0;
        this.isShowAiButton = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.screenHorizontal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.titleBarTransparent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canGoBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canCloseWeb ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSwipeBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowScoreButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowAiButton ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<UIConfig> CREATOR = new Parcelable.Creator<UIConfig>() {
        @Override
        public UIConfig createFromParcel(Parcel source) {
            return new UIConfig(source);
        }

        @Override
        public UIConfig[] newArray(int size) {
            return new UIConfig[size];
        }
    };

    public static class Builder {
        /**
         * Every setter changes this one instance and both build methods return it, so a setter
         * called after build still changes the config already handed out.
         */
        private UIConfig uiConfig;

        public Builder() {
            uiConfig = new UIConfig();
        }

        public UIConfig build() {
            return uiConfig;
        }

        /**
         * Resets the three navigation flags and the score flag to their field defaults, overriding
         * earlier setters for those four. For example, setCanGoBack(true) followed by
         * buildDefaultConfig gives canGoBack false. The layout flags and isShowAiButton keep
         * whatever was set.
         */
        public UIConfig buildDefaultConfig(){
            uiConfig.canCloseWeb=true;
            uiConfig.canGoBack=false;
            uiConfig.canSwipeBack=true;
            uiConfig.isShowScoreButton=false;
            return uiConfig;
        }

        public Builder setShowScoreButton(boolean isShowScoreButton){
            uiConfig.isShowScoreButton = isShowScoreButton;
            return this;
        }

        public Builder setShowAiButton(boolean isShowAiButton){
            uiConfig.isShowAiButton = isShowAiButton;
            return this;
        }

        public Builder setScreenHorizontal(boolean screenHorizontal){
            uiConfig.screenHorizontal = screenHorizontal;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen){
            uiConfig.fullScreen = fullScreen;
            return this;
        }

        public Builder setTitleBarTransparent(boolean transTitle){
            uiConfig.titleBarTransparent = transTitle;
            return this;
        }

        public Builder setCanGoBack(boolean canGoBack){
            uiConfig.canGoBack = canGoBack;
            return this;
        }

        public Builder setCanCloseWeb(boolean canCloseWeb){
            uiConfig.canCloseWeb = canCloseWeb;
            return this;
        }

        public Builder setCanSwipeBack(boolean canSwipeBack){
            uiConfig.canSwipeBack = canSwipeBack;
            return this;
        }
    }
}
