/*
 * Centered dialog for a group owner leaving a discussion group, offering three items. Clicking any
 * item reports the clicked view's id to the listener given at construction, then dismisses the
 * dialog.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.view.View;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.widget.dialog.BaseCenterDialog;

/**
 * 群主退出讨论组弹窗
 */
public class GroupDiscardFragment extends BaseCenterDialog implements View.OnClickListener {

    private OnButtonClickListener buttonClickListener;
    public GroupDiscardFragment(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dailog_group_owner_discard;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        contentView.findViewById(R.id.tv_item1).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item2).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item3).setOnClickListener(this);
    }

    /**
     * The listener may be null. The dialog is dismissed either way.
     */
    @Override
    public void onClick(View view) {
        if (buttonClickListener != null) buttonClickListener.onClick(view.getId());
        dismiss();
    }


    /**
     * Receives the resource id of the clicked item: tv_item1, tv_item2 or tv_item3.
     */
    public interface OnButtonClickListener {
        void onClick(int id);
    }




}
