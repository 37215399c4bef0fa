/*
 * Plain holder for a bind time, an offNetForOtp integer, a secretKey and a serialNum, with one
 * getter and one setter per field and no validation.
 */
package com.dortefen.mobile.base.app.bean;

public class BindDataV2 {

    String bindTime;
    /**
     * Defaults to 0 when never set.
     */
    int offNetForOtp;
    String secretKey;
    String serialNum;


    public String getBindTime() {
        return bindTime;
    }

    public int getOffNetForOtp() {
        return offNetForOtp;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public void setOffNetForOtp(int offNetForOtp) {
        this.offNetForOtp = offNetForOtp;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }
}
