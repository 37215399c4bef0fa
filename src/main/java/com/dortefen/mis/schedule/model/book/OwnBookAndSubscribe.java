/*
 * Groups owned and subscribed schedule book lists, with no logic.
 */
package com.dortefen.mis.schedule.model.book;

import java.util.List;

public class OwnBookAndSubscribe {
    public List<ScheduleBook> ownBooks;
    public List<ScheduleBook> subscribeBooks;
}
