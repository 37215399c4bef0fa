/*
 * Holds a person's birthday and onboarding data and turns the int flags and the onboard date into
 * booleans for greeting checks.
 */
package com.dortefen.mobile.firmim.logic.request.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CongratulationBean {

    public String birthday;
    public String gender;
    public String id;
    public String name;
    public int isBirthday;
    public int isOnboard;
    /**
     * yyyy-MM-dd
     */
    public String onboardDate;
    public String onboardYears;
    public String username;

    /**
     * Only the value 1 counts as true, so the default 0 or any other number gives false.
     */
    public boolean isBirthday() {
        return isBirthday == 1;
    }

    public boolean isAnniversary() {
        return isOnboard == 1;
    }

    /**
     * True only when onboardDate, read as yyyy-MM-dd at local midnight, is 0 to under 3 days
     * before now. For example, two days ago gives about 2.x and true, and a future date gives a
     * negative value and false. A null or unparseable date is caught and gives false.
     */
    public boolean isNewEmployee() {
        boolean flag = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            long onboardTime = dateFormat.parse(onboardDate).getTime();
            long curTime = new Date().getTime();
            // now < onboardTime + 3 days
            float subDays = (curTime - onboardTime) / (1000f * 60.f * 60.f * 24f);
            if (subDays < 3.f && subDays >= 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
