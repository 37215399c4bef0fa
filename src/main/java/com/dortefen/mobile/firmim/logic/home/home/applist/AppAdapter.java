/*
 * Binds a list of AppModel entries to the home app grid, where each item is a BadgeImageView
 * showing icon, title, badge count, badge type and lock image. setApps fills the adapter's own
 * list with the incoming models. When showAppCenter is false the list is kept whole, and the
 * app-center entry gets a new badge if any app from the 11th onward has one. When it is true, the
 * app-center entry is removed. A tap calls the permission listener first and then the click
 * listener, both with the model at the tapped position.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeImageView;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Home App 适配器
 */
class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private ArrayList<AppModel> models = new ArrayList<>();
    private OnAppClickListener clickListener;
    private OnPermissionListener permissionListener;

    /**
     * Returns the first entry whose appId is either of the two app-center ids, or null when there
     * is none.
     */
    private AppModel findAppCenter() {
        for (int i = 0; i < models.size(); i++) {
            if ("appCenter".equals(models.get(i).appId) ||
                    "appCenter_qd".equals(models.get(i).appId)) {
                return models.get(i);
            }
        }
        return null;
    }

    private void removeAppCenter() {
        for (int i = 0; i < models.size(); i++) {
            if ("appCenter".equals(models.get(i).appId) ||
                    "appCenter_qd".equals(models.get(i).appId)) {
                // Removes only the first match; breaking right after the remove also keeps the
                // loop from skipping the element that shifts into index i.
                models.remove(i);
                break;
            }
        }
    }

    /**
     * 从第11个应用起有应用显示小红点时，应用中心也要显示小红点
     * @param appCenter 应用中心
     * @param apps  应用列表
     */
    private void applyOverflowBadge(AppModel appCenter, ArrayList<AppModel> apps) {
        // Index 10 is the 11th app, so lists of 10 or fewer never affect the app center. Example:
        // with 12 apps where index 11 is TYPE_NEW, appCenter.badgeType becomes TYPE_NEW. The badge
        // is only ever set here, never cleared.
        if (apps.size() < 11) return;
        if (appCenter == null) return;
        for (int i = 10; i < apps.size(); i++) {
            if (apps.get(i).badgeType == BadgeView.TYPE_NEW) {
                appCenter.badgeType = BadgeView.TYPE_NEW;
                break;
            }
        }
    }

    /**
     * A null list leaves the current items and display unchanged. The adapter keeps its own list
     * of the same model objects, so later adds or removes on the caller's list do not reach it,
     * but changes to the models do.
     */
    void setApps(List<AppModel> apps, boolean showAppCenter) {
        if (apps == null) return;
        models.clear();
        if (!showAppCenter) {
            models.addAll(apps);
            applyOverflowBadge(findAppCenter(), models);
        } else {
            models.addAll(apps);
            // Drops the app-center entry from what the grid shows.
            removeAppCenter();
        }
        notifyDataSetChanged();
    }

    AppModel getAppById(String appId) {
        if (!TextUtils.isEmpty(appId) && models != null) {
            for (int i = 0; i < models.size(); i++) {
                if (TextUtils.equals(appId, models.get(i).appId)) {
                    return models.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    void setOnAppClickListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setOnPermissionListener(OnPermissionListener listener) {
        this.permissionListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppModel appModel = models.get(position);
        holder.badgeImage.setIconPath(appModel.iconPath);
        holder.badgeImage.setTitle(appModel.title);

        // These three appIds always show their badgeNumber; any other app shows it only when
        // isDisplayMsgNum is 1 and shows 0 otherwise.
        if("csc".equals(appModel.appId)
                || "workbench".equals(appModel.appId)
                || "crm".equals(appModel.appId)) {
            holder.badgeImage.setBadgeNumber(appModel.badgeNumber);
        } else {
            holder.badgeImage.setBadgeNumber(appModel.isDisplayMsgNum == 1 ? appModel.badgeNumber : 0);
        }
        holder.badgeImage.setBadgeType(appModel.badgeType);
        holder.badgeImage.setLockImage(appModel.lockImage);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_home_app, parent, false);
        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BadgeImageView badgeImage;

        ViewHolder(View itemView) {
            super(itemView);
            badgeImage = itemView.findViewById(R.id.badge_image_item_home);
            badgeImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is NO_POSITION while an item is being removed or the data is
            // being reset, and using it would index the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            AppModel app = models.get(getAdapterPosition());
            if (app != null) {
                // Order matters: in AppListView the permission listener resets the model's badge
                // state, so the click listener already sees the updated model.
                if (permissionListener != null) permissionListener.onCheckPermission(app);
                if(clickListener != null) clickListener.onAppClick(app, getAdapterPosition());
            }
        }
    }
}
