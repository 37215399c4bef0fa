/*
 * Shows image folders as rows with a cover, a name and an image count, and reports a tapped folder
 * to one listener. setListData replaces the whole list and redraws it. onBindViewHolder fills each
 * recycled FolderHolder and sets which folder its tap will report.
 */
package com.dortefen.image.photopicker.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.image.photopicker.R;
import com.dortefen.image.photopicker.data.ImageFolder;

import java.util.ArrayList;

/**
 * Rows of the folder popup: cover, name and image count; a tap hands the folder to the listener.
 */
public class PickerFolderAdapter extends RecyclerView.Adapter<PickerFolderAdapter.FolderHolder> {

    public interface OnItemFolderClickListener {
        void onItemFolderClick(ImageFolder folder);
    }

    private final Context context;
    private final ArrayList<ImageFolder> folders = new ArrayList<>();
    /**
     * May stay null, in which case taps are ignored. It is read at tap time, so a listener set
     * after the rows are bound still receives taps.
     */
    private OnItemFolderClickListener listener;

    PickerFolderAdapter(Context context) {
        this.context = context;
    }

    void setItemFolderClickListener(OnItemFolderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after another call. A null argument leaves the list empty. Every row is redrawn,
     * whatever changed.
     */
    void setListData(ArrayList<ImageFolder> data) {
        folders.clear();
        if (data != null) {
            folders.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.image_picker_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        ImageFolder folder = folders.get(position);
        holder.name.setText(folder.getName());
        // The count is the size of the folder's image list; for example, a folder holding 12
        // images shows 12.
        holder.count.setText(String.valueOf(folder.getImages().size()));
        Glide.with(context).load(folder.getCover()).centerCrop().into(holder.cover);
        // Each bind sets a new click listener that holds this position's folder, so a recycled
        // holder reports the folder it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemFolderClick(folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_image_folder_cover);
            name = itemView.findViewById(R.id.tv_image_folder_name);
            count = itemView.findViewById(R.id.tv_image_folder_count);
        }
    }
}
