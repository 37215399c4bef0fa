/*
 * Downloads remote images and videos into a shared local folder and reports the saved path or a
 * failure through a SaveImageCallback. Each download first checks whether a usable local copy
 * already exists, either a `file` URL or a file already saved in the folder; if so, it reports
 * that path at once and skips the network. Images are fetched with Glide as a file, copied to a
 * name derived from the URL's MD5 hash, and optionally announced to the media scanner. Videos go
 * through MisDownloader under a name built from the caller's name and id.
 */
package com.dortefen.mobile.imageviewer.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.SDCardUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imageviewer.util.cache.GlideCacheUtil;
import com.dortefen.mobile.libdownloader.DownloadUtil;
import com.dortefen.mobile.libdownloader.MisDownloader;
import com.dortefen.mobile.libdownloader.OnProgressListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.devilsen.czxing.thread.ExecutorUtil;

class SaveImageUtil {

    private static final String TAG = "SaveImageUtil";

    /**
     * Default target folder, replaced in the static block below by any non-empty folder stored in
     * preferences.
     */
    static String imageFolder = SDCardUtils.getSDCardPath() + "mis/img/";
    static final String IMAGE_FOLDER_KEY = "sp_image_folder";

    static {
        // Runs once when the class loads, so a preference written later has no effect until
        // imageFolder is reassigned.
        String sImageFolder = SpHelper.getInstance().getString(IMAGE_FOLDER_KEY);
        if (!TextUtils.isEmpty(sImageFolder)) {
            imageFolder = sImageFolder;
        }
    }

    /**
     * Returns the absolute target path when the image still has to be downloaded. It returns null
     * when there is nothing to do: either the URL is empty, or the file already exists, in which
     * case the callback has already received its path.
     */
    private static String resolveCachedFile(String imgUrl, final SaveImageCallback callback) {
        if (TextUtils.isEmpty(imgUrl)) return null;

        // The name is the MD5 of the full URL plus the suffix FileUtil derives from it, so the
        // same URL always maps to the same file.
        String imageType = SaveImageUtil.getLocalFileName(imgUrl);

        File cacheDir = new File(imageFolder, imageType);
        if (cacheDir.exists()) {
            if (callback != null) {
                callback.onSuccess(cacheDir.getAbsolutePath());
            }
            return null;
        }

        return cacheDir.getAbsolutePath();
    }

    /**
     * Same null-means-handled contract as resolveCachedFile, but the file name is supplied by the
     * caller instead of being derived from the URL.
     */
    private static String resolveNamedFile(String imgUrl, String fileName,final SaveImageCallback callback) {
        if (TextUtils.isEmpty(imgUrl)) return null;

        File cacheDir = new File(imageFolder, fileName);
        if (cacheDir.exists()) {
            if (callback != null) {
                callback.onSuccess(cacheDir.getAbsolutePath());
            }
            return null;
        }

        return cacheDir.getAbsolutePath();
    }


    /**
     * Returns null only when a `file` URL points to an existing file, after reporting that path to
     * the callback. Every other case returns an empty string, including a null URL or a missing
     * local file, so the caller goes on to the cache check and the download.
     */
    private static String resolveFileUri(String imgUrl, final SaveImageCallback callback) {
        if (imgUrl != null && imgUrl.startsWith("file")) {
            File cacheDir = new File(imgUrl.replace("file://", ""));
            if (cacheDir.exists()) {
                if (callback != null) {
                    callback.onSuccess(cacheDir.getAbsolutePath());
                }
                return null;
            }
        }

        return "";
    }

    /**
     * 下载并保存图片到本地
     *
     * @param needScanFile 是否要掃描文件，让mtp获知
     */
    public static void downloadImage(Context context, final String imgUrl,
                                     final boolean needScanFile,
                                     final SaveImageCallback callback) {

        // The local-file check comes before the folder check, so an existing `file` URL is
        // reported as-is and never copied into imageFolder.
        if (resolveFileUri(imgUrl, callback) == null)
            return;

        String filePathStr = resolveCachedFile(imgUrl, callback);

        // An empty URL also yields null here, so the method returns without calling the callback
        // at all.
        if (filePathStr == null)
            return;
        final String filePath = filePathStr;

        // Glide downloads into its own cache file; onResourceReady then copies that file to
        // filePath.
        Glide.with(context)
                .asFile()
                .load(imgUrl)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource,
                                                @Nullable Transition<? super File> transition) {
                        saveFileAndScan(context, filePath, resource, needScanFile, callback);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
    }

    /**
     * 下载视频并保存到本地
     */
    public static void downloadVideo(final Context context, String imgUrl,String name,String id,
                                     final boolean needScanFile, final SaveImageCallback callback) {
        // The file name is the name without its extension, then "video" plus id, then the
        // extension as FileUtils returns it. For example, name "clip.mp4" with id "7" gives "clip"
        // + "video7" + that extension. If name is empty, only "video7" remains.
        String video="video"+id;
        String n1=FileUtils.getFileNameNoExtension(name);
        String n2=FileUtils.getFileExtension(name);
        String fileName="";
        if(!TextUtils.isEmpty(n1)){
            fileName=fileName+n1;
        }
        fileName=fileName+video;
        if(!TextUtils.isEmpty(n2)){
            fileName=fileName+n2;
        }
        // An existing file is reported through the callback and the download is skipped.
        final String filePath = resolveNamedFile(imgUrl,fileName,callback);

        if (filePath == null)
            return;
        String name2 = DownloadUtil.getFileName(imgUrl);
        // Setup runs on every call, before getInstance is used.
        MisDownloader.setup(BaseApplication.getAppContext());
        MisDownloader.getInstance().startDownloadVideo(imgUrl, filePath, name2, true, new OnProgressListener() {
            @Override
            public void start() {

            }

            @Override
            public void pending() {

            }

            @Override
            public void progress(int progress, int total) {

            }

            @Override
            public void retry() {

            }

            @Override
            public void paused() {

            }

            @Override
            public void error(String message, Throwable e) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void completed() {
                // Saving the finished video happens on the IO executor. The success callback is
                // posted back to the UI thread only after FileUtil.saveVideo returns.
                ExecutorUtil.getIOExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        File video = new File(filePath);
                        FileUtil.saveVideo(BaseApplication.getAppContext(), video);

                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(filePath);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 保存文件，需要时scan文件让MTP获知
     *
     * @param localPath    文件最终保存的path
     * @param src          glide提供的文件
     * @param saveCallback 保存的消息回调
     */
    private static void saveFileAndScan(Context context, String localPath, File src, boolean scanFile, SaveImageCallback saveCallback) {
        // The media scan happens only when the copy reports success; reporting the outcome to the
        // callback is left to FileUtil.copyFile.
        if (FileUtil.copyFile(localPath, src, saveCallback)) {
            if (scanFile) {
                scanMediaFile(context, localPath);
            }
        }
    }

    /**
     * 将bytes保存到本地
     *
     * @param context      上下文
     * @param localPath    文件最终保存的path
     * @param b            bytes
     * @param saveCallback 保存的消息回调
     */
    private static void saveBytesAndScan(Context context, String localPath, byte[] b, boolean scanFile, SaveImageCallback saveCallback) {
        // When scanFile is set, the saved bytes are handed to FileUtil.saveImage instead of being
        // broadcast through scanMediaFile.
        if (FileUtil.saveBytes(localPath, b, saveCallback)) {
            if (scanFile) {
                FileUtil.saveImage(context, new File(localPath));
            }
        }
    }

    /**
     * 检测图片本地文件是否存在
     *
     * @param imgUrl 图片地址
     */
    static boolean isImageCached(String imgUrl) {
        // A null from either resolver means a local copy exists, because neither is given a
        // callback here.
        if (resolveFileUri(imgUrl, null) == null) {
            return true;
        }
        // resolveCachedFile 基于本文件，判断是否存在
        return resolveCachedFile(imgUrl, null) == null;
    }


    public static String getLocalFileName(String url) {
        return FileUtil.md5(url) + FileUtil.getSuffix(url);
    }

    /**
     * The lookup in Glide's disk cache runs on the IO scheduler, and the answer reaches the
     * callback on the main thread.
     */
    static boolean checkImageExists(final Context context, final String url, final ImageExistsCallback callback) {
        // 新线程获取，避免阻塞
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File file = GlideCacheUtil.getCacheFile(context, url);
                // A null cache file means no Glide entry exists for the URL, which is reported as
                // false.
                if (file == null) {
                    emitter.onNext(false);
                } else {
                    emitter.onNext(file.exists());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (callback != null) {
                            callback.exists(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The return value is always false; the real answer arrives only through callback.exists.
        return false;
    }

    /**
     * 让MTP发现该文件
     */
    private static void scanMediaFile(Context context, String filePath) {
        File file = new File(filePath);
        // The broadcast asks the system media scanner to index this single file, so it becomes
        // visible over MTP.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }


}
