/*
 * Restyles the AppCompat SearchView by reaching its built-in parts through AppCompat's own view
 * ids; the imported R is AppCompat's, so app resources are named in full. It sets the text size,
 * colours, cursor and icons and makes the plate transparent. setSearchViewOnClickListener then
 * lets the whole widget act as one clickable area instead of an input field.
 */
package com.dortefen.mobile.plugin.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;

import java.lang.reflect.Field;

public class MisSearchView extends SearchView {

    public MisSearchView(Context context) {
        this(context, null);
    }

    public MisSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText searchPlate = (EditText) findViewById(R.id.search_src_text);
        searchPlate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchPlate.setTextColor(getResources().getColor(com.dortefen.mobile.plugin.contact.select.R.color.search_txt_color));
        searchPlate.setHintTextColor(getResources().getColor(com.dortefen.mobile.plugin.contact.select.R.color.search_hint_color));

        // search 光标
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchPlate, com.dortefen.mobile.plugin.contact.select.R.drawable.search_cursor_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* 屏蔽底部分界线 */
        View qplate = findViewById(R.id.search_plate);
        // A fully transparent colour hides the plate's underline background.
        qplate.setBackgroundColor(0x00000000);

        ImageView searchBtn = (ImageView) findViewById(R.id.search_mag_icon);
        ImageView clearBtn = (ImageView) findViewById(R.id.search_close_btn);
        // The cast expects the magnifier icon's parent to be a LinearLayout; the icon is resized
        // to an 18dp square before its image is replaced.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchBtn.getLayoutParams();
        layoutParams.width = layoutParams.height = SizeUtils.dp2px(BaseApplication.getAppContext(), 18);
        searchBtn.setLayoutParams(layoutParams);
        searchBtn.setImageResource(com.dortefen.mobile.plugin.contact.select.R.drawable.search_icon_normal);
        clearBtn.setImageResource(com.dortefen.mobile.plugin.contact.select.R.drawable.search_btn_clear);
    }


    /**
     * Walks the children of root: LinearLayout and RelativeLayout children are searched
     * recursively, and every child gets the listener and the tag "search". TextViews, the query
     * EditText included, lose focus so a tap reaches the listener instead of raising the keyboard.
     * Root itself gets no listener, and other ViewGroup types are tagged but not descended into.
     */
    public void setSearchViewOnClickListener(View root, OnClickListener clickListener) {
        View.OnClickListener listener = clickListener;

        if (root instanceof ViewGroup) {
            int childCount = ((ViewGroup) root).getChildCount();

            for (int i = 0; i < childCount; i++) {
                View childAt = ((ViewGroup) root).getChildAt(i);

                if (childAt instanceof LinearLayout || childAt instanceof RelativeLayout) {
                    setSearchViewOnClickListener(childAt, listener);

                }

                if (childAt instanceof TextView) {
                    ((TextView) childAt).setFocusable(false);
                }

                childAt.setOnClickListener(listener);
                childAt.setTag("search");
            }
        }
    }
}
