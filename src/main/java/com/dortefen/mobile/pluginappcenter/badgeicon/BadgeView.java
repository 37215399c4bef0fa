/*
 * Common base for badge widgets: a RelativeLayout that builds its children through init, creates
 * its BadgeHelper through createHelper, and forwards every badge call to that helper. The TYPE_
 * constants select the badge style, and BadgeType lets lint check callers against them at build
 * time only.
 */
package com.dortefen.mobile.pluginappcenter.badgeicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.dortefen.mobile.pluginappcenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于包装ImageView和TextView，设置红点、小红点、"new"样式按钮
 */
public abstract class BadgeView extends RelativeLayout {

    public static final int TYPE_NONE = -1;
    /**
     * 红点
     */
    public final static int TYPE_NUMBER = 0;
    /**
     * new
     */
    public final static int TYPE_NEW = 1;
    /**
     * 小红点
     */
    public final static int TYPE_DOT = 2;
    /**
     * 锁图标
     */
    public final static int TYPE_LOCK = 3;
    /**
     * 推荐热门
     */
    public final static int TYPE_RECOMMEND = 4;


    /**
     * Set by createHelper during construction; every public badge method uses it, so each subclass
     * must assign it.
     */
    protected BadgeHelper helper;

    public BadgeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because subclasses look up the number view in createHelper and that
        // view only exists once init has built or inflated the children. Both calls run before
        // subclass constructors and field initializers.
        init(context, attrs);
        createHelper(context);
        // 设置背景，四周无边框水波纹特效
        setBackgroundResource(BadgeUtil.getAttrResourceId(context, R.attr.selectableItemBackgroundBorderless));
    }

    protected abstract void createHelper(@NonNull Context context);

    protected abstract void init(@NonNull Context context, AttributeSet attrs);

    /**
     * 隐藏Badge
     */
    public void hideBadge() {
        helper.hide();
    }

    /**
     * 设置Number类型Badge数字
     *
     * @param number 数字
     */
    public void setBadgeNumber(int number) {
        helper.setNumber(number);
    }

    /**
     * 设置Badge类型
     *
     * @param type 类型
     */
    public void setBadgeType(@BadgeType int type) {
        // Values outside the constants are not rejected at run time; BadgeHelper hides the badge
        // for them.
        helper.setType(type);
    }

    /**
     * 设置Badge是否可见
     *
     * @param visible true，可见；反之，不可见
     */
    public void showBadge(boolean visible) {
        if (visible) {
            helper.show();
        } else {
            helper.hide();
        }
    }

    /**
     * 显示Badge
     */
    public void showBadge() {
        helper.show();
    }

    /**
     * BadgeType
     */
    @IntDef({TYPE_NONE, TYPE_NUMBER, TYPE_NEW, TYPE_DOT, TYPE_LOCK, TYPE_RECOMMEND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeType {

    }
}
