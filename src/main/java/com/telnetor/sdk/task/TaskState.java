package com.telnetor.sdk.task;

/** A job's life: events carry the ordinal. */
public enum TaskState {
    CREATE, PREPARE, RUNNING, CANCEL, COMPLETE, ERROR
}
