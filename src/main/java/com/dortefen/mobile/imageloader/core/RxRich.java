/*
 * Acts as a process-wide singleton front door. Each static with(...) method first makes sure the
 * instance exists, and building it installs a static factory. The method then asks that factory
 * for a fresh request manager bound to the given context. Cache operations on the instance create
 * a new engine from the same factory for each call. The factory is set only while the singleton is
 * being constructed, so get or a with method must run before any engine or manager is requested.
 */
package com.dortefen.mobile.imageloader.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.mobile.imageloader.core.v3.GlideV3Factory;
import com.dortefen.mobile.imageloader.framework.RichAppliesOptions;
import com.dortefen.mobile.imageloader.framework.RichBuilder;

import java.io.File;
import java.util.Objects;

public class RxRich implements RichEngine, RichAppliesOptions {

    /**
     * Volatile so the double-checked locking in get publishes a fully constructed instance to
     * other threads.
     */
    private static volatile RxRich instance;
    @NonNull
    private static Factory2 factory;
    private RichBuilder builder;

    private RxRich(Context context) {
        initializeRich(context);
    }

    public interface Factory2 {
        RichEngine createEngine();

        RichRequestMgr createRequestMgr(Context context);
    }

    /**
     * Throws NullPointerException with this message when context is null, which is how a Fragment
     * without an activity ends up failing.
     */
    private static RichRequestMgr requireRequestMgr(@Nullable Context context) {
        Objects.requireNonNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() " +
                "returns null (which usually occurs when getActivity() is called before the Fragment " +
                "is attached or after the Fragment is destroyed).");
        return factory.createRequestMgr(context);
    }

    private static void setFactory(Context context, RichBuilder builder) {
        factory = new GlideV3Factory();
    }

    /**
     * The context from the first call builds the instance; later calls return the same instance
     * whatever context they pass.
     */
    public static RxRich get(@NonNull Context context) {
        if (instance == null) {
            synchronized (RxRich.class) {
                if (instance == null) {
                    instance = new RxRich(context);
                }
            }
        }

        return instance;
    }

    public static void initializeRich(Context context) {
        setFactory(context, new RichBuilder());
    }

    @NonNull
    public static RichRequestMgr<RichRequestBuilder> with(@NonNull Context context) {
        RxRich.get(context);
        return requireRequestMgr(context);
    }

    @Override
    public void applyOpt(Context context, RichBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void clearDiskCache(Context context) {
        factory.createEngine().clearDiskCache(context);
    }

    @Override
    public void clearMemory(Context context) {
        factory.createEngine().clearMemory(context);
    }

    @Override
    public File getPhotoCacheDir(@NonNull Context context) {
        return factory.createEngine().getPhotoCacheDir(context);
    }

    @NonNull
    public static RichRequestMgr<RichRequestBuilder> with(@NonNull Activity activity) {
        RxRich.get(activity);
        return requireRequestMgr(activity);
    }

    @NonNull
    public static RichRequestMgr<RichRequestBuilder> with(@NonNull FragmentActivity activity) {
        RxRich.get(activity);
        return requireRequestMgr(activity);
    }

    @NonNull
    public static RichRequestMgr<RichRequestBuilder> with(@NonNull Fragment fragment) {
        // getActivity may return null; building the instance does not use the context, so the null
        // reaches requireRequestMgr and fails there.
        RxRich.get(fragment.getActivity());
        return requireRequestMgr(fragment.getActivity());
    }
}
