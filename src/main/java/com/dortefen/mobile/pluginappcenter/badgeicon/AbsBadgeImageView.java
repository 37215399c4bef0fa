/*
 * Base for badge icons whose child views come from a layout resource that a subclass supplies, not
 * from code. BadgeView's constructor calls init, which inflates getLayoutId() into this view and
 * centres the icon container. It then looks up the icon, lock and title views and applies the
 * styled title attributes. createHelper then hands the number view to a BadgeHelper. The lock type
 * is handled here as an overlay, and every other badge type goes to the helper.
 */
package com.dortefen.mobile.pluginappcenter.badgeicon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.pluginappcenter.R;

public abstract class AbsBadgeImageView extends BadgeView {

    public ImageView iconView;
    public ImageView lockView;
    public TextView titleView;

    private int textSize;
    private ColorStateList textColor = null;
    private String title;


    public AbsBadgeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createHelper(@NonNull Context context) {
        TextView numberView = (TextView) findViewById(R.id.text_badge_number);
        helper = new BadgeHelper(context, this, numberView);
    }

    @Override
    public void init(Context context, @Nullable AttributeSet attrs) {
        // Runs from the BadgeView constructor, before this class's field initializers and any
        // subclass constructor, so getLayoutId must not rely on instance state. The layout must
        // contain every id looked up below, and layout_badge_icon must be a direct child of this
        // view for the RelativeLayout.LayoutParams cast to hold.
        inflate(getContext(), getLayoutId(), this);
        View iconLayout = findViewById(R.id.layout_badge_icon);
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconLayout.setLayoutParams(iconLayoutParams);
        iconView = findViewById(R.id.image_badge_icon);
        lockView = findViewById(R.id.image_lock);
        titleView = findViewById(R.id.text_badge_icon);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.BadgeTextView, 0, 0);

        try {
            title = ta.getString(R.styleable.BadgeTextView_title);
            textColor = ta.getColorStateList(R.styleable.BadgeTextView_textColor);
            textSize = ta.getDimensionPixelSize(R.styleable.BadgeTextView_textSize, 0);
        } finally {
            ta.recycle();
        }
        // Unlike BadgeImageView, nothing is applied when an attribute is absent, so the layout's
        // own title text, colour and size stay. textSize is already in pixels, hence
        // COMPLEX_UNIT_PX, and 0 means the attribute was not set.
        if (title != null) {
            setTitle(title);
        }
        if (textColor != null) {
            titleView.setTextColor(textColor);
        }
        if (textSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public abstract void setIconPath(@DrawableRes int drawableRes);

    public abstract void setIconPath(String iconPath);

    public void setLockImage(String lockPath) {
        WidgetImageLoader.BadgeLock(getContext(), lockPath, lockView);
    }

    public void setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void setBadgeType(int type) {
        // Lock shows the overlay and hides the badge text without changing the helper's stored
        // type. Any other type first removes the overlay and then lets the helper apply the type.
        if (type == BadgeView.TYPE_LOCK) {
            showLock();
        } else {
            hideLock();
            helper.setType(type);
        }
    }

    public abstract int getLayoutId();

    private void showLock() {
        lockView.setVisibility(VISIBLE);
        hideBadge();
    }

    private void hideLock() {
        if (lockView.getVisibility() == VISIBLE) {
            lockView.setVisibility(GONE);
        }
    }
}
