// Stand-in for the X5 reader core behind com.tencent.smtt.sdk.TbsReaderView (a Robolectric shadow):
// the served X5 jar needs the X5 core installed on a device, which this machine has none of. The
// view is an empty frame and preOpen answers that no file type can be opened by X5, so the app
// takes its own fallback and hands the file to the system's viewer.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TbsReaderView.class)
public class ShadowTbsReaderView extends ShadowViewGroup {

    @Implementation
    protected void __constructor__(Context context, TbsReaderView.ReaderCallback callback) {
    }

    @Implementation
    protected boolean preOpen(String ext, boolean download) {
        return false;
    }

    @Implementation
    protected void openFile(Bundle bundle) {
    }

    @Implementation
    protected void onStop() {
    }
}
