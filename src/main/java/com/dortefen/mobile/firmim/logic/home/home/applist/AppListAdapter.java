/*
 * Shows a caller-supplied list of AppModel in the home app item layout, using the same
 * badge-number rules as AppAdapter. setData keeps the caller's list reference instead of copying
 * it, so any change to that list needs setData or a notify call before the grid reflects it. Each
 * ViewHolder remembers the model bound to it and forwards taps to this class's own nested
 * OnAppClickListener.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeImageView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; null counts as empty.
     */
    private List<AppModel> apps;

    private OnAppClickListener clickListener;

    public AppModel getAppById(String appId) {
        if (!TextUtils.isEmpty(appId) && apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                if (TextUtils.equals(appId, apps.get(i).appId)) {
                    return apps.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    public void setData(List<AppModel> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setOnAppClickListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppModel appModel = apps.get(position);
        // Keeping the bound model on the holder lets onClick report it without reading the list
        // again.
        holder.model = appModel;
        holder.badgeImage.setIconPath(appModel.iconPath);
        holder.badgeImage.setTitle(appModel.title);

        if("csc".equals(appModel.appId)
                || "workbench".equals(appModel.appId)
                || "crm".equals(appModel.appId)) {
            holder.badgeImage.setBadgeNumber(appModel.badgeNumber);
        } else {
            holder.badgeImage.setBadgeNumber(appModel.isDisplayMsgNum == 1 ? appModel.badgeNumber : 0);
        }
        holder.badgeImage.setBadgeType(appModel.badgeType);
        holder.badgeImage.setLockImage(appModel.lockImage);

        // The holder is the click listener for its own item, and it is set again on every bind.
        holder.badgeImage.setOnClickListener(holder);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_home_app, parent, false);
        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppModel model;
        BadgeImageView badgeImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            badgeImage = itemView.findViewById(R.id.badge_image_item_home);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getBindingAdapterPosition can be NO_POSITION (-1) while the item is changing;
                // the model passed is the one from the last bind.
                clickListener.onAppClick(model, getBindingAdapterPosition());
            }
        }
    }

    /**
     * A separate nested type with the same method as the package-level OnAppClickListener; the two
     * are not interchangeable.
     */
    public interface OnAppClickListener {
        void onAppClick(AppModel model, int position);
    }
}
