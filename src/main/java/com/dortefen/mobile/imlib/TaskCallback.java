/*
 * Single no-argument completion callback with no result or error path.
 */
package com.dortefen.mobile.imlib;

public interface TaskCallback {
    void onComplete();
}
