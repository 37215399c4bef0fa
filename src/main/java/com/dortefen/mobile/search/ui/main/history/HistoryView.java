/*
 * Shows stored search history as tappable tags in a flow layout, with a more button and a clear
 * button. The three-argument constructor inflates the layout, wires the listeners and fills the
 * tags from HistoryDataManager. putHistory and clearing both write through that manager and then
 * call refreshData, which rebuilds the tag adapter from storage. A tapped history tag goes to the
 * OnQueryClick listener, while the expand and collapse tags set tagLayout.expanded and rebuild.
 */
package com.dortefen.mobile.search.ui.main.history;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.ui.main.OnQueryClick;
import com.dortefen.mobile.search.ui.view.flowlayout.FlowLayout;
import com.dortefen.mobile.search.ui.view.flowlayout.FlowLayoutForceNewLine;
import com.dortefen.mobile.search.ui.view.flowlayout.TagAdapter;
import com.dortefen.mobile.search.ui.view.flowlayout.TagFlowLayout;
import com.dortefen.mobile.search.ui.view.flowlayout.TagView;

import java.util.List;

public class HistoryView extends ConstraintLayout {
    /**
     * Two 30dp rows plus 14dp, so at density 2 this is 28 + 60 * 2 = 148 px. The initializer runs
     * after the superclass constructor returns, so resources are available.
     */
    private final int collapsedHeight = dpToPx(14) + dpToPx(30) * 2;
    private TagFlowLayout tagLayout;
    private boolean expanded = false;
    private TextView moreButton;
    private OnQueryClick queryListener;

    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }
    //在构造方法中执行初始化，包括向flowlayout中添加标签

    public HistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // initViews must run before refreshData, which needs tagLayout.
        super(context, attrs, defStyleAttr);
        initViews();
        refreshData();
    }

    private void onClearHistory() {
        // Resets the more button and the expanded flag so that later history starts from the
        // default state.
        moreButton.setVisibility(View.GONE);
        expanded = false;
        HistoryDataManager.newInstance().clearHistory();
        refreshData();
    }

    private void notifyQuery(String value) {
        // Taps are dropped while no listener is set.
        if (queryListener != null) {
            queryListener.onQuery(value);
        }
    }

    //展开/收起标签
    private void toggleExpanded() {
        expanded = !expanded;
        moreButton.setText(expanded ? "展开" : "收起");
        tagLayout.setHeight(expanded ? collapsedHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //dp与pixel的转换
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 gives 16.5
        // + 0.5 = 17 px.
        return (int) (dp * density + 0.5f);
    }

    //标签的创建
    private TextView createTagView(String item) {
        TextView textView = new TextView(getContext());
        textView.setText(item);
        // The tag keeps the raw item so the click handler can read it back.
        textView.setTag(item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#757980"));
        //最长的标签宽度为0.4*手机屏幕的宽度
        textView.setMaxWidth((int) (ScreenUtils.getScreenWidth(getContext()) * .4));
        //标签只能是一行
        textView.setMaxLines(1);
        //当单行文本放不下的时候用省略号
        textView.setEllipsize(TextUtils.TruncateAt.END);
        //单行
        textView.setSingleLine();
        //控制标签中文本的显示位置
        textView.setGravity(Gravity.CENTER);
        //设置标签的最小宽度
        textView.setMinWidth(dpToPx(45));
        //设置背景
        textView.setBackgroundResource(R.drawable.search_history_recommend_bg);
        //设置上下左右padding
        textView.setPadding(dpToPx(11), dpToPx(5), dpToPx(11), dpToPx(5));



        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //标签的右margin
        params.rightMargin = dpToPx(8);
        //标签的下margin
        params.bottomMargin = dpToPx(8);
        //设置标签View的margin
        textView.setLayoutParams(params);

        // The empty marker entry from HistoryDataManager becomes a narrow tag showing only the
        // arrow drawable, overriding the padding and width set above.
        if (TextUtils.isEmpty(item)) {
            textView.setPadding(dpToPx(15), dpToPx(5), dpToPx(15), dpToPx(5));
            textView.setMaxWidth(dpToPx(44));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orca_attachments_arrow, 0, 0, 0);
        }
        return textView;
    }

    private void initViews() {
        //加载历史记录布局
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_history, this);
        moreButton = this.findViewById(R.id.search_history_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpanded();
            }
        });

        findViewById(R.id.search_history_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // History is cleared only when the dialog reports delete as true.
                DeleteHistoryDialog dialog = new DeleteHistoryDialog(getContext(), new DeleteHistoryDialog.OnClickListener() {
                    @Override
                    public void onClick(boolean delete) {
                        //要删除就在这里删除和刷新数据
                        if (delete) {
                            onClearHistory();
                        }
                    }
                });
                dialog.show();
            }
        });
        //点击标签之后进行处理
        tagLayout = this.findViewById(R.id.search_history_content);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Relies on each tag being wrapped in a TagView whose inner view is the TextView
                // from createTagView, with the item string as its tag. A tag of another type would
                // throw on the cast.
                TagView tagView = (TagView) view;
                String item = (String) tagView.getTagView().getTag();
                if (item.equals(FlowLayoutForceNewLine.EXPAND_TAG)) {
                    // The layout's flag is set before the refresh so the rebuilt tags are laid out
                    // with it.
                    tagLayout.expanded = true;
                    refreshData();
                } else if (item.equals(FlowLayoutForceNewLine.COLLAPSE_TAG)) {
                    tagLayout.expanded = false;

                    tagLayout.getChildAt(tagLayout.getChildCount() - 1).setVisibility(View.VISIBLE);
                    refreshData();
                } else {
                    notifyQuery(item);
                }
                //true表示，该方法消费该事件；false表示该事件交给其他处理。
                return true;
            }
        });
    }

    public void putHistory(String item) {
        HistoryDataManager.newInstance().putHistory(item);
        // refreshData runs even when the value is empty and nothing was stored.
        refreshData();
    }

    public void refreshData() {
        List<String> list = HistoryDataManager.newInstance().getHistory();
        // Empty storage hides the whole view, while any stored history yields at least one real
        // entry plus the marker.
        if (list.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // A new adapter on each refresh rebuilds every tag from the current list.
            tagLayout.setAdapter(new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    return createTagView(s);
                }
            });
        }
    }

    public void setOnQueryClick(OnQueryClick listener) {
        // Only one listener is kept, and a later call replaces it.
        queryListener = listener;
    }
}
