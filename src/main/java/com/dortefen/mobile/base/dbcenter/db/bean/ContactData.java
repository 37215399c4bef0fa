/*
 * Plain serializable record of a contact's extended properties: phones, email, worker id,
 * position, duty, manager and department fields, with a version number. It is the target of
 * Contact's to-one link, found by a dataID equal to the contact's contactID, and it does no checks
 * of its own.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 联系人扩展属性
 */
public class ContactData implements Serializable {

    /**
     * Matches Contact.contactID. Contact.setProperties copies this value into the contact's key
     * once, so changing it after linking does not update the contact.
     */
    private String dataID;
    private String cellPhone;
    private String workPhone;
    private String email;
    private String workerID;
    private String position;
    /**
     * Duty, manager and department each keep an id or key beside a name. The setters change one
     * without the other, so the pairs can drift apart.
     */
    private String dutyID;
    private String dutyName;
    private String manager;
    private String managerName;
    /**
     * departName and departFullName are two separate strings; neither is derived from the other
     * here.
     */
    private String departID;
    private String departName;
    private String departFullName;
    /**
     * Declared as Long like Contact.dataVersion; nothing in either class compares the two.
     */
    private Long dataVersion;

    /**
     * Leaves every field null, including dataID, so such an object matches no contact key until
     * one is set.
     */
    public ContactData() {
    }

    public ContactData(String dataID) {
        this.dataID = dataID;
    }

    /**
     * Fourteen arguments in field order. All but dataVersion are String, so swapped arguments,
     * such as cellPhone and workPhone, still compile.
     */
    public ContactData(String dataID, String cellPhone, String workPhone, String email, String workerID, String position, String dutyID, String dutyName, String manager, String managerName, String departID, String departName, String departFullName, Long dataVersion) {
        this.dataID = dataID;
        this.cellPhone = cellPhone;
        this.workPhone = workPhone;
        this.email = email;
        this.workerID = workerID;
        this.position = position;
        this.dutyID = dutyID;
        this.dutyName = dutyName;
        this.manager = manager;
        this.managerName = managerName;
        this.departID = departID;
        this.departName = departName;
        this.departFullName = departFullName;
        this.dataVersion = dataVersion;
    }

    public String getDataID() {
        return dataID;
    }

    public void setDataID(String dataID) {
        this.dataID = dataID;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWorkerID() {
        return workerID;
    }

    public void setWorkerID(String workerID) {
        this.workerID = workerID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDutyID() {
        return dutyID;
    }

    public void setDutyID(String dutyID) {
        this.dutyID = dutyID;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getDepartID() {
        return departID;
    }

    public void setDepartID(String departID) {
        this.departID = departID;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDepartFullName() {
        return departFullName;
    }

    public void setDepartFullName(String departFullName) {
        this.departFullName = departFullName;
    }

    public Long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(Long dataVersion) {
        this.dataVersion = dataVersion;
    }

}
