/*
 * Holds SDK settings: mobile and PC SDK types, a notice, a keep-alive interval and two URL
 * strings. Each field has a getter, and every field except the interval also has a setter; the
 * interval is read through getKeepAliveTime.
 */
package com.dortefen.mobile.imlib.request.model;

public class SdkConfigState {

    // SDK类型
    private int sdkType;
    // PC端SDK类型
    private int pcSdkType;
    // 公告
    private String notice;
    // 保活间隔，未设置时默认 180
    private int bgTimeLimit;
    private String url_r;
    private String url_w;

    public int getKeepAliveTime() {
        // Zero counts as unset, so the first read writes 180 back into the field; any other value,
        // negatives included, is returned unchanged.
        if (bgTimeLimit == 0) {
            bgTimeLimit = 180;
        }
        return bgTimeLimit;
    }

    public String getNotice() {
        return notice;
    }

    public int getPcSdkType() {
        return pcSdkType;
    }

    public int getSdkType() {
        return sdkType;
    }

    public String getUrl_r() {
        return url_r;
    }

    public String getUrl_w() {
        return url_w;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPcSdkType(int pcSdkType) {
        this.pcSdkType = pcSdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setUrl_r(String url_r) {
        this.url_r = url_r;
    }

    public void setUrl_w(String url_w) {
        this.url_w = url_w;
    }
}
