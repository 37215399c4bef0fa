/*
 * Binds the app list returned by AppManager's common list into draggable items that show an icon
 * and a title, and reports taps on an item to an OnAppDeleteListener. The adapter keeps the list
 * reference it got at construction, and getData hands out that same reference, so a caller that
 * reorders it (such as a DragHelper) changes what is bound here. There is a single view type, and
 * every item uses the same holder.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.pluginappcenter.ImageLoader;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用拖拽adapter
 */
public class DragAppAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_APP = 0;

    private Context context;
    private List<AppModel> appList;

    public DragAppAdapter(Context context) {
        this.context = context;
        // The list is fetched once here; it is not fetched again later.
        this.appList = AppManager.getInstance().getCommonList();
    }

    public ArrayList<AppModel> getData() {
        // The cast throws ClassCastException if the list from AppManager is not an ArrayList.
        return (ArrayList<AppModel>) appList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return appList == null ? 0 : appList.size();
    }

    /**
     * 通知列表末尾位置改变
     */
    public void notifyLastItem() {
        // Uses the list size as the position, which is the index just after the current last
        // element.
        notifyItemChanged(appList.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Always true, because getItemViewType returns ITEM_TYPE_APP for every position.
        if (getItemViewType(position) == ITEM_TYPE_APP) {
            AppModel model = appList.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            // A null entry leaves the recycled holder showing whatever it was last bound to.
            if (model == null) {
                return;
            }
            ImageLoader.appIcon(context, model.iconPath, holder.icon);
            holder.title.setText(model.title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the view to RecyclerView.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_app_list_drag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_APP;
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        FrameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnAppDeleteListener {
        void onAppDelete(AppModel model, int position);
    }

    /**
     * Stays null until it is set, and taps are ignored until then.
     */
    private OnAppDeleteListener deleteListener;

    public void setOnAppDeleteListener(OnAppDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView title;
        private ImageView deleteButton;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.image_app_list_drag);
            title = (TextView) view.findViewById(R.id.button_app_list_drag_name);
            deleteButton = (ImageView) view.findViewById(R.id.button_drag_delete_test);
            // The whole item is the click target, not only deleteButton.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //适配器监听器，点击删除事件回调
            int position = getAdapterPosition();
            // NO_POSITION appears when the item was removed or a layout is pending, so no stale
            // index reaches appList.get.
            if (deleteListener != null && position != RecyclerView.NO_POSITION) {
                deleteListener.onAppDelete(appList.get(position), position);
            }
        }
    }
}
