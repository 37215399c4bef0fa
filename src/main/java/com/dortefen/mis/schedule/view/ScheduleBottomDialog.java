/*
 * Bottom-anchored dialog that inflates a caller-given layout at construction, so views can be
 * looked up and click listeners attached before show. On first creation it sets that layout as
 * content and makes the window full-width, content-high, bottom-aligned and animated.
 */
package com.dortefen.mis.schedule.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dortefen.mis.schedule.R;

public class ScheduleBottomDialog extends Dialog {
    private View layoutView;

    public ScheduleBottomDialog(@NonNull Context context, int layout) {
        super(context, R.style.ScheduleBottomDialog);
        layoutView = LayoutInflater.from(context).inflate(layout, null);
    }

    public <T extends View> T getView(int id) {
        // The type parameter is unchecked; asking for the wrong view type fails with
        // ClassCastException at the caller's assignment.
        T view = layoutView.findViewById(id);
        return view;
    }

    public ScheduleBottomDialog setOnClickListener(int id, View.OnClickListener listener) {
        // The id must exist in the layout, or findViewById returns null and this line throws;
        // returning this allows chained calls.
        layoutView.findViewById(id).setOnClickListener(listener);
        return this;
    }

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加布局
        setContentView(layoutView);
        initView();
    }

    private void initView() {
        //获取窗口
        Window window = this.getWindow();
        //获取窗口属性
        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //弹出的位置
        window.setGravity(Gravity.BOTTOM);
        //应用属性到窗口
        window.setAttributes(params);
        window.setWindowAnimations(R.style.ScheduleBottomDialog_Animation);
    }


}
