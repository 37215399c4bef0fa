/*
 * Holds one upload or download task's state in memory and converts it to and from the persisted
 * File bean. A new task starts Waiting with its id, owner ids and direction. clone copies a model
 * field by field. toFile and the static toFileModel methods map every field except progress and
 * the two callbacks between the model and the database. The list converters drop entries that fail
 * conversion, and they return null rather than an empty list for null or empty input.
 */
package com.dortefen.mobile.base.app.file;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IProgressCallBack;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.dbcenter.db.bean.File;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileModel implements Serializable {

    /**
     * 用户id
     */
    private String userID;

    /**
     * 联系人id
     */
    private String contactID;


    /**
     * 文件id
     */
    private String id;
    /**
     * 来源：1：上传，2下载
     */
    private FileTaskOperate operate;
    /**
     * 文件类型
     */
    private String type;

    /**
     * 本地路径
     */
    private String path;
    /**
     * 服务器路径
     */
    private String url;


    /**
     * 文件名
     */
    private String name;

    /**
     * 进度
     */
    private int progress;

    /**
     * 任务状态
     */
    private FileTaskState state;

    /**
     * Start and end times default to 0 rather than null, so a new model writes 0 to the database
     * until setStartTime or setEndTime is called.
     */
    private Long startTime = 0L;

    private Long endTime = 0L;


    /**
     * toFile does not copy the callbacks, so a model rebuilt by toFileModel starts with none.
     * clone shares the same callback objects with its source.
     */
    private IRequestCallBack mRequestCallBack;

    private IProgressCallBack mProgressCallBack;


    /**
     * For Upload, filePath becomes the local path; for Download, it becomes the server url. For
     * any other operate, including null, neither field is set.
     */
    public FileModel(String id, String filePath, FileTaskOperate fileOperate, String userID, String contactID) {
        this.id = id;
        if (fileOperate == FileTaskOperate.Upload) {
            path = filePath;
        } else if (fileOperate == FileTaskOperate.Download) {
            url = filePath;
        }
        operate = fileOperate;
        this.userID = userID;
        this.contactID = contactID;
        state = FileTaskState.Waiting;
    }

    /**
     * Shallow copy: strings, enums and callbacks are the same references as in the source. The
     * constructor receives url, but the assignments that follow set path and url from the source,
     * so the copy matches it. Returns null for a null source.
     */
    public static FileModel clone(FileModel fileModel) {
        FileModel model = null;
        if (fileModel != null) {
            model = new FileModel(fileModel.id, fileModel.url, fileModel.operate, fileModel.userID, fileModel.contactID);
            model.path = fileModel.path;
            model.url = fileModel.url;
            model.name = fileModel.name;
            model.type = fileModel.type;
            model.progress = fileModel.progress;
            model.state = fileModel.state;
            model.startTime = fileModel.startTime;
            model.endTime = fileModel.endTime;

            model.mRequestCallBack = fileModel.mRequestCallBack;
            model.mProgressCallBack = fileModel.mProgressCallBack;
        }
        return model;
    }

    /**
     * Models with an empty id make toFile return null and are skipped, so the result can be
     * shorter than the input.
     */
    public static List<File> toFile(List<FileModel> modelList) {
        List<File> list = null;
        if (modelList != null && modelList.size() > 0) {
            list = new ArrayList<>();
            for (FileModel model : modelList) {
                File file = model.toFile();
                if (file != null) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a null bean or one with an empty id. Operate and state are rebuilt from
     * their stored int codes; FileTaskOperate.valueOf gives null for codes other than 1 and 2.
     * Progress is neither written by toFile nor read here, so it stays 0.
     */
    public static FileModel toFileModel(File file) {
        FileModel fileModel = null;
        if (file != null && !TextUtils.isEmpty(file.getId())) {
            FileTaskOperate fileOperate = FileTaskOperate.valueOf(file.getOperate().intValue());
            String userId = file.getUserID();
            String contactId = file.getContactID();
            String fileId = file.getId();
            fileModel = new FileModel(fileId, fileOperate, userId, contactId);
            fileModel.setUrl(file.getUrl());
            fileModel.setPath(file.getPath());
            fileModel.setName(file.getName());
            fileModel.setType(file.getType());
            fileModel.setState(FileTaskState.valueOf(file.getState().intValue()));
            fileModel.setStartTime(file.getStartTime());
            fileModel.setEndTime(file.getEndTime());
        }
        return fileModel;
    }

    public static List<FileModel> toFileModel(List<File> fileList) {
        List<FileModel> list = null;
        if (fileList != null && fileList.size() > 0) {
            list = new ArrayList<>();
            for (File file : fileList) {
                FileModel model = toFileModel(file);
                if (model != null) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Unlike the five-argument constructor, this one leaves path and url unset; toFileModel fills
     * them from the bean afterwards.
     */
    public FileModel(String id, FileTaskOperate fileOperate, String userID, String contactID) {
        this.id = id;
        operate = fileOperate;
        this.userID = userID;
        this.contactID = contactID;
        state = FileTaskState.Waiting;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public IProgressCallBack getProgressCallBack() {
        return mProgressCallBack;
    }

    public IRequestCallBack getRequestCallBack() {
        return mRequestCallBack;
    }

    public Long getStartTime() {
        return startTime;
    }

    public FileTaskState getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressCallBack(IProgressCallBack progressCallBack) {
        mProgressCallBack = progressCallBack;
    }

    public void setRequestCallBack(IRequestCallBack requestCallBack) {
        mRequestCallBack = requestCallBack;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setState(FileTaskState state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Returns null when id is empty. Otherwise it builds a bean keyed by id and stores state and
     * operate as their int codes from value().
     */
    public File toFile() {
        File file = null;
        if (!TextUtils.isEmpty(id)) {
            file = new File(id);
            file.setUserID(userID);
            file.setContactID(contactID);
            file.setUrl(url);
            file.setPath(path);
            file.setName(name);
            file.setType(type);
            file.setState(state.value());
            file.setOperate(operate.value());
            file.setStartTime(startTime);
            file.setEndTime(endTime);
        }
        return file;
    }


}
