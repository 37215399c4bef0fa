/*
 * A plain holder pairing a numeric error code with its message.
 */
package com.zenvelor.core.struct;

public class ErrorStruct {
    public int code;
    public String msg;
}
