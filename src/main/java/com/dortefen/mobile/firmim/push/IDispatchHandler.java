/*
 * Contract for one dispatch route; returning false triggers the page-0 fallback.
 */
package com.dortefen.mobile.firmim.push;

import android.content.Intent;

import androidx.annotation.NonNull;

interface IDispatchHandler {
    /**
     * 成功后返回true；
     * 不成功返回false
     */
    boolean handler(@NonNull Intent intent);
}
