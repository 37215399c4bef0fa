/*
 * Drives the single number TextView of a badge: setType picks the background, text and sizing for
 * a badge type, setNumber fills in the count, and show and hide toggle visibility. The last number
 * and type are kept, so switching back to the number type shows the count again and show will not
 * reveal a zero count. layoutState records which of the two sizings is on the view, wrap-content
 * text or the fixed dot, so layout params are only rewritten when the shape changes.
 */
package com.dortefen.mobile.pluginappcenter.badgeicon;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.mobile.pluginappcenter.R;

/**
 * 小红点Helper
 */
class BadgeHelper {

    private View owner;
    private boolean visible; //可见状态
    private int layoutState = -1; //布局类型: -1 未设置, 0 自适应, 1 小红点
    private int number;
    private TextView textView;
    private int badgeType = BadgeView.TYPE_NONE;
    private Context context;

    BadgeHelper(Context context, View owner, TextView textView) {
        this.context = context;
        this.owner = owner;
        this.textView = textView;
        hide();
    }

    private void applyWrapLayout() {
        if (this.layoutState == 0) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.textView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // Only BadgeImageView lifts the badge 10dp above its anchor. Every other owner gets a 1dp
        // top margin, including AbsBadgeImageView subclasses, since they extend BadgeView
        // directly.
        if (this.owner instanceof BadgeImageView) {
            //调整布局到上面
            params.topMargin = -BadgeUtil.dpToPx(this.context, 10.0f);
        } else {
            params.topMargin = BadgeUtil.dpToPx(this.context, 1.0F);
        }

        this.textView.setLayoutParams(params);
        this.layoutState = 0;
    }

    private void applyDotLayout() {
        if (this.layoutState == 1) {
            return;
        }
        // A fixed 8dp square; setType clears the text so that the background alone forms the dot.
        int pixel = BadgeUtil.dpToPx(this.context, 8.0F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.textView.getLayoutParams();
        params.width = pixel;
        params.height = pixel;
        if (this.owner instanceof BadgeImageView) {
            //调整布局到上面
            params.topMargin = -BadgeUtil.dpToPx(this.context, 7.0f);
        } else {
            params.topMargin = BadgeUtil.dpToPx(this.context, 4.0f);
        }

        this.textView.setLayoutParams(params);
        this.layoutState = 1;
    }

    private void showNew() {
        applyWrapLayout();
        textView.setText("NEW");
        show();
    }

    private void showRecommend() {
        applyWrapLayout();
        textView.setText((context.getString(R.string.badge_recommond)));
        show();
    }

    void hide() {
        textView.setVisibility(View.GONE);
    }

    void setNumber(int number) {
        applyWrapLayout();
        this.number = number;

        // Zero or negative counts hide the badge and counts above 99 are capped, so 7 shows "7"
        // and 150 shows "99+".
        if (number <= 0) {
            hide();
            return;
        }
        show();

        //显示各种类型数字
        String numberString = String.valueOf(number);
        numberString = number > 99 ? "99+" : numberString;
        this.textView.setText(numberString);
    }

    void setType(int type) {
        this.badgeType = type;
        if (type == BadgeView.TYPE_NUMBER) {
            textView.setBackgroundResource(R.drawable.bg_badge);//红点
            // Re-applies the stored count, so switching back to numbers from another type shows
            // the last count, or hides the badge if that count is 0.
            setNumber(number);
        } else if (type == BadgeView.TYPE_NEW) {
            textView.setBackgroundResource(R.drawable.bg_badge_new);// "new"按钮
            showNew();
        } else if (type == BadgeView.TYPE_DOT) {
            //原生小红点
            applyDotLayout();
            this.textView.setText("");
        } else if (type == BadgeView.TYPE_RECOMMEND) {//推荐热门
            textView.setBackgroundResource(R.drawable.bg_badge_new);
            showRecommend();
        } else {
            // TYPE_NONE, TYPE_LOCK and any unknown value hide the badge.
            hide();
        }
    }

    void show() {
        if (badgeType == BadgeView.TYPE_NUMBER && number == 0) {
            hide();
            return;
        }
        this.textView.setVisibility(View.VISIBLE);
    }
}
