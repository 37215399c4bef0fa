package com.dortefen.mobile.base.app.file;

/**
 * States of a file transfer; value() is the code kept in the file table and reported to
 * IActionCallBack.
 */
public enum FileTaskState {
    Waiting(0), Running(1), Pause(2), Success(3), Error(4), Cancel(5);

    private final int value;

    FileTaskState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The state of a stored code; an unknown code reads as Waiting.
     */
    public static FileTaskState valueOf(int value) {
        for (FileTaskState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return Waiting;
    }
}
