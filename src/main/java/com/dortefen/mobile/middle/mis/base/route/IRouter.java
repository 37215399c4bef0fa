/*
 * Fluent router API where each setter returns an IRouter so calls can be chained. A caller starts
 * from build with a Uri or a RouteRequest and adds extras, flags, action, type, request code,
 * animations and dump interceptors. It ends with a go call for a Context, a platform Fragment or
 * an AndroidX Fragment, optionally passing a RouterCallback to get the outcome. It can also end
 * with navigation, or ask for a provider or fragment by key.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.List;

public interface IRouter {

    IRouter callback(RouterCallback callback);

    IRouter build(RouteRequest request);

    IRouter build(Uri uri);

    IRouter with(String name, Object value);

    IRouter with(Bundle bundle);

    IRouter setFlags(int flags);

    IRouter setAction(String action);

    IRouter setType(String type);

    IRouter requestCode(int requestCode);

    IRouter anim(@AnimRes int enterAnim, @AnimRes int exitAnim);

    IRouter addDumpInterceptors(@Nullable List<DumpInterceptor> dumpInterceptors);

    IRouter greenChannel();

    void go(Context context);

    void go(Context context, RouterCallback callback);

    void go(Fragment fragment);

    void go(Fragment fragment, RouterCallback callback);

    void go(androidx.fragment.app.Fragment fragment);

    void go(androidx.fragment.app.Fragment fragment, RouterCallback callback);

    <T> T navigation(Context context);

    <T> T getProvider(Object key);

    /**
     * This overload is only for callers running on API level 21 or higher.
     */
    @RequiresApi(21)
    IRouter with(PersistableBundle value);

    Object getFragment(@NonNull Object key);

}
