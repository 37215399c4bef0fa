/*
 * Tests LifeFragment inside a bare FragmentActivity under BaseApplication. open() attaches the
 * fragment with an optional host argument, and webOf() reaches the WebView inside the refresh
 * layout. The tests check the URL the WebView last loaded and feed errors straight into its
 * WebViewClient. A main-page error must set getPageError() and put the error view in the FRESH
 * state. A failed sub-resource must do neither.
 */
package com.dortefen.mobile.firmim.logic.home.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.loadingview.LoadingStatus;
import com.dortefen.mobile.loadingview.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The life tab opens the page it is given and shows the refresh view when that
 * page fails to load, not when only an image in it fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LifeFragmentTest {

    private LifeFragment open(String host) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LifeFragment fragment = new LifeFragment();
        Bundle args = new Bundle();
        // A null host leaves the argument out entirely, which is the no-host case the second test
        // relies on.
        if (host != null) args.putString("host", host);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists when the call returns.
        // Idling the looper then runs any work the view posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static WebView webOf(LifeFragment fragment) {
        // Depends on the layout order: the WebView must be the child at index 1 of the refresh
        // layout, or the cast fails.
        return (WebView) ((ViewGroup) fragment.requireView().findViewById(R.id.refresh_life)).getChildAt(1);
    }

    @Test
    public void theLifePageOpensTheGivenHost() {
        LifeFragment fragment = open("http://127.0.0.1:1/life/index");
        assertEquals("http://127.0.0.1:1/life/index", shadowOf(webOf(fragment)).getLastLoadedUrl());
    }

    @Test
    public void withoutAHostNothingLoadsAndAFailedPageShowsTheRefreshView() {
        LifeFragment fragment = open(null);
        assertNull(shadowOf(webOf(fragment)).getLastLoadedUrl());

        fragment = open("http://127.0.0.1:1/life/index");
        WebView web = webOf(fragment);
        // This uses the older four-argument onReceivedError, which carries no request and so
        // reports a failure of the page itself.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://127.0.0.1:1/life/index");
        assertTrue(fragment.getPageError());
        LoadingView error = fragment.requireView().findViewById(R.id.lifeError);
        assertEquals(LoadingStatus.FRESH, error.getViewStatus());
    }

    @Test
    public void aFailedImageKeepsThePage() {
        LifeFragment fragment = open("http://127.0.0.1:1/life/index");
        WebView web = webOf(fragment);
        // isForMainFrame returns false, which marks the request as a sub-resource such as an
        // image. The error argument is passed as null.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/life/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, null);
        assertFalse(fragment.getPageError());
        LoadingView error = fragment.requireView().findViewById(R.id.lifeError);
        // Only FRESH is ruled out, so any other error-view state passes.
        assertNotEquals(LoadingStatus.FRESH, error.getViewStatus());
    }
}
