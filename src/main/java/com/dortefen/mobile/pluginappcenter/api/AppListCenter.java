/*
 * A single shared entry point that builds request runnables for the app-center calls and hands
 * each one to the inherited execute with the caller's tag. Methods that take typed arguments pack
 * them into a ParamsArrayList and pass it as the runnable's body parameters, with null URL
 * parameters. The badge methods forward the caller's own parameter lists instead. Each runnable's
 * run creates a fresh request object bound to the runnable's callback. getAllApps chains two
 * steps: it reads apps from the local store through AppDataHelper, then queues the network list
 * request only after that read finishes.
 */
package com.dortefen.mobile.pluginappcenter.api;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.pluginappcenter.data.AppDataHelper;

import java.util.HashMap;

public class AppListCenter extends BaseRequestCenter {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unlocked first check of getInstance.
     */
    private static volatile AppListCenter instance;

    private AppListCenter() {
        super();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static AppListCenter getInstance() {
        if (null == instance) {
            synchronized (AppListCenter.class) {
                if (null == instance) {
                    instance = new AppListCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有应用：先读本地数据库，再请求网络
     *
     * @param uuid:    调用者实例标识
     * @param tag:     调用者自定义的tag
     * @param uicback: 回调
     */
    public void getAllApps(String uuid, final String tag, IRequestUICallBack uicback) {
        // Parameters for the list request are the version code of the running app and a fixed
        // osType of "2". Both travel as body parameters of appListRunnable.
        final ParamsArrayList params = new ParamsArrayList();
        params.addString("appVersion", String.valueOf(AppUtils.getAppVersionCode(BaseApplication.getAppContext())));
        params.addString("osType", "2");

        // Built before the local read and captured by its callback, so the same runnable can be
        // queued whichever way the read ends.
        final MyRequestRunnable appListRunnable = new MyRequestRunnable
                (uuid, tag, null, params, uicback) {
            @Override
            public void run() {
                (new AppList(callback)).execute(requestID, tag, urlParams, bodyParams);
            }
        };

        MyRequestRunnable getAppFromDBRunnable = new MyRequestRunnable
                (uuid, tag, null, null, uicback) {
            @Override
            public void run() {
                AppDataHelper.getInstance().getAllApps(requestID, new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestID, Object obj, HashMap extaMap) {
                        // A successful local read reaches the caller first and the network request
                        // is queued after it. One call can therefore deliver two successes to the
                        // same callback: the stored list, then the list from AppList, whose extra
                        // map holds from=net.
                        callback.onSuccess(requestID, obj, extaMap);
                        execute(tag, appListRunnable);
                    }

                    @Override
                    public void onUIThreadFail(String requestID, String errorCode, String errorInfo, HashMap extaMap) {
                        // A failed local read is not reported to the caller, but the network
                        // request is still queued, so the caller gets the server list or its
                        // failure.
                        execute(tag, appListRunnable);
                    }
                });
            }
        };

        execute(tag, getAppFromDBRunnable);
    }

    /**
     * Local-only variant of getAllApps that does not queue the network request; when the read
     * fails, the caller's callback receives nothing.
     */
    public void getAppFromDB(String uuid, final String tag, IRequestUICallBack uicback) {
        MyRequestRunnable getAppFromDBRunnable = new MyRequestRunnable
                (uuid, tag, null, null, uicback) {
            @Override
            public void run() {
                AppDataHelper.getInstance().getAllApps(requestID, new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestID, Object obj, HashMap extaMap) {
                        callback.onSuccess(requestID, obj, extaMap);
                    }

                    @Override
                    public void onUIThreadFail(String requestID, String errorCode, String errorInfo,
                                               HashMap extaMap) {
                    }
                });
            }
        };

        execute(tag, getAppFromDBRunnable);
    }

    /**
     * 获取指定应用下的所有子应用
     */
    public void getChildApps(String uuid, final String tag,
                             @NonNull String _pid, IRequestUICallBack uicback) {
        // The parent id is sent as the single body parameter "pid". ChildAppList reports an empty
        // array as success, unlike AppList.
        final ParamsArrayList params = new ParamsArrayList();
        params.addString("pid", _pid);

        MyRequestRunnable r = new MyRequestRunnable(uuid, tag, null, params, uicback) {
            @Override
            public void run() {
                (new ChildAppList(callback)).execute(this.requestID, this.tag, this.urlParams, this.bodyParams);
            }
        };

        execute(tag, r);
    }

    /**
     * 常用应用
     */
    public void getCommonApps(String uuid, final String tag, IRequestUICallBack uicback) {
        MyRequestRunnable getCommonAppsRunnable = new MyRequestRunnable
                (uuid, tag, null, null, uicback) {
            @Override
            public void run() {
                // As in getAppFromDB, only a successful read reaches the caller, and a failure is
                // dropped in the empty onUIThreadFail.
                AppDataHelper.getInstance().getCommonApps(requestID, new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestID, Object obj, HashMap extaMap) {
                        callback.onSuccess(requestID, obj, extaMap);
                    }

                    @Override
                    public void onUIThreadFail(String requestID, String errorCode, String errorInfo, HashMap extaMap) {
                    }
                });
            }
        };

        execute(tag, getCommonAppsRunnable);
    }

    /**
     * 获取云视讯脚标数量。
     */
    public void getCscBadge(String uuid, final String tag,
                            final ParamsArrayList urlParams,
                            final ParamsArrayList bodyParams,
                            IRequestUICallBack uicback) {

        // The caller supplies both parameter lists, and they reach GetCscBadge unchanged.
        execute(tag, new MyRequestRunnable(uuid, tag, urlParams, bodyParams, uicback) {
            @Override
            public void run() {
                (new GetCscBadge(callback)).execute(this.requestID, this.tag, this.urlParams, this.bodyParams);
            }
        });
    }

    /**
     * 获取OA脚标数量。
     */
    public void getOaBadge(String uuid, final String tag,
                           final ParamsArrayList urlParams,
                           final ParamsArrayList bodyParams,
                           IRequestUICallBack uicback) {
        // Same pattern as getCscBadge: the caller's parameter lists go to GetOaBadge unchanged.
        execute(tag, new MyRequestRunnable(uuid, tag, urlParams, bodyParams, uicback) {
            @Override
            public void run() {
                (new GetOaBadge(callback)).execute(this.requestID, this.tag, this.urlParams, this.bodyParams);
            }
        });
    }

    /**
     * 获取模块页面第三方链接
     *
     * @param _appId  appId
     * @param _module 模块名
     */
    public void getRedirctURL(String uuid, final String tag,
                              @NonNull String _appId,
                              @NonNull String _module,
                              IRequestUICallBack uicback) {
        // appId and module are the only body parameters for GetRedirctURL, and they are sent in
        // that order.
        final ParamsArrayList params = new ParamsArrayList();
        params.addString("appId", _appId);
        params.addString("module", _module);

        MyRequestRunnable r = new MyRequestRunnable(uuid, tag, null, params, uicback) {
            @Override
            public void run() {
                (new GetRedirctURL(callback)).execute(
                        this.requestID, this.tag, this.urlParams, this.bodyParams);
            }
        };

        execute(tag, r);
    }

    /**
     * 获取WEB应用的权限信息
     */
    public void getWebAppPermission(String uuid, final String tag,
                                    @NonNull String _appId,
                                    IRequestUICallBack uicback) {
        final ParamsArrayList params = new ParamsArrayList();
        // GetAppPermission reads index 0 of these body parameters as the appId to match, so appId
        // must stay the first entry.
        params.addString("appId", _appId);

        MyRequestRunnable r = new MyRequestRunnable(uuid, tag, null, params, uicback) {
            @Override
            public void run() {
                (new GetAppPermission(callback)).execute(this.requestID, this.tag, this.urlParams, this.bodyParams);
            }
        };

        execute(tag, r);
    }

    /**
     * 获取WEB应用的链接
     */
    public void getWebAppUrl(String uuid, final String tag,
                             @NonNull String _appId,
                             @NonNull String _module,
                             IRequestUICallBack uicback) {

        // appId must be added before module, because GetAppUrl reads them by position (index 0 as
        // appId, index 1 as module) to build its lookup key.
        final ParamsArrayList params = new ParamsArrayList();
        params.addString("appId", _appId);
        params.addString("module", _module);

        MyRequestRunnable r = new MyRequestRunnable(uuid, tag, null, params, uicback) {
            @Override
            public void run() {
                (new GetAppUrl(callback)).execute(this.requestID, this.tag, this.urlParams, this.bodyParams);
            }
        };

        execute(tag, r);
    }

    /**
     * 上传应用的设置信息
     */
    public void uploadAppSetting(String uuid, final String tag,
                                 String _appSetInfo,
                                 IRequestUICallBack uicback) {
        final ParamsArrayList params = new ParamsArrayList();
        // The setting string is sent as is under "appSetInfo"; UploadAppSetting does no result
        // parsing of its own.
        params.addString("appSetInfo", _appSetInfo);

        MyRequestRunnable r = new MyRequestRunnable(uuid, tag, null, params, uicback) {
            @Override
            public void run() {
                (new UploadAppSetting(callback)).execute(requestID, tag, urlParams, bodyParams);
            }
        };

        execute(tag, r);
    }
}
