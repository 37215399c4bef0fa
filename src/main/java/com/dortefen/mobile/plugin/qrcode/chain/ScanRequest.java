/*
 * Carries a scanned URL and the launching intent's extras through interceptors.
 */
package com.dortefen.mobile.plugin.qrcode.chain;

import android.os.Bundle;

public class ScanRequest{
    public String url;
    public Bundle params;
}
