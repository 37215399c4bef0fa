/*
 * Lists IMFile entries in a RecyclerView, binding each one's name, size, message time and type
 * icon. The adapter works on the caller's list itself, so removeList and removeItem change that
 * list directly. Tapping an item's menu button hands the file to the listener. Tapping the item
 * layout opens a file already in the download directory, or otherwise starts LookFileActivity with
 * the extras that screen reads.
 */
package com.dortefen.mobile.imkit.chat.file;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.utils.ConvertUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imkit.utils.FileTypeImgUtil;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SettingChatFileAdapter extends RecyclerView.Adapter<SettingChatFileAdapter.ViewHolder> {
    private FragmentActivity activity;
    private ArrayList<IMFile> files;
    private int selectedPosition = -1;
    private CompoundButton checkedButton;
    private OnShowMenuDialogListener menuDialogListener;

    public SettingChatFileAdapter(FragmentActivity activity, OnShowMenuDialogListener listener, ArrayList<IMFile> files) {
        this.activity = activity;
        this.menuDialogListener = listener;
        this.files = files;
    }

    /**
     * Scans the list in order and returns the first entry with this id, or null when the list is
     * null, empty or has no match.
     */
    public IMFile getItem(long fileId) {
        if (files != null && files.size() > 0) {
            for (IMFile file : files) {
                if (file.fileId == fileId) {
                    return file;
                }
            }
        }
        return null;
    }

    @Override
    public SettingChatFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_setting_file_item, parent, false);
        return new SettingChatFileAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(SettingChatFileAdapter.ViewHolder viewHolder, int position) {

        final IMFile file = files.get(position);
        if (file.fileName != null) {
            viewHolder.fileNameText.setText(file.fileName);

        } else {
            viewHolder.fileNameText.setText("");
        }
        String size = ConvertUtils.byte2FitSize(file.fileSize);
        // Any formatted size ending in bytes is shown as 1KB instead, e.g. 500 bytes displays 1KB.
        if (size.endsWith("bytes")) {
            size = "1KB";
        }
        viewHolder.fileSizeText.setText(size);

        String date = ChatDateUtils.getSimpleTime(file.messageTime);
        viewHolder.createDateText.setText(date);

        // Picks the type icon from the file path, whereas LookFileActivity passes the file name.
        FileTypeImgUtil.getInstance().setFileTypeImg(activity, viewHolder.headerImg, file.filePath, file.fileType);

        viewHolder.file = file;
    }

    /**
     * Removes from the shared list every entry equal to one in fs; the adapter is not notified
     * here.
     */
    public void removeList(ArrayList<IMFile> fs) {
        files.removeAll(fs);
    }

    /**
     * Removes every entry with this id, not just the first; it goes through the iterator so the
     * list can change during the loop.
     */
    public IMFile removeItem(long fileId) {
        if (files != null && files.size() > 0) {
            for (Iterator<IMFile> it = files.iterator(); it.hasNext(); ) {
                IMFile file = it.next();
                if (file.fileId == fileId) {
                    it.remove();
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView headerImg;
        private LinearLayout itemLayout;
        private TextView fileNameText;
        private TextView fileSizeText;
        private TextView createDateText;
        private ImageButton showFileButton;
        private IMFile file;

        public ViewHolder(View v) {
            super(v);
            headerImg = (ImageView) v.findViewById(R.id.file_list_item_header_img);
            itemLayout = (LinearLayout) v.findViewById(R.id.file_list_item_layout);
            fileNameText = (TextView) v.findViewById(R.id.file_list_item_file_name_txt);
            fileSizeText = (TextView) v.findViewById(R.id.file_list_item_file_size_txt);
            createDateText = (TextView) v.findViewById(R.id.file_list_item_create_date_txt);
            showFileButton = (ImageButton) v.findViewById(R.id.file_list_item_show_file_btn);
            showFileButton.setOnClickListener(this);
            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Uses the current adapter position rather than the bound file, and ignores clicks on
            // a holder that has no position, such as one being removed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            IMFile file = files.get(position);
            int id = v.getId();
            if (id == R.id.file_list_item_show_file_btn) {
                if (menuDialogListener != null) {
                    menuDialogListener.onShowMenuDialog(file);
                }
            } else if (id == R.id.file_list_item_layout) {
                if (file != null) {
                    // Looks in the download directory by bare name only. LookFileActivity stores
                    // received files under a time-prefixed name, so those files are reached
                    // through that screen instead.
                    String localPath = AppConstant.FileConstant.downloadFilePath
                            + (file.fileName == null ? null : new File(file.fileName).getName());
                    File localFile = new File(localPath);
                    if (localFile.exists()) {
                        Utils.openFile(localFile, activity);
                    } else {
                        // The extra keys match the ones LookFileActivity.initData reads.
                        Intent i = new Intent(activity, LookFileActivity.class);

                        i.putExtra("extra_im_file", file);
                        i.putExtra("extra_im_direction", file.direction);
                        i.putExtra("extra_message_time", file.messageTime);
                        activity.startActivity(i);
                    }
                }
            }

        }
    }

    /**
     * Receives the file whose menu button was tapped.
     */
    interface OnShowMenuDialogListener {
        void onShowMenuDialog(IMFile file);
    }

}
