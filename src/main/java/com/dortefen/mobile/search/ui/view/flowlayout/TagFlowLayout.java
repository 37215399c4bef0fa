/*
 * Rebuilds its children from a TagAdapter. Each adapter view is wrapped in a TagView that takes
 * over the view's margins and receives the click, so the listener gets the wrapper and the item's
 * position. The listener's boolean result is ignored.
 */
package com.dortefen.mobile.search.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout of tags built from a TagAdapter; a click on a tag goes to the tag click listener.
 */
public class TagFlowLayout extends FlowLayoutForceNewLine {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Earlier tags are dropped first, so setting an adapter replaces them instead of
        // appending.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            // The wrapper copies the tag's margins because FlowLayout measures only its direct
            // children; a tag without margin params gets wrap_content defaults.
            tagView.setLayoutParams(lp instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) lp) : generateDefaultLayoutParams());
            // The tag itself is reset to wrap_content inside the FrameLayout wrapper, so its
            // margins are not applied twice.
            tag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tagView.addView(tag);
            // This is a final copy of i for the callback, so each tag reports the index it had
            // when the adapter was set.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    /** Sets the height of the tag area (a pixel value or WRAP_CONTENT). */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
