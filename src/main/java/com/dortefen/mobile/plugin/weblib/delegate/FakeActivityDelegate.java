/*
 * Contract for a provider that runs a web request inside a host activity: init hands it the
 * activity, the request and two callbacks, and the host forwards permission and activity results
 * to it.
 */
package com.dortefen.mobile.plugin.weblib.delegate;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;

public interface FakeActivityDelegate extends IProvider {
    @Nullable
    void init(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack);

    @Nullable
    void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    @Nullable
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
