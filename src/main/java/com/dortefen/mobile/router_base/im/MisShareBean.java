/*
 * Mutable holder for one share request passed to IShareService.shareToMis. It carries a type,
 * title, text content, file Uri and the web address opened when the share is clicked. Getters and
 * setters do no validation.
 */
package com.dortefen.mobile.router_base.im;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MisShareBean {

    public static final String TYPE_FILE = "file";
    public static final String TYPE_TEXT = "text";

    /**
     * Source-retention marker on setType's argument; it lists no allowed values, so the compiler
     * does not restrict them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {

    }

    /**
     * Defaults to TYPE_TEXT, so a bean whose type is never set reports text.
     */
    private String type = TYPE_TEXT;

    private String title;
    private String content;
    private Uri fileUri;
    /**
     * 分享后点击跳转的页面地址
     */
    private String webUrl;

    public String getContent() {
        return content;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(@ShareType String type) {
        this.type = type;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
