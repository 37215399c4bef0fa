/*
 * Base activity for the app's screens. It plays enter and exit animations unless they are turned
 * off, can tint the status bar, and registers itself with AppManager in onCreate and removes
 * itself in onDestroy. Pause and resume are forwarded to AnalysisCenter. Permission requests go
 * through checkPermissions, which stores a PermissionsHelper in a field so that
 * onRequestPermissionsResult can pass the system's results back to it. useMisStyle must be called
 * before super.onCreate, and so must disableActivityAnim if the enter animation is to be skipped,
 * because onCreate reads both flags.
 */
package com.dortefen.mobile.base.app;

import android.Manifest;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dortefen.mobile.base.app.permission.PermissionsChecker;
import com.dortefen.mobile.base.app.permission.PermissionsHelper;
import com.dortefen.mobile.base.app.support.swipebacklayout.SwipeBackActivity;
import com.dortefen.mobile.base.app.util.StatusBarUtil;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

public class BaseActivity extends SwipeBackActivity implements PermissionsHelper.onAllNeedPermissionsGrantedListener {
    protected PermissionsHelper permissionsHelper;
    private static boolean hasRequestPermission = false;
    /**
     * Read in onCreate for the enter animation and in finish for the exit animation. Only
     * disableActivityAnim clears it.
     */
    private boolean customerAnim = true;
    /**
     * Set by useMisStyle and checked only once, in onCreate, so setting it later has no effect.
     */
    private boolean misStyleToggle = false;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermissions() {
        String[] needPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        hasRequestPermission = true;
        checkPermissions(needPermissions,this);

    }
    
    protected void disableActivityAnim()
    {
        this.customerAnim = false;
    }

    public void finish() {
        super.finish();
        if (this.customerAnim) {
            // Called right after super.finish so that it applies to this closing transition. The 0
            // leaves the incoming screen without an animation.
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }
    
    public Resources getResources() 
    {
        // 始终使用默认配置
        Resources res = super.getResources();
        // A new Configuration reset to defaults replaces the current one on every lookup, so a
        // system font scale, for example, is not reflected in these resources.
        Configuration config =new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.customerAnim)
            overridePendingTransition(R.anim.activity_enter, 0);
        if (misStyleToggle) {
            StatusBarUtil.setStatusColor(this,false,true,R.color.white);
        }
        // Paired with removeActivity in onDestroy, so AppManager holds only activities that have
        // not yet been destroyed.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home/up button acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        AnalysisCenter.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionsHelper stays null until checkPermissions creates one, so only requests
        // started through it receive results.
        if (permissionsHelper != null)
            permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        AnalysisCenter.onResume(this);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Stores the flag in the same bundle that the system hands back as savedInstanceState when
        // it recreates the activity.
        outState.putBoolean("isSave",true);
        super.onSaveInstanceState(outState);
    }

    protected void useMisStyle() {
        this.misStyleToggle = true;
    }

    /**
     * If PermissionsChecker says no check is needed, listener is told at once. Otherwise the
     * helper either starts a request for missing permissions or, when all are held, is released
     * and listener is notified.
     */
    protected void checkPermissions(String[] needPermissions, PermissionsHelper.onAllNeedPermissionsGrantedListener listener) {
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
        if (!mPermissionsChecker.shouldCheckPermission()) {
            if (listener != null) {
                listener.onAllNeedPermissionsGranted();
            }
            return;
        }


        // Kept in the field so that onRequestPermissionsResult can reach this helper.
        permissionsHelper = new PermissionsHelper(this, needPermissions);
        boolean checkedAllPermissions = permissionsHelper.checkAllPermissions(needPermissions);
        if (!checkedAllPermissions) {
            permissionsHelper.startRequestNeedPermissions();
        } else {
            permissionsHelper.onDestroy();
            if (listener != null) {
                listener.onAllNeedPermissionsGranted();
            }
        }
        // Attached after both branches, so results forwarded later reach listener. In the granted
        // branch listener has already been called directly.
        permissionsHelper.setonAllNeedPermissionsGrantedListener(listener);

    }

    public boolean needPermissinCheck() {
        return true;
    }

    /**
     * Empty defaults. A subclass that passes itself to checkPermissions overrides these callbacks
     * to react.
     */
    @Override
    public void onAllNeedPermissionsGranted() {

    }

    @Override
    public void onPermissionsDenied() {

    }
}
