/*
 * Downloads a file named by a web page into the app's cache directory and opens it in an in-app
 * preview. onCreate URL-decodes and parses the request data into a DownLoadFile and checks that
 * the target file name stays inside the cache directory. It then starts the download with
 * MisDownLoadFileUtil. The download callbacks post messages to mHandler, which reports success or
 * failure to the page on the handler's looper thread. A successful download is also opened in
 * FilePreviewActivity.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.plugin.weblib.bean.DownLoadFile;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.filereader.FilePreviewActivity;
import com.dortefen.mobile.plugin.weblib.utils.FileUtil;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;
import com.dortefen.mobile.plugin.weblib.utils.MisDownLoadFileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

@Route(path = "meishi://file/download")
public class DownLoadFilePlugin extends AbsWebPlugin {

    /**
     * Computed once when the class loads and shared by all instances; both the download and
     * checkedFileName use it as the base directory.
     */
    private static String cachePath = FileUtil.getCacheDirectory(BaseApplication.getAppContext(), true).getAbsolutePath();

    private final static int WHAT_SUCCESS = 100;// 下载文件成功
    private final static int WHAT_FAIL = 101;// 下载文件失败
    private final static int WHAT_OPEN_FAIL = 102;// 打开文件失败

    /**
     * Bound to the looper of the thread that constructs the plugin, so download callbacks from
     * other threads reach the page through this handler.
     */
    private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is finishing or destroyed are dropped, and
            // the page gets no callback.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            switch (msg.what){
                case WHAT_SUCCESS:
                    HashMap<String, Object> map = new HashMap<>();
                    // The page receives the code as the string "1", not a number.
                    map.put("code", "1");
                    map.put("message", "下载成功");
                    callbackSuccess(map);
                    break;
                case WHAT_FAIL:
                    // The message's obj holds the text passed to onDownloadFailed.
                    callbackFail(-101, msg.obj.toString());
                    break;
                case WHAT_OPEN_FAIL:
                    Toast.makeText(activity, "不支持的文件格式", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 使用内部文件预览页面打开文档
     */
    private void openFile(File file){

        Intent intent = new Intent(BaseApplication.getAppContext(), FilePreviewActivity.class);
        // The application context is not an activity, so NEW_TASK is required for startActivity to
        // succeed from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filePath", file.getAbsolutePath());
        BaseApplication.getAppContext().startActivity(intent);
    }

    private static String checkedFileName(String fileName) throws IOException {
        if (fileName == null) {
            return null;
        }
        // Canonical paths resolve ".." and symbolic links before the comparison. The target must
        // lie strictly below the base directory: "a.pdf" passes, while "../a.pdf" and an empty
        // name, which resolves to the base itself, throw. A null name is returned unchanged.
        File base = new File(cachePath).getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return fileName;
    }

    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {

        JsonElement data = requestBean.data;
        // When the request has no data, nothing happens and no callback is sent.
        if (data != null) {
            try {
                // The whole JSON text is URL-decoded before parsing; a literal '+' anywhere in it
                // becomes a space.
                String dataStr = URLDecoder.decode(data.toString(), "UTF-8");
                DownLoadFile file = GSonHelper.getGSon().fromJson(dataStr, new TypeToken<DownLoadFile>(){}.getType());
                // A null parse result ends the call without any callback.
                if (file != null){
                    MisDownLoadFileUtil downLoadFileUtil = MisDownLoadFileUtil.get();
                    // The name from renameFile is checked before the download starts, so a
                    // rejected name throws into the catch below and no transfer begins.
                    downLoadFileUtil.download(file.url, file.needCookie, cachePath, checkedFileName(MisDownLoadFileUtil.renameFile(file.url,file.fileName)),
                            new MisDownLoadFileUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(File file) {

                                    Message msg = Message.obtain();
                                    msg.what = WHAT_SUCCESS;
                                    mHandler.sendMessage(msg);
                                    LogUtil.d("DownLoadFilePlugin", "下载成功：" + file.getAbsolutePath());
                                    // The file is opened directly from the download callback,
                                    // alongside the success message posted to the handler.
                                    openFile(file);
                                }

                                @Override
                                public void onDownloading(int progress) {
                                }

                                @Override
                                public void onDownloadFailed(String msg) {
                                    LogUtil.d("DownLoadFilePlugin", "下载失败：" + msg);
                                    Message msg2 = Message.obtain();
                                    msg2.what = WHAT_FAIL;
                                    msg2.obj = msg;
                                    mHandler.sendMessage(msg2);
                                }
                            });
                }
            } catch (Exception e) {
                // Decode, parse, name-check and download-start errors all produce a toast and -101
                // carrying the exception's message.
                e.printStackTrace();
                Toast.makeText(activity, "下载文件失败", Toast.LENGTH_SHORT).show();
                callbackFail(-101, e.getMessage());
            }
        }

    }
}
