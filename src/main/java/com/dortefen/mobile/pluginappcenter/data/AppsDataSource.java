/*
 * Declares no methods; AppsEngine implements it next to AppsService.
 */
package com.dortefen.mobile.pluginappcenter.data;

public interface AppsDataSource {
}
