/*
 * Empty class with no state, so an instance carries only its type.
 */
package com.dortefen.mobile.firmim.logic.home;

public class RefreshWelfareEvent {
}
