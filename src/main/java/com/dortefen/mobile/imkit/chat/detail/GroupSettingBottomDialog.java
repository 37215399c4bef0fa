/*
 * Bottom-sheet menu built from a string-array resource. newInstance stores the array id in the
 * arguments, and onAttach turns the array into items. onCreate inflates the fixed four-row layout,
 * and onViewCreated fills the rows and colors one of them red. A tap reports a row index to
 * MenuItemClickListener.
 */
package com.dortefen.mobile.imkit.chat.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.widget.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GroupSettingBottomDialog extends BottomDialog implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private static String ARRAY_ID_KEY = "bundle_key_arrayid";
    private MenuItemViewHolder viewHolder;
    private final List<SettingListDialogItem> items = new ArrayList<>();

    public static GroupSettingBottomDialog newInstance(int arrayId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARRAY_ID_KEY, arrayId);
        GroupSettingBottomDialog dialog = new GroupSettingBottomDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Cleared first so that attaching again does not add the array twice.
        items.clear();
        if (bundle != null) {
            int arrayId = bundle.getInt(ARRAY_ID_KEY);
            String[] array = getResources().getStringArray(arrayId);
            // Arrays with fewer than two entries leave items empty, which makes onViewCreated
            // throw.
            if (array != null && array.length > 1) {
                for (int i = 0; i < array.length; i++) {
                    SettingListDialogItem item = new SettingListDialogItem(0, array[i], (array.length - 2) == 0);
                    items.add(item);
                }
            }
        }
    }

    class SettingListDialogItem {
        int itemId;
        String title;
        boolean lastItem;

        public SettingListDialogItem(int itemId, String title, boolean lastItem) {
            this.itemId = itemId;
            this.title = title;
            this.lastItem = lastItem;
        }
    }

    public  interface MenuItemClickListener {
        void onMenuItemClick(int itemId);
    }

    private MenuItemClickListener itemClickListener;

    public void setItemClickListener(MenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener == null) return;
        // Maps the tapped view to an index: item2 gives 1, item3 gives 2, item4 gives 3, and item1
        // or any other view gives 0.
        int itemId = 0;
        int viewId = view.getId();
        if (viewId == R.id.tv_item2) {
            itemId = 1;
        } else if (viewId == R.id.tv_item3) {
            itemId = 2;
        } else if (viewId == R.id.tv_item4) {
            itemId = 3;
        }
        itemClickListener.onMenuItemClick(itemId);
    }

    static class MenuItemViewHolder {
        public MenuItemViewHolder(View view) {
            rootView = view;
            item1Text = view.findViewById(R.id.tv_item1);
            divider1 = view.findViewById(R.id.divider1);
            item2Text = view.findViewById(R.id.tv_item2);
            divider2 = view.findViewById(R.id.divider2);
            item3Text = view.findViewById(R.id.tv_item3);
            item4Text = view.findViewById(R.id.tv_item4);
        }

        View rootView;
        TextView item1Text;
        View divider1;
        TextView item2Text;
        View divider2;
        TextView item3Text;
        TextView item4Text;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent and handed to BottomDialog through setView.
        viewHolder = new MenuItemViewHolder(layoutInflater.inflate(R.layout.dailog_bottom_list, null));
        setView(viewHolder.rootView);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int dataCount = items.size();
        // At least two items are required; fewer throw IllegalArgumentException.
        if (dataCount < 2) {
            throw new IllegalArgumentException("参数错误");
        }
        // lastTextView ends as the visible row just above item4Text, and that row gets the red
        // color.
        TextView lastTextView = null;
        SettingListDialogItem item = items.get(0);
        viewHolder.item1Text.setText(item.title);
        viewHolder.item1Text.setOnClickListener(this);
        item = items.get(1);
        viewHolder.item2Text.setText(item.title);
        viewHolder.item2Text.setOnClickListener(this);
        lastTextView = viewHolder.item2Text;
        // Two items: only item1 and item4 show, with item4 holding items[1], and item1 turns red.
        if (dataCount <= 2) {
            viewHolder.item3Text.setVisibility(View.GONE);
            viewHolder.divider2.setVisibility(View.GONE);
            viewHolder.item2Text.setVisibility(View.GONE);
            viewHolder.divider1.setVisibility(View.GONE);
            lastTextView = viewHolder.item1Text;
        } else if (dataCount == 3) {
            viewHolder.item3Text.setVisibility(View.GONE);
            viewHolder.divider2.setVisibility(View.GONE);
        } else {
            item = items.get(2);
            viewHolder.item3Text.setText(item.title);
            viewHolder.item3Text.setOnClickListener(this);
            lastTextView = viewHolder.item3Text;
        }

        // item4 always shows the last item.
        item = items.get(dataCount - 1);
        viewHolder.item4Text.setText(item.title);
        viewHolder.item4Text.setOnClickListener(this);

        lastTextView.setTextColor(getResources().getColor(R.color.color_fc4034));
    }


}
