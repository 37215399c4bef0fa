/*
 * Lets a chat row holder refresh its progress display on demand.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

public interface IProgress {
    void setProgress();
}
