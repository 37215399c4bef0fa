/*
 * Carries a book id and a flag telling whether the local update succeeded, as an event payload.
 * The flag defaults to false and bookId stays null unless it is set through a setter or the
 * two-argument constructor.
 */
package com.dortefen.mis.schedule.util.eventbus;

public class BookIdUpdateEvent {

    private boolean isSuccesUpdateLocal = false;

    public String getBookId() {
        return bookId;
    }

    public boolean isSuccesUpdateLocal() {
        return isSuccesUpdateLocal;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setSuccesUpdateLocal(boolean succesUpdateLocal) {
        isSuccesUpdateLocal = succesUpdateLocal;
    }

    private String bookId;

    public BookIdUpdateEvent() {
    }

    public BookIdUpdateEvent(boolean isSuccesUpdateLocal, String bookId) {
        this.isSuccesUpdateLocal = isSuccesUpdateLocal;
        this.bookId = bookId;
    }


}
