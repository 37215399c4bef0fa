/*
 * Each build call makes a fresh Router whose RouteRequest collects the uri, its query values and
 * the with() extras. go() passes through route, afterDumpInterceptors and open, and each stage
 * goes on only through an interceptor callback. Outcomes reach the caller through respond. The
 * static context, loaded flag and interceptor service are shared by all instances and set by init,
 * which build calls lazily. navigation, getProvider and getFragment look classes up in Warehouse's
 * provider and page maps and create them reflectively.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

/**
 * The app's router. The route tables of com.dortefen.mis.router.apt map route strings
 * ("mis://im/chat", "/mis/main", "meishi://app/share") to pages (activities, fragments) and to
 * services (IProvider). Router.build(url) gives an IRouter: go() starts the page with the url's
 * query parameters and the with() values as extras, after the dump interceptors of the request
 * and the registered interceptors (Warehouse.interceptorRoutes); navigation() answers a new
 * service instance. A route that no table holds starts nothing and reports NOT_FOUND.
 */
public final class Router implements IRouter {

    private static final String TAG = "Router";

    /**
     * Joined with each name below, e.g. "com.dortefen.mis.router.apt.AppRouteTable".
     */
    private static final String TABLE_PACKAGE = "com.dortefen.mis.router.apt.";
    /**
     * The modules' route tables, loaded by name: a table whose class is absent is skipped.
     */
    private static final String[] TABLES = {"AppRouteTable", "ContactRouteTable",
            "FluttermoduleRouteTable", "IMUIKitRouteTable", "LoginSaasRouteTable",
            "MatrixModleLibRouteTable", "MisTodoRouteTable", "PluginAppCenterRouteTable",
            "PluginQRCodeRouteTable", "ScheduleRouteTable", "SearchRouteTable", "WebLibRouteTable",
            "MeetingRouteTable"};

    /**
     * Fallback context for open when go gets none; set only by init with a non-null application.
     */
    private static Context sContext;
    private static boolean sLoaded;
    /**
     * Gates log(); stays off until openLog is called.
     */
    private static boolean sDebug;
    /**
     * Created by init; while it is null, afterDumpInterceptors opens the page without registered
     * interceptors.
     */
    private static InterceptServiceImp sInterceptService;

    /**
     * One request per Router instance; the constructor gives it an empty extras Bundle, so with()
     * and build() can put into it without null checks.
     */
    private final RouteRequest request = new RouteRequest();
    /**
     * Interceptors for this navigation only; null or empty skips that stage.
     */
    private List<DumpInterceptor> dumpInterceptors;
    /**
     * Set only by requestCode; open uses startActivityForResult only when it is true.
     */
    private boolean forResult;

    private Router() {
        request.setExtra(new Bundle());
    }

    /**
     * Loads the route tables and the interceptors; build() does it on first use if nobody has.
     */
    public static synchronized void init(Application application) {
        // A lazy init(null) from build keeps any context an earlier init stored.
        if (application != null) {
            sContext = application;
        }
        // Each table puts its routes into Warehouse.serviceRoutes. A missing table class is only
        // logged in debug mode, and any other failure is logged as an error. The loop goes on
        // either way.
        for (String name : TABLES) {
            try {
                RouteTable table = (RouteTable) Class.forName(TABLE_PACKAGE + name)
                        .getDeclaredConstructor().newInstance();
                table.handle(Warehouse.serviceRoutes);
            } catch (ClassNotFoundException e) {
                log("route table not in this build: " + name);
            } catch (Exception e) {
                Log.e(TAG, "route table " + name + " failed", e);
            }
        }
        // Runs only after all tables are in, so it sees every route.
        Warehouse.distributeRoutes();
        sInterceptService = new InterceptServiceImp();
        sInterceptService.init(null);
        // Set last, so build triggers init again until a full load has finished.
        sLoaded = true;
    }

    public static void openLog() {
        sDebug = true;
    }

    public static IRouter build(String url) {
        // Lazy load for callers that never ran init; a null url parses as "", an empty uri that
        // matches no route.
        if (!sLoaded) {
            init(null);
        }
        return new Router().build(Uri.parse(url == null ? "" : url));
    }

    private static void log(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }

    /**
     * The table key of a uri: the uri less its query ("mis://im/chat?targetId=1" is
     * "mis://im/chat"); a fragment such as "#push" stays.
     */
    static String routeKey(Uri uri) {
        String s = uri.toString();
        int query = s.indexOf('?');
        if (query < 0) {
            return s;
        }
        // The search starts at the '?', so a '#' before it is not taken as a fragment.
        int fragment = s.indexOf('#', query);
        return s.substring(0, query) + (fragment < 0 ? "" : s.substring(fragment));
    }

    @Override
    public IRouter callback(RouterCallback callback) {
        request.callback(callback);
        return this;
    }

    @Override
    public IRouter build(RouteRequest routeRequest) {
        // build(Uri) first sets the uri, target, host and query extras. A non-empty target of
        // routeRequest then overrides the target, and its extras are put over the query values,
        // replacing equal keys.
        build(routeRequest.getUri() != null ? routeRequest.getUri() : Uri.EMPTY);
        if (!TextUtils.isEmpty(routeRequest.getTarget())) {
            request.setTarget(routeRequest.getTarget());
        }
        if (routeRequest.getExtra() != null) {
            request.getExtra().putAll(routeRequest.getExtra());
        }
        // These five are copied even when unset, replacing what this router had.
        request.setAction(routeRequest.getAction());
        request.setType(routeRequest.getType());
        request.setData(routeRequest.getData());
        request.setFlags(routeRequest.getFlags());
        request.setRequestID(routeRequest.getRequestID());
        if (routeRequest.getCallBack() != null) {
            request.callback(routeRequest.getCallBack());
        }
        if (routeRequest.isGreenChannel()) {
            request.greenChannel();
        }
        return this;
    }

    @Override
    public IRouter build(Uri uri) {
        request.setUri(uri).setTarget(routeKey(uri)).setHost(uri.getHost());
        // Android's Uri throws on query access for opaque uris such as "mailto:x", so only
        // hierarchical ones give extras. For a repeated name, the first value is kept.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                request.getExtra().putString(name, uri.getQueryParameter(name));
            }
        }
        return this;
    }

    @Override
    public IRouter with(String name, Object value) {
        Bundle extra = request.getExtra();
        // Order matters. null goes through putString. String is caught before CharSequence. Bundle
        // is caught before Parcelable, since a Bundle is Parcelable. Parcelable is tried before
        // Serializable for classes that are both. Arrays such as int[] end as Serializable, and
        // any other type throws.
        if (value == null || value instanceof String) {
            extra.putString(name, (String) value);
        } else if (value instanceof Integer) {
            extra.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            extra.putLong(name, (Long) value);
        } else if (value instanceof Boolean) {
            extra.putBoolean(name, (Boolean) value);
        } else if (value instanceof Double) {
            extra.putDouble(name, (Double) value);
        } else if (value instanceof Float) {
            extra.putFloat(name, (Float) value);
        } else if (value instanceof Short) {
            extra.putShort(name, (Short) value);
        } else if (value instanceof Byte) {
            extra.putByte(name, (Byte) value);
        } else if (value instanceof Character) {
            extra.putChar(name, (Character) value);
        } else if (value instanceof CharSequence) {
            extra.putCharSequence(name, (CharSequence) value);
        } else if (value instanceof Bundle) {
            extra.putBundle(name, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extra.putParcelable(name, (Parcelable) value);
        } else if (value instanceof Parcelable[]) {
            extra.putParcelableArray(name, (Parcelable[]) value);
        } else if (value instanceof Serializable) {
            extra.putSerializable(name, (Serializable) value);
        } else {
            throw new IllegalArgumentException("Route extra " + name + " can't be put: "
                    + value.getClass().getName());
        }
        return this;
    }

    @Override
    public IRouter with(Bundle bundle) {
        // A null bundle is ignored; equal keys replace earlier values.
        if (bundle != null) {
            request.getExtra().putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter with(PersistableBundle value) {
        if (value != null) {
            request.getExtra().putAll(value);
        }
        return this;
    }

    @Override
    public IRouter setFlags(int flags) {
        // Replaces earlier flags; open may still add FLAG_ACTIVITY_NEW_TASK.
        request.setFlags(flags);
        return this;
    }

    @Override
    public IRouter setAction(String action) {
        request.setAction(action);
        return this;
    }

    @Override
    public IRouter setType(String type) {
        request.setType(type);
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        // Without a fragment source or an Activity context, open starts the page normally and the
        // code goes unused.
        request.setRequestCode(requestCode);
        forResult = true;
        return this;
    }

    @Override
    public IRouter anim(int enterAnim, int exitAnim) {
        // open applies the transition only when neither value is -1 and the context is an
        // Activity.
        request.setEnterAnim(enterAnim);
        request.setExitAnim(exitAnim);
        return this;
    }

    @Override
    public IRouter addDumpInterceptors(@Nullable List<DumpInterceptor> dumpInterceptors) {
        this.dumpInterceptors = dumpInterceptors;
        return this;
    }

    @Override
    public IRouter greenChannel() {
        request.greenChannel();
        return this;
    }

    @Override
    public void go(Context context) {
        // The context serves as both source and context.
        route(context, context);
    }

    @Override
    public void go(Context context, RouterCallback callback) {
        // Replaces any callback set earlier.
        callback(callback);
        route(context, context);
    }

    @Override
    public void go(Fragment fragment) {
        // An unattached platform fragment gives a null activity, and open then falls back to
        // sContext without the fragment.
        route(fragment, fragment.getActivity());
    }

    @Override
    public void go(Fragment fragment, RouterCallback callback) {
        callback(callback);
        route(fragment, fragment.getActivity());
    }

    @Override
    public void go(androidx.fragment.app.Fragment fragment) {
        route(fragment, fragment.getContext());
    }

    @Override
    public void go(androidx.fragment.app.Fragment fragment, RouterCallback callback) {
        callback(callback);
        route(fragment, fragment.getContext());
    }

    /**
     * A service route answers a new, initialised instance; a fragment route a new fragment with
     * the extras as arguments; a page route starts the page and answers null, as does a route that
     * no table holds.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T navigation(Context context) {
        String key = request.getTarget();
        Class<?> clazz = Warehouse.providerRoutes.get(key);
        // Provider routes come first; each call yields a new, initialised instance. If creation
        // fails, null comes back and no callback is made.
        if (clazz != null) {
            IProvider provider = (IProvider) newInstance(clazz);
            if (provider != null) {
                provider.init();
                respond(RouteStatus.SUCCED, null);
            }
            return (T) provider;
        }
        clazz = Warehouse.pageRoutes.get(key);
        // A non-activity page is returned as a fragment at once, without interceptors or callback.
        if (clazz != null && !Activity.class.isAssignableFrom(clazz)) {
            return (T) newFragment(clazz);
        }
        // Activity routes and unknown keys take the full route path. Its result reaches only the
        // callback, since null is returned.
        route(context, context);
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProvider(Object key) {
        // The key may be a route string or a Class; no callback is made either way.
        Class<?> clazz = findClass(Warehouse.providerRoutes, key);
        IProvider provider = clazz == null ? null : (IProvider) newInstance(clazz);
        if (provider != null) {
            provider.init();
        }
        return (T) provider;
    }

    @Override
    public Object getFragment(@NonNull Object key) {
        Class<?> clazz = findClass(Warehouse.pageRoutes, key);
        // Activity classes and unknown keys give null.
        return clazz == null || Activity.class.isAssignableFrom(clazz) ? null : newFragment(clazz);
    }

    /**
     * The class under a route string, or the first one of the table that is a given type.
     */
    private static Class<?> findClass(Map<String, Class<?>> table, Object key) {
        if (key instanceof Class) {
            // By type, the first match in the table's iteration order wins.
            for (Class<?> clazz : table.values()) {
                if (((Class<?>) key).isAssignableFrom(clazz)) {
                    return clazz;
                }
            }
            return null;
        }
        return table.get(routeKey(Uri.parse(String.valueOf(key))));
    }

    private Object newFragment(Class<?> clazz) {
        // An instance that is neither kind of Fragment, or null from a failed creation, is
        // returned without arguments.
        Object fragment = newInstance(clazz);
        if (fragment instanceof Fragment) {
            ((Fragment) fragment).setArguments(request.getExtra());
        } else if (fragment instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) fragment).setArguments(request.getExtra());
        }
        return fragment;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            // setAccessible lets private no-arg constructors work; a class without one is logged
            // and gives null.
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "can't create " + clazz.getName(), e);
            return null;
        }
    }

    /**
     * Runs the request's dump interceptors, then (unless it is a green channel) the registered
     * interceptors, then opens the page.
     */
    private void route(final Object source, final Context context) {
        log("route " + request);
        if (dumpInterceptors == null || dumpInterceptors.isEmpty()) {
            afterDumpInterceptors(source, context);
            return;
        }
        // A new service per navigation, destroyed on either outcome.
        final DumpInterceptorServiceImp dumpService = new DumpInterceptorServiceImp();
        dumpService.init(dumpInterceptors);
        dumpService.doIntercepts(request, new InterceptorCallback() {
            @Override
            public void onContinue(RouteRequest routeRequest) {
                dumpService.destory();
                afterDumpInterceptors(source, context);
            }

            @Override
            public void onIntercept(RouteRequest routeRequest, String message) {
                dumpService.destory();
                respond(RouteStatus.INTERCEPT, message);
            }
        });
    }

    private void afterDumpInterceptors(final Object source, final Context context) {
        // A green channel skips only the registered interceptors; dump interceptors have already
        // run.
        if (request.isGreenChannel() || sInterceptService == null) {
            open(source, context);
            return;
        }
        sInterceptService.doIntercepts(request, new InterceptorCallback() {
            @Override
            public void onContinue(RouteRequest routeRequest) {
                open(source, context);
            }

            @Override
            public void onIntercept(RouteRequest routeRequest, String message) {
                respond(RouteStatus.INTERCEPT, message);
            }
        });
    }

    private void open(Object source, Context context) {
        // Only page routes open here, so a provider route reports NOT_FOUND.
        Class<?> page = Warehouse.pageRoutes.get(request.getTarget());
        if (page == null) {
            Log.e(TAG, "no route for " + request.getUri());
            respond(RouteStatus.NOT_FOUND, "no route for " + request.getUri());
            return;
        }
        // A fragment route reached through go fails here instead of being created.
        if (!Activity.class.isAssignableFrom(page)) {
            respond(RouteStatus.FAILED, page.getName() + " is not an activity");
            return;
        }
        // With no context, the application context is used and the source is dropped, so no
        // fragment gets the result.
        if (context == null) {
            context = sContext;
            source = null;
        }
        if (context == null) {
            respond(RouteStatus.FAILED, "no context for " + request.getUri());
            return;
        }
        Intent intent = new Intent(context, page);
        intent.putExtras(request.getExtra());
        // setFlags replaces the intent's flags with the request's, before any NEW_TASK is added
        // below.
        intent.setFlags(request.getFlags());
        if (request.getAction() != null) {
            intent.setAction(request.getAction());
        }
        if (request.getData() != null || request.getType() != null) {
            intent.setDataAndType(request.getData(), request.getType());
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context.
        if (!(context instanceof Activity) && !(source instanceof Fragment)
                && !(source instanceof androidx.fragment.app.Fragment)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = request.getActivityOptionsBundle();
        // The androidx fragment is tried first, then the platform fragment, then the Activity.
        // Otherwise a plain start is made and the request code is ignored.
        if (forResult && source instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) source).startActivityForResult(intent,
                    request.getRequestCode(), options);
        } else if (forResult && source instanceof Fragment) {
            ((Fragment) source).startActivityForResult(intent, request.getRequestCode(), options);
        } else if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, request.getRequestCode(), options);
        } else {
            context.startActivity(intent, options);
        }
        if (context instanceof Activity && request.getEnterAnim() != -1
                && request.getExitAnim() != -1) {
            ((Activity) context).overridePendingTransition(request.getEnterAnim(),
                    request.getExitAnim());
        }
        // Success is reported right after the start call.
        respond(RouteStatus.SUCCED, null);
    }

    private void respond(RouteStatus status, String message) {
        // Without a callback, every outcome is silent.
        if (request.getCallBack() != null) {
            request.getCallBack().callback(status, request.getUri(), message);
        }
    }
}
