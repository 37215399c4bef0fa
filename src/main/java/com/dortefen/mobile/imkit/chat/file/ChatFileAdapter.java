/*
 * Binds the file list to rows showing name, size, a type icon and a checkbox, and opens a preview
 * when a row is tapped outside edit mode. Checked rows are kept in a SparseBooleanArray keyed by
 * row position, which getSelectFiles turns back into files. That array must be rebuilt with
 * initSelectList whenever the list contents change. In single-select mode, checking a row unchecks
 * the previously checked one. bindingInProgress keeps checkbox changes made during binding from
 * counting as user selections.
 */
package com.dortefen.mobile.imkit.chat.file;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.utils.ConvertUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.FileTypeImgUtil;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;

import java.util.ArrayList;

public class ChatFileAdapter extends RecyclerView.Adapter<ChatFileAdapter.ViewHolder> {
    private Context context;
    // 是否是编辑状态
    private boolean editMode = false;
    private ArrayList<IMFile> files;

    private IFileSelectedListener selectedListener;
    // 选择的列表
    private ArrayList<IMFile> selectedFiles;
    // 单选控制
    private boolean multipleSelect = false;
    /**
     * Position of the last checked row in single-select mode, or -1 when there is none.
     */
    private int lastCheckedPosition = -1;
    /**
     * Checkbox view of that row, unchecked directly when another row is checked.
     */
    private CompoundButton lastCheckedBox;
    /**
     * Maps row position to checked state. It stays null until initSelectList runs.
     */
    private SparseBooleanArray selectionStates;
    /**
     * Set while onBindViewHolder restores a checkbox, so onCheckedChanged ignores that change.
     */
    private boolean bindingInProgress;

    public ChatFileAdapter(Context context, ArrayList<IMFile> imFiles) {
        this.context = context;
        this.files = imFiles;
        selectedFiles = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    /**
     * Clears and refills one shared list, so every caller gets the same instance and an earlier
     * result changes on the next call. It reads keys by index, which works because initSelectList
     * stores keys 0 to n-1. For example, states {0:false, 1:true, 2:true} yield files 1 and 2.
     */
    public ArrayList<IMFile> getSelectFiles() {
        selectedFiles.clear();
        for (int i = 0; i < selectionStates.size(); i++) {
            if (selectionStates.get(i)) {
                selectedFiles.add(files.get(i));
            }
        }
        return selectedFiles;
    }

    /**
     * Every position starts unchecked. Called after loads and removals so the positions line up
     * with the list again.
     */
    public void initSelectList() {
        selectionStates = new SparseBooleanArray();
        for (int i = 0; i < files.size(); i++) {
            selectionStates.put(i, false);
        }
    }

    /**
     * Uses IMFile equality to remove entries. The positions shift after removal, so the whole
     * selection is reset.
     */
    public void removeList(ArrayList<IMFile> removeIMFiles) {
        files.removeAll(removeIMFiles);
        initSelectList();
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public void setFileSelectedListener(IFileSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setMultiple(boolean multiple) {
        this.multipleSelect = multiple;
    }

    @Override
    public void onBindViewHolder(ChatFileAdapter.ViewHolder viewHolder, int i) {
        IMFile localFile = files.get(i);
        // 显示内容
        if (localFile.fileName != null) {
            viewHolder.fileNameText.setText(localFile.fileName);
        }
        // Any size text ending in "bytes" is shown as 1KB, so a 500-byte file displays as 1KB.
        String sizeStr = ConvertUtils.byte2FitSize(localFile.fileSize);
        if (sizeStr.endsWith("bytes")) {
            sizeStr = "1KB";
        }
        viewHolder.fileSizeText.setText(sizeStr);
        FileTypeImgUtil.getInstance().setFileTypeImgBig(context, viewHolder.fileIcon, localFile.fileName, localFile.fileType);
        // 绑定时屏蔽选中监听

        bindingInProgress = true;
        // A null selection array shows every row unchecked.
        if (selectionStates != null && selectionStates.get(i)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        bindingInProgress = false;
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imkit_chat_file_list_show_item, parent, false);
        return new ViewHolder(v);
    }

    interface IFileSelectedListener {
        void onFileSelectedChange();
    }

    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        private ImageView fileIcon;
        private TextView fileNameText;
        private TextView fileSizeText;
        private TextView createDateText;
        private CheckBox checkBox;
        private LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.file_list_check_file_box);
            fileIcon = (ImageView) itemView.findViewById(R.id.file_list_item_header_img);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.file_list_item_layout);
            fileNameText = (TextView) itemView.findViewById(R.id.file_list_item_file_name_txt);
            fileSizeText = (TextView) itemView.findViewById(R.id.file_list_item_file_size_txt);
            createDateText = (TextView) itemView.findViewById(R.id.file_list_item_create_date_txt);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Records the state at this row's adapter position and notifies the listener, then stops
         * in multi-select mode. In single-select mode, unchecking the old box re-enters
         * onCheckedChanged for the old row. That nested call stores false for the old position and
         * leaves lastChecked pointing at it, and the two lines below then move lastChecked to this
         * row.
         */
        private void selectItem(CompoundButton buttonView, boolean isChecked) {
            int currentPos = getAdapterPosition();
            selectionStates.put(currentPos, isChecked);
            if (selectedListener != null) {
                selectedListener.onFileSelectedChange();
            }
            if (multipleSelect) {
                return;
            }
            if (currentPos != lastCheckedPosition && lastCheckedPosition != -1) {
                selectionStates.put(lastCheckedPosition, false);
                lastCheckedBox.setChecked(false);
            }
            lastCheckedPosition = currentPos;
            lastCheckedBox = buttonView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.file_list_check_file_box) {
                if (!bindingInProgress) {
                    selectItem(buttonView, isChecked);
                } else {
                    return;
                }
            }
        }

        @Override
        public void onClick(View v) {
            IMFile localFile = files.get(getAdapterPosition());
            // A click is never part of binding, so the flag is cleared before any setChecked call
            // below.
            bindingInProgress = false;
            if (v.getId() == R.id.file_list_check_file_box) {
                // The toggle behind this click was already recorded by onCheckedChanged.
            } else {
                if (editMode) {
                    // Toggling the checkbox fires onCheckedChanged, which records the selection.
                    // The click itself records nothing.
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (localFile != null) {
                        // Outside edit mode, a tap wraps the file in a file body and message, then
                        // opens the preview screen with the file, a from-file-list flag and that
                        // message.
                        IMessage message = IMessage.make(0, null, 0, IMessageFileBody.make(localFile), 2);
                        Intent intent = new Intent(context, ChatFilePreviewActivity.class);
                        intent.putExtra("extra_im_file", localFile);
                        intent.putExtra("extra_im_file_from_filelist", true);
                        intent.putExtra("extra_im_message", message);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
