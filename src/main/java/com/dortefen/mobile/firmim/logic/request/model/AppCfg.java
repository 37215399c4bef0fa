/*
 * Carries a single skin setting as a public string.
 */
package com.dortefen.mobile.firmim.logic.request.model;

public class AppCfg {
    public String skin;
}
