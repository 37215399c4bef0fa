/*
 * Base for one entry of the chat input feature panel, holding its id, display name and icon
 * resource. Subclasses implement action for a click and onActionResult for the returned Intent.
 * The permission and instance-state hooks do nothing by default, so an item overrides only what it
 * needs. clickAnalysis reports a click event tagged with the given feature string.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.List;
import java.util.Properties;

/**
 * 功能列表中单个item的bean
 */
public abstract class FeatureItem implements FeaturePermissionListener {
    /**
     * FeatureManager also uses this as the request-code key, so results and permission callbacks
     * reach this item only if it uses its id as the request code.
     */
    public int id;
    public String name;
    public int itemResId;

    public FeatureItem(int id, String name, @DrawableRes int itemResId) {
        this.id = id;
        this.name = name;
        this.itemResId = itemResId;
    }

    @Override
    public void onPermissionsGranted(Activity activity, int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(Activity activity, int requestCode, List<String> perms) {

    }

    public void saveInstance(Bundle outState) {

    }

    public void restoreInstance(Bundle savedInstanceState) {

    }

    protected void clickAnalysis(Activity activity, String eventId) {
        Properties properties = new Properties();
        properties.put("feature", eventId);
        AnalysisCenter.onEvent(activity, "im_chat_send_features_click", properties);
    }

    /**
     * 响应点击事件逻辑处理
     *
     * @param activity       调用的activity
     * @param objects        相关参数
     */
    public abstract void action(Activity activity, @NonNull SendMessageHelper sendHelper, @NonNull FeatureActionCallback actionCallback, @Nullable Object... objects);

    /**
     * 返回结果的回调处理
     */
    public abstract void onActionResult(Activity activity, @NonNull SendMessageHelper sendHelper, Intent data);

}
