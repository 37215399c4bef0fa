/*
 * Gson bean whose Java names differ from its JSON keys: codeFileName, codeFileUrl and orginFileUrl
 * fill the transformed file name, the transformed URL and the origin URL, each with a getter and
 * setter.
 */
package com.dortefen.mobile.libupload;

import com.google.gson.annotations.SerializedName;

public class VideoTransformResult {
    @SerializedName("codeFileName")
    private String transformedFileName;

    @SerializedName("codeFileUrl")
    private String transformedUrl;

    /**
     * Gson reads this field from the key orginFileUrl exactly as written, while its accessors are
     * named getOriginUrl and setOriginUrl.
     */
    @SerializedName("orginFileUrl")
    private String originFileUrl;

    public String getOriginUrl() {
        return originFileUrl;
    }

    public String getTransformedFileName() {
        return transformedFileName;
    }

    public String getTransformedUrl() {
        return transformedUrl;
    }

    public void setOriginUrl(String originFileUrl) {
        this.originFileUrl = originFileUrl;
    }

    public void setTransformedFileName(String transformedFileName) {
        this.transformedFileName = transformedFileName;
    }

    public void setTransformedUrl(String transformedUrl) {
        this.transformedUrl = transformedUrl;
    }
}
