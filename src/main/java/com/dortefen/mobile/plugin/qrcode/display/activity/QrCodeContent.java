/*
 * Holds intent extra keys shared by the scanner and result screens.
 */
package com.dortefen.mobile.plugin.qrcode.display.activity;

public class QrCodeContent {

    public final static String SCAN_RESULT = "scan_result";
    public static String QR_RESULT = "QrResult";
    public static  String RESULT_CALLBACK = "ResultCallback";
}
