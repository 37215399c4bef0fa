// Stand-in for CZXing's BarcodeFormat (not served): the kind of code a result was read from.
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    QR_CODE
}
