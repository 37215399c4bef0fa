/*
 * Drives the red-packet record screen: it reports analytics events, binds or unbinds a WeChat
 * account behind a password check, and sends the results to the view. Each server call runs a task
 * that is created on first use, through the UseCaseHandler obtained in onCreate, so onCreate must
 * run before any bind, unbind or password call. A correct password with action 1 tells the view to
 * start WeChat binding, and the SendAuth code from that flow feeds bindWeChat(String); any other
 * action goes to clearState, which unbinds. Success callbacks first match the api name, and the
 * callbacks check mView for null before touching the view.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.record;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.pay.WeChatEntryManager;
import com.dortefen.mobile.imkit.chat.redpacket.record.BspWechatsTask;
import com.dortefen.mobile.imkit.chat.redpacket.record.DeleteBspWechatsTask;
import com.dortefen.mobile.imkit.chat.redpacket.record.GetBspWechatsTask;
import com.dortefen.mobile.imkit.chat.redpacket.record.ValidatePasswordTask;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCaseHandler;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.HashMap;
import java.util.Properties;

public class RedPacketRecordPresenter extends RedPacketRecordContract.RedPacketRecordPresenter {

    /**
     * Set in onCreate; every task call below dereferences it, so it is null until then.
     */
    private UseCaseHandler useCaseHandler;
    private GetBspWechatsTask getBspWechatsTask;
    private DeleteBspWechatsTask deleteBspWechatsTask;
    /**
     * The task fields below are created on first use and reused for later calls.
     */
    private BspWechatsTask bspWechatsTask;
    private ValidatePasswordTask validatePasswordTask;

    @Override
    public void onCreate() {
        super.onCreate();
        useCaseHandler = UseCaseHandler.provideUseCaseHandler();
        // Falls back to the default label when the launching arguments carry no
        // redpacket_record_source; opened from the group send screen, the value is 群聊发红包.
        String source = mArgs.getString("redpacket_record_source", "我的");
        // Records a page view tagged with that source as the screen opens.
        reportAction(BaseApplication.getAppContext(), source);
    }

    /**
     * Sends the WeChat authorization code to the bspWechats task; on success it shows the returned
     * nickname, closes the password dialog and shows the bind-success toast.
     */
    @Override
    void bindWeChat(String code) {
        if (bspWechatsTask == null) {
            bspWechatsTask = new BspWechatsTask();
        }
        BspWechatsTask.RequestValues requestValue = new BspWechatsTask.RequestValues(code);
        useCaseHandler.execute(bspWechatsTask, requestValue, new UseCase.UseCaseCallback() {

            @Override
            public void onSuccess(String api, Object value, HashMap extras) {
                // The extras carry openId and nickName; results for another api, or with no
                // extras, change nothing on screen.
                if (TextUtils.equals(api, "bspWechats") && extras != null) {
                    String openId = (String) extras.get("openId");
                    String nickname = (String) extras.get("nickName");

                    if (mView != null) {
                        mView.setWechatData(nickname);
                        mView.dismissValidateDialog();
                        mView.showToast(R.string.redpacket_wechat_bind_success);
                    }
                }
            }

            @Override
            public void onError(String api, String errCode, String errMsg, HashMap extras) {
                if (TextUtils.equals(api, "bspWechats") && mView != null) {
                    // An empty server message falls back to the generic bind-failed string.
                    if (TextUtils.isEmpty(errMsg)) {
                        mView.showToast(R.string.redpacket_wechat_bind_failed);
                    } else {
                        mView.showToast(errMsg);
                    }
                }
            }
        });
    }

    /**
     * Reports a bind-action event tagged with the caller's source label.
     */
    @Override
    void reportPage(Context context, String source) {
        Properties properties = new Properties();
        properties.setProperty("source", source);

        AnalysisCenter.onEvent(context, "redpacket_bind_action", properties);
    }

    /**
     * Only records an analytics event; no records are fetched here.
     */
    @Override
    void loadReceiveRecords(Context context) {
        AnalysisCenter.onEvent(context, "redpacket_item_recieve", new Properties());
    }

    /**
     * Starts the WeChat authorization flow; only a SendAuth response carries a code, so any other
     * response type is dropped and no request is sent.
     */
    @Override
    void bindWeChat(Context context) {
        WeChatEntryManager.getInstance().bindWeChat(context, new WeChatEntryManager.WeChatEntryCallBack() {
            @Override
            public void weChatEntryCallback(BaseResp resp) {
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    bindWeChat(code);
                }
            }
        });
    }

    /**
     * Like loadReceiveRecords, this and the next two methods only log an analytics event; the
     * actual unbind request is made by clearState.
     */
    @Override
    void loadSendRecords(Context context) {
        AnalysisCenter.onEvent(context, "redpacket_item_send");
    }

    @Override
    void reportAction(Context context, String source) {
        Properties properties = new Properties();
        properties.setProperty("source", source);

        AnalysisCenter.onEvent(context, "redpacket_record_pv", properties);
    }

    @Override
    void loadBindStatus(Context context) {
        AnalysisCenter.onEvent(context, "redpacket_setting");
    }

    @Override
    void unbindWeChat(Context context) {
        AnalysisCenter.onEvent(context, "redpacket_unbind");
    }

    /**
     * Delegates to the WeChat manager so callers can check for the app before starting
     * authorization.
     */
    @Override
    boolean isWeChatInstalled(Context context) {
        return WeChatEntryManager.getInstance().checkWXAppInstall(context);
    }

    /**
     * Sends the unbind request; the loading indicator shown first is dismissed in both callbacks.
     * A returned value of "1" means unbound and makes the view reset its bound state; any other
     * value shows the unbind-failed toast.
     */
    @Override
    void clearState() {
        mView.showLoading();
        if (deleteBspWechatsTask == null) {
            deleteBspWechatsTask = new DeleteBspWechatsTask();
        }
        DeleteBspWechatsTask.RequestValues deleteBspWechatsRequestValue = new DeleteBspWechatsTask.RequestValues();
        useCaseHandler.execute(deleteBspWechatsTask, deleteBspWechatsRequestValue,
                new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(String api, Object value, HashMap extras) {
                        if (TextUtils.equals(api, "deleteBspWechats")) {
                            if (mView == null) {
                                return;
                            }
                            mView.dismissLoading();
                            String mBspWechatId = (String) value;
                            if (TextUtils.equals(mBspWechatId, "1")) {
                                // 刷新ui状态
                                mView.unbindWechat();
                                mView.showToast("解绑成功");
                            } else {
                                mView.showToast("解绑失败");
                            }
                        }
                    }

                    @Override
                    public void onError(String api, String errCode, String errMsg, HashMap extras) {
                        // Unlike the success path, errors are not filtered by api name.
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showToast(errMsg);
                        }
                    }
                });
    }


    /**
     * Checks the payment password; action picks the step that follows a correct one: 1 asks the
     * view to start WeChat binding, any other value unbinds. For example verifyPassword(pwd, 2)
     * with result "1" calls clearState, which shows loading again before the dialog closes.
     */
    @Override
    void verifyPassword(final String password, final int action) {
        mView.showLoading();
        if (validatePasswordTask == null) {
            validatePasswordTask = new ValidatePasswordTask();
        }
        ValidatePasswordTask.RequestValues request = new ValidatePasswordTask.RequestValues(password);
        useCaseHandler.execute(validatePasswordTask, request, new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(String api, Object value, HashMap extras) {
                if (TextUtils.equals(api, "validatepwd")) {
                    if (mView == null) {
                        return;
                    }
                    mView.dismissLoading();
                    String microRestul = (String) value;
                    if (TextUtils.equals(microRestul, "1")) {
                        if (action == 1) {
                            mView.bindWeChat();
                        } else {
                            clearState();
                        }
                        // Closed only on a correct password, so a wrong one leaves the dialog open
                        // for another try.
                        mView.dismissValidateDialog();
                    } else {
                        mView.showToast("密码输入错误");
                    }

                }
            }

            @Override
            public void onError(String api, String errCode, String errMsg, HashMap extras) {
                // Every failure shows its message; error code -23 also closes the dialog, logs the
                // user out and reports the event.
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showToast(errMsg);
                }

                // 密码错误超过5次
                if (TextUtils.equals(errCode, "-23")) {
                    if (mView != null) {
                        mView.dismissValidateDialog();
                    }
                    // 退出登录
                    MyEventBus.getInstance().logout();
                    // 上报密码错误超过5次
                    reportValidateOver5(BaseApplication.getAppContext());
                }
            }
        });
    }


    //上报密码错误超过5次
    private void reportValidateOver5(Context context) {
        AnalysisCenter.onEvent(context, "redpacket_validate_over_5");
    }


}
