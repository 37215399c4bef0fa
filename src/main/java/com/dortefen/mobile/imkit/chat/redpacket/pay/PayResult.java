/*
 * Payment outcome whose resultCode stays -1, the failure code, until it is set.
 */
package com.dortefen.mobile.imkit.chat.redpacket.pay;

public class PayResult {
    public int resultCode = -1;
    public String message = null;
    public String detail = null;
}
