/*
 * Lets a web page pick one image from the device gallery and receive it as base64. onCreate asks
 * for camera and storage permission, and a grant calls choosePhoto, which starts a content picker
 * with request code CHOOSE_PHOTO. The hosting side then delivers the result to onActivityResult.
 * That method turns the returned Uri into a file path, compresses the file asynchronously, and
 * reports base64, file suffix and size through callbackSuccess. Any problem goes to callbackFail
 * with a negative code instead.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.FileUtil;
import com.dortefen.mobile.plugin.weblib.utils.ImageCompress;
import com.dortefen.mobile.plugin.weblib.utils.ImageCompressListener;
import com.dortefen.mobile.plugin.weblib.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Route(path = "meishi://photo/albumForH5")
public class AlbumPlugin extends AbsWebPlugin {

    /**
     * Request code for the picker; onActivityResult ignores results carrying any other code, so
     * both places must use this constant.
     */
    public static final int CHOOSE_PHOTO = 0;
    private static final String TAG = "AlbumPlugin";
    /**
     * Holds the Uri from the most recent picker result; it is overwritten on each result and read
     * only within onActivityResult.
     */
    private Uri fileUri;

    /**
     * Sent when the picker returns anything other than RESULT_OK, which includes backing out
     * without choosing.
     */
    private static final int ERROR_CODE_CANCEL = -102;
    /**
     * Shared by every failure after a successful pick: an empty Uri, a null path, a thrown
     * exception, or a compression error.
     */
    private static final int ERROR_CODE_SYSTEM_ERROR = -103;

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // A result with another request code produces no callback at all.
        if (requestCode == CHOOSE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                fileUri = data.getData();
                String path = "";
                if (fileUri != null && !TextUtils.isEmpty(fileUri.toString())) {
                    try {
                        if (fileUri.toString().startsWith("file:///")) {
                            path = ImageUtils.getRealFilePath(this.activity, fileUri);
                        } else {
                            path = ImageUtils.getPathFromUri(this.activity, data);
                        }
                        // A null path means the Uri resolved to no readable file, so the call
                        // fails with -103 rather than compressing.
                        if (path != null) {
                            // The image is compressed within the screen's width and height, with
                            // 512 as the size argument; the camera plugin caps its own size at the
                            // same value.
                            ImageCompress.compressImageAsync(path,
                                    ScreenUtils.getScreenWidth(BaseApplication.getAppContext()),
                                    ScreenUtils.getScreenHeight(BaseApplication.getAppContext()),
                                    512, new ImageCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(String dstPath) {
                                            // The map always carries imgbase64 and imageType.
                                            // Width and height are added only when exactly two
                                            // dimensions come back, so a failed size read still
                                            // returns the image.
                                            int[] wh = ImageUtils.getImageWidthHeight(dstPath);
                                            HashMap<String, Object> map = new HashMap<>();
                                            map.put("imgbase64", ImageUtils.imageToBase64(dstPath));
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

                    } catch (Exception e) {
                        // Exceptions from path resolution or from starting the compression become
                        // -103 with the same message used for a null path.
                        e.printStackTrace();
                        callbackFail(ERROR_CODE_SYSTEM_ERROR, "选择图片出错");
                    }
                } else {
                    callbackFail(ERROR_CODE_SYSTEM_ERROR, "选择图片出错");
                }
            } else {
                callbackFail(ERROR_CODE_CANCEL, "未选择图片");
            }
        }
    }

    /**
     * The picker opens only after camera and storage are granted. A refusal or a cancel is reported
     * as -101.
     */
    @Override
    public void onCreate(Activity activity, RequestBean requestBean, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        DynamicPermissionManager.from(activity)
                .request(Permission.CAMERA.INSTANCE, Permission.STORAGE.INSTANCE)
                .showDefaultRationaleView("权限提示", "此功能需要您授权存储权限，才能读取相册中的照片")
                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                .granted(new Function1<Boolean, Unit>() {
                    // The Boolean argument is not read; any grant opens the picker.
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        choosePhoto();
                        return null;
                    }
                })
                .denied(new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> deniedList) {
                        callbackFail(-101, "没有存储权限");
                        return null;
                    }
                })
                .cancel(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        callbackFail(-101, "没有存储权限");
                        return null;
                    }
                })
                .checkPermission();

    }
}
