/*
 * Tests the RxRich loader chain with(activity).load(source).into(view), optionally with a
 * listener, against a remote URL served by StubServer and a local cache file. The stub server
 * keeps files in its store under FILE_PREFIX plus a path, as base64 strings, and the request URL
 * names the file. Each test polls until a bitmap drawable appears or the listener has been called.
 * Dimensions are checked only as ratios.
 */
package com.dortefen.mobile.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.image.TestImages;
import com.dortefen.mobile.imageloader.core.RxRich;
import com.dortefen.mobile.imageloader.listener.RichRequestListener;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.transfer.TransferHandler;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxRichTest {

    /**
     * Returns null until a BitmapDrawable is set, so waits can poll on it.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void showsARemoteAndALocalImage() throws Exception {
        StubServer server = StubServer.start();
        // The 40×20 PNG is served base64 encoded; the URL below asks for it by file name.
        server.store().put(TransferHandler.FILE_PREFIX + "pic/sea.png",
                new JsonPrimitive(Base64.getEncoder().encodeToString(TestImages.png(40, 20))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File local = TestImages.write(activity.getCacheDir(), "hill.png", TestImages.png(30, 60));
        LinearLayout root = new LinearLayout(activity);
        ImageView remoteView = new ImageView(activity);
        ImageView localView = new ImageView(activity);
        for (ImageView view : new ImageView[]{remoteView, localView}) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            // A fixed 200×200 size gives each view room in the laid-out row.
            root.addView(view, new LinearLayout.LayoutParams(200, 200));
        }
        // Attaching the row to the window lets the views be laid out before the loads run.
        activity.setContentView(root);

        RxRich.with(activity).load(server.url() + "/nowater/mis/file?name=sea.png").into(remoteView);
        RxRich.with(activity).load(local).into(localView);

        // Both loads run concurrently, so the wait ends only when both views hold a bitmap.
        TestImages.waitFor(() -> shown(remoteView) != null && shown(localView) != null);
        // Only ratios are asserted, so the test holds at any decoded size: the remote 40×20 image
        // has width twice its height, and the local 30×60 image has height twice its width.
        assertEquals(2 * shown(remoteView).getHeight(), shown(remoteView).getWidth());
        assertEquals(2 * shown(localView).getWidth(), shown(localView).getHeight());
    }

    @Test
    public void aLoadWithAListenerStillShowsTheImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File local = TestImages.write(activity.getCacheDir(), "lake.png", TestImages.png(30, 60));
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new LinearLayout.LayoutParams(200, 200));
        // Holds whichever outcome arrives first, a failure or a resource, so the wait ends either
        // way and the type check below decides.
        List<Object> ready = new ArrayList<>();

        RxRich.with(activity).load(local).listener(new RichRequestListener<Object>() {
            @Override
            public void onRequestStarted(Object model, View target) {
            }

            @Override
            public void onRequestFailed(Exception e) {
                // A failure is recorded too, so a broken load fails the assertion instead of
                // timing out the wait.
                ready.add(e);
            }

            @Override
            public void onResourceReady(Object model, Object resource) {
                ready.add(resource);
            }
        }).into(view);

        TestImages.waitFor(() -> !ready.isEmpty());
        assertTrue(ready.get(0) instanceof Bitmap);
        assertNotNull("the image in the view", shown(view));
    }

    @Test
    public void aMissingRemoteImageReachesTheListenerAsAFailure() throws Exception {
        // The store gets no file here, so a request for none.png has nothing to serve.
        StubServer server = StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new LinearLayout.LayoutParams(200, 200));
        List<Object> outcomes = new ArrayList<>();

        RxRich.with(activity).load(server.url() + "/nowater/mis/file?name=none.png")
                .listener(new RichRequestListener<Object>() {
                    @Override
                    public void onRequestStarted(Object model, View target) {
                    }

                    @Override
                    public void onRequestFailed(Exception e) {
                        outcomes.add(e);
                    }

                    @Override
                    public void onResourceReady(Object model, Object resource) {
                        outcomes.add(resource);
                    }
                }).into(view);

        // The first outcome must be an exception, not a resource.
        TestImages.waitFor(() -> !outcomes.isEmpty());
        assertTrue(outcomes.get(0) instanceof Exception);
    }
}
