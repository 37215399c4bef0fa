/*
 * Backs the rows of a TopRightMenu dialog: each MenuModel becomes a text row, and tapping a row
 * dismisses the owning menu and then reports the row's position to the registered listener. The
 * adapter holds the list by reference, so the owner can fill it in place, while setData swaps the
 * list and redraws every row.
 */
package com.dortefen.mis.schedule.widget.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TRMenuAdapter extends RecyclerView.Adapter<TRMenuAdapter.TRMViewHolder> {

    private List<MenuModel> menuModelList;
    private TopRightMenu.OnMenuItemClickListener onMenuItemClickListener;
    private TopRightMenu mTopRightMenu;

    public TRMenuAdapter(TopRightMenu topRightMenu, List<MenuModel> menuModelList) {
        this.mTopRightMenu = topRightMenu;
        this.menuModelList = menuModelList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData(null) shows no rows.
        return menuModelList == null ? 0 : menuModelList.size();
    }

    public void setData(List<MenuModel> data) {
        menuModelList = data;
        notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(TopRightMenu.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NotNull TRMViewHolder holder, int position) {
        MenuModel model = menuModelList.get(position);
        holder.text.setText(model.getText());

        // The position is read when the row is bound and captured by the click handler, so the
        // index reported is the row's position at bind time.
        final int index = holder.getAbsoluteAdapterPosition();
        holder.container.setOnClickListener(v -> {
            // With no listener set, a tap does nothing and the menu stays open.
            if (onMenuItemClickListener != null) {
                // The menu is dismissed before the callback runs.
                mTopRightMenu.dismiss();
                onMenuItemClickListener.onMenuItemClick(index);
            }
        });
    }

    @NotNull
    @Override
    public TRMViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_trm_item_popup_menu_list, parent, false);
        return new TRMViewHolder(view);
    }

    static class TRMViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView text;

        TRMViewHolder(View itemView) {
            super(itemView);
            // The inflated root itself is the clickable container, so taps anywhere on the row
            // count.
            container = (ViewGroup) itemView;
            this.text = itemView.findViewById(R.id.trm_menu_item_text);
        }
    }
}
