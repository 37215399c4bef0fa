/*
 * Tests the DynamicPermissionManager request flow on a Robolectric Activity. The builder records
 * granted, denied and cancel callbacks, and checkPermission adds a PermissionsFragment under TAG
 * through a fragment commit. The tests play the system's answer by calling the fragment's
 * onRequestPermissionsResult directly. Rationale and refusal dialogs are read through
 * ShadowDialog, and the main looper is idled after each step so that posted commits, dialogs and
 * callbacks run before the asserts. Callback results collect in per-instance lists.
 */
package com.dortefen.dynamic.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.fragment.PermissionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DynamicPermissionManagerTest {
    private Activity activity;
    /**
     * JUnit creates a new instance for each test method, so these lists start empty in every test.
     */
    private final List<Boolean> granted = new ArrayList<>();
    private final List<List<String>> denied = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The callbacks are Kotlin lambdas and must return Unit. Each denied list is copied so the
     * recorded value stays as it was when reported.
     */
    private DynamicPermissionManager manager() {
        return DynamicPermissionManager.from(activity)
                .granted(result -> { granted.add(result); return Unit.INSTANCE; })
                .denied(list -> { denied.add(new ArrayList<>(list)); return Unit.INSTANCE; });
    }

    /** Runs the pending fragment commit; returns the fragment that now holds the request. */
    private PermissionsFragment pendingRequest() {
        // The fragment is added by a commit posted to the main looper, so without this idle
        // findFragmentByTag would return null.
        shadowOf(activity.getMainLooper()).idle();
        PermissionsFragment fragment = (PermissionsFragment) activity.getFragmentManager()
                .findFragmentByTag(DynamicPermissionManager.TAG);
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Varargs helper that turns grant codes into the int array onRequestPermissionsResult takes.
     */
    private static int[] results(int... codes) {
        return codes;
    }

    @Test
    public void grantedRequestReachesCallbackAndClosesTheExplanation() {
        manager().request(Permission.CAMERA.INSTANCE)
                .showDefaultRationaleView("相机权限使用说明", "用于拍摄照片")
                .checkPermission();
        PermissionsFragment fragment = pendingRequest();
        // The rationale dialog is already showing before any permission answer arrives.
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertTrue(((TextView) explanation.findViewById(R.id.message)).getText().toString()
                .contains("用于拍摄照片"));

        // Answers with the manager's own request code, so the fragment treats this call as the
        // reply to its request.
        fragment.onRequestPermissionsResult(DynamicPermissionManager.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, results(PackageManager.PERMISSION_GRANTED));
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(List.of(true), granted);
        assertTrue(denied.isEmpty());
        assertFalse(explanation.isShowing());
    }

    @Test
    public void alreadyGrantedSkipsTheSystemPrompt() {
        // The permission is already held, so the flow reports granted without adding the fragment.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        manager().request(Permission.MICAROPHONE.INSTANCE).checkPermission();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of(true), granted);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag(DynamicPermissionManager.TAG));
    }

    @Test
    public void refusalShowsExplanationAndCancelReportsTheDeniedPermissions() {
        manager().request(Permission.RECORDVIDEO.INSTANCE).showDefaultDeniedView().checkPermission();
        // RECORDVIDEO asks for camera and microphone together; both are refused here.
        pendingRequest().onRequestPermissionsResult(DynamicPermissionManager.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                results(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED));
        shadowOf(activity.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        assertEquals(activity.getString(R.string.multiapp_permission_recordvideo_message, "MIS"), message);
        // The negative button closes the dialog and reports the denied permissions in request
        // order.
        dialog.findViewById(R.id.negativeButton).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(List.of(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)), denied);
        assertTrue(granted.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsButtonOpensAppSettingsAndReturnReportsTheNewState() {
        manager().request(Permission.LOCATION.INSTANCE).showDefaultDeniedView().checkPermission();
        PermissionsFragment fragment = pendingRequest();
        fragment.onRequestPermissionsResult(DynamicPermissionManager.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                results(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED));
        shadowOf(activity.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.multiapp_permission_location_message, "MIS"),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The positive button opens this app's details screen in system settings and reports
        // nothing yet.
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(denied.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The settings screen is left with RESULT_CANCELED, yet granted is reported, so the
        // outcome follows the permissions held once the fragment gets this result.
        fragment.onActivityResult(PermissionsFragment.SETTINGS_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(true), granted);
    }

    /** A refusal dialog open when the screen rotates closes, rather than coming back empty with dead buttons. */
    @Test
    public void deniedDialogClosesOnRotation() {
        // Keeps the controller so the activity can be recreated as on rotation.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new DefaultDialog().setTitle("提示").setMessage("需要相机权限")
                .setPositiveButton("去设置", (d, i) -> d.dismiss())
                .show(screen.get().getFragmentManager(), "denied");
        shadowOf(screen.get().getMainLooper()).idle();
        assertNotNull(screen.get().getFragmentManager().findFragmentByTag("denied"));
        // Recreation destroys and rebuilds the activity; the dialog fragment must not be restored
        // under its tag.
        screen.recreate();
        shadowOf(screen.get().getMainLooper()).idle();
        assertEquals(null, screen.get().getFragmentManager().findFragmentByTag("denied"));
    }

    @Test
    public void cancelInCustomRationaleAsksNothingAndReportsCancel() {
        int[] cancels = {0};
        // The custom rationale cancels at once, so no request is made, no fragment stays, and only
        // the cancel callback runs.
        manager().request(Permission.STORAGE.INSTANCE)
                .showCustomRationaleView(callBack -> callBack.notifyUserCancel())
                .cancel(() -> { cancels[0]++; return Unit.INSTANCE; })
                .checkPermission();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, cancels[0]);
        assertTrue(granted.isEmpty());
        assertTrue(denied.isEmpty());
        assertEquals(null, activity.getFragmentManager().findFragmentByTag(DynamicPermissionManager.TAG));
    }
}
