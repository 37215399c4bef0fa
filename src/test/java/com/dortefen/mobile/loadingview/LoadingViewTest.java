package com.dortefen.mobile.loadingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.loadingdialog.LoadingDialog;
import com.dortefen.mobile.plugin.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingDialogShowsItsNoticeAroundWork() {
        LoadingDialog dialog = new LoadingDialog.Builder(activity).setNotice("正在上传").setCancelable(false).show();
        assertTrue(dialog.isShowing());
        assertEquals("正在上传", ((TextView) dialog.findViewById(R.id.dialog_notice)).getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keptBuilderShowsItsDialogAgain() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(activity).setNotice("正在上传");
        builder.show().dismiss();
        LoadingDialog again = builder.show();
        assertTrue(again.isShowing());
        assertEquals("正在上传", ((TextView) again.findViewById(R.id.dialog_notice)).getText().toString());
    }

    @Test
    public void loadingViewShowsLoadingThenHidesWhenWorkEnds() {
        LoadingView view = new LoadingView(activity);
        activity.setContentView(view);
        view.showLoading();
        assertEquals(LoadingStatus.LOADING, view.getViewStatus());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_progress_wheel).getVisibility());

        view.hideAll();
        assertEquals(LoadingStatus.GONE, view.getViewStatus());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_progress_wheel).getVisibility());
    }

    @Test
    public void tapOnTimeOutReloadsButTapOnNoDataDoesNot() {
        LoadingView view = new LoadingView(activity);
        int[] freshes = {0};
        view.setFreshListener(() -> freshes[0]++);
        view.showTimeOutView();
        view.setnetTimeOutTxt("网络超时");
        assertEquals("网络超时", ((TextView) view.findViewById(R.id.text_time_out)).getText().toString());

        view.performClick();
        assertEquals(1, freshes[0]);
        assertEquals(LoadingStatus.LOADING, view.getViewStatus());
        assertEquals(View.GONE, view.findViewById(R.id.text_time_out).getVisibility());

        view.showNoData();
        view.performClick();
        assertEquals(1, freshes[0]);
        assertEquals(LoadingStatus.NO_DATA, view.getViewStatus());
    }
}
