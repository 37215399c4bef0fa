/*
 * Holds one page of a book search: paging counters, the matching books in content and a separate
 * openBooks list, each entry a BookBean.
 */
package com.dortefen.mis.schedule.model.book;

import java.util.ArrayList;

public class ScheduleSearchBook {

    public int num;
    public int size;
    public int totalNums;
    public int totalPages;
    public ArrayList<BookBean> content;
    public ArrayList<BookBean> openBooks;

    /**
     * Unlike ScheduleBook, id is a long and hasSubscribed an int; type starts at 0.
     */
    public static class BookBean {

        public long id;
        public String name;
        public String description;
        public String ownerId;
        public String ownerOaName;
        public String ownerRealname;
        public String ownerPortrait;
        public String color;
        public int type = 0;
        public int hasSubscribed;
    }
}
