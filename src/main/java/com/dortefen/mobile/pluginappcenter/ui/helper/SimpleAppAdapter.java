/*
 * Shows an icon-only preview of at most six apps from AppManager's common list. When the list
 * holds more than six, the sixth slot shows a "more" icon instead of an app, so only five apps
 * appear. Icons are loaded through ImageLoader.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.pluginappcenter.ImageLoader;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public class SimpleAppAdapter extends RecyclerView.Adapter<SimpleAppAdapter.ViewHolder> {
    private Context context;
    private AppsServiceImp appsService;
    private List<AppModel> appList;


    public SimpleAppAdapter(Context context) {
        this.context = context;
        appsService = new AppsServiceImp();
        // Fetched once when the adapter is built.
        appList = AppManager.getInstance().getCommonList();
    }

    @Override
    public int getItemCount() {
        if (appList == null) {
            return 0;
        }
        // Caps the count at six; a list of 9 apps gives 6 items.
        return appList.size() <= 6 ? appList.size() : 6;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 超过6个时，第6个位置显示“更多”图标
        if (appList.size() > 6) {
            // Position 5 is the sixth slot; with 7 apps, positions 0 to 4 show apps 0 to 4, and
            // position 5 shows the "more" icon.
            if (position == 5) {
                holder.icon.setImageResource(R.mipmap.app_list_icon_more);
            } else {
                ImageLoader.appIcon(context, appList.get(position).iconPath, holder.icon);
            }
        } else {
            // With six apps or fewer, every slot shows its own app.
            ImageLoader.appIcon(context, appList.get(position).iconPath, holder.icon);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_app_list_simple, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.image_app_list_simple);
        }
    }
}
