package com.dortefen.mobile.base.common.task;

/**
 * States of an asynchronous task; the ordinal is the code reported to IActionCallBack.
 */
public enum AsyncTaskState {
    CREATE, PREPARE, RUNNING, PAUSE, COMPLETE, CANCEL, ERROR
}
