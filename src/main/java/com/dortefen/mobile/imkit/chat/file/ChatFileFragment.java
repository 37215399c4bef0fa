/*
 * Lists the file messages of the current conversation and lets the user forward or delete one.
 * Once the view exists, it takes the current conversation from ConManager and checks storage
 * permission. It then loads file-type messages, keeps only those whose file is on disk, and
 * appends them as IMFile entries to the list it handed to SettingChatFileAdapter. An item's menu
 * calls onShowMenuDialog, which stores the file in selectedFile and shows a bottom dialog.
 * onMenuItemClick then forwards the file, or deletes its message after confirmation. When the list
 * is empty, the RecyclerView is hidden and the loading view shows its no-data state.
 */
package com.dortefen.mobile.imkit.chat.file;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.detail.GroupSettingBottomDialog;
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
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as both the adapter's menu listener and the bottom dialog's item listener; both get this
 * instance.
 */
public class ChatFileFragment extends Fragment implements View.OnClickListener, SettingChatFileAdapter.OnShowMenuDialogListener, GroupSettingBottomDialog.MenuItemClickListener {

    private RecyclerView recyclerView;
    private SettingChatFileAdapter adapter;
    /**
     * Created in initView and passed to the adapter there; loadFiles appends to it and then
     * notifies the adapter, and updateEmptyView decides from its size.
     */
    private ArrayList<IMFile> fileList;
    private IConversation conversation;
    private LoadingView loadingView;
    /**
     * Set in onAttach, so it is only non-null after attach; toasts, dialogs, the fragment manager
     * and runOnUiThread all go through it.
     */
    private FragmentActivity activity;
    private GroupSettingBottomDialog bottomDialog;
    /**
     * Written by onShowMenuDialog before the dialog shows, and read by onMenuItemClick when an
     * item is chosen.
     */
    private IMFile selectedFile;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the load starts so that fileList and adapter exist before any load callback
        // touches them.
        initView(view);
        // Must be set before checkPermissionAndLoad, because loadFiles and deleteMessage pass it
        // to the chat adapter.
        conversation = ConManager.getInstance().getCurrentConversation();
        checkPermissionAndLoad();
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        // Cached so callbacks can reach the host activity without calling getActivity each time.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_file_list, container, false);
    }


    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.activity_file_list_recy);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view_file);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileList = new ArrayList<>();
        adapter = new SettingChatFileAdapter(getActivity(), this, fileList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * For each entry with a file name, deletes downloadFilePath plus that name's base name. On
     * success it removes the whole passed list from the adapter and shows a toast. updateEmptyView
     * runs for every named entry, whether or not the delete worked.
     */
    private void deleteLocalFiles(ArrayList<IMFile> stringList) {
        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i).fileName != null) {
                boolean success = FileUtils.deleteFile(AppConstant.FileConstant.downloadFilePath + baseName(stringList.get(i).fileName));
                if (success) {
                    adapter.removeList(stringList);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                }
                updateEmptyView();

            }
        }
    }

    /**
     * Keeps only the last path segment through File.getName, so "docs/a.pdf" becomes "a.pdf"; null
     * stays null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * The request message carries only the id, set as both message id and local id. Callers pass
     * fileId, which loadFiles filled from getMessageLocalId.
     */
    private void deleteMessage(final long messageId) {

        IMessage iMessage = new IMessage();
        iMessage.setMessageId(messageId);
        iMessage.setMessageLocalId(messageId);


        IMClient.chatAdapter.deleteMessages(conversation, iMessage, "deleteMessage", new IMUICallback<Boolean>() {
            @Override
            public void onUIError(String requestTag, Boolean response, int errorCode, String errorMessage) {
                // The callback may arrive after the fragment is detached; with no activity there
                // is nothing to update.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUISuccess(String requestTag, Boolean response) {
                if (getActivity() == null) {
                    return;
                }
                // Removes the row by the same id that was deleted, then refreshes and re-checks
                // the empty state.
                adapter.removeItem(messageId);
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                updateEmptyView();

            }
        });
    }

    /**
     * Entries with fileId 0 are skipped. Every other entry sends its own delete request, and each
     * one reports back on its own.
     */
    private void deleteMessages(ArrayList<IMFile> fileList) {
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).fileId != 0) {
                deleteMessage(fileList.get(i).fileId);
            }
        }
    }

    private void loadFiles() {
        // Asks for the conversation's file-type messages under the request tag "getFiles"; results
        // come back through the callback below.
        IMClient.chatAdapter.getMessagesByMessageType(conversation, IMessageBodyType.MESSAGE_FILE_TYPE, -1l, 100, "getFiles", new IMCallback<List<IMessage>>() {
            @Override
            public void onError(String requestTag, List<IMessage> iMessages, int error, String msg) {
                Toast.makeText(getActivity(), "获取文件列表失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String requestTag, List<IMessage> iMessages) {
                if (iMessages != null) {
                    final ArrayList<IMFile> loaded = new ArrayList<>();
                    for (int i = 0; i < iMessages.size(); i++) {
                        IMessage message = iMessages.get(i);
                        if (message != null) {
                            // The cast assumes every returned message has a file body; any other
                            // body type throws ClassCastException here.
                            IMessageFileBody fileBody = (IMessageFileBody) message.getMessageBody();
                            String filePath = "";
                            // Received files are looked for under downloadFilePath, as sent time
                            // plus base name. For example, sent time 1234 and name "a/b.pdf" give
                            // downloadFilePath + "1234b.pdf". Sent files use the body's own local
                            // path.
                            if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
                                filePath = AppConstant.FileConstant.downloadFilePath + message.getSentTime() + baseName(fileBody.getFileName());
                            } else {
                                filePath = fileBody.getLocalPath();
                            }
                            File file = new File(filePath);
                            // Only files that exist on disk are listed, so messages whose file was
                            // never downloaded do not appear.
                            if (file.exists()) {
                                IMFile iMFile = new IMFile();
                                // This local message id is the key that adapter.getItem,
                                // removeItem and deleteMessage use later.
                                iMFile.fileId = iMessages.get(i).getMessageLocalId();
                                iMFile.direction = message.getMessageDirection().toString();
                                iMFile.messageTime = message.getSentTime();
                                iMFile.fileName = fileBody.getFileName();
                                iMFile.filePath = filePath;
                                iMFile.fileUrl = fileBody.getUrlPath();
                                iMFile.fileSize = fileBody.getFileSize();
                                iMFile.fileType = fileBody.getType();
                                // When the body has no type, the extension of the resolved path
                                // serves as the type.
                                if (TextUtils.isEmpty(iMFile.fileType)) {
                                    iMFile.fileType = FileUtils.getFileExtension(iMFile.filePath);
                                }
                                loaded.add(iMFile);
                            }
                        }
                    }
                    // 在UI线程更新UI
                    ExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Entries are appended to what the list already holds; only this
                            // mutation and the adapter notify run on the UI thread.
                            fileList.addAll(loaded);
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }
                    });
                } else {
                    // A null result goes straight to the empty-state check, so the list shows its
                    // no-data view.
                    updateEmptyView();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void updateEmptyView() {
        // A non-empty list leaves the views alone. Nothing in this class makes recyclerView
        // visible again once it is hidden.
        if (fileList.size() != 0) {
            return;
        }
        // Posted through the activity so callers on any thread can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                loadingView.showNoData();
            }
        });
    }


    private void checkPermissionAndLoad() {
        // With the permission already held, files load at once and no request is made.
        if (DynamicPermissionManager.hasAllPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadFiles();
            return;
        }
        // Below API 23, a missing permission means nothing is requested and nothing loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DynamicPermissionManager.from(requireActivity())
                    .request(Permission.WRITE_STORAGE.INSTANCE)
                    .showDefaultRationaleView(getString(R.string.explain_file_title), getString(R.string.explain_file_message))
                    .showCustomDeniedView(new CustomDeniedView() {
                        @Override
                        public void show(DeniedCallBack callback, ArrayList<String> deniedPermissions) {
                            DefaultDialog defaultDialog = new DefaultDialog();
                            defaultDialog.setPositiveButton("去设置", (dialog, id) -> {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.notifyToSettingsActivity();
                                }

                            }).setNegativeButton("取消", (dialog, id) -> {
                                if (callback != null) {
                                    callback.notifyUserToCancel();
                                }
                                dialog.dismiss();

                            }).setMessage(requireActivity().getString(R.string.denied_file_message)).setTitle("提示")
                                    .show(requireActivity().getFragmentManager(), "");
                        }
                    }).granted(granted -> {
                        loadFiles();
                        // The granted handler is a Kotlin function type, so the lambda must return
                        // Unit.
                        return Unit.INSTANCE;
                    }).checkPermission();
        }

    }

    private void forwardFile(IMFile imfile) {
        // Checks are made in a fixed order: offline state, then a chosen file, then whether its
        // local file exists. Each failure shows a toast and stops.
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(activity, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
            return;
        }
        if (imfile == null) {
            Toast.makeText(activity, "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        String localPath = imfile.filePath;
        if (!FileUtils.isFileExists(localPath)) {
            Toast.makeText(activity, "请先下载文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, ForwardActivity.class);
        IMessageFileBody fileBody = IMessageFileBody.make(imfile);
        // The local path is set on the body explicitly before it is handed to ForwardActivity
        // under "extra_message_body".
        fileBody.setLocalPath(localPath);
        intent.putExtra("extra_message_body", fileBody);
        startActivity(intent);
    }

    @Override
    public void onShowMenuDialog(IMFile imFile) {

        this.selectedFile = imFile;

        // The dialog is created once and reused; each show starts a new transaction.
        if (bottomDialog == null) {
            bottomDialog = GroupSettingBottomDialog.newInstance(R.array.group_setting_message_search_menu_items);
            bottomDialog.setItemClickListener(this);
        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        bottomDialog.show(fragmentTransaction, "ChatListItemSettingDialog");
    }

    @Override
    public void onMenuItemClick(int which) {
        // The indices follow the order of R.array.group_setting_message_search_menu_items: 0
        // forwards the file and 1 asks to delete it.
        switch (which) {
            case 0:
                forwardFile(selectedFile);
                break;

            case 1:
                // Dereferences selectedFile, which onShowMenuDialog sets before the dialog can be
                // shown.
                confirmDelete(selectedFile.fileId);
                break;
            default:
                break;

        }
        // Dismisses the dialog after any choice, but only if it is still showing.
        if (bottomDialog != null && bottomDialog.isShow()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * 删除弹框
     *
     */
    private void confirmDelete(final long id) {
        // Only the confirm button triggers deletion; cancel leaves the file and the list
        // untouched.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(activity);
        builder.setTitle("删除文件")
                .setMessage("该文件删除后将无法找回，确定删除吗？")
                .setPositiveButton("确认")
                .setPositiveColor(activity.getResources().getColor(R.color.color_1564ff))
                .setNegativeButton("取消")
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String tag, Object bindData) {
                        deleteFileItem(id);
                    }

                    @Override
                    public void onNegativeButton(String tag, Object bindData) {

                    }
                });
        builder.create().show();

    }

    private void deleteFileItem(long id) {
        // Looks the entry up in the adapter by its local message id. A missing entry shows a
        // toast; otherwise the single entry goes to deleteMessages, which skips id 0.
        IMFile IMFile = adapter.getItem(id);
        if (IMFile == null) {
            Toast.makeText(activity, "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<IMFile> deleteFileList = new ArrayList<>();
        deleteFileList.add(IMFile);

        deleteMessages(deleteFileList);
    }
}
