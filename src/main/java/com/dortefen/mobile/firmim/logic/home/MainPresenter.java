package com.dortefen.mobile.firmim.logic.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.base.common.utils.ParcelableUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.common.update.UpdateManager;
import com.dortefen.mobile.firmim.logic.home.home.HomeFragmentEx;
import com.dortefen.mobile.firmim.logic.home.life.LifeFragment;
import com.dortefen.mobile.firmim.logic.home.me.MeFragment2;
import com.dortefen.mobile.firmim.logic.home.utils.AdUrlUtil;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.AdBean;
import com.dortefen.mobile.imkit.conversation.ConListFragment;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectActivity;
import com.dortefen.mobile.plugin.contact.fragment.ContactFragment;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class MainPresenter implements MainContract.Presenter {
    private final static String tag = MainPresenter.class.getName();
    /**
     * Handler(Callback) binds to the looper of the constructing thread, so the presenter must be
     * built on a thread that has one. Only CHECK_UPDATE_MSG does work here; every message, known
     * or not, is reported as handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_UPDATE_MSG:
                    // clear() may have run during the one-second delay, so updateManager can be
                    // null by the time the message arrives.
                    if (updateManager != null) {
                        updateManager.checkUpdate();
                    }
                    break;
            }
            return true;
        }
    });
    private static final int CHECK_UPDATE_MSG = 2;
    private Activity activity;
    private MainContract.View view;
    private UpdateManager updateManager;

    MainPresenter(Activity activity, MainContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void analysisData(Fragment fragment) {
        // Each known tab type maps to exactly one event name. Any other fragment sends no event.
        if (fragment instanceof HomeFragmentEx) {
            AnalysisCenter.onEvent(activity, "tabbar_home");
        } else if (fragment instanceof ConListFragment) {
            AnalysisCenter.onEvent(activity, "tabbar_messages");
        } else if (fragment instanceof ContactFragment) {
            AnalysisCenter.onEvent(activity, "tabbar_addressbook");
        } else if (fragment instanceof LifeFragment) {
            AnalysisCenter.onEvent(activity, "v4_tabbar_MagicLife");
        } else if (fragment instanceof MeFragment2) {
            AnalysisCenter.onEvent(activity, "tabbar_mine");
        }
    }

    @Override
    public void checkUpdate() {
        // The manager is created once and reused. Each call still posts its own delayed message,
        // so two calls within a second lead to two checks.
        if (updateManager == null) {
            updateManager = new UpdateManager(activity, null);
        }
        // 延时检查版本更新
        handler.sendEmptyMessageDelayed(CHECK_UPDATE_MSG, 1000);
    }

    @Override
    public void updateWhiteList() {
    }

    @Override
    public void clear() {
        // Nulling activity makes a pending splash preload task return early. The view reference is
        // left as it is.
        activity = null;
        updateManager = null;
    }

    @Override
    public void syncServerTime() {
    }

    @Override
    public void getTodoBadgeNum() {
        ParamsArrayList params = new ParamsArrayList();
        String appIds = "todo";
        params.addString("appIds", appIds);
        AppRequestCenter.getInstance().getSettingCenter().getAppBadgeNum("todoBadgeNum", tag, params, null, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestTag, Object result, HashMap extra) {

                try {
                    if (result instanceof JsonObject) {

                        String value = ((JsonObject) result).get("todo").getAsString();
                        if (!TextUtils.isEmpty(value)) {
                            view.showTodoBadgeNumber(Integer.parseInt(value));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();


                }

            }


            // On failure the badge keeps whatever value it already shows.
            @Override
            public void onUIThreadFail(String requestTag, String code, String errMsg, HashMap extra) {

            }
        });
    }

    // 保存闪屏广告
    private void saveSplashAd(AdBean adBean) {
        if (adBean == null) {
            return;
        }
        String h5Url = adBean.target;
        String imageUrl = adBean.imageGeneral;
        SpHelper spHelper = SpHelper.getInstance();
        // The previous image URL is read before the new one overwrites it. This lets
        // preloadSplashImage compare new against old.
        String preloadedImageUrl = spHelper.getString("splash_image_url");
        // An advert without an image stores nothing, so the previously cached splash advert stays
        // in place.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Map<String, Object> keys = new HashMap<>(8);
        // Only the H5 target URL goes through AdUrlUtil.formatAdUrl. The other three values are
        // stored as received.
        keys.put("splash_h5_url", AdUrlUtil.formatAdUrl(h5Url));
        keys.put("splash_image_url", imageUrl);
        keys.put("splash_start_time", adBean.startTime);
        keys.put("splash_end_time", adBean.endTime);
        try {
            spHelper.put(keys, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preload still runs if the SpHelper write threw, since that exception is only
        // printed.
        preloadSplashImage(imageUrl, preloadedImageUrl);
    }

    /**
     * 预加载闪屏图图片
     *
     */
    private void preloadSplashImage(final String imageUrl, String preloadedImageUrl) {
        // imageUrl is non-empty here because of the caller's check. A null preloadedImageUrl, as
        // on the first run, compares unequal and triggers a preload.
        if (imageUrl.equals(preloadedImageUrl)) {
            return; // no need to preload if not changed
        }
        AsyncTaskManager.getInstance().executeTask(tag, new MyRunnable(tag) {
            @Override
            public void run() {
                try {
                    // The field is copied into a local so that clear() on another thread cannot
                    // null it between the check and the Glide call.
                    Activity current = activity;
                    if (current == null) {
                        return;
                    }
                    // submit(500, 500).get() blocks this background thread until Glide has loaded
                    // the image at a 500×500 target size, which fills Glide's cache for the splash
                    // screen.
                    Glide.with(current)
                            .load(imageUrl)
                            .submit(500, 500)
                            .get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public void updateADCache() {
        // 更新广告缓存
        ParamsArrayList params = new ParamsArrayList();
        params.addString("type", "0");
        AppRequestCenter.getInstance().getSettingCenter().getAd("getAd", tag, params, null, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestTag, Object result, HashMap extra) {
                // A null result reaches saveSplashAd, which returns without changing the cache.
                AdBean data = (AdBean) result;
                saveSplashAd(data);
            }

            @Override
            public void onUIThreadFail(String requestTag, String code, String errMsg, HashMap extra) {
                // 不处理错误
            }
        });
    }

    /**
     * One counter covers both first calls and retries. Calls that see 0, 1 or 2 send a request.
     * The call that sees 3 logs 4 and returns without a request, which ends a chain of failure
     * retries.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    @Override
    public void updateSubordinateList() {
        if (retryCount.getAndIncrement() == 3) {
            MisLog.d(tag, "getSubordinateList 重试次数 = " + retryCount.get());
            return;
        }
        ParamsArrayList params = new ParamsArrayList();
        params.addString("listType", "2");
        ContactCenter.getInstance().subordinateList("getSubordinateList", "getSubordinateList", params, null, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestTag, Object result, HashMap extra) {
                try {
                    // The whole list and its size are written to the path that BatchSelectActivity
                    // reads. A null result throws inside the try and is only logged.
                    ArrayList staffList = (ArrayList) result;

                    ParcelableUtils.writeList2File(BatchSelectActivity.getSubordinateListPath(), staffList, staffList.size());
                } catch (Exception e) {
                    MisLog.e(tag, "getSubordinateList", e);
                }
            }

            @Override
            public void onUIThreadFail(String requestTag, String code, String errMsg, HashMap extra) {
                MisLog.d(tag, "getSubordinateList 请求失败：" + errMsg);
                // A retry is sent at once from the failure callback, with no delay. retryCount is
                // what ends the chain.
                updateSubordinateList();
            }
        });
    }
}
