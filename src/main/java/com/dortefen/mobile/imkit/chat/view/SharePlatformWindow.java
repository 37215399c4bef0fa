/*
 * Shows share targets in a dialog anchored to the bottom and spanning the full width. The
 * constructor builds the window and a grid first, then attaches a ShareAdapter that passes taps to
 * the given listener. That order matters, because setupAdapter uses the RecyclerView that initView
 * looks up.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;

import java.util.List;

public class SharePlatformWindow extends Dialog {

    private RecyclerView recyclerView;
    private ShareAdapter adapter;

    public SharePlatformWindow(Context context, @NonNull List<ShareItem> items,
                               @NonNull ShareAdapter.OnShareListener listener) {
        super(context, R.style.halfTransparent);
        initView(context);
        setupAdapter(context, items, listener);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with MATCH_PARENT width lets the content run edge to edge
        // along the bottom of the screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setContentView(view);

        recyclerView = view.findViewById(R.id.recycler_platform);
        // Five columns: with two items, both sit in the first two cells of the first row.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(manager);
    }

    private void setupAdapter(Context context, @NonNull List<ShareItem> items,
                              @NonNull ShareAdapter.OnShareListener listener) {
        // Touching outside the dialog dismisses it.
        this.setCanceledOnTouchOutside(true);
        adapter = new ShareAdapter(context, items);
        adapter.setOnShareListener(listener);
        recyclerView.setAdapter(adapter);
    }
}
