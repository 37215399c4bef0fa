/*
 * Empty marker event that MisSkinManager posts whenever a new config is parsed.
 */
package com.dortefen.mobile.firmim.logic.skin;

public class SkinEvent {
}
