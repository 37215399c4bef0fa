/*
 * Plain data object for one storey: its storey text, a picture string and a building code, the
 * same kind of key that BuildingBean holds next to its own list of StoreyBean entries.
 */
package com.dortefen.mis.schedule.model.meeting;

public class StoreyBean {
    private String buildingCode;
    private String storey;
    private String storeyPic;

    public String getBuildingCode() {
        return buildingCode;
    }

    public String getStorey() {
        return storey;
    }

    public String getStoreyPic() {
        return storeyPic;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public void setStorey(String storey) {
        this.storey = storey;
    }

    public void setStoreyPic(String storeyPic) {
        this.storeyPic = storeyPic;
    }
}
