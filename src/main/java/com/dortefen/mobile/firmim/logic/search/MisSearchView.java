/*
 * Restyles the appcompat SearchView during construction and offers a helper that makes its inner
 * views act as one click target. The constructor finds the widget's inner views by their appcompat
 * ids, then sets the text size and colours, the cursor drawable, a transparent plate background
 * and custom icons. setSearchViewOnClickListener is separate and walks the view tree only when the
 * owner calls it.
 */
package com.dortefen.mobile.firmim.logic.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.firmim.R;

import java.lang.reflect.Field;

public class MisSearchView extends SearchView {
    public MisSearchView(Context context) {
        // Passing null attrs lets both constructors share the styling in the two-argument one.
        this(context,null);
    }

    public MisSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText mSearchEditText = findViewById(R.id.search_src_text);


        // The size is in scaled pixels, so it follows the user's font-size setting.
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        //输入字符串颜色
        mSearchEditText.setTextColor(getResources().getColor(R.color.search_txt_color));
        //hint颜色
        mSearchEditText.setHintTextColor(getResources().getColor(R.color.search_hint_color));

        // 通过反射替换光标样式
        try {
            // mCursorDrawableRes is a private TextView field reached by reflection; if it is
            // missing or access is refused, the stack trace is printed and the default cursor
            // stays, while the rest of the styling still runs.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(mSearchEditText, R.drawable.search_cursor_bg);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // Making the plate transparent removes its default background, so the surrounding layout's
        // background shows behind the query field.
        findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);
        ImageView searchImageView = findViewById(R.id.search_mag_icon);
        ImageView closeImageView = findViewById(R.id.search_close_btn);
        // The cast requires the icon's parent to be a LinearLayout; width and height both get the
        // same 18dp value converted to pixels, keeping the icon square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchImageView.getLayoutParams();
        //搜索图标的大小
        params.width = params.height = SizeUtils.dp2px(BaseApplication.getAppContext(),18);
        searchImageView.setLayoutParams(params);
        //修改默认搜索图标
        searchImageView.setImageResource(R.drawable.search_icon_normal);
        //关闭按钮图标
        closeImageView.setImageResource(R.drawable.search_btn_clear);

    }

    public void setSearchViewOnClickListener(View v, OnClickListener listener) {
        // Only ViewGroups are walked; a leaf view passed in is left unchanged.
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                // Recursion enters only nested LinearLayout and RelativeLayout containers; other
                // ViewGroup types still get the listener but their children are not visited.
                if (child instanceof LinearLayout || child instanceof RelativeLayout) {
                    setSearchViewOnClickListener(child, listener);
                }
                // TextViews, which include the EditText, are made non-focusable so a tap goes to
                // the listener instead of focusing the field for typing.
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    tv.setFocusable(false);
                }
                child.setOnClickListener(listener);
                // Each direct child, container or not, gets the listener and the tag "search",
                // which replaces any tag it had.
                child.setTag("search");
            }
        }
    }
}
