/*
 * Gathers the settings, feedback, advert, version, push and badge network calls behind one lazily
 * created shared center. Every public method wraps a request object in a MyRequestRunnable and
 * hands it, with the tag, to the execute method inherited from BaseRequestCenter. When the
 * runnable runs, it builds the request with the runnable's callback and calls its execute with the
 * runnable's requestID, tag, urlParams and bodyParams. The methods differ only in the request
 * class and in which parameter lists they fill, with null passed where a call takes none.
 */
package com.dortefen.mobile.firmim.logic.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.logic.request.app.AppBadgeNumReq;
import com.dortefen.mobile.firmim.logic.request.app.AppCfgReq;
import com.dortefen.mobile.firmim.logic.request.app.AppClick;
import com.dortefen.mobile.firmim.logic.request.setting.CongratulationInfo;
import com.dortefen.mobile.firmim.logic.request.setting.Feedback;
import com.dortefen.mobile.firmim.logic.request.setting.FeedbackIssueType;
import com.dortefen.mobile.firmim.logic.request.setting.FeedbackV1;
import com.dortefen.mobile.firmim.logic.request.setting.GetAd;
import com.dortefen.mobile.firmim.logic.request.setting.GetAdUrl;
import com.dortefen.mobile.firmim.logic.request.setting.GetLatestVersionInfo;
import com.dortefen.mobile.firmim.logic.request.setting.GetNewEmployeeTopicId;
import com.dortefen.mobile.firmim.logic.request.setting.PushNotifySetting;
import com.dortefen.mobile.firmim.logic.request.setting.TimeInfo;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class SettingCenter extends BaseRequestCenter {

    private static SettingCenter instance;

    /**
     * Package-private, so code outside this package reaches the center through
     * AppRequestCenter.getSettingCenter.
     */
    static SettingCenter getInstance() {
        if (instance == null) {
            synchronized (SettingCenter.class) {
                if (instance == null) {
                    instance = new SettingCenter();
                }
            }
        }
        return instance;
    }

    private SettingCenter() {
    }

    /**
     * Passes URL parameters only; the body slot is null.
     */
    public void getNewEmployeeTopicId(final String requestId, final String tag, final ParamsArrayList urlParams,
                                      final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callBack) {
            @Override
            public void run() {
                // Reads the runnable's callback field, not the callBack argument, so the request
                // gets whatever callback the runnable was built with.
                new GetNewEmployeeTopicId(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Takes no parameters from the caller, and both URL and body lists are null.
     */
    public void getAppCfg(final String requestId, final String tag, final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, null, null, callBack) {
            @Override
            public void run() {
                new AppCfgReq(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Forwards both parameter lists unchanged.
     */
    public void getLatestVersionInfo(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams
                                     , final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new GetLatestVersionInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Uses the FeedbackV1 request class, separate from the one used by feedback below, with the
     * same parameter handling.
     */
    public void feedbackV1(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                         final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new FeedbackV1(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Sends through the Feedback request class, passing both parameter lists as given.
     */
    public void feedback(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                         final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new Feedback(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Fetches the feedback issue types through FeedbackIssueType, forwarding both lists.
     */
    public void getFeedBackIssueTypes(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                                      final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new FeedbackIssueType(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Neither URL nor body parameters are sent.
     */
    public void getTimeInfo(final String requestId, final String tag,
                            final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, null, null, callBack) {
            @Override
            public void run() {
                new TimeInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Both lists are passed through to GetAd unchanged.
     */
    public void getAd(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                      final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new GetAd(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Callers supply no parameters; the body is built here instead.
     */
    public void getAdUrl(final String requestId, final String tag,
                         final IRequestUICallBack callBack) {
        // A fresh list is built on each call, so the accessType entry is never shared between
        // requests.
        final ParamsArrayList bodyParam = new ParamsArrayList();
        // Every call sends accessType set to "android" in the body, and the URL parameters are
        // null.
        bodyParam.addString("accessType", "android");
        execute(tag, new MyRequestRunnable(requestId, tag, null, bodyParam, callBack) {
            @Override
            public void run() {
                new GetAdUrl(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Reports an app click through AppClick, with both lists as given.
     */
    public void clickAppAction(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams, final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new AppClick(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
    /**
     * Only a body is forwarded; the URL slot is null.
     */
    public void pushSet(final String requestId, final String tag,  final ParamsArrayList bodyParams,
                            final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, null, bodyParams, callBack) {
            @Override
            public void run() {
                new PushNotifySetting(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * No parameters are sent for CongratulationInfo.
     */
    public void getCongratulationInfo(final String requestId, final String tag, final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, null, null, callBack) {
            @Override
            public void run() {
                new CongratulationInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Passes both lists to AppBadgeNumReq.
     */
    public void getAppBadgeNum(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                               final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new AppBadgeNumReq(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }


}
