/*
 * Singleton that links FileModel objects to the greenDAO File table. initTask rebuilds stored
 * upload or download tasks for the user saved under "userTag" in SpHelper. It wraps each row in a
 * runnable and a FileAsyncTask, keyed by file id. putInDB and remove validate their input, convert
 * models to beans and hand the write to a new AsyncSession. The outcome reaches the caller's
 * IRequestUICallBack later through MyAsyncOperationListener, while invalid input is reported as a
 * failure at once.
 */
package com.dortefen.mobile.base.app.file;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.File;
import com.dortefen.mobile.base.dbcenter.db.dao.FileDao;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class FileRunnableHelper {

    private static FileRunnableHelper mInstance;

    private FileRunnableHelper() {

    }

    public static FileRunnableHelper getInstance() {
        if (mInstance == null) {
            synchronized (FileRunnableHelper.class) {
                if (mInstance == null) {
                    mInstance = new FileRunnableHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * A failure carries only the request id and passes null for the other three arguments. With a
     * null callback, both report methods do nothing.
     */
    private void reportError(String requestID, final IRequestUICallBack callBack) {
        if (callBack != null) {
            callBack.onFail(requestID, null, null, null);
        }
    }

    private void reportSuccess(String requestID, Object result, final IRequestUICallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess(requestID, result, null);
        }
    }


    public HashMap<String, FileAsyncTask> initDownloadTask(IActionCallBack actionCallBack) {
        return initTask(FileTaskOperate.Download.value(), actionCallBack);
    }

    /**
     * Returns an empty map, not null, when no user id is stored or no rows match. Rows are
     * selected by both user id and operate code, so a user's uploads and downloads stay separate.
     * If a runnable's constructor throws, the exception is printed and that row is skipped. Every
     * task gets an empty tag, and a later row with the same id replaces an earlier one in the map.
     */
    public HashMap<String, FileAsyncTask> initTask(int fileTaskOperate, IActionCallBack actionCallBack) {
        String userID = SpHelper.getInstance(BaseApplication.getAppContext()).getString("userTag", "");
        HashMap<String, FileAsyncTask> taskMap = new HashMap<>();
        if (!TextUtils.isEmpty(userID)) {
            List<File> fileList = DaoManager.getDaoSession(BaseApplication.getAppContext()).getFileDao().queryBuilder().where(FileDao.Properties.UserID.eq(userID), FileDao.Properties.Operate.eq(fileTaskOperate)).list();
            List<FileModel> models = FileModel.toFileModel(fileList);
            if (models != null && models.size() > 0) {
                for (FileModel model : models) {
                    FileRunnable runnable = null;
                    try {
                        if (fileTaskOperate == FileTaskOperate.Download.value()) {
                            runnable = new FileDownloadRunnable("", model);
                        } else if (fileTaskOperate == FileTaskOperate.Upload.value()) {
                            runnable = new FileUploadRunnable("", model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (runnable != null) {
                        FileAsyncTask task = new FileAsyncTask("", runnable, actionCallBack);
                        taskMap.put(model.getId(), task);
                    }
                }
            }
        }
        return taskMap;
    }

    public HashMap<String, FileAsyncTask> initUploadTask(IActionCallBack actionCallBack) {
        return initTask(FileTaskOperate.Upload.value(), actionCallBack);
    }


    /**
     * Convenience overloads that use an empty request id and no callback, so the outcome is not
     * reported.
     */
    public void putInDB(FileModel fileModel) {
        putInDB("", fileModel, null);
    }

    public void remove(FileModel fileModel) {
        remove("", fileModel, null);
    }


    public void putInDB(List<FileModel> fileModelList) {
        putInDB("", fileModelList, null);
    }

    /**
     * The call returns before the delete runs. Success or failure is delivered later by the
     * listener, and only when a callback was given.
     */
    public void remove(String requestID, FileModel fileModel, final IRequestUICallBack callBack) {
        File file = null;
        if (fileModel == null || TextUtils.isEmpty(fileModel.getId())) {
            reportError(requestID, callBack);
        } else {
            file = fileModel.toFile();
            if (file != null) {
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    session.setListener(new MyAsyncOperationListener(requestID, callBack));
                }
                session.delete(file);
            } else {
                reportError(requestID, callBack);
            }
        }
    }

    /**
     * insertOrReplace keeps one row per file id, so saving a task again overwrites its row. The
     * state change below applies only to the bean copy; the model keeps its in-memory state.
     */
    public void putInDB(String requestID, FileModel fileModel, final IRequestUICallBack callBack) {
        File file = null;
        if (fileModel == null || TextUtils.isEmpty(fileModel.getId())) {
            reportError(requestID, callBack);
        } else {
            file = fileModel.toFile();
            if (file != null) {
                // unfinished tasks are stored as paused
                if (file.getState() < 3) {
                    file.setState(FileTaskState.Pause.value());
                }
                AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
                if (callBack != null) {
                    session.setListener(new MyAsyncOperationListener(requestID, callBack));
                }
                session.insertOrReplace(file);
            } else {
                reportError(requestID, callBack);
            }
        }
    }

    /**
     * Writes all convertible models in a single transaction. Failure is reported at once when the
     * list is null or empty, or when every model has an empty id, because toFile then returns null
     * or an empty list.
     */
    public void putInDB(String requestID, List<FileModel> fileModelList, final IRequestUICallBack callBack) {
        List<File> list = null;
        if (fileModelList != null && fileModelList.size() > 0) {
            list = FileModel.toFile(fileModelList);
        }
        if (list != null && list.size() > 0) {
            AsyncSession session = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
            if (callBack != null) {
                session.setListener(new MyAsyncOperationListener(requestID, callBack));
            }
            session.insertOrReplaceInTx(File.class, list);
        } else {
            reportError(requestID, callBack);
        }
    }


    /**
     * Turns greenDAO's completion event into IRequestUICallBack calls. A successful operation
     * passes its result to onSuccess; any other outcome becomes onFail with only the request id.
     */
    private class MyAsyncOperationListener implements AsyncOperationListener {

        private String requestID;
        private IRequestUICallBack callBack;

        public MyAsyncOperationListener(String requestID, IRequestUICallBack callBack) {
            this.requestID = requestID;
            this.callBack = callBack;
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            if (operation.isCompletedSucessfully()) {
                reportSuccess(requestID, operation.getResult(), callBack);
            } else {
                reportError(requestID, callBack);
            }
        }
    }


}
