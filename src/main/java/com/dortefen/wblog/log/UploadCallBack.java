package com.dortefen.wblog.log;

import com.dortefen.wblog.WLog;

/**
 * The result of fetching and uploading log files: 0 and the server's answer, or an error code.
 */
public interface UploadCallBack extends WLog.CallBack {
}
