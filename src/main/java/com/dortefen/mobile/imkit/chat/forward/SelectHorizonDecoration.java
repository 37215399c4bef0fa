/*
 * Item decoration that adds a fixed 15dp gap to the left of every item, converting it to pixels
 * once in the constructor.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.utils.SizeUtils;

public class SelectHorizonDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SelectHorizonDecoration(Context context) {
        spacing = SizeUtils.dp2px(context, 15.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left inset is set. The other sides keep whatever values outRect already holds.
        outRect.left = spacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
