/*
 * File category with int codes -1, 0 and 1.
 */
package com.dortefen.mobile.base.app.file;

public enum FileType {
    Other(-1),
    Audio(0),
    Video(1);

    private int value = 0;

    private FileType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Any code other than 0 or 1, including -1 itself, maps to Other, so this never returns null.
     */
    public static FileType valueOf(int value) {
        FileType state;
        switch (value) {
            case 0:
                state = Audio;
                break;
            case 1:
                state = Video;
                break;
            default:
                state = Other;
                break;
        }
        return state;
    }
}
