package com.dortefen.wblog.log;

/**
 * Receives the paths of the log files asked for.
 */
public interface OnGetPathListener {

    void onGetFilePath(String[] files);
}
