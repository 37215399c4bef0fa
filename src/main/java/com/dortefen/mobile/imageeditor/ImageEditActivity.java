/*
 * Runs the image editor screen. Once storage write permission is granted, it wires the tool
 * widgets to the ImageEditView and loads the image. The image comes either from a path, decoded by
 * ImageEditPresenter on a worker thread, or as a bitmap read straight from the ImageEditorManager
 * singleton. The current edit mode (none, doodle, mosaic or clip) lives in ImageEditView; the
 * apply*Ui methods re-read it to keep the bars in step. Saving passes this activity to saveImage
 * as the save callback, and the saved path goes back to the caller as the "result_image_save_path"
 * extra. On destroy, the singleton's image hand-off is cleared.
 */
package com.dortefen.mobile.imageeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.imageeditor.bean.EditMode;
import com.dortefen.mobile.imageeditor.bean.StickerText;
import com.dortefen.mobile.imageeditor.mosaic.MosaicMode;
import com.dortefen.mobile.imageeditor.sticker.TextEditDialog;
import com.dortefen.mobile.imageeditor.ui.IOnTouchListener;
import com.dortefen.mobile.imageeditor.ui.ImageEditView;
import com.dortefen.mobile.imageeditor.widget.CustomColorGroup;
import com.dortefen.mobile.imageeditor.widget.CustomSizeGroup;
import com.dortefen.mobile.imageeditor.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * One instance serves as the listener for every button, both custom radio groups and the canvas
 * touch, and also as the presenter's view and the save callback. Each handler therefore dispatches
 * on view id or group class.
 */
public class ImageEditActivity extends AppCompatActivity implements ImageEditContactView, View.OnClickListener, RadioGroup.OnCheckedChangeListener, IOnTouchListener, IEditSaveCallBack {

    /**
     * Size indexes of the size group, mapped to pen widths in updatePenSize: 0 halves the default
     * width and 1 uses it unchanged. Index 2 has no constant and multiplies the default by 1.5.
     */
    private static final int SIZE_SMALL = 0;
    private static final int SIZE_NORMAL = 1;
    private ImageEditView imageEditView;
    private RadioGroup modeGroup;
    private CustomSizeGroup sizeGroup;
    private CustomColorGroup colorGroup;
    private ImageButton undoButton;
    private LinearLayout subOpLayout;
    private ViewSwitcher opSwitcher;

    private TextEditDialog textEditDialog;
    private ProgressDialog progressDialog;
    private RadioGroup mosaicGroup;

    /**
     * ImmersionBar hides the status bar before super.onCreate. The zero transition turns off the
     * open animation, matching the finish override. No views are wired here: initView and initData
     * run only from the permission-granted callback, so the widget fields stay null until then.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ImmersionBar
                .with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.image_edit_activity);
        requestStoragePermission();
    }

    /**
     * Looks up every widget and registers this activity as its listener. This must run before
     * initData, because the bitmap branch there writes into imageEditView. The size group starts
     * at SIZE_NORMAL and the color group at the manager's default color.
     */
    private void initView() {
        imageEditView = findViewById(R.id.image_canvas);
        modeGroup = findViewById(R.id.rg_modes);
        opSwitcher = findViewById(R.id.vs_op);
        sizeGroup = findViewById(R.id.cg_size);
        colorGroup = findViewById(R.id.cg_colors);
        undoButton = findViewById(R.id.btn_undo);
        subOpLayout = findViewById(R.id.ll_op_sub);

        mosaicGroup = findViewById(R.id.rg_mosaic);
        RadioButton blurMosaic = findViewById(R.id.rb_blur_mosaic);
        RadioButton classicMosaic = findViewById(R.id.rb_classical_mosaic);

        RadioButton doodleButton = findViewById(R.id.rb_doodle);
        RadioButton mosaicButton = findViewById(R.id.rb_mosaic);
        ImageButton textButton = findViewById(R.id.ib_text);
        ImageButton clipButton = findViewById(R.id.ib_clip);
        TextView doneButton = findViewById(R.id.tv_done);
        ImageView cancelButton = findViewById(R.id.iv_cancel);

        ImageButton clipButtonCancel = findViewById(R.id.ib_clip_cancel);
        ImageButton clipButtonRotate = findViewById(R.id.ib_clip_rotate);
        ImageButton clipButtonOk = findViewById(R.id.ib_clip_done);


        sizeGroup.setCheckSize(SIZE_NORMAL);
        colorGroup.setCheckColor(ImageEditorManager.getInstance().getDefaultCheckedColor());

        imageEditView.setOnTouchListener(this);

        sizeGroup.setOnCheckedChangeListener(this);
        colorGroup.setOnCheckedChangeListener(this);

        undoButton.setOnClickListener(this);
        doodleButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        clipButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        clipButtonCancel.setOnClickListener(this);
        clipButtonRotate.setOnClickListener(this);
        clipButtonOk.setOnClickListener(this);
        blurMosaic.setOnClickListener(this);
        classicMosaic.setOnClickListener(this);
    }

    /**
     * Reads the image source type from the launch intent. -1 means the extra is absent, so a toast
     * is shown and the page closes. Any value other than 1001 or 1002 falls to the default branch
     * and loads nothing.
     */
    private void initData() {
        int type = getIntent().getIntExtra("extra_image_type", -1);
        if (type == -1) {
            Toast.makeText(this, "不支持的图片类型，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A new presenter is made on each call and bound to this activity before loading, so its
        // preload and complete notifications reach this page.
        ImageEditPresenter presenter = new ImageEditPresenter();
        presenter.bindView(this);

        // 1001: image given by file path, 1002: image given as bitmap
        switch (type) {
            case 1001: {
                String imagePath = ImageEditorManager.getInstance().getImagePath();
                if (TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(this, "图片为空，请重试", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Asynchronous: the presenter first calls onBitmapPreLoad, which shows the loading
                // dialog. The bitmap arrives later through onBitmapLoadComplete.
                presenter.loadBitmapByPath(this, imagePath);
                break;
            }
            case 1002: {
                // The bitmap stored by openEditPageByBitmap is set on the canvas at once, without
                // going through the presenter or the loading dialog.
                Bitmap bitmap = ImageEditorManager.getInstance().getImageBitmap();
                if (bitmap == null) {
                    Toast.makeText(this, "图片为空，请重试", Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (imageEditView != null) {
                    imageEditView.setImageBitmap(bitmap);
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * Dispatches on view id. Done shows the loading dialog and starts the save, which ends in
     * onSaveSuccess or onSaveFailed. Cancel returns RESULT_CANCELED with no data.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rb_doodle) {
            toggleMode(EditMode.DOODLE);
        } else if (viewId == R.id.rb_mosaic) {
            toggleMode(EditMode.MOSAIC);
        } else if (viewId == R.id.ib_text) {
            showTextDialog();
        } else if (viewId == R.id.ib_clip) {
            toggleMode(EditMode.CLIP);
        } else if (viewId == R.id.rb_blur_mosaic) {
            setMosaicMode(MosaicMode.BLUR);
        } else if (viewId == R.id.rb_classical_mosaic) {
            setMosaicMode(MosaicMode.CLASSICAL);
        } else if (viewId == R.id.btn_undo) {
            imageEditView.undo();
        } else if (viewId == R.id.ib_clip_cancel) {
            cancelClipEdit();
        } else if (viewId == R.id.ib_clip_done) {
            confirmClip();
        } else if (viewId == R.id.ib_clip_rotate) {
            imageEditView.doRotate();
        } else if (viewId == R.id.tv_done) {
            showLoading();
            imageEditView.saveImage(this);
        } else if (viewId == R.id.iv_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Sets the mode on the view, then re-reads it in applyMosaicUi, so the radio check mirrors
     * what the view actually holds.
     */
    private void setMosaicMode(MosaicMode mode) {
        imageEditView.setCurrentMosaicMode(mode);
        applyMosaicUi();
    }

    /**
     * Only BLUR and CLASSICAL are mapped; any other value leaves the group's check as it was.
     */
    private void applyMosaicUi() {
        MosaicMode currentMode = imageEditView.getCurrentMosaicMode();
        switch (currentMode) {
            case BLUR:
                mosaicGroup.check(R.id.rb_blur_mosaic);
                break;
            case CLASSICAL:
                mosaicGroup.check(R.id.rb_classical_mosaic);
                break;
        }
    }


    /**
     * Ignored while a clip animation runs. Otherwise it applies the clip and switches the
     * ViewSwitcher from the clip controls at child 1 back to child 0.
     */
    private void confirmClip() {
        if (imageEditView.isEditAnimRunning()) {
            return;
        }
        imageEditView.doClip();
        opSwitcher.setDisplayedChild(0);
    }

    /**
     * Has the same animation guard as confirmClip, but discards the pending clip through
     * cancelClip before returning to child 0.
     */
    private void cancelClipEdit() {
        if (imageEditView.isEditAnimRunning()) {
            return;
        }
        imageEditView.cancelClip();
        opSwitcher.setDisplayedChild(0);
    }

    /**
     * Pressing the active mode again turns editing off, and pressing another mode switches to it.
     * While in CLIP with an animation running, every change is ignored. Example: DOODLE is active
     * and doodle is pressed, so the mode becomes NONE, the group is cleared and the sub bar is
     * hidden.
     */
    private void toggleMode(EditMode mode) {
        if (imageEditView.getCurrentMode() == EditMode.CLIP) {
            if (imageEditView.isEditAnimRunning()) {
                return;
            }
        }
        if (imageEditView.getCurrentMode() == mode){
            imageEditView.setCurrentMode(EditMode.NONE);
            applyModeUi();
            return;
        }
        imageEditView.setCurrentMode(mode);
        applyModeUi();
    }

    /**
     * Syncs the widgets to the view's current mode. DOODLE and MOSAIC both reset the size to
     * SIZE_NORMAL and call updatePenSize directly, so the width follows the new mode's default.
     * MOSAIC also forces BLUR on both the radio group and the view. CLIP only swaps the switcher
     * to child 1 and leaves the sub bar as it was.
     */
    private void applyModeUi() {
        EditMode mode = imageEditView.getCurrentMode();
        switch (mode) {
            case NONE:
                modeGroup.clearCheck();
                subOpLayout.setVisibility(View.GONE);
                break;
            case CLIP:
                opSwitcher.setDisplayedChild(1);
                break;
            case DOODLE:
                modeGroup.check(R.id.rb_doodle);
                subOpLayout.setVisibility(View.VISIBLE);
                colorGroup.setVisibility(View.VISIBLE);
                mosaicGroup.setVisibility(View.GONE);
                undoButton.setVisibility(View.VISIBLE);
                sizeGroup.setCheckSize(SIZE_NORMAL);
                updatePenSize(SIZE_NORMAL);
                colorGroup.setCheckColor(ImageEditorManager.getInstance().getDefaultCheckedColor());
                break;
            case MOSAIC:
                modeGroup.check(R.id.rb_mosaic);
                subOpLayout.setVisibility(View.VISIBLE);
                colorGroup.setVisibility(View.GONE);
                mosaicGroup.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.VISIBLE);
                sizeGroup.setCheckSize(SIZE_NORMAL);
                updatePenSize(SIZE_NORMAL);
                mosaicGroup.check(R.id.rb_blur_mosaic);
                imageEditView.setCurrentMosaicMode(MosaicMode.BLUR);
                break;
        }
    }

    /**
     * Has the same clip-animation guard as toggleMode. The dialog is built once and reused. Its
     * show and dismiss listeners hide and restore the tool bar, and confirmed text comes back
     * through addStickerText.
     */
    private void showTextDialog() {
        if (imageEditView.getCurrentMode() == EditMode.CLIP) {
            if (imageEditView.isEditAnimRunning()) {
                return;
            }
        }
        if (textEditDialog == null) {
            textEditDialog = new TextEditDialog(this, this::addStickerText);
            textEditDialog.setOnShowListener(dialog -> hideOpBar(dialog));
            textEditDialog.setOnDismissListener(dialog -> showOpBar(dialog));
        }
        textEditDialog.show();
    }

    /**
     * The isModify flag from the dialog is passed to the view unchanged.
     */
    private void addStickerText(StickerText stickerText, boolean isModify) {
        if (imageEditView != null) {
            imageEditView.addStickerText(stickerText, isModify);
        }
    }

    /**
     * Hides the tool bars while a finger is on the canvas; onTouchEnd brings them back, so the
     * image is unobstructed during a gesture.
     */
    @Override
    public void onTouchStart() {
        opSwitcher.setVisibility(View.GONE);
    }

    @Override
    public void onTouchEnd() {
        opSwitcher.setVisibility(View.VISIBLE);
    }

    /**
     * Both custom groups share this listener, so the group's class decides which setting changed.
     * The new value is read back from the group, not taken from checkedId.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group instanceof CustomSizeGroup) {
            updatePenSize(sizeGroup.getCheckSize());
        } else if (group instanceof CustomColorGroup) {
            imageEditView.setPenColor(colorGroup.getCheckColor());
        }
    }

    /**
     * Maps a size index to a width derived from the current mode's default. Modes other than
     * DOODLE and MOSAIC leave the pen width untouched. With the manager's default of 30f: small
     * gives 15, normal gives 30 and index 2 gives 45.
     */
    private void updatePenSize(int size) {
        switch (size) {
            case SIZE_SMALL:
                if (imageEditView.getCurrentMode() == EditMode.DOODLE) {
                    imageEditView.setPenSize(ImageEditorManager.getInstance().getDefaultDoodleWidth() / 2);
                } else if (imageEditView.getCurrentMode() == EditMode.MOSAIC) {
                    imageEditView.setPenSize(ImageEditorManager.getInstance().getDefaultMosaicWidth() / 2);
                }
                break;
            case SIZE_NORMAL:
                if (imageEditView.getCurrentMode() == EditMode.DOODLE) {
                    imageEditView.setPenSize(ImageEditorManager.getInstance().getDefaultDoodleWidth());
                } else if (imageEditView.getCurrentMode() == EditMode.MOSAIC) {
                    imageEditView.setPenSize(ImageEditorManager.getInstance().getDefaultMosaicWidth());
                }
                break;
            case 2:
                if (imageEditView.getCurrentMode() == EditMode.DOODLE) {
                    imageEditView.setPenSize(ImageEditorManager.getInstance().getDefaultDoodleWidth() * 1.5f);
                } else if (imageEditView.getCurrentMode() == EditMode.MOSAIC) {
                    imageEditView.setPenSize(ImageEditorManager.getInstance().getDefaultMosaicWidth() * 1.5f);
                }
                break;
        }
    }

    /**
     * Used as the text dialog's show listener; the dialog argument is not read.
     */
    private void hideOpBar(DialogInterface dialog) {
        if (opSwitcher != null) {
            opSwitcher.setVisibility(View.GONE);
        }
    }

    private void showOpBar(DialogInterface dialog) {
        if (opSwitcher != null) {
            opSwitcher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the singleton's path and bitmap, so the next launch does not pick up this image.
     * Colors, widths and other settings persist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageEditorManager.getInstance().reset();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // The back key is swallowed; the page is left through the cancel button.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the saved file's path back to the caller with RESULT_OK.
     */
    @Override
    public void onSaveSuccess(String resultPath) {
        dismissLoading();

        setResult(RESULT_OK, new Intent().putExtra("result_image_save_path", resultPath));
        finish();

    }

    /**
     * A failed save reaches the caller with the same RESULT_CANCELED as the cancel button.
     */
    @Override
    public void onSaveFailed() {
        dismissLoading();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * imageType must be 1001 (path) or 1002 (bitmap). Only the type travels in the intent, so the
     * image itself must already be stored in ImageEditorManager.
     */
    public static void startActivityForResult(@NotNull Activity origin, int imageType, int requestCode) {
        Intent intent = new Intent(origin, ImageEditActivity.class);
        intent.putExtra("extra_image_type", imageType);
        origin.startActivityForResult(intent, requestCode);
    }

    /**
     * Called by the presenter before its background decode starts.
     */
    @Override
    public void onBitmapPreLoad() {
        showLoading();
    }

    /**
     * Created lazily once and bound to this activity's lifecycle. The same dialog is reused for
     * loading and for saving.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).bindLifeCycle(this);
        }
        progressDialog.show();
    }

    /**
     * The presenter calls this from its worker thread, so the canvas update is posted to the UI
     * thread.
     */
    @Override
    public void onBitmapLoadComplete(Bitmap bitmap) {
        runOnUiThread(() -> onBitmapLoadCompleteOnMain(bitmap));
    }

    private void onBitmapLoadCompleteOnMain(Bitmap bitmap) {
        dismissLoading();
        if (imageEditView != null) {
            imageEditView.setImageBitmap(bitmap);
        }
    }

    /**
     * Requests write-storage permission with a rationale text. If denied, the custom dialog either
     * opens settings or cancels, each forwarded to the permission callback. Granted leads to
     * setupEditor and denied to abortEditing, so the editor starts only with the permission.
     */
    private void requestStoragePermission() {
        DynamicPermissionManager.from(this)
                .request(Permission.WRITE_STORAGE.INSTANCE)
                .showDefaultRationaleView(
                        "存储权限使用说明",
                        "我们需要您的存储权限，将用于存储编辑完成的图片。"
                )
                .showCustomDeniedView(new CustomDeniedView() {
                    @Override
                    public void show(DeniedCallBack callBack, ArrayList<String> arrayList) {
                                new DefaultDialog()
                                        .setPositiveButton("去设置", (dialog, which) -> {
                                            dialog.dismiss();
                                            if (callBack != null) {
                                                callBack.notifyToSettingsActivity();
                                            }
                                        })
                                        .setNegativeButton("取消", (dialog, which) -> {
                                            if (callBack != null) {
                                                callBack.notifyUserToCancel();
                                            }
                                            dialog.dismiss();

                                        }).setMessage("请在设置-应用-示例应用-权限管理中开启存储权限，开启后您可以保存编辑完成的图片。")
                                        .setTitle("提示").show(ImageEditActivity.this.getFragmentManager(), "");
                    }
                })
                .granted(granted -> setupEditor(granted))
                .denied(deniedList -> abortEditing(deniedList))
                .checkPermission();
    }

    /**
     * The Unit return type lets this method serve as the Kotlin granted callback; the granted flag
     * is not read.
     */
    private Unit setupEditor(Boolean ignored) {
        initView();
        initData();
        return null;
    }

    /**
     * Refusal ends the page with RESULT_CANCELED, the same result as the cancel button.
     */
    private Unit abortEditing(List<String> ignored){
        setResult(RESULT_CANCELED);
        finish();
        return null;
    }

    /**
     * Every exit through finish, including save and cancel, closes without a transition animation,
     * mirroring onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
