/*
 * Plain data holder for a download's URL, file name and cookie flag.
 */
package com.dortefen.mobile.plugin.weblib.bean;

public class DownLoadFile {
    public boolean needCookie;
    public String url;
    public String fileName;
}
