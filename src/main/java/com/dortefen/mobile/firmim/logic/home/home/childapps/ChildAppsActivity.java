/*
 * Shows the child apps of one parent app, with the toolbar title taken from the appName extra and
 * the parent from the parentId extra. Every onResume and every retry from the LoadingView asks
 * ChildAppsPresenter for the list. The presenter answers through the MainView methods, which fill
 * the AppListView, show the no-data state, or toast the error and offer a retry.
 */
package com.dortefen.mobile.firmim.logic.home.home.childapps;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.applist.AppListView;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

@Route(path = "mis://authCheck/list")
public class ChildAppsActivity extends BaseActivity implements ChildAppsContract.MainView,
        LoadingView.OnFreshListener {
    private ChildAppsPresenter presenter;
    private Toast toast;
    private LoadingView loadingView;
    private String parentId;
    private AppListView appListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_apps);
        // This toolbar id comes from the com.dortefen.mismobile R class, not this module's R.
        Toolbar toolbar = (Toolbar)findViewById(com.dortefen.mismobile.R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("appName"));
        ActivityUtils.initToolbarBack(this,toolbar);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.setFreshListener(this);
        parentId = getIntent().getStringExtra("parentId");
        appListView = (AppListView) findViewById(R.id.child_apps);
        // Created last in onCreate; onResume, which follows, depends on it to send the first
        // request.
        presenter = new ChildAppsPresenter(this);

    }

    @Override
    public void onFresh() {
        presenter.getChildApps(parentId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on each return to the screen, not only on first creation.
        presenter.getChildApps(parentId);
    }

    @Override
    public void showChildApps(List<AppModel> childApps) {
        // Hides the LoadingView states before filling the list.
        loadingView.hideAll();
        appListView.setData(childApps,true);
    }

    @Override
    public void showError(String errorInfo) {
        // A duration of 0 is Toast.LENGTH_SHORT; the retry state then lets onFresh request again.
        toast(errorInfo,0);
        loadingView.showFresh();
    }

    @Override
    public void showNoData() {
        loadingView.showNoData();
    }

    public void toast(final String message, final int duration) {
        // A null or empty message shows nothing. One Toast is reused, so a new message replaces
        // the previous text instead of stacking another toast. Posting to the UI thread lets
        // callers on any thread use this method.
        if (!TextUtils.isEmpty(message)) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), message, duration);
                    } else {
                        toast.setText(message);
                        toast.setDuration(duration);
                    }
                    toast.show();
                }
            });
        }
    }
}
