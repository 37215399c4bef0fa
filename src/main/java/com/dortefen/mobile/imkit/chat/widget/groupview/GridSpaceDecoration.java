/*
 * Adds horizontal and vertical gaps between cells of a grid RecyclerView. Each item's left and
 * right insets come from its column, so every column loses the same width, and every item after
 * the first row gets a fixed 5dp top gap.
 */
package com.dortefen.mobile.imkit.chat.widget.groupview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.utils.SizeUtils;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int totalSpacing;
    private int rowSpacing;
    private int spanCount;
    private Context context;


    public GridSpaceDecoration(Context context, int dx, int spanCount) {
        this.context = context;
        this.totalSpacing = dx;
        this.spanCount = spanCount;
        rowSpacing = SizeUtils.dp2px(context, 5);
    }
    


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view 在布局中的位置。
        int itemPosition = parent.getChildLayoutPosition(view);
        //获取 item 在 RecyclerView 中的列数.
        int column = itemPosition % spanCount;

        // With totalSpacing 12 and spanCount 3, columns 0, 1 and 2 get left 0, 4, 8 and right 8,
        // 4, 0, so each cell gives up 8px in total.
        outRect.left = column * totalSpacing / spanCount;
        outRect.right = totalSpacing - (column + 1) * totalSpacing / spanCount;

        //第一行之后的item设置top间距
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = rowSpacing;
        } else {
            outRect.top = 0;
        }
    }

}
