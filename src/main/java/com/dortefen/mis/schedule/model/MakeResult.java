/*
 * Public-field holder with no behavior; the fields are read and written directly and default to 0
 * or null.
 */
package com.dortefen.mis.schedule.model;

public class MakeResult {
    //Result状态码
    public int code;
    //Result状态信息
    public String msg;
    //Result状态额外信息
    public String extData;
    public int ciphertext;
    public int roomSize;
    public String id;
    public String data;
    public int ctime;

}
