/*
 * Holds an app id, its permission tags and extra data made of a user city id, a job-level flag and
 * a URL, and reports whether any permission tag is present.
 */
package com.dortefen.mobile.pluginappcenter.model;

import java.util.List;

public class PermissionBean {

    private String appId;
    private ExtData extData;
    private List<String> permissionTag;

    public String getAppId() {
        return appId;
    }

    public ExtData getExtData() {
        return extData;
    }

    public List<String> getPermissionTag() {
        return permissionTag;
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

    /**
     * Non-static inner class, so building an ExtData directly needs an enclosing PermissionBean
     * instance; its fields start null or false until set.
     */
    public class ExtData{
        private String userCityId;
        private boolean jobLevelIsS;
        private String url;

        public String getUrl() {
            return url;
        }

        public String getUserCityId() {
            return userCityId;
        }

        public boolean isJobLevelIsS() {
            return jobLevelIsS;
        }

        public void setJobLevelIsS(boolean jobLevelIsS) {
            this.jobLevelIsS = jobLevelIsS;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserCityId(String userCityId) {
            this.userCityId = userCityId;
        }
    }

    /**
     * True only for a non-null list with at least one tag; null and empty lists both mean no
     * permission, and the tag values are not inspected.
     */
    public boolean havePermission(){
        return permissionTag != null && permissionTag.size()>0;
    }

}
