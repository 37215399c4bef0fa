/*
 * Plain holder of a response's code, message, data and extra text.
 */
package com.dortefen.mis.schedule.model.book;

public class InitBookBean {
    public int ctime;
    public int ciphertext;
    public String code;
    public String msg;
    public String data;
    public String extData;
}
