/*
 * Builds a bottom-sheet action menu. Callers chain addMenuList and setOnMenuItemClickListener,
 * then call show, which builds the dialog on first use and reuses it after that. The item list is
 * one object shared with TRMenuAdapter, so the items appended here are the rows the adapter draws.
 * The activity is held weakly and looked up each time the dialog is built.
 */
package com.dortefen.mis.schedule.widget.menu;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.view.ScheduleBottomDialog;
import com.dortefen.mis.schedule.widget.RecycleViewDivider;
import com.dortefen.mobile.base.common.utils.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TopRightMenu {
    private final WeakReference<Activity> reference;

    private List<MenuModel> mList = new ArrayList<>();

    private ScheduleBottomDialog mDialog;
    private TRMenuAdapter mAdapter;

    public TopRightMenu(Activity activity) {
        reference = new WeakReference<>(activity);
        // Passes the same list instance that addMenuList appends to.
        mAdapter = new TRMenuAdapter(this, mList);
    }

    private void initDialog() {
        mDialog = new ScheduleBottomDialog(reference.get(), R.layout.trm_popup_menu);

        View cancel = mDialog.getView(R.id.trm_cancel);
        cancel.setOnClickListener(v -> dismiss());

        RecyclerView recyclerView = (RecyclerView) mDialog.getView(R.id.trm_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(reference.get(), RecyclerView.VERTICAL, false));
        RecycleViewDivider divider = new RecycleViewDivider(reference.get(), RecyclerView.VERTICAL);
        // The divider is half a density-independent pixel thick, converted to pixels for this
        // screen.
        divider.setWidth(DisplayUtil.dip2px(reference.get(), 0.5f));
        divider.setDrawable(R.drawable.schedule_view_divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(mAdapter);
    }

    public TopRightMenu addMenuList(List<MenuModel> list) {
        // Appends to the list the adapter already holds and returns this, so calls can be chained.
        mList.addAll(list);
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mAdapter.setOnMenuItemClickListener(onMenuItemClickListener);
        return this;
    }

    public void show() {
        // The dialog is created lazily. A dismiss before the first show does nothing, and later
        // shows reuse the same dialog and adapter.
        if (mDialog == null) {
            initDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
