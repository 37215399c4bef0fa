/*
 * Text badge that shows a title with an optional icon above it. It uses a CheckBox as the label,
 * so callers can keep a checked state and colour the text by it through a ColorStateList.
 * BadgeView's constructor calls init, which builds the label and the number view, centres the
 * label, reads the styled attributes and applies icon, text, padding, colour and size;
 * createHelper then wraps the number view in a BadgeHelper. Only the title is added to the saved
 * instance state.
 */
package com.dortefen.mobile.pluginappcenter.badgeicon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dortefen.mobile.pluginappcenter.R;

/**
 * 文字红点
 */
public class BadgeTextView extends BadgeView {

    private CheckBox checkBox;
    private String title;
    private int textSize;
    private ColorStateList textColor;
    private float drawablePadding;
    private int iconResId;

    public BadgeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // super has already run init and applied the attributes, so this only clears the stored
        // field; the colour already on the label is kept.
        this.textColor = null;
    }

    @Override
    protected void createHelper(@NonNull Context context) {
        TextView numberView = findViewById(R.id.text_badge_number);
        helper = new BadgeHelper(context, this, numberView);
    }

    @Override
    protected void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        createViews(context);
        checkBox = findViewById(R.id.text_badge_icon);
        LayoutParams params = (LayoutParams) checkBox.getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        checkBox.setLayoutParams(params);
        checkBox.setGravity(Gravity.CENTER_HORIZONTAL);
        readAttributes(context, attrs);
        applyTitleStyle();
    }

    private void createViews(@NonNull Context context) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(R.id.text_badge_icon);
        // Background, button drawable and clickability are removed, so the CheckBox looks like
        // plain text and its checked state changes only through setChecked.
        checkBox.setBackgroundResource(0);
        checkBox.setClickable(false);
        checkBox.setMaxLines(1);
        checkBox.setButtonDrawable(null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(params);
        addView(checkBox);

        TextView numberView = new TextView(context);
        numberView.setId(R.id.text_badge_number);
        numberView.setGravity(Gravity.CENTER);
        numberView.setMaxLines(1);
        numberView.setSingleLine(true);
        numberView.setMinimumWidth(BadgeUtil.dpToPx(context, 15));
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(11f);
        numberView.setVisibility(View.GONE);
        numberView.setBackgroundResource(R.drawable.bg_badge);
        LayoutParams htmlParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The number view sits to the right of the label, pulled 8dp back over it and 2dp down
        // from the top.
        htmlParams.topMargin = BadgeUtil.dpToPx(context, 2);
        htmlParams.leftMargin = -BadgeUtil.dpToPx(context, 8);
        htmlParams.addRule(RIGHT_OF, R.id.text_badge_icon);
        numberView.setLayoutParams(htmlParams);
        addView(numberView);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.BadgeTextView, 0, 0);

        try {
            iconResId = ta.getResourceId(R.styleable.BadgeTextView_icon, 0);
            title = ta.getString(R.styleable.BadgeTextView_title);
            drawablePadding = ta.getDimension(R.styleable.BadgeTextView_drawablePadding, 0);
            textColor = ta.getColorStateList(R.styleable.BadgeTextView_textColor);
            textSize = ta.getDimensionPixelSize(R.styleable.BadgeTextView_textSize, 0);
        } finally {
            ta.recycle();
        }
    }

    private void applyTitleStyle() {
        setCompoundDrawable(iconResId);
        checkBox.setText(title);
        // The dimension is truncated to whole pixels, so 6.5px becomes 6.
        checkBox.setCompoundDrawablePadding((int) drawablePadding);
        checkBox.setTextColor(textColor == null ? ColorStateList.valueOf(0xff1a1f25) : textColor);
        // Same rule as BadgeImageView: 0 means no textSize attribute and gives 12sp; otherwise the
        // pixel size is converted with BadgeUtil.pxToSp.
        int textSize = this.textSize == 0 ? 12 : BadgeUtil.pxToSp(getContext(), this.textSize);
        checkBox.setTextSize(textSize);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setIconDrawable(@DrawableRes int drawableRes) {
        setCompoundDrawable(drawableRes);
    }

    public void setTextColor(int color) {
        checkBox.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        checkBox.setTextColor(color);
    }

    public void setTitle(String title) {
        // The title is stored as well as shown, so that onSaveInstanceState can save it.
        this.title = title;
        checkBox.setText(title);
    }

    /**
     * Puts the icon in the top slot, above the text, and a value of 0 clears it. API 17 and later
     * use the relative variant with intrinsic bounds.
     */
    private void setCompoundDrawable(@DrawableRes int icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, icon == 0 ? null : ContextCompat.getDrawable(getContext(), icon),
                    null, null);
        } else {
            checkBox.setCompoundDrawables(null, icon == 0 ? null : ContextCompat.getDrawable(getContext(), icon),
                    null, null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState carries the title, and its inner superState is
        // unwrapped before being passed on. Any other state goes to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.title = bundle.getString("title");
            checkBox.setText(title);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Wraps the superclass state together with the title. Badge type and count are not saved,
        // so callers must set them again after a restore.
        Bundle state = new Bundle();
        state.putParcelable("superState", parcelable);
        state.putString("title", title);
        return state;
    }
}
