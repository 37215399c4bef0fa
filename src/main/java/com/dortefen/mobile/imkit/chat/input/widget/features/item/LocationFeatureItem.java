/*
 * Input-panel entry that sends a chosen location into the chat. action requests location
 * permission with an explanation. A denial shows the settings dialog, and a grant opens
 * ChatLocationActivity for a result under request code 5. onActionResult takes the IMLocation
 * parcel from the returned Intent and hands it to sendLocationMessage.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.chat.location.ChatLocationActivity;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;

import java.util.ArrayList;

import kotlin.Unit;

public class LocationFeatureItem extends FeatureItem {
    private final static int featureId = 5;

    public LocationFeatureItem(Context context) {
        super(featureId, context.getString(R.string.extra_location), R.drawable.imkit_message_icon_location);
    }

    @Override
    public void action(Activity activity, @NonNull SendMessageHelper helper,
                       @NonNull FeatureActionCallback actionCallback, @Nullable Object... objects) {
        requestLocationPermission(activity);
        clickAnalysis(activity, "位置");
    }

    /**
     * Cancel tells the permission flow the user declined; the settings button dismisses the dialog
     * and asks the flow to open system settings.
     */
    protected void showSettingsDialog(Activity activity, DeniedCallBack callBack){
        new DefaultDialog().setPositiveButton("去设置", (d, i) -> {
            d.dismiss();
            if (callBack != null) {
                callBack.notifyToSettingsActivity();
            }
        }).setNegativeButton("取消", ((d, i) -> {
            if (callBack != null) {
                callBack.notifyUserToCancel();
            }

            d.dismiss();
        })).setMessage(activity.getString(R.string.denied_location_message))
                .setTitle("提示").show(activity.getFragmentManager(), "");
    }

    protected void requestLocationPermission(Activity activity) {
        // checkPermission at the end runs the chain; the granted lambda leads through onGranted to
        // the picker.
        DynamicPermissionManager.from(activity).request(Permission.LOCATION.INSTANCE).
                showDefaultRationaleView(activity.getString(R.string.explain_location_title),activity.getString(R.string.explain_location_message)).
                showCustomDeniedView(new CustomDeniedView() {
                    @Override
                    public void show(DeniedCallBack deniedCallBack, ArrayList<String> deniedPermissions) {
                        showSettingsDialog(activity, deniedCallBack);
                    }
                }).granted(result -> onGranted(activity, result)).checkPermission();
    }

    /**
     * The result flag is not read; being called is taken as permission granted.
     */
    private Unit openLocationOnGranted(Activity activity, Boolean result) {
        openLocationPicker(activity);
        return null;
    }

    private void openLocationPicker(Activity activity) {
        Intent intent = new Intent(activity, ChatLocationActivity.class);
        activity.startActivityForResult(intent, featureId);
        // 0 as the exit animation leaves the chat screen still while the picker uses the
        // bottom-dialog enter animation.
        activity.overridePendingTransition(R.anim.bottom_dialog_in_anim, 0);
    }

    @Override
    public void onActionResult(Activity activity, @NonNull SendMessageHelper helper, Intent data) {
        // Expects the picked location under choose_location as an IMLocation parcel.
        helper.sendLocationMessage((IMLocation) data.getParcelableExtra("choose_location"));
    }

    /**
     * Called by the granted callback; returns null as the Unit result.
     */
    public Unit onGranted(Activity activity, Boolean result) {
        this.openLocationOnGranted(activity, result);
        return null;
    }
}
