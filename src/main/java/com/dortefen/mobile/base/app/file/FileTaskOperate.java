/*
 * Direction of a file task; its int code, 1 or 2, is what FileModel.toFile stores in the database.
 */
package com.dortefen.mobile.base.app.file;

public enum FileTaskOperate {
    Upload(1),
    Download(2);

    private int value = 0;

    private FileTaskOperate(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Reverse lookup from the stored code; any other value returns null.
     */
    public static FileTaskOperate valueOf(int value) {
        FileTaskOperate state;
        switch (value) {
            case 1:
                state = Upload;
                break;
            case 2:
                state = Download;
                break;
            default:
                state = null;
                break;
        }
        return state;
    }
}
