/*
 * Collects user feedback and sends it through the settings request center: an issue type chosen
 * from server-provided tags, text capped by a LengthInputFilter of 100, and optional picked
 * images. onCreate fetches the issue types behind a blocking loading dialog. That request and the
 * later submission both report to one shared callback, which branches on the api name "feedback"
 * or "issueTypes". Submitting checks the type and text, compresses any images with Luban on an
 * RxJava io thread, then calls the feedback endpoint; success closes the page. A separate button
 * zips the local logs and forwards the zip, and onCreate also starts a background upload of
 * today's log.
 */
package com.dortefen.mobile.firmim.logic.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.dortefen.customview.tagview.Tag;
import com.dortefen.customview.tagview.TagView;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.widget.SimpleContentDialog;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.IssueType;
import com.dortefen.mobile.firmim.logic.widget.bubble.GridPhotoLayout;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.view.dialog.LoginLoadingDialog;
import com.dortefen.mobile.plugin.weblib.ui.score.LengthInputFilter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import top.zibin.luban.Luban;

/**
 * Feedback page: issue type, feedback text, images and log sharing.
 */
@Route(path = "mis://setting/feedback")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the request tag to both the feedback and issue-type requests.
     */
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Request code for the Matisse picker; onActivityResult reads only results that carry this
     * code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Retry dialog for a failed issue-type load; it is created once and reused, and its positive
     * button reloads the types.
     */
    private SimpleContentDialog contentDialog;
    /**
     * Non-cancelable progress dialog shared by the issue-type load, submission and log sharing;
     * loadIssueTypes or showLoading creates it on first use.
     */
    private LoginLoadingDialog loadingDialog;

    /**
     * Server-provided issue types; index i matches tag id i and child view i of tagGroup, which
     * onTagSelected relies on.
     */
    private List<IssueType> issueTypes = new ArrayList<>();
    /**
     * Currently highlighted issue type, or null when none is selected; its name is sent as the
     * summary.
     */
    private IssueType selectedIssueType;

    private Toolbar toolbar;
    private TagView tagGroup;
    private EditText contentInput;
    private TextView countText;
    private GridPhotoLayout photoLayout;
    private Button submitButton;

    /**
     * Holds the image-compression subscription so onDestroy can cancel it; it is created in
     * onCreate before any subscription is added.
     */
    private CompositeDisposable disposables;
    /**
     * One callback serves both requests, so apiName must match the first argument passed to
     * feedbackV1 or getFeedBackIssueTypes exactly.
     */
    private IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String apiName, Object object, HashMap passlv) {
            // Both requests show the loading dialog first, so every success path dismisses it.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if ("feedback".equals(apiName)) {
                showBottomToast(FeedbackActivity.this.getApplicationContext(), "您的意见已反馈");
                KeyboardUtils.hideSoftInput(FeedbackActivity.this);
                finish();
            } else if ("issueTypes".equals(apiName)) {
                // Cleared before filling so a retried load does not leave earlier entries in the
                // list.
                issueTypes.clear();
                // The issueTypes response object is cast to a List of IssueType; a different type
                // would throw ClassCastException here.
                issueTypes.addAll((List<IssueType>) object);
                renderIssueTags(issueTypes);
            }
        }

        @Override
        public void onUIThreadFail(String apiName, String errcode, String msg, HashMap
                passlv) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if ("feedback".equals(apiName)) {
                // The server message is shown as is; the page stays open so the user can submit
                // again.
                showBottomToast(FeedbackActivity.this.getApplicationContext(), msg);
            } else if ("issueTypes".equals(apiName)) {
                // Dismissing first means a repeated failure re-shows the existing dialog instead
                // of stacking another.
                if (contentDialog != null && contentDialog.isShowing()) {
                    contentDialog.dismiss();
                }
                if (contentDialog == null) {
                    contentDialog = new SimpleContentDialog(FeedbackActivity.this, 0);

                    // Back and outside taps cannot close it, so the positive button is the way to
                    // leave the dialog.
                    contentDialog.setCancelable(false);
                    contentDialog.setCanceledOnTouchOutside(false);
                    contentDialog.setPositiveListener((dialog, which) -> onRetryConfirmed(dialog, which));
                }

                // Skipped while the activity is finishing, since its window is going away.
                if (!isFinishing()) {
                    contentDialog.show();
                }
            }
        }

        private void onRetryConfirmed(DialogInterface dialog, int which) {
            // Only the positive button retries; loadIssueTypes shows the loading dialog again.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                loadIssueTypes();
            }
        }
    };

    /**
     * Wires the view listeners; it must run after initView has assigned the view fields.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        tagGroup.setOnTagClickListener((tag, position) -> onTagSelected(tag, position));
        photoLayout.setOnImageClickListener(new GridPhotoLayout.OnImageClickListener() {
            @Override
            public void onDeleteClick(int position) {

            }

            @Override
            public void onAddClick() {
                // Opens the image picker after the storage permission check.
                pickImages();
            }
        });
        contentInput.setFilters(new InputFilter[]{new LengthInputFilter(100)});
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence content = s.toString();
                // The counter assumes the same limit of 100 as the filter; for example, typing 12
                // characters shows 12/100.
                countText.setText(content.length() + "/100");
            }
        });
        // Keep the parent from intercepting touches while the input is being dragged
        contentInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false lets the EditText still handle the touch itself for cursor placement
            // and scrolling.
            return false;
        });
    }

    /**
     * Zips the logs in a background task, then posts back to the main thread through the toolbar
     * to hide the loading dialog and either report failure or forward the zip path.
     */
    private void shareLog() {
        showLoading();
        Toast.makeText(FeedbackActivity.this, "日志收集中", Toast.LENGTH_SHORT).show();
        AsyncTaskManager.getInstance().executeTask(
                "compress",
                new MyRunnable("compress") {
                    @Override
                    public void run() {
                        // packageLog2Zip reports through a callback, and the file it passes may be
                        // null or missing, which showLogResult checks.
                        MisLog.packageLog2Zip(logZip -> postLogResult(logZip));
                    }

                    private void postLogResult(File logZip) {
                        // Nothing is posted once the activity is finishing, so the dialog and
                        // views are not touched after exit.
                        if (!isFinishing()) {
                            // toolbar.post moves the UI work from the background task onto the
                            // main thread.
                            toolbar.post(() -> showLogResult(logZip));
                        }
                    }

                    private void showLogResult(File logZip) {
                        hideLoading();
                        if (logZip == null || !logZip.exists()) {
                            Toast.makeText(FeedbackActivity.this, "日志收集失败",
                                           Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The list passed to ForwardActivity holds a single entry, the zip's
                        // absolute path.
                        ForwardActivity.start(FeedbackActivity.this, new ArrayList<String>() {{
                            add(logZip.getAbsolutePath());
                        }});
                    }
                });
    }

    private void showBottomToast(Context context, String msg) {
        int height = ScreenUtils.getScreenHeight(context);
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Example: on a screen 2000 pixels tall the toast sits 500 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, height / 4);
        toast.show();
    }

    /**
     * Sends the issue type as summary and the text as description; attachFiles is added only for a
     * non-empty list, so a submission without images carries no attachment field.
     */
    private void submitFeedback(String summary, String description, List<File> imgs) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("summary", summary);
        params.addString("description", description);
        if (imgs != null && imgs.size() > 0) {
            params.addObject("attachFiles", imgs);
        }
        // The outcome arrives in requestCallback under the api name "feedback".
        AppRequestCenter.getInstance().getSettingCenter().feedbackV1("feedback",
                                                                     TAG, null, params, requestCallback);
    }

    private void loadIssueTypes() {
        ParamsArrayList params = new ParamsArrayList();
        // The request is fired before the dialog is shown; requestCallback dismisses the dialog on
        // either outcome.
        AppRequestCenter.getInstance().getSettingCenter().getFeedBackIssueTypes("issueTypes", TAG, null, params, requestCallback);
        if (loadingDialog == null) {
            loadingDialog = new LoginLoadingDialog.Builder(this).setCancelable(false).create();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Called from asynchronous paths, so it checks both the showing and the finishing state
        // before dismissing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        // The toolbar id comes from a different R class than the other views in this layout.
        toolbar = (Toolbar) findViewById(com.dortefen.mismobile.R.id.toolbar);
        tagGroup = (TagView) findViewById(R.id.tv_group);
        contentInput = (EditText) findViewById(R.id.et_input);
        countText = (TextView) findViewById(R.id.tv_count);
        photoLayout = (GridPhotoLayout) findViewById(R.id.gl_image_add);
        submitButton = (Button) findViewById(R.id.bt_submit);
        findViewById(R.id.share_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLog();
            }
        });
        ActivityUtils.initToolbar(this);
        // getSupportActionBar can return null, hence the check before setting the title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.firmim_main_frag_my_setting_advice);
        }
    }

    private void compressAndSubmit(
            String title,
            String content,
            List<Uri> paths) {
        // The loading dialog shown here is dismissed later by requestCallback or by the
        // compression error handler.
        showLoading();
        // With no images it submits at once with an empty list, which submitFeedback turns into a
        // request without attachFiles.
        if (paths == null || paths.size() <= 0) {
            submitFeedback(title, content, new ArrayList<>());
            return;
        }

        // Compression runs on the io scheduler and submission on the main thread. On an error the
        // loading dialog is hidden, the user is told, and the stream completes empty, so nothing is
        // submitted. The subscription is kept in disposables so onDestroy can cancel it.
        disposables.add(Flowable.just(paths).observeOn(Schedulers.io())
                                .map(this::compressImages).observeOn(AndroidSchedulers.mainThread())
                                .doOnError(
                                        throwable -> {
                                            hideLoading();
                                            showBottomToast(getApplicationContext(), "图片处理失败");
                                        })
                                .onErrorResumeNext(Flowable.empty())
                                .subscribe((imgs) -> submitCompressed(title, content, imgs)
                                ));
    }

    /**
     * After the storage permission is granted, opens Matisse for JPEG, PNG, BMP and WEBP images,
     * with camera capture through a FileProvider authority built from the package name.
     * maxSelectable is the photo grid's remaining slot count, so the picker cannot add more than
     * the grid has room for. Results return to onActivityResult under REQUEST_PICK_IMAGE.
     */
    private void pickImages() {
        DynamicPermissionManager.from(this)
                                .request(Permission.STORAGE.INSTANCE)
                                .showDefaultRationaleView("权限提示",
                                                          "此功能需要您授权存储，才能读取本地相册中图片")
                                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                                .granted(isGranted -> {
                                    Matisse.from(FeedbackActivity.this)
                                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
                                            .theme(R.style.Matisse_Dracula)
                                            .countable(false)
                                            .maxSelectable(photoLayout.getLeftImageCount())
                                            .capture(true)
                                            .captureStrategy(new CaptureStrategy(true, getPackageName() + ".picker2.fileprovider"))
                                            .spanCount(4)
                                            .showSingleMediaType(true)
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .originalEnable(false)
                                            .imageEngine(new GlideEngine())
                                            .setApplyText(R.string.button_apply_default, R.string.button_apply, R.string.button_apply_no_count)
                                            .forResult(REQUEST_PICK_IMAGE);
                                    // The granted callback is a function that must return a value,
                                    // so null is returned.
                                    return null;
                                })
                                .cancel(() -> null)
                                .checkPermission();
    }

    /**
     * Builds one tag per issue type with an id equal to its index, so a tag's position maps
     * straight back into issueTypes; an empty or null list adds an empty tag list and stops.
     */
    private void renderIssueTags(List<IssueType> issueTypes) {
        if (issueTypes == null || issueTypes.size() <= 0) {
            tagGroup.addTags(new ArrayList<Tag>());
            return;
        }

        ArrayList<Tag> tags = new ArrayList<>();
        for (int i = 0; i < issueTypes.size(); i++) {
            IssueType type = issueTypes.get(i);
            Tag tag = new Tag(i, type.getName());
            tag.setRadius(15f);
            tag.setLayoutColor(Color.WHITE);
            tag.setDeletable(false);
            tag.setTagTextColor(
                    getResources().getColor(R.color.color_333333));
            tag.setLayoutColorPress(Color.WHITE);
            tags.add(tag);
        }

        tagGroup.addTags(tags);
        // This pass runs after addTags, over the child views present at that point, and gives each
        // one a selector background so setSelected in onTagSelected changes its look.
        int childCount = tagGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tagGroup.getChildAt(i);
            child.setBackgroundResource(R.drawable.selector_background_tagview);
        }
    }

    private String getCompressCacheDir() {
        // Builds cacheDir/Luban/image/ and creates it if absent; the path is returned either way,
        // and mkdirs returns false when the directory already exists.
        String luban = BaseApplication.getAppContext().getCacheDir() + "/Luban/image/";
        File file = new File(luban);
        if (file.mkdirs()) {

        }
        return luban;
    }

    /**
     * Runs synchronously on the io thread inside the Rx chain. ignoreBy(1024) is in kilobytes, so
     * files at or under 1 MB are not compressed. The filter keeps empty paths and GIFs out of
     * compression, and the path is lowercased first, so a name ending in .GIF is excluded too.
     */
    private List compressImages(List<Uri> uris) throws Exception {
        List<File> files =
                Luban.with(this).setTargetDir(getCompressCacheDir()).ignoreBy(1024).filter(
                        path -> !TextUtils.isEmpty(path) &&
                                !path.toLowerCase().endsWith(".gif")).load(uris).get();
        return files;
    }

    /**
     * Creates the dialog on first use and shows it only when it is not already showing, so
     * repeated calls do not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoginLoadingDialog.Builder(this).setCancelable(false).create();
        }
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Starts the page with no extras; all of its state is loaded in onCreate.
     */
    public static void startFeedBackActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Subscriber target for the compressed files, reached on the main thread after observeOn.
     */
    private void submitCompressed(String title, String content, List compressed) throws
            Exception {
        submitFeedback(title, content, compressed);
    }

    /**
     * Toggles a single selection: any selected child is cleared, and if the tapped tag was that
     * child nothing stays selected. Otherwise the tapped tag is highlighted and its issue type
     * stored. Example: with tag 2 selected, tapping 2 clears it, while tapping 4 clears 2 and
     * selects 4.
     */
    private void onTagSelected(Tag tag, int position) {
        List<Tag> tags = tagGroup.getTags();
        // Out-of-range positions are ignored before tags or issueTypes are indexed.
        if (position < 0 || position >= tagGroup.getChildCount()) {
            return;
        }
        int childCount = tagGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = tagGroup.getChildAt(i);
            Tag child = tags.get(i);
            if (childAt.isSelected()) {
                childAt.setSelected(false);
                child.setTagTextColor(
                        getResources().getColor(R.color.color_333333));
                // Redraws the child so the restored dark text color shows.
                tagGroup.refreshChildrenState(child);
                if (position == i) {
                    selectedIssueType = null;
                    return;
                }
            }
        }
        tag = tags.get(position);
        tag.setTagTextColor(Color.WHITE);
        tagGroup.getChildAt(position).setSelected(true);
        tagGroup.refreshChildrenState(tag);
        // Relies on a tag's position equalling its index in issueTypes, as renderIssueTags builds
        // them.
        selectedIssueType = issueTypes.get(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void checkPermissions() {
        // Asks for the camera permission through the base class's checkPermissions overload.
        checkPermissions(new String[]{Manifest.permission.CAMERA}, FeedbackActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matisse returns file paths, which are turned into file Uris for the grid; a cancelled
        // pick or an empty selection changes nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            List<String> strings = Matisse.obtainPathResult(data);
            if (strings != null && strings.size() > 0) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (String image : strings) {
                    uris.add(Uri.fromFile(new File(image)));
                }
                photoLayout.addImages(uris);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.bt_submit) {
            // The text is trimmed, so input made only of whitespace counts as empty.
            String title = contentInput.getText().toString().trim();
            List<Uri> paths = photoLayout.getImagePaths();
            String toString = selectedIssueType == null ? "" : selectedIssueType.getName();
            // The checks run in order: issue type first, then the text.
            if (TextUtils.isEmpty(toString)) {
                showBottomToast(this, "请选择问题类型");
            } else if (TextUtils.isEmpty(title)) {
                showBottomToast(this, "请输入反馈内容");
            } else {
                // The type name becomes the summary and the text becomes the description.
                compressAndSubmit(toString, title, paths);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any view inflation.
        useMisStyle();
        super.onCreate(savedInstanceState);
        // Created before compressAndSubmit can add a subscription to it.
        disposables = new CompositeDisposable();
        setContentView(R.layout.activity_feedback);
        initView();
        bindListeners();
        // Follows initView and bindListeners because the callback renders tags into tagGroup.
        loadIssueTypes();
        AsyncTaskManager.getInstance().executeTask("MisLogUpload", new MyRunnable("MisLogUpload") {
            @Override
            public void run() {
                // Passes today's date as eight digits in year, month, day order.
                MisLog.upload(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Disposing cancels a compression still in progress, so submitCompressed is not called
            // after the page is destroyed.
            disposables.dispose();
        }
    }
}
