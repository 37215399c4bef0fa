package com.dortefen.loginsdk.alert;

/**
 * The alerts a login page may raise; the company page holds one and raises none.
 */
public class AlertBusiness {
}
