/*
 * Declares the read and write accessors of a schedule entry. DPersonSchedule implements them and
 * PPersonSchedule inherits them, and PPersonSchedule's copy constructor calls every getter here to
 * fill a new object. Role and flag values travel as int codes, and the three time fields are set
 * as strings but read back as long values.
 */
package com.dortefen.mis.schedule.model.schedule;

import java.util.List;

public interface  IPersonSchedule {

    int getAcceptResult();

    String getAuthorityLimit();

    String getBookName();

    int getBookType();

    String getColor();

    String getCurrentOwnerId();

    String getCurrentOwnerOaName();

    String getCurrentOwnerRealname();

    int getCurrentUserBookRole();

    int getCurrentUserRole();

    int getDataSource();

    String getDetailColor();

    /**
     * Returns the stored end time parsed as a long; DPersonSchedule gives 0 when the string does
     * not parse.
     */
    long getEndTime();

    List<String> getExcludeDates();

    String getId();

    /**
     * Returns an int code rather than a boolean; DPersonSchedule documents 1 as expired and 2 as
     * not.
     */
    int isExpired();

    int isOwnSchedule();

    String getOwnerId();

    String getOwnerOaName();

    String getOwnerRealName();

    long getRepeatEndTime();

    int getRepeatEvent();

    long getStartTime();

    String getTopic();

    int getType();

    void setAcceptResult(int acceptResult);

    void setAuthorityLimit(String authorityLimit);

    void setBookName(String bookName);

    void setBookType(int bookType);

    void setColor(String color);

    void setCurrentOwnerId(String currentOwnerId);

    void setCurrentOwnerOaName(String currentOwnerOaName);

    void setCurrentOwnerRealname(String currentOwnerRealname);

    void setCurrentUserBookRole(int currentUserBookRole);

    void setCurrentUserRole(int currentUserRole);

    void setDataSource(int dataSource);

    void setDetailColor(String detailColor);

    void setEndTime(String endTime);

    void setExcludeDates(List<String> excludeDates);

    void setExpired(int expired);

    void setId(String id);

    void setOwnSchedule(int ownSchedule);

    void setOwnerId(String ownerId);

    void setOwnerOaName(String ownerOaName);

    void setOwnerRealName(String ownerRealName);

    void setRepeatEndTime(String repeatEndTime);

    void setRepeatEvent(int repeatEvent);

    void setStartTime(String startTime);

    void setTopic(String topic);

    void setType(int type);
}
