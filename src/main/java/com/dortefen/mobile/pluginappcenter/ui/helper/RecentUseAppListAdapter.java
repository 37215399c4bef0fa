/*
 * Shows recently used apps in a horizontal list, each as a BadgeImageView carrying the title, icon
 * and a badge count. The data comes from setData, or from notifyData, which asks AppsService for
 * the recent apps with an argument of 10 and then redraws the whole list. A tap on an item passes
 * the model at the position the holder was last bound to to the registered click listener.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeImageView;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

/**
 * 用于 最近使用横向滚动列表
 */
public class RecentUseAppListAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Each adapter creates its own AppsServiceImp.
     */
    private AppsService appsService;

    private List<AppModel> appList;

    public RecentUseAppListAdapter(Context context) {
        this.context = context;
        appsService = new AppsServiceImp();
    }

    @Override
    public int getItemCount() {
        // A null list, before any data is loaded, shows no items.
        return appList == null ? 0 : appList.size();
    }

    /**
     * 数据改变 重新取数据
     */
    public void notifyData() {
        appList = appsService.getRecentApps(10);
        notifyDataSetChanged();
    }

    /**
     * The holder records its position here, so a later click can look up its model.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setPosition(position)
                .setTitle(appList.get(position).title)
                .setIconPath(appList.get(position).iconPath)
                .setBadge(appList.get(position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, and with attachToRoot
        // false.
        View view = LayoutInflater.from(context).inflate(R.layout.view_app_list_recent_use_item, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<AppModel> appList) {
        this.appList = appList;
        notifyDataSetChanged();
    }

    /**
     * Stays null until it is set, and taps are ignored until then.
     */
    private onRecentUseAppClickListener clickListener;

    public void setOnRecentUseAppClickListener(onRecentUseAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface onRecentUseAppClickListener {
        void onRecentAppClickListener(View view, AppModel appModel);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Copied at bind time, and not updated if items move without a rebind.
         */
        int position;
        TextView title;
        BadgeImageView icon;

        public ViewHolder(View view) {
            super(view);
            // The title text goes through the BadgeImageView as well (see setTitle).
            icon = view.findViewById(R.id.app_List_recent_use_app_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Uses the stored position, so appList must still hold that index when the tap
                // arrives.
                clickListener.onRecentAppClickListener(v, appList.get(position));
            }
        }


        public ViewHolder setBadge(AppModel appModel) {
            // These three app IDs always show their count; other apps show it only when
            // isDisplayMsgNum is 1. With badgeNumber 5 and isDisplayMsgNum 0, "crm" shows 5 and
            // any other app shows 0.
            if ("csc".equals(appModel.appId) || "workbench".equals(appModel.appId) || "crm".equals(appModel.appId)) {
                icon.setBadgeNumber(appModel.badgeNumber);
            } else {
                icon.setBadgeNumber(appModel.isDisplayMsgNum == 1 ? appModel.badgeNumber : 0);
            }
            // The badge type is applied whether or not a count is shown.
            icon.setBadgeType(appModel.badgeType);
            return this;
        }

        public ViewHolder setIconPath(String iconPath) {
            icon.setIconPath(iconPath);
            return this;
        }

        public ViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        public ViewHolder setTitle(String title) {
            icon.setTitle(title);
            return this;
        }
    }
}
