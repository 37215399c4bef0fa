/*
 * Takes a photo with the system camera for a web page and returns it as base64. onCreate reads an
 * optional size from the request and asks for camera and write-storage permission. A grant calls
 * selectPicFromCamera, which points the camera at a new timestamped jpg in the image cache and
 * starts it with request code TAKE_PHOTO. onActivityResult compresses that file and returns
 * base64, suffix and dimensions. callbackSuccess and callbackFail are overridden so that every
 * outcome deletes the capture file, and subclasses reuse mTmpFile, imageSize and the error codes.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SDCardUtils;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.FileUtil;
import com.dortefen.mobile.plugin.weblib.utils.ImageCompress;
import com.dortefen.mobile.plugin.weblib.utils.ImageCompressListener;
import com.dortefen.mobile.plugin.weblib.utils.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 调用原生相机
 */
@Route(path = "meishi://photo/takePhoto")
public class AndroidCameraPlugin extends AbsWebPlugin {

    /**
     * Request code tested both here and in ImageCameraUploadPlugin.onActivityResult to recognise
     * the camera result.
     */
    public static final int TAKE_PHOTO = 1;
    private final static int REQUEST_STORAGE_AND_CAMERA_PERMISSION = 110;

    /**
     * Reported when permission is denied or the permission request is cancelled.
     */
    protected static final int ERROR_CODE_NO_CAMERA_PERMISSION = -101;
    /**
     * Reported when the camera returns without RESULT_OK.
     */
    protected static final int ERROR_CODE_CANCEL = -102;
    /**
     * Covers missing storage, no camera app, no capture file and compression errors.
     */
    protected static final int ERROR_CODE_SYSTEM_ERROR = -103;

    /**
     * Defaults to 256 and may be replaced by the request's "size" field; this class caps it at 512
     * when the photo arrives, while ImageCameraUploadPlugin passes it on as parsed.
     */
    protected int imageSize = 256;

    /**
     * Target file for the capture. It is set just before the camera starts, read when the result
     * arrives, and removed by deleteTemFile after each callback.
     */
    protected File mTmpFile;

    private void initImageSize() {
          if (requestBean != null && requestBean.data!=null
          && requestBean.data.isJsonObject()) {
            try {
                // The value is read as a string and then parsed, so both "300" and 300 work. A
                // missing key or non-numeric text throws, the exception is caught, and 256 is
                // kept; for example, {"size":"1024"} gives 1024, which is later capped to 512.
                imageSize = Integer.parseInt(requestBean.data.getAsJsonObject().get("size").getAsString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void selectPicFromCamera() {
        // Without external storage the user sees a toast and the page gets -103 before any camera
        // intent is built.
        if (!SDCardUtils.isSDCardEnable()) {
            Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_SHORT).show();
            callbackFail(ERROR_CODE_SYSTEM_ERROR, "SD卡不存在");
            return;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
        // resolveActivity returns null when no installed app handles image capture, which ends
        // with -103.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            File takeImageDir = new File(FileUtil.getImageCachePath(activity));
            if (!takeImageDir.exists()) {
                takeImageDir.mkdirs();
            }
            // The name comes from the millisecond clock, so successive captures get different
            // files in the cache directory.
            mTmpFile = new File(takeImageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mTmpFile);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                uri = Uri.fromFile(mTmpFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            activity.startActivityForResult(cameraIntent, TAKE_PHOTO);
        } else {
            Toast.makeText(activity, "相机不可用", Toast.LENGTH_SHORT).show();
            callbackFail(ERROR_CODE_SYSTEM_ERROR, "相机不可用");
        }
    }

    /**
     * The file is deleted after the parent reports the failure, so each failure path also removes
     * the capture.
     */
    @Override
    protected void callbackFail(int errorCode, String msg) {
        super.callbackFail(errorCode, msg);
        deleteTemFile();
    }

    /**
     * Deletes the original capture once the result has been handed to the parent; the returned
     * image was already read from the compressed copy at dstPath.
     */
    @Override
    protected void callbackSuccess(HashMap resultMap) {
        super.callbackSuccess(resultMap);
        deleteTemFile();
    }

    /**
     * Exceptions are swallowed so that cleanup can never stop a callback. mTmpFile is not cleared,
     * so repeated calls are harmless.
     */
    protected void deleteTemFile() {
        try {
            if (mTmpFile != null && mTmpFile.exists()) {
                mTmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // With no recorded capture file there is nothing to read, so the result is treated
                // as -103.
                if (mTmpFile != null) {
                    String tFilePath = mTmpFile.getPath();
                    // 压缩图片，发送
                    if (imageSize > 512){
                        imageSize = 512;
                    }
                    ImageCompress.compressImageAsync(tFilePath,
                            ScreenUtils.getScreenWidth(BaseApplication.getAppContext()),
                            ScreenUtils.getScreenHeight(BaseApplication.getAppContext()),
                            imageSize, new ImageCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(String dstPath) {
                                    int[] wh = ImageUtils.getImageWidthHeight(dstPath);
                                    String imgbase64 = ImageUtils.imageToBase64(dstPath);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("imgbase64", imgbase64);
                                    map.put("imageType", FileUtil.getFileSuffix(dstPath));
                                    if (wh != null && wh.length == 2){
                                        map.put("width", wh[0]);
                                        map.put("height", wh[1]);
                                    }
                                    callbackSuccess(map);
                                    map.clear();
                                }

                                @Override
                                public void onError(String error) {
                                    callbackFail(ERROR_CODE_SYSTEM_ERROR, error);
                                }
                            });
                } else {
                    callbackFail(ERROR_CODE_SYSTEM_ERROR, "选择图片出错");
                }
            } else {
                callbackFail(ERROR_CODE_CANCEL, "未选择图片");
            }
        }

    }

    /**
     * The size is parsed before the permission request, so it is already set when the capture
     * result arrives.
     */
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        initImageSize();
        DynamicPermissionManager.from(activity)
                .request(Permission.CAMERA.INSTANCE, Permission.WRITE_STORAGE.INSTANCE)
                .showDefaultRationaleView("权限提示", "此功能需要您授权相机权限以及存储权限，才能正常使用拍照功能并且存储在相册")
                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                .granted(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        selectPicFromCamera();
                        return null;
                    }
                })
                .denied(new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> deniedList) {
                        callbackFail(ERROR_CODE_NO_CAMERA_PERMISSION, "请在应用管理中打开“相机”访问权限！");
                        return null;
                    }
                })
                .cancel(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        callbackFail(ERROR_CODE_NO_CAMERA_PERMISSION, "请在应用管理中打开“相机”访问权限！");
                        return null;
                    }
                })
                .checkPermission();

    }

    /**
     * Only results for code 110 are handled, and only the first grant result decides between
     * opening the camera and failing with -101.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_AND_CAMERA_PERMISSION) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicFromCamera();
            } else {
                Toast.makeText(this.activity, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                callbackFail(ERROR_CODE_NO_CAMERA_PERMISSION, "请在应用管理中打开“相机”访问权限！");
            }
        }
    }
}
