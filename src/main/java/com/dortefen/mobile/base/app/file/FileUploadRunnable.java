package com.dortefen.mobile.base.app.file;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.file.sigin.FileGetSign;
import com.dortefen.mobile.base.common.callback.IProgressCallBack;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.fileupload.FileUploaderHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads one file in two steps: fetch an upload sign, then start the upload through
 * FileUploaderHelper. Progress sent to the model's callback is throttled to about one call per
 * second.
 */
public class FileUploadRunnable extends FileRunnable implements IProgressCallBack, IRequestCallBack {

    /**
     * Static, so the one-second throttle and the pending flag are shared by every upload instance,
     * while the snapshot fields below belong to each instance.
     */
    private static long lastUpdateTime = System.currentTimeMillis();
    private static final int PERIOD = 1000;
    private static boolean updateFlag = false;

    private Boolean mRunnableLock = false;

    private String requestID;
    private long bytesWrite; // 上传大小
    private long contentLength; // 总大小
    private boolean done; // 上传是否完成

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so construct it
     * on a thread that has one. Delayed progress is delivered on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Delivers the most recently saved snapshot, then clears the flag so the next update
            // can be scheduled.
            IProgressCallBack pcb = mModel.getProgressCallBack();
            if (pcb != null) {
                pcb.onProgress(requestID, bytesWrite, contentLength, done);
                updateFlag = false;
                lastUpdateTime = System.currentTimeMillis();
            }
            return true;
        }
    });

    public FileUploadRunnable(String processName, FileModel model) throws Exception {
        super(processName, model);
        this.mRequestID = "upload.file";
    }

    @Override
    public boolean cancel() {
        // Order: mark cancelled, stop the transfer, drop the task from the helper, then report.
        // onFail keeps the Cancel state and does not write the model back to the DB.
        setState(FileTaskState.Cancel);
        FileUploaderHelper.getInstance().cancelTask();
        FileRunnableHelper.getInstance().remove(mModel);// 移除
        onFail("uploadFile", "-1", "上传已取消", null);
        return super.cancel();
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFail(String action, String errorCode, String errorMessage, HashMap hashMap) {
        // With no model or request callback, nothing happens: the state is not changed and nothing
        // is persisted. A cancelled task stays Cancel and out of the DB.
        if (mModel == null || mModel.getRequestCallBack() == null) {
            return;
        }
        if (mModel.getState() != FileTaskState.Cancel) {
            setState(FileTaskState.Error);
            FileRunnableHelper.getInstance().putInDB(mModel);// 持久化
        }
        mModel.getRequestCallBack().onFail(action, errorCode, errorMessage, hashMap);
    }

    @Override
    public void onPause() {
        setState(FileTaskState.Pause);
    }

    @Override
    public void onProgress(String action, long process, long fullProcess, boolean isLastOne) {
        // Without a progress callback, the throttle state is left untouched.
        if (mModel == null) {
            return;
        }
        IProgressCallBack pcb = mModel.getProgressCallBack();
        if (pcb == null) {
            return;
        }
        updateProgress(action, process, fullProcess, isLastOne);
    }

    @Override
    public void onSuccess(String action, Object object, HashMap hashMap) {
        if (mModel == null || mModel.getRequestCallBack() == null) {
            return;
        }
        setState(FileTaskState.Success);
        FileRunnableHelper.getInstance().remove(mModel);// 移除
        mModel.getRequestCallBack().onSuccess(action, object, hashMap);
    }

    @Override
    public void run() {
        try {
            setState(FileTaskState.Running);

            // Returns with the state still Running; no callback fires.
            if (mModel == null) {
                return;
            }

            final File file = new File(mModel.getPath());
            // A directory is rejected like a missing file.
            if (!file.exists() || file.isDirectory()) {
                onFail(this.mRequestID, "-1", "文件不存在", null);
                return;
            }

            final String type = mModel.getType();

            IRequestCallBack sigCallBack = new IRequestCallBack() {
                @Override
                public void onFail(String action, String errorCode, String errorMessage, HashMap hashMap) {
                    // Failures for any other action are ignored.
                    if ("getFileSign".equals(action)) {
                        FileUploadRunnable.this.onFail(mRequestID, "-1", "获取签名失败", null);
                        return;
                    }
                }

                @Override
                public void onSuccess(String action, Object object, HashMap hashMap) {
                    if ("getFileSign".equals(action)) {
                        String sign = (String) object;

                        // initTask comes before setSign, so the sign is set on the task that will
                        // upload.
                        FileUploaderHelper.getInstance().initTask().setSign(sign);
                        // An empty type uploads as other. A non-empty type is compared with the
                        // string form of a FileType value; a type matching neither Video nor Audio
                        // starts no upload and is reported as a failure.
                        if (TextUtils.isEmpty(type))
                            FileUploaderHelper.getInstance().uploadOther(mRequestID, file, FileUploadRunnable.this, FileUploadRunnable.this);
                        else {
                            if (type.equals(FileType.Video.value() + "")) {
                                FileUploaderHelper.getInstance().uploadVideo(mRequestID, file, FileUploadRunnable.this, FileUploadRunnable.this);
                            } else if (type.equals(FileType.Audio.value() + "")) {
                                FileUploaderHelper.getInstance().uploadAudio(mRequestID, file, FileUploadRunnable.this, FileUploadRunnable.this);
                            } else {
                                FileUploadRunnable.this.onFail(mRequestID, "-1", "文件类型不支持", null);
                            }
                        }
                    }
                }
            };

            FileGetSign sig = new FileGetSign(sigCallBack);
            ParamsArrayList paramsArrayList = new ParamsArrayList();
            paramsArrayList.addString("clientType", "android.phone");
            // The action "getFileSign" must match the checks in sigCallBack, or neither branch
            // runs.
            sig.execute("getFileSign", "FileUploadRunnable", null, paramsArrayList);
        }catch (Exception e){
            onFail(this.mRequestID, "-1", "异常："+ e.getMessage(), null);
        }
    }

    /**
     * Sends at once if no delivery is pending and more than 1000 ms have passed since the last
     * delivery. Otherwise saves the values and, if no delivery is pending, schedules one for 1000 ms
     * later. Calls made while one is pending replace the saved values, including one with isLastOne
     * true. Example: the last send was at t=0; a call at 200 is saved; a call at 500 replaces it and
     * is sent at 1200.
     */
    public void updateProgress(String action, long process, long fullProcess, boolean isLastOne) {
        long currentTimeMillis = System.currentTimeMillis();

        if (!updateFlag && currentTimeMillis - lastUpdateTime > 1000) {
            mModel.getProgressCallBack().onProgress(action, process, fullProcess, isLastOne);
            lastUpdateTime = System.currentTimeMillis();
        } else {
            requestID = action;
            bytesWrite = process;
            contentLength = fullProcess;
            done = isLastOne;

            if (!updateFlag) {
                updateFlag = true;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}
