/*
 * Gson model for one entry of the daily permission response: an app id, a list of permission tags
 * and nested extra data that holds an index URL. getUrl combines these into one answer, either the
 * index URL or null.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.bidaily.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

public class DailyPermissionBean {

    private String appId;

    private List<String> permissionTag;

    private ExtData extData;

    public String getAppId() {
        return appId;
    }

    public ExtData getExtData() {
        return extData;
    }

    public List<String> getPermissionTag() {
        return permissionTag;
    }

    @Nullable
    public String getUrl(){
        if (extData != null && extData.getRibaoParam() != null) {
            String indexURL = extData.getRibaoParam().getIndexURL();
            if (!TextUtils.isEmpty(indexURL)) {
                if (permissionTag != null && !permissionTag.isEmpty()) {
                    return indexURL;
                }

            }

        }
        return null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtData(ExtData extData) {
        this.extData = extData;
    }

    public void setPermissionTag(List<String> permissionTag) {
        this.permissionTag = permissionTag;
    }

    public class ExtData {

        private Param ribaoParam;

        public Param getRibaoParam() {
            return ribaoParam;
        }

        /**
         * Returns this so calls can be chained.
         */
        public ExtData setRibaoParam(Param ribaoParam) {
            this.ribaoParam = ribaoParam;
            return this;
        }

        public class Param {
            String indexURL;

            public String getIndexURL() {
                return indexURL;
            }

            /**
             * Returns this so calls can be chained.
             */
            public Param setIndexURL(String indexURL) {
                this.indexURL = indexURL;
                return this;
            }
        }
    }
}
