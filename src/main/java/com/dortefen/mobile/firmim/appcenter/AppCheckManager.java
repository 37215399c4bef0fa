/*
 * Decides whether an app-center entry may open, then opens it. A click comes in through
 * clickNewApp, clickWebApp or intoApp. checkPermission looks up a Condition for the appId, and
 * only a permission callback reaches openApp. openApp sends the model either to a native page,
 * through the router with a Bundle built from the URL query and the condition's params, or to a
 * web page whose config comes from loadWebConfig. Conditions are built by reflection from the
 * class table that AppPathConfig fills in the constructor, then cached per appId so later clicks
 * reuse the same instance.
 */
package com.dortefen.mobile.firmim.appcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.firmim.appcenter.appscondition.DefaultWebCondition;
import com.dortefen.mobile.firmim.appcenter.condition.Condition;
import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.protocol.router.Router;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;
import java.util.Properties;
import java.util.Set;

public class AppCheckManager {
    private final static String TAG = "AppCheckManager";
    private static AppCheckManager instance;

    private final ArrayMap<String, String> actionByAppId = new ArrayMap<>();

    /**
     * 需要检查 权限的 appId
     */
    private ArrayMap<String, Class<? extends Condition>> conditionClasses = new ArrayMap<>();

    /**
     * 检查的条件
     */
    private ArrayMap<String, Condition> conditionCache = new ArrayMap<>();

    /**
     * AppPathConfig writes its entries straight into these two maps, and the AppPathConfig object
     * itself is not kept.
     */
    private AppCheckManager() {
        new AppPathConfig(actionByAppId, conditionClasses);
    }

    private static final String PARENT_ID_KEY = "parentId";
    private static final String APP_NAME_KEY = "appName";

    /**
     * Copies the native condition's params into the bundle, keeping only String and Boolean values
     * and skipping any other type. Nothing is added when the appId has no NativeCondition.
     */
    private void fillBundle(Bundle bundle, String appId) {
        ArrayMap<String, Object> params = getNativeParams(appId);
        if (params == null) return;
        for (int i = 0; i < params.size(); i++) {
            if (params.valueAt(i) instanceof String) {
                bundle.putString(params.keyAt(i), (String) params.valueAt(i));
            } else if (params.valueAt(i) instanceof Boolean) {
                bundle.putBoolean(params.keyAt(i), (Boolean) params.valueAt(i));
            }
        }

    }

    /**
     * Same copy as fillBundle, but into Intent extras.
     */
    private void fillIntent(Intent intent, String appId) {
        ArrayMap<String, Object> params = getNativeParams(appId);
        if (params == null) return;
        for (int i = 0; i < params.size(); i++) {
            if (params.valueAt(i) instanceof String) {
                intent.putExtra(params.keyAt(i), (String) params.valueAt(i));
            } else if (params.valueAt(i) instanceof Boolean) {
                intent.putExtra(params.keyAt(i), (Boolean) params.valueAt(i));
            }
        }
    }

    /**
     * 检查权限
     *
     * @param appId    appId
     * @param listener listener
     */
    private void checkPermission(@NonNull String appId, @NonNull OnCheckPermissionListener listener) {
        // An appId with no registered condition, or whose condition could not be built, is granted
        // at once. Otherwise the condition alone decides which listener method runs.
        Condition condition = getCondition(appId);
        if (condition == null) {
            listener.havePermission();
        } else {
            condition.checkCondition(appId, listener);
        }
    }

    private Condition createCondition(@NonNull String appId) {
        if (conditionClasses == null) {
            conditionClasses = new ArrayMap<>();
            new AppPathConfig(actionByAppId, conditionClasses);
        }
        Class<? extends Condition> clazz = conditionClasses.get(appId);

        if (clazz == null) return null;

        Condition condition = null;
        try {
            // Creates the instance by reflection, so each registered class needs an accessible
            // no-argument constructor. Any failure is printed and null is returned, which callers
            // treat the same as having no condition.
            condition = (Condition) Class.forName(clazz.getName()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return condition;
    }

    private String getAction(@NonNull String appId) {
        return actionByAppId.get(appId);
    }

    @Nullable
    private Condition getCondition(@NonNull String appId) {
        if (conditionCache == null) {
            conditionCache = new ArrayMap<>();
        }
        // A cached instance is returned as is, so the same condition object serves every click for
        // that appId.
        Condition conditionInstance = conditionCache.get(appId);
        if (conditionInstance != null) return conditionInstance;

        conditionInstance = createCondition(appId);
        conditionCache.put(appId, conditionInstance);
        return conditionInstance;
    }

    public static AppCheckManager getInstance() {
        // Lazily creates the single instance. The second null check inside the lock stops two
        // threads that both passed the first check from each building one.
        if (instance == null) {
            synchronized (AppCheckManager.class) {
                if (instance == null) {
                    instance = new AppCheckManager();
                }
            }
        }
        return instance;
    }


    public static String getUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    private ArrayMap<String, Object> getNativeParams(@NonNull String appId) {
        Condition condition = getCondition(appId);
        // Only a NativeCondition supplies params. For a WebCondition or no condition this returns
        // null, and the fill methods add nothing.
        if (condition != null && condition instanceof NativeCondition) {
            NativeCondition nativeCondition = (NativeCondition) condition;
            return nativeCondition.getParams();
        }
        return null;
    }


    /**
     * 根据不同的 条件 加载不同的config 通常 是加载 h5 地址
     *
     * @param appModel appModel
     * @param listener listener
     */
    private void loadWebConfig(@NonNull AppModel appModel, OnWebAppConfigListener listener) {
        // Three cases, in order. A WebCondition builds the config itself. Otherwise, an empty
        // model URL falls back to DefaultWebCondition. Otherwise, a config is built directly from
        // the URL, with palaceHolderId as the app id and title as both name and title.
        Condition condition = getCondition(appModel.appId);
        if (condition != null && condition instanceof WebCondition) {
            WebCondition webCondition = (WebCondition) condition;
            webCondition.getConfig(appModel, listener);
        } else if (TextUtils.isEmpty(appModel.url)) {
            DefaultWebCondition defaultWebCondition = new DefaultWebCondition();
            defaultWebCondition.getConfig(appModel, listener);
        } else {
            if (condition == null || !(condition instanceof WebCondition)) {
                listener.onWebAppConfig(new SimpleConfig(new DefaultConfig.Builder().setUrl(appModel.url).setAppId(appModel.palaceHolderId).setScoreButtonShow(true).setAppName(appModel.title).setTitle(appModel.title)));
            }
        }
    }

    private void openApp(Context context, AppModel model) {
        // A locked app shows its lock notice and opens nothing.
        if (model.isLock()) {
            Toast.makeText(context, model.getLockNotice(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (model.appType) {
            case 0:
                // With neither a registered action nor a URL, the model falls back to the
                // auth-check list route. This writes into the model's url field, so the model
                // keeps that URL afterwards.
                if (TextUtils.isEmpty(getAction(model.appId)) && TextUtils.isEmpty(model.url)) {
                    model.url = "mis://authCheck/list";
                }
                Bundle bundle = new Bundle();
                bundle.putString(PARENT_ID_KEY, model.palaceHolderId);
                bundle.putString(APP_NAME_KEY, model.title);
                AppCheckManager.parse(bundle, model.url);
                fillBundle(bundle, model.appId);

                // The router action is the URL without its query; the value from getAction is not
                // passed here.
                Router.getRootRouter()
                        .build("")
                        .target("apps")
                        .action(AppCheckManager.getUrl(model.url))
                        .with(bundle)
                        .go(context);

                break;

            case 1:
                String url1 = model.url;
                if (url1 != null && url1.startsWith("mis://")) {
                    com.dortefen.mobile.middle.mis.base.route.Router.build(url1).go(context);

                } else {
                    openWebApp(context, model);
                }
                break;
        }
    }

    /**
     * 打开微应用
     *
     * @param context
     * @param appModel
     */
    private void openWebApp(@NonNull final Context context, @NonNull final AppModel appModel) {
        loadWebConfig(appModel, new OnWebAppConfigListener() {
            @Override
            public void onWebAppConfig(DefaultConfig config) {
                // Overrides whatever the config set for the score button: it shows only when both
                // palaceHolderId and appId are non-empty.
                config.uiConfig.isShowScoreButton = (!TextUtils.isEmpty(appModel.palaceHolderId)) && (!TextUtils.isEmpty(appModel.appId));
                if (TextUtils.isEmpty(config.appInfoConfig.appName)) {
                    config.appInfoConfig.appName = appModel.title;
                }
                if (TextUtils.isEmpty(config.appInfoConfig.appId)) {
                    config.appInfoConfig.appId = appModel.palaceHolderId;
                }
                Intent intent = WebActivity.newIntent(context, config);
                // NEW_TASK lets the activity start from a Context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static void parse(Bundle bundle, String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();
        // A URL with no authority, such as a bare relative path, adds nothing to the bundle.
        if (authority == null) {
            return;
        }
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String queryParameterName : queryParameterNames) {
            // uri.getQueryParameters 在url中取出的数据
            // bundle 用于打开窗口时传递
            List<String> queryParameters = uri.getQueryParameters(queryParameterName);
            // A repeated parameter is stored as a String array, and a single one as a plain
            // String.
            if (queryParameters.size() > 1) {
                bundle.putStringArray(queryParameterName, queryParameters.toArray(new String[]{}));
            } else if (queryParameters.size() == 1) {
                bundle.putString(queryParameterName, queryParameters.get(0));
            }
        }
    }

    /**
     * 传进来 model, 获取 跳转条件, 符合条件 跳转应用
     *
     * @param context
     * @param appModel
     */
    public void clickNewApp(@NonNull final Context context, @NonNull final AppModel appModel, @Nullable String from) {
        // The permission result arrives through the listener, while the statistics below are sent
        // regardless of the outcome, so a denied click is still counted.
        checkPermission(appModel.appId, new OnCheckPermissionListener() {
            @Override
            public void havePermission() {
                openApp(context, appModel);
            }

            @Override
            public void noPermission(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });


        //统计代码
        ParamsArrayList data = new ParamsArrayList();
        data.addString("appId", appModel.appId);
        data.addString("appName", appModel.title);
        AppRequestCenter.getInstance().getSettingCenter().clickAppAction("appClick", "appClick", data, null, null);

        //轨迹埋点
        AnalysisCenter.onEvent(context, "appCenter_" + appModel.appId);

        //埋点上报
        Properties properties = new Properties();
        properties.put("应用名称", appModel.title);
        // A null source is recorded as an empty string, both on its own and inside the combined
        // title-and-source value.
        String fromLabel = from == null ? "" : from;
        properties.put("来源", fromLabel);
        properties.put("来源应用", appModel.title + "（" + fromLabel + ")");
        AnalysisCenter.onEvent(context, "v4_appCenter_app_click", properties);

    }

    /**
     * 点击应用, 符合条件 跳转应用
     *
     * @param context
     * @param appModel
     */
    public void clickWebApp(@NonNull final Context context, AppModel appModel) {
        // Unlike clickNewApp, a missing model or appId is logged and dropped, and no statistics
        // are sent.
        if (appModel == null || appModel.appId == null) {
            Log4Utils.e(TAG, "app 信息返回错误");
            return;
        }

        checkPermission(appModel.appId, new OnCheckPermissionListener() {
            @Override
            public void havePermission() {
                openApp(context, appModel);
            }

            @Override
            public void noPermission(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void intoApp(final Context context, final String appId) {
        // Delegates with an empty source label.
        intoApp(context, appId, "");
    }

    public void intoApp(final Context context, final String appId, final String from) {
        AsyncTaskManager.getInstance().executeTask("getApps",
                new MyRunnable("getApps") {

                    @Override
                    public void run() {
                        // The model is read on the "getApps" background task, and the click is
                        // then handled from that same task.
                        AppModel model = new AppsServiceImp().getAppModel(appId);
                        clickNewApp(context, model, from);
                    }
                });
    }

}
