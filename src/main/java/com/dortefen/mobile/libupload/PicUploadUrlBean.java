/*
 * Gson bean for a JSON upload-address response, with four string fields filled through their
 * SerializedName keys and plain getters and setters.
 */
package com.dortefen.mobile.libupload;

import com.google.gson.annotations.SerializedName;

public class PicUploadUrlBean {

    /**
     * Gson matches JSON keys through these annotations, so a field can be renamed safely, while
     * changing a key string stops that value from being read.
     */
    @SerializedName("accessUrl")
    private String accessUrl;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("fileSuffix")
    private String fileSuffix;

    @SerializedName("url")
    private String url;

    public String getAccessUrl() {
        return accessUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getUrl() {
        return url;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints all four fields in an order that differs from their declarations; unset fields
        // appear as the text null.
        return "PicUploadUrlBean{" +
                "fileSuffix='" + fileSuffix + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
