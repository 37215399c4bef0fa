/*
 * Shows a list of files and lets the user pick some to send back to the caller, forward one, or
 * delete them. The files come either from file messages of the current conversation that still
 * exist on disk, or from the download directory. onCreate runs initView, which creates the adapter
 * around the shared `files` list, then initData, which reads intent extras to choose the mode and
 * then calls loadData. The loaders append to `files` on the UI thread and then call
 * adapter.initSelectList, because selection is tracked by row position and must match the list's
 * size. Deletion removes entries through adapter.removeList, which shrinks the same list and
 * resets every selection.
 */
package com.dortefen.mobile.imkit.chat.file;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.loadingview.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "mis://im/file#push")
public class ChatFileActivity extends ChatBaseActivity implements View.OnClickListener {
    /**
     * Panel toggled by tapping the title. The hide animation's end listener sets it GONE, and
     * onClick reads that GONE state to decide whether the next tap shows or hides it.
     */
    private View selectModeRoot;
    private TextView myFileTab;
    private TextView localFileTab;
    private ImageView arrowIcon;
    private TextView titleText;
    private ImageView backButton;
    private RecyclerView fileList;
    private LoadingView loadingView;
    private LinearLayout titleLayout;
    /**
     * The same instance is handed to ChatFileAdapter. Loaders append to it here, and
     * adapter.removeList removes from it, so activity and adapter share one copy of the contents.
     */
    private ArrayList<IMFile> files;
    private ChatFileAdapter adapter;
    private TextView editModeText;
    private TextView deleteText;
    private TextView sendText;
    private LinearLayout editLayout;
    /**
     * True while checkboxes and the delete/send bar are shown. Only toggleEditMode flips it, and
     * the back key leaves this mode before closing the screen.
     */
    private boolean editMode;
    /**
     * Combined with myFileMode, turns the top-right text into a send button showing the selection
     * count, and keeps the adapter in multi-select edit mode from the start.
     */
    private boolean systemFile;
    private boolean localFile;
    /**
     * When set, sending opens ForwardActivity for a single file instead of returning paths as the
     * activity result.
     */
    private boolean forwardMode;
    private IConversation conversation;
    /**
     * False when listing file messages of the conversation, true when listing the download
     * directory. This choice decides both the loader and the delete path.
     */
    private boolean myFileMode;
    private Animation showAnimation;
    private Animation hideAnimation;
    private ObjectAnimator showArrowRotation;
    private ObjectAnimator hideArrowRotation;

    /**
     * Leaving edit mode resets the selection through initSelectList, so re-entering starts with
     * nothing checked. notifyDataSetChanged makes every visible row rebind and show or hide its
     * checkbox.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            editModeText.setText(R.string.cancel);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editModeText.setText(R.string.group_notice_edit);
            editLayout.setVisibility(View.GONE);
            adapter.initSelectList();
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only when the list is empty. It posts to the UI thread because loader and delete
     * callbacks call it. Nothing in this class makes the list visible again afterwards.
     */
    private void updateEmptyState() {
        if (files.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editModeText.setVisibility(View.GONE);
                    fileList.setVisibility(View.GONE);
                    loadingView.showNoData();
                }
            });
        }
    }

    /**
     * Chat-file mode is chosen only when the screen is not opened for local files and the current
     * conversation has a target id. Every other case lists the download directory, for example
     * when `extra_is_local_file` is true or there is no current conversation.
     */
    private void initData(Intent intent) {
        conversation = ConManager.getInstance().getCurrentConversation();
        localFile = intent.getBooleanExtra("extra_is_local_file", false);
        systemFile = intent.getBooleanExtra("extra_is_system_file", false);
        forwardMode = intent.getBooleanExtra("extra_is_forward_mode", false);

        if (!localFile && conversation != null && conversation.getTargetId() != null) {
            myFileMode = false;
            titleLayout.setClickable(false);
            arrowIcon.setVisibility(View.GONE);
            editModeText.setText(getResources().getString(R.string.group_notice_edit));
            editModeText.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            myFileMode = true;
            if (systemFile) {
                titleLayout.setClickable(true);
                arrowIcon.setVisibility(View.VISIBLE);
                // Only the adapter enters edit mode here; the activity's editMode field stays
                // false. The top button then calls sendSelectedFiles instead of toggleEditMode
                // (see onClick), and the back key closes the screen directly.
                adapter.setEditMode(true);
                adapter.setMultiple(true);

                editModeText.setText(getResources().getString(R.string.send));
                editModeText.setTextColor(getResources().getColor(R.color.color_1564FF));
            } else {
                editModeText.setText(getResources().getString(R.string.group_notice_edit));
                editModeText.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }
        // In chat-file mode this title is replaced by loadFileList.
        titleText.setText(getResources().getString(R.string.my_file));
        myFileTab.setTextColor(getResources().getColor(R.color.color_1564FF));
        loadData();
    }

    /**
     * Must run before initData, which uses the adapter and these views. The adapter is built
     * around `files`, so later appends to that list become visible after notifyDataSetChanged.
     */
    private void initView() {
        titleText = (TextView) findViewById(R.id.txt_chat_title_title);
        arrowIcon = findViewById(R.id.iv_arrow);
        titleLayout = findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.btn_title_back);
        editModeText = findViewById(R.id.change_file_mode);
        myFileTab = findViewById(R.id.tv_my_file);
        localFileTab = findViewById(R.id.tv_local_file);
        selectModeRoot = findViewById(R.id.rl_select_mode_root);
        fileList = findViewById(R.id.activity_file_list_recy);
        loadingView = findViewById(R.id.loading_view_file);
        deleteText = findViewById(R.id.setting_file_delete_txt);
        sendText = findViewById(R.id.setting_file_send_txt);
        editLayout = findViewById(R.id.setting_file_edit_layout);

        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.addItemDecoration(new LineItemDecoration(this, R.drawable.view_divider));
        files = new ArrayList<>();
        adapter = new ChatFileAdapter(this, files);
        fileList.setAdapter(adapter);

        titleLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editModeText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        myFileTab.setOnClickListener(this);
        localFileTab.setOnClickListener(this);
        selectModeRoot.setOnClickListener(this);
        // Each checkbox change refreshes the send-button count.
        adapter.setFileSelectedListener(() -> updateSendCount());
    }

    /**
     * A null or empty selection shows a prompt and deletes nothing. The list mode decides
     * whether entries are files in the download directory or chat messages found by fileId.
     */
    private void deleteSelectedFiles() {
        ArrayList<IMFile> localFiles = adapter.getSelectFiles();
        if (localFiles == null || localFiles.size() == 0) {
            Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
        } else {
            // The download-directory path is used whenever the list came from the download
            // directory. Only chat-file mode deletes messages.
            if (localFile || myFileMode) {
                deleteLocalFiles(localFiles);
            } else {
                deleteSelectedMessages(localFiles);
            }
        }
    }

    /**
     * Entries with a null name are skipped. The file deleted is downloadFilePath plus the file
     * name, which is how loadFileList builds paths in my-file mode. localFiles is the adapter's
     * own selectedFiles list; removeList changes only `files` and the selection states, so this
     * loop's list stays intact. updateEmptyState runs for every named entry, even when deletion
     * failed.
     */
    private void deleteLocalFiles(ArrayList<IMFile> localFiles) {
        for (int i = 0; i < localFiles.size(); i++) {
            if (localFiles.get(i).fileName != null) {
                if (FileUtils.deleteFile(AppConstant.FileConstant.downloadFilePath + localFiles.get(i).fileName)) {
                    ArrayList<IMFile> removed = new ArrayList<>();
                    removed.add(localFiles.get(i));
                    adapter.removeList(removed);
                    adapter.notifyDataSetChanged();

                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                }
                updateEmptyState();
            }
        }
    }

    /**
     * The id is set as both message id and local id because loadChatFiles stores getMessageLocalId
     * in fileId. The success callback removes every entry with a matching fileId. Each message
     * deleted shows its own toast.
     */
    private void deleteMessage(long messageId) {
        IMessage imMessage = new IMessage();
        imMessage.setMessageId(messageId);
        imMessage.setMessageLocalId(messageId);
        IMClient.chatAdapter.deleteMessages(conversation, imMessage, "deleteMessage", new IMUICallback<Boolean>() {
            @Override
            public void onUIError(String callType, Boolean bean, int code, String msg) {
                Toast.makeText(ChatFileActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUISuccess(String callType, Boolean bean) {
                ArrayList<IMFile> removed = new ArrayList<>();
                for (IMFile file : files) {
                    if (file.fileId == messageId) {
                        removed.add(file);
                    }
                }
                adapter.removeList(removed);
                adapter.notifyDataSetChanged();
                Toast.makeText(ChatFileActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                updateEmptyState();
            }
        });
    }

    /**
     * With storage permission, the list loads at once. On Android M and later without permission,
     * the permission request flow with rationale and denied dialogs starts, but that path here
     * makes no call to loadFileList. Below M without permission, nothing loads.
     */
    private void loadData() {
        if (DynamicPermissionManager.hasAllPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadFileList(myFileMode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DynamicPermissionManager.from(this)
                    .request(Permission.WRITE_STORAGE.INSTANCE)
                    .showDefaultRationaleView(getString(R.string.explain_file_title), getString(R.string.explain_file_message))
                    .showCustomDeniedView(new CustomDeniedView() {
                        @Override
                        public void show(DeniedCallBack back, ArrayList<String> deniedList) {
                            new DefaultDialog()
                                    .setPositiveButton("去设置", (dialog, which) -> {
                                        dialog.dismiss();
                                        if (back != null) {
                                            back.notifyToSettingsActivity();
                                        }
                                    })
                                    .setNegativeButton("取消", (dialog, which) -> {
                                        if (back != null) {
                                            back.notifyUserToCancel();
                                        }
                                        dialog.dismiss();
                                    })
                                    .setMessage(getString(R.string.denied_file_message))
                                    .setTitle("提示")
                                    .show(getFragmentManager(), "");
                        }
                    })
                    .checkPermission();
        }
    }


    /**
     * Entries whose fileId is 0 are skipped. Each remaining id is deleted with its own
     * asynchronous call and its own callback.
     */
    private void deleteSelectedMessages(ArrayList<IMFile> localFiles) {
        for (int i = 0; i < localFiles.size(); i++) {
            long messageId = localFiles.get(i).fileId;
            if (messageId != 0) {
                deleteMessage(messageId);

            }
        }
    }

    /**
     * Requests up to 100 file-type messages for the conversation and keeps only those whose file
     * exists on disk. A received message is looked up at downloadFilePath plus sent time plus file
     * name, so sentTime 12345 and name a.pdf give downloadFilePath + "12345a.pdf". A sent message
     * uses its stored local path.
     */
    private void loadChatFiles() {
        IMClient.chatAdapter.getMessagesByMessageType(conversation, IMessageBodyType.MESSAGE_FILE_TYPE, -1, 100, "getFiles", new IMCallback<List<IMessage>>() {
            @Override
            public void onSuccess(String callType, List<IMessage> bean) {
                if (bean != null) {
                    final ArrayList<IMFile> found = new ArrayList<>();
                    for (int i = 0; i < bean.size(); i++) {
                        final IMessage msg = bean.get(i);
                        if (msg != null) {
                            // The cast relies on the query returning only file-type messages.
                            IMessageFileBody fileBody = (IMessageFileBody) msg.getMessageBody();
                            String filePath = msg.getMessageDirection() == IMessage.IMessageDirection.RECEIVE ? (AppConstant.FileConstant.downloadFilePath + msg.getSentTime() + fileBody.getFileName())
                                    : fileBody.getLocalPath();
                            if (new File(filePath).exists()) {
                                IMFile localFile = new IMFile();
                                localFile.fileId = bean.get(i).getMessageLocalId();
                                localFile.fileName = fileBody.getFileName();
                                localFile.filePath = filePath;
                                localFile.fileUrl = fileBody.getUrlPath();
                                localFile.fileSize = fileBody.getFileSize();
                                localFile.fileType = fileBody.getType();
                                found.add(localFile);
                            }
                        }
                    }

                    // Results are appended rather than replacing the list, then the selection is
                    // reset to the new size before the adapter refreshes.
                    ExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            files.addAll(found);
                            adapter.initSelectList();
                            adapter.notifyDataSetChanged();
                            ChatFileActivity.this.invalidateOptionsMenu();
                            updateEmptyState();
                        }
                    });
                } else {
                    updateEmptyState();
                }
            }

            @Override
            public void onError(String callType, List<IMessage> bean, int code, String errMsg) {
                Toast.makeText(ChatFileActivity.this, "获取文件列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Animations are created only once, but the hide listener is attached again on each call. The
     * arrow rotates 0 to 180 degrees when the panel shows and back again when it hides, each over
     * 200 ms.
     */
    private void prepareTitleAnimations() {
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_alpha_enter);
        }
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_alpha_exit);
        }
        if (showArrowRotation == null) {
            showArrowRotation = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0, 180);
            showArrowRotation.setDuration(200);
        }
        if (hideArrowRotation == null) {
            hideArrowRotation = ObjectAnimator.ofFloat(arrowIcon, "rotation", 180, 0);
            hideArrowRotation.setDuration(200);
        }
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectModeRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Applies only in system-file my-file mode, where the top button sends. It calls
     * getSelectFiles, which rebuilds the selection, so with three boxes checked the label gets a
     * count of 3 in parentheses.
     */
    private void updateSendCount() {
        if (myFileMode && systemFile) {
            ArrayList<IMFile> selected = adapter.getSelectFiles();
            if (selected.size() > 0) {
                editModeText.setText("发送(" + selected.size() + ")");
            } else {
                editModeText.setText("发送");
            }
        }
    }

    /**
     * The parameter carries the same value as the field. My-file mode lists the download directory
     * on a background task named "getLocalFile" and builds each entry's path as directory plus
     * name, with its size and extension. A null listing yields an empty list and the empty state.
     * Results are appended on the UI thread, followed by initSelectList so the selection matches
     * the new size.
     */
    private void loadFileList(boolean myFileMode) {
        if (!myFileMode) {
            titleText.setText(getResources().getString(R.string.chat_file));
            loadChatFiles();
        } else {
            titleText.setText(getResources().getString(R.string.my_file));
            if (forwardMode) {
                sendText.setText(getString(R.string.forward));
            }
            AsyncTaskManager.getInstance()
                    .executeTask("getLocalFile",
                            new MyRunnable("getLocalFile") {
                                @Override
                                public void run() {
                                    List<File> fileNames = FileUtils.listFilesInDir(AppConstant.FileConstant.downloadFilePath);
                                    final ArrayList<IMFile> found = new ArrayList<>();
                                    if (fileNames != null) {
                                        for (int i = 0; i < fileNames.size(); i++) {
                                            File file = fileNames.get(i);
                                            IMFile localFile = new IMFile();
                                            localFile.fileName = file.getName();
                                            localFile.filePath = AppConstant.FileConstant.downloadFilePath + localFile.fileName;
                                            localFile.fileSize = file.length();
                                            localFile.fileType = FileUtils.getFileExtension(localFile.filePath);
                                            found.add(localFile);
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            files.addAll(found);
                                            updateEmptyState();
                                            adapter.initSelectList();
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
        }
    }

    /**
     * Sending is blocked entirely while offline. Each selected file must exist at its stored
     * path. The first missing one stops with a download prompt.
     */
    private void sendSelectedFiles() {
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<IMFile> selectFiles = adapter.getSelectFiles();
        if (selectFiles == null || selectFiles.size() == 0) {
            Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
        } else {
            // Null or nameless entries are skipped, and the first named entry decides the outcome.
            // If its file is missing, a download prompt stops the send. In result mode, the paths
            // of every selected entry are returned and the activity finishes. In forward mode,
            // only that one file is forwarded, and then edit mode is toggled.
            for (int i = 0; i < selectFiles.size(); i++) {
                if (selectFiles.get(i) != null && selectFiles.get(i).fileName != null) {
                    String filePath = selectFiles.get(i).filePath;
                    if (FileUtils.isFileExists(filePath)) {
                        if (!forwardMode) {
                            ArrayList<String> strFiles = new ArrayList<>();
                            for (int j = 0; j < selectFiles.size(); j++) {
                                strFiles.add(selectFiles.get(j).filePath);
                            }

                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("extra_im_file", strFiles);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent forwardIntent = new Intent(this, ForwardActivity.class);
                            IMessageFileBody body = IMessageFileBody.make(selectFiles.get(i));
                            body.setLocalPath(filePath);
                            forwardIntent.putExtra("extra_message_body", body);
                            startActivity(forwardIntent);
                            toggleEditMode();
                            return;
                        }
                    } else {
                        Toast.makeText(this, "请先下载文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Every finish from this class uses the bottom slide-out exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bottom_dialog_out_anim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.title) {
            // The panel is shown at once and fades in, while hiding runs only the fade-out and
            // leaves it to the listener to set GONE.
            prepareTitleAnimations();
            if (selectModeRoot.getVisibility() == View.GONE) {
                selectModeRoot.setVisibility(View.VISIBLE);
                selectModeRoot.startAnimation(showAnimation);
                showArrowRotation.start();
            } else {
                selectModeRoot.startAnimation(hideAnimation);
                hideArrowRotation.start();
            }
        } else if (id == R.id.change_file_mode) {
            // In system-file my-file mode the top button is the send button; otherwise it toggles
            // edit mode.
            if (myFileMode && systemFile) {
                sendSelectedFiles();
            } else {
                toggleEditMode();
            }
        } else if (id == R.id.setting_file_send_txt) {
            sendSelectedFiles();
        } else if (id == R.id.setting_file_delete_txt) {
            deleteSelectedFiles();
        } else if (id == R.id.tv_my_file) {
            myFileTab.setTextColor(getResources().getColor(R.color.color_1564FF));
            localFileTab.setTextColor(getResources().getColor(R.color.color_45474D));
            // The my-file tab only recolors the tabs and hides the panel, since this list is
            // already showing those files.
            selectModeRoot.startAnimation(hideAnimation);
        } else if (id == R.id.tv_local_file) {
            myFileTab.setTextColor(getResources().getColor(R.color.color_45474D));
            localFileTab.setTextColor(getResources().getColor(R.color.color_1564FF));
            selectModeRoot.startAnimation(hideAnimation);
            // Returns RESULT_OK with `extra_im_to_local_file` set to true. The
            // overridePendingTransition(0, 0) call after finish replaces the exit animation set in
            // finish.
            Intent intent = new Intent();
            intent.putExtra("extra_im_to_local_file", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.rl_select_mode_root) {
            selectModeRoot.startAnimation(hideAnimation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. The order after it matters: layout, toolbar, views and
        // adapter, then data that uses them.
        disableActivityAnim();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        ActivityUtils.initToolbar(this);
        initView();
        initData(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode and consumes the key; only when not in edit mode does it
        // close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                toggleEditMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
