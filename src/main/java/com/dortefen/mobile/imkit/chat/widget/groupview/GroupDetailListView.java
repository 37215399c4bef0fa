/*
 * Compound view that shows group members as a seven-column grid of avatars. It inflates its
 * layout, sets up the grid and its spacing, and hands a capped member list to GroupViewAdapter. It
 * registers itself as the adapter's click listener and forwards each callback to the listener set
 * from outside, dropping callbacks while none is set.
 */
package com.dortefen.mobile.imkit.chat.widget.groupview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.PhoneUtil;

import java.util.ArrayList;

public class GroupDetailListView extends LinearLayout implements GroupViewItemListener {

    private GroupViewAdapter adapter;
    /**
     * At most five members plus the add and delete tiles make at most seven cells, which fits in
     * one row of SPAN_COUNT.
     */
    private static final int MAX_DISPLAY_COUNT = 5;

    //一行显示成员数量
    private static final int SPAN_COUNT = 7;
    private GroupViewItemListener listener;

    public GroupDetailListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.imkit_widget_group_detail_list, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_group_detail);

        //网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        int width = PhoneUtil.getScreenWidth();

        int actualWidth = SizeUtils.dp2px(context, 32);
        int space = SizeUtils.dp2px(context, 16);
        int left = SizeUtils.dp2px(context, 22);
        // The width left after seven 32dp avatars, three 16dp gaps and 22dp is divided by the six
        // gaps between seven columns; for example, a 360px screen at 1px per dp gives (360 - 224 -
        // 48 - 22) / 6 = 11.
        recyclerView.addItemDecoration(new GridSpaceDecoration(context, (width - actualWidth * SPAN_COUNT - space * 3 - left) / 6, SPAN_COUNT));
        recyclerView.hasFixedSize();
        recyclerView.setNestedScrollingEnabled(false);
        // Both constructors run initView, so adapter is set before any public method can be
        // called.
        adapter = new GroupViewAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public void notifyDataChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public GroupDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * 设置数据源，最多显示前 MAX_DISPLAY_COUNT 个成员
     * @param users  所有数据的数据
     */
    public void setDatas(ArrayList<IMUser> users, boolean isOwner) {
        // users must be non-null. Lists longer than MAX_DISPLAY_COUNT are cut to their first five
        // entries, so eight members show only indices 0 to 4.
        ArrayList<IMUser> tempUsers = null;

        if(users.size() > MAX_DISPLAY_COUNT){
            tempUsers = new ArrayList<>();
            for(int i = 0; i < MAX_DISPLAY_COUNT; i++){
                tempUsers.add(users.get(i));
            }
        }

        if(users.size() > MAX_DISPLAY_COUNT){
            adapter.setUsers(tempUsers);

        }else{
            adapter.setUsers(users);
        }
    }

    @Override
    public void onAddClick() {
        if (listener != null) {
            listener.onAddClick();
        }
    }

    @Override
    public void onDeleteItemClick(int position) {
        if (listener != null) {
            listener.onDeleteItemClick(position);
        }
    }

    @Override
    public void onRemoveButtonClick() {
        if (listener != null) {
            listener.onRemoveButtonClick();
        }
    }

    @Override
    public void onViewItemClick(int position) {
        if (listener != null) {
            listener.onViewItemClick(position);
        }
    }

    public void setGroupViewItemListener(GroupViewItemListener listener) {
        this.listener = listener;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        if (adapter != null) {
            adapter.setShowDelete(isShowDelete);
            // The redraw is needed because the delete tile changes the cell count, and
            // setShowDelete notifies nothing itself.
            adapter.notifyDataSetChanged();
        }
    }




}
