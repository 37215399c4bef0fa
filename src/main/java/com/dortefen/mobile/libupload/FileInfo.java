package com.dortefen.mobile.libupload;

/**
 * What MisUploader keeps for a file path: the WOS task id of its upload.
 */
class FileInfo {
    private final String taskId;

    FileInfo(String taskId) {
        this.taskId = taskId;
    }

    String getTaskId() {
        return taskId;
    }
}
