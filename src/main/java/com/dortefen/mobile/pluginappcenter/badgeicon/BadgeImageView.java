/*
 * Icon badge whose whole view tree is built in code. It has a 30dp icon frame holding the icon and
 * a lock overlay, a title below that frame, a small centred placeholder, and the number badge
 * pinned to the placeholder's top-right. BadgeView's constructor calls init, which builds these
 * views, centres the frame, reads the styled attributes and applies the title style; createHelper
 * then wraps the number view in a BadgeHelper. Icons and the lock image load through
 * WidgetImageLoader, and padding is redirected to the icon frame.
 */
package com.dortefen.mobile.pluginappcenter.badgeicon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.pluginappcenter.R;

/**
 * 图片红点
 */
public class BadgeImageView extends BadgeView {

    private ImageView iconView;
    private ImageView lockView;
    private TextView titleView;
    private int iconResId;
    private int textSize;
    private ColorStateList textColor = null;
    private String title;
    private float drawablePadding;
    private FrameLayout iconContainer;


    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lock image is drawn over the icon because it was added to the frame after it; the badge
     * text is hidden while the lock shows.
     */
    private void showLock() {
        lockView.setVisibility(VISIBLE);
        hideBadge();
    }

    private void hideLock() {
        if (lockView.getVisibility() == VISIBLE) {
            lockView.setVisibility(GONE);
        }
    }

    @Override
    protected void createHelper(@NonNull Context context) {
        TextView numberView = (TextView) findViewById(R.id.text_badge_number);
        helper = new BadgeHelper(context, this, numberView);
    }

    @Override
    protected void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Runs from the BadgeView constructor, before this class's field initializers, so the
        // attribute results have to be applied to the views here rather than kept in fields for
        // later.
        createViews(context);
        iconContainer = findViewById(R.id.layout_badge_icon);
        RelativeLayout.LayoutParams iconLayoutParams = (LayoutParams) iconContainer.getLayoutParams();
        // createViews gives the frame plain size params; the centring rule is added here so the
        // icon stays in the middle however large this view is laid out.
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconContainer.setLayoutParams(iconLayoutParams);
        iconView = findViewById(R.id.image_badge_icon);
        lockView = findViewById(R.id.image_lock);
        titleView = findViewById(R.id.text_badge_icon);

        readAttributes(context, attrs);
        applyTitleStyle();
    }

    private void createViews(@NonNull Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        int mBadgeImageSize = BadgeUtil.dpToPx(context, 30.0f);
        LayoutParams iconSize = new LayoutParams(mBadgeImageSize, mBadgeImageSize);
        frameLayout.setId(R.id.layout_badge_icon);
        frameLayout.setLayoutParams(iconSize);
        addView(frameLayout);

        LayoutParams iconImageParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ImageView bookmarkImageView = new ImageView(context);
        bookmarkImageView.setId(R.id.image_badge_icon);
        bookmarkImageView.setLayoutParams(iconImageParms);
        frameLayout.addView(bookmarkImageView);

        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.image_lock);
        imageView.setLayoutParams(iconImageParms);
        imageView.setVisibility(View.GONE);
        // The bundled lock image is set up front, so TYPE_LOCK shows an image even if setLockImage
        // is never called.
        imageView.setImageResource(R.mipmap.ic_suoding);
        frameLayout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setId(R.id.text_badge_icon);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setVisibility(View.GONE);
        textView.setTextSize(BadgeUtil.pxToSp(context, 12.0f));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.layout_badge_icon);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(params);
        addView(textView);


        //占位view
        View placeHolder = new View(context);
        int placeHolderSize = BadgeUtil.dpToPx(context, 15.0f);
        placeHolder.setId(R.id.view_place_holder);
        LayoutParams placeHolderParams = new LayoutParams(placeHolderSize, placeHolderSize);
        placeHolderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        placeHolder.setLayoutParams(placeHolderParams);
        addView(placeHolder);

        TextView numberView = new TextView(context);
        numberView.setId(R.id.text_badge_number);
        numberView.setBackgroundResource(R.drawable.bg_badge);
        numberView.setGravity(Gravity.CENTER);
        numberView.setMaxLines(1);
        numberView.setSingleLine(true);
        numberView.setMinimumWidth(BadgeUtil.dpToPx(context, 12.5f));
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(9f);
        numberView.setVisibility(View.GONE);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The badge starts at the right edge of the centred 15dp placeholder and is raised 10dp
        // above its top, which puts it near the icon's upper right. BadgeHelper later rewrites
        // this margin to -10dp for text and -7dp for the dot.
        numParams.addRule(RelativeLayout.ALIGN_TOP, R.id.view_place_holder);
        numParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_place_holder);
        numParams.topMargin = -BadgeUtil.dpToPx(context, 10.0f);
        numberView.setLayoutParams(numParams);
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
        // The title view stays hidden when no title is given. Its text, colour and size are still
        // applied, so a later setTitle only has to show it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
        }
        titleView.setText(title);
        // Without a textColor attribute, the title uses the opaque colour 0xff1a1f25.
        titleView.setTextColor(textColor == null ? ColorStateList.valueOf(0xff1a1f25) : textColor);
        // textSize arrives in pixels, with 0 meaning the attribute is absent. Absent falls back to
        // 12 in setTextSize's default sp unit; otherwise the pixel value is converted with
        // BadgeUtil.pxToSp.
        int textSize = this.textSize == 0 ? 12 : BadgeUtil.pxToSp(getContext(), this.textSize);
        titleView.setTextSize(textSize);
    }

    public void setIconPath(String iconUrl) {
        WidgetImageLoader.BadgeIcon(getContext(), iconUrl, iconView);
    }

    public void setIconPath(@DrawableRes int drawableRes) {
        WidgetImageLoader.BadgeIconRes(getContext(), drawableRes, iconView);
    }

    public void setLockImage(String lockPath) {
        WidgetImageLoader.BadgeLock(getContext(), lockPath, lockView);
    }

    /**
     * 设置padding 相当于调整iconView的大小
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding is applied inside the fixed icon frame rather than to this view, so larger
        // values shrink the icon while the title and badge stay where they are. For example, at 3x
        // density the 90px frame with 15px on each side leaves a 60px icon.
        iconContainer.setPadding(left, top, right, bottom);
    }

    public void setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void setBadgeType(int type) {
        // Lock shows the overlay and hides the badge without changing the helper's stored type.
        // Any other type removes the overlay first and then lets the helper apply it.
        if (type == BadgeView.TYPE_LOCK) {
            showLock();
        } else {
            hideLock();
            helper.setType(type);
        }
    }
}
