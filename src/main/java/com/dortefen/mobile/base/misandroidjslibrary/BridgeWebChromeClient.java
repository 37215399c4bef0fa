/*
 * Handles WebView file-upload requests: it asks for storage, camera and microphone permissions,
 * then launches either a direct capture intent or a chooser. The picked or captured Uri is then
 * handed back to the page. The legacy openFileChooser overloads store a single-Uri callback, while
 * onShowFileChooser stores the array callback; each path sets the accept type and media flags
 * before openImageChooserActivity starts the activity. The host activity must forward its results
 * to onActivityResult, which answers whichever callback is pending and then clears it.
 * mCameraFilePath, set whenever a camera or video intent is built, is the fallback result when the
 * returned intent carries no data.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class BridgeWebChromeClient extends WebChromeClient {
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results with any
     * other code.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1002;

    protected BridgeWebView mWebView;

    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String ALL = "*/*";

    /**
     * Callback for the older single-file path; it is set to null once it has been answered.
     */
    public ValueCallback<Uri> uploadMessage;

    /**
     * Callback for onShowFileChooser; when both callbacks are set, onActivityResult answers this
     * one.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Set by chooserParamsToType or handleAcceptType and read when intents are built; the flags
     * are fields, so a value from an earlier request stays until it is overwritten.
     */
    boolean isFileChooseContainVideo = false;
    boolean isFileChooseContainImage = false;
    boolean isFileChooseContainAudio = false;

    /**
     * Accept type of the latest request, kept so that onPermissionsGranted can rebuild the same
     * intent.
     */
    private String acceptTypes = null;
    private boolean isCaptureEnable = false;

    public BridgeWebChromeClient(BridgeWebView bridgeWebView) {
        mWebView = bridgeWebView;
    }

    /**
     * Absolute path the last camera or video intent was told to write to; building either intent
     * sets it as a side effect.
     */
    public String mCameraFilePath;

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.uploadMessage = valueCallback;
        openImageChooserActivity(null);
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        this.uploadMessage = valueCallback;
        // handleAcceptType calls toLowerCase, so acceptType must be non-null here.
        String handledAcceptType = handleAcceptType(acceptType);
        openImageChooserActivity(handledAcceptType);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.uploadMessage = valueCallback;
        // Any non-empty capture value turns on direct capture instead of the chooser.
        isCaptureEnable = !TextUtils.isEmpty(capture);
        String handledAcceptType = handleAcceptType(acceptType);
        openImageChooserActivity(handledAcceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        this.uploadMessageAboveL = filePathCallback;
        isCaptureEnable = fileChooserParams.isCaptureEnabled();
        openImageChooserActivity(chooserParamsToType(fileChooserParams));
        // Returning true tells WebView that the callback will be answered, either by
        // onActivityResult or by the cancel handler.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location access to every origin, and the third argument false means the decision
        // is not retained.
        callback.invoke(origin, true, false);
    }

    private void openImageChooserActivity(String acceptType) {
        acceptTypes = acceptType;
        try {
            // The cast requires the WebView's context to be an Activity; if it is not, the
            // exception is caught and printed and the pending callback receives no answer.
            DynamicPermissionManager.from((Activity) mWebView.getContext())
                    .request(Permission.WRITE_STORAGE.INSTANCE, Permission.CAMERA.INSTANCE, Permission.MICAROPHONE.INSTANCE)
                    .showDefaultRationaleView("权限提示", "此功能需要您授权存储权限、拍照权限、录音权限，才能使用拍照、选择图片、录音功能")
                    .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                    .granted(new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean granted) {
                            try {
                                ((Activity) mWebView.getContext()).startActivityForResult(BridgeWebChromeClient.this.createOpenableIntent(acceptType), FILE_CHOOSER_RESULT_CODE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    })
                    .cancel(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // On cancel, both callbacks receive null and are cleared, which lets
                            // the page start another file request.
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(null);
                                uploadMessageAboveL = null;
                            }
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                            return null;
                        }
                    })
                    .checkPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE) {
            return;
        }
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        // The intent's data is used only when the result is RESULT_OK; a cancelled result leaves
        // it null.
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        // The array callback goes through its own handler so that multi-select ClipData can be
        // returned.
        if (null != uploadMessageAboveL) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (uploadMessage != null) {

            // A camera app writes to EXTRA_OUTPUT and may return no data, so the saved path
            // becomes the result, but only on RESULT_OK.
            if (result == null && resultCode == Activity.RESULT_OK && mCameraFilePath != null) {
                result = Uri.fromFile(new File(mCameraFilePath));
            }

            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When both ClipData and a data string are present, the single data string
                // replaces the list; for example, three ClipData items plus a data string yield a
                // one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // The saved camera path is used only when the result is RESULT_OK and nothing else was
            // returned; a cancelled result sends null to the page.
            if (results == null && mCameraFilePath != null) {
                results = new Uri[]{Uri.fromFile(new File(mCameraFilePath))};
            }
        }


        // The callback is answered once and then cleared; null tells the WebView that no file was
        // chosen.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;

    }

    private String chooserParamsToType(FileChooserParams fileChooserParams) {
        StringBuilder acceptType = new StringBuilder();

        if (fileChooserParams != null) {
            String[] types = fileChooserParams.getAcceptTypes();
            isFileChooseContainVideo = containStr(types, VIDEO);
            isFileChooseContainImage = containStr(types, IMAGE);
            isFileChooseContainAudio = containStr(types, AUDIO);

            if (types != null && types.length > 0) {
                if (types.length >= 2) {
                    acceptType.append(ALL);
                } else {
                    String type = types[0];
                    if (type.split(",").length >= 2 || type.split(";").length >= 2) {
                        acceptType.append(ALL);
                    } else if (type.contains("/")) {
                        acceptType.append(type);
                    } else if (type.startsWith(".")) {
                        String mimeType = FileUtil.getMIMETypeBySuffix(type);
                        acceptType.append(mimeType);
                    } else if (!TextUtils.isEmpty(type)) {
                        acceptType.append(type + "/*");
                    }
                }
            }
        }

        return acceptType.toString();
    }

    /**
     * capture 启用时直接打开拍摄/录制, 否则弹出选择器.
     */
    private Intent createOpenableIntent(String acceptType) {
        Intent intent = null;
        if (isCaptureEnable) {
            intent = createCaptureIntent(acceptType);
        } else {
            intent = createChooserIntent(acceptType);
        }
        return intent;
    }

    private Intent createCaptureIntent(String acceptType) {
        Intent intent;
        if (isFileChooseContainVideo) {
            intent = createVideoIntent();
        } else if (isFileChooseContainImage) {
            intent = createCameraIntent();
        } else if (isFileChooseContainAudio) {
            intent = createAudioIntent();
        } else {
            intent = createDefaultIntent(acceptType);
        }
        return intent;
    }

    private boolean containStr(String[] types, String str) {
        boolean ret = false;
        if (types == null || types.length <= 0 || str == null) {
            ret = false;
        } else {
            for (int i = 0; i < types.length; i++) {
                String type = types[i];
                if (type.contains(str) || type.contains(ALL)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    private Intent createChooserIntent(String acceptType) {
        List<Intent> intentList = new ArrayList<>();
        // For a non-empty type, the chooser gets one extra capture entry per set media flag; for
        // an empty type, it gets only a camera entry.
        if (!TextUtils.isEmpty(acceptType)) {

            if (isFileChooseContainVideo) {
                Intent intent = createVideoIntent();
                intentList.add(intent);
            }
            if (isFileChooseContainImage) {
                Intent intent = createCameraIntent();
                intentList.add(intent);
            }
            if (isFileChooseContainAudio) {
                Intent intent = createAudioIntent();
                intentList.add(intent);
            }
        } else {
            //支持照相
            Intent intent = createCameraIntent();
            intentList.add(intent);
        }

        Intent openableIntent = new Intent(Intent.ACTION_CHOOSER);
        //插入图像捕捉选项到初始intent列表, 把默认intent:打开文件, 传递给选择器简化操作步骤.
        openableIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Intent[intentList.size()]));
        // The GET_CONTENT intent, filtered by acceptType, is the chooser's main target; the
        // capture intents are listed alongside it.
        Intent defaultIntent = createDefaultIntent(acceptType);
        openableIntent.putExtra(Intent.EXTRA_INTENT, defaultIntent);
        openableIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return openableIntent;
    }

    /**
     * 创建默认的打开文件intent. 限制文件选择类型为 acceptType
     *
     * @param acceptType
     * @return
     */
    private Intent createDefaultIntent(String acceptType) {
        Intent defaultIntent = new Intent(Intent.ACTION_GET_CONTENT);
        defaultIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!TextUtils.isEmpty(acceptType)) {
            defaultIntent.setType(acceptType);
        } else {
            defaultIntent.setType(ALL);
        }
        return defaultIntent;
    }


    private String handleAcceptType(String acceptType) {
        // Lowercased so that IMAGE/PNG matches the lowercase constants. The audio flag is not set
        // here, so it keeps any earlier value.
        String ret = acceptType.toLowerCase();
        if (!TextUtils.isEmpty(ret)) {
            isFileChooseContainVideo = ret.contains(VIDEO) || ret.contains(ALL);
            isFileChooseContainImage = ret.contains(IMAGE) || ret.contains(ALL);
        }

        return ret;
    }

    /**
     * 本地录制 capture=microphone ACTION_MEDIA_AUDIO
     */
    private Intent createAudioIntent() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * 打开系统摄像头 capture=camera
     *
     * @return
     */
    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The cache directory is created if it does not exist before its path is given to the
        // camera app.
        File externalDataDir = new File(FileUtil.getImageCachePath(mWebView.getContext().getApplicationContext()));

        if (!externalDataDir.exists()) {
            externalDataDir.mkdirs();
        }

        // currentTimeMillis gives each capture a distinct name, unless two captures start in the
        // same millisecond.
        String picName = System.currentTimeMillis() + ".jpg";
        mCameraFilePath = externalDataDir.getAbsolutePath() + File.separator + picName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File cameraFile = new File(mCameraFilePath);
            Uri uri = FileProvider.getUriForFile(mWebView.getContext(), mWebView.getContext().getPackageName() + ".fileprovider", cameraFile);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }

        return intent;
    }

    /**
     * 打开系统录像机 capture= camcorder ACTION_VIDEO_CAPTURE
     */
    private Intent createVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File externalDataDir = new File(FileUtil.getImageCachePath(mWebView.getContext().getApplicationContext()));

        if (!externalDataDir.exists()) {
            externalDataDir.mkdirs();
        }
        String videoName = "VID_" + System.currentTimeMillis() + ".mp4";
        mCameraFilePath = externalDataDir.getAbsolutePath() + File.separator + videoName;
        // Hints for the front camera, a 60-second limit and high quality; camera apps are free to
        // ignore these extras.
        intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("android.intent.extra.durationLimit", 60);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File videoFile = new File(mCameraFilePath);
            Uri uri = FileProvider.getUriForFile(mWebView.getContext(), mWebView.getContext().getPackageName() + ".fileprovider", videoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }
        return intent;
    }

    /**
     * Relaunches the saved request only while a callback is still pending; requestCode and perms
     * are not consulted.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (null != uploadMessageAboveL || uploadMessage != null) {
            try {
                ((Activity) mWebView.getContext()).startActivityForResult(createOpenableIntent(acceptTypes), FILE_CHOOSER_RESULT_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
