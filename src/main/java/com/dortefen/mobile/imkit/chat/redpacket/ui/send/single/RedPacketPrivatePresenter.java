/*
 * Drives the private red-packet flow. It checks the typed amount against the 0.30–200.00 range,
 * submits the send request, launches WeChat payment with the returned parameters, and then polls
 * the packet's payment state. A send rejected with code "-15" can lead to the password dialog; a
 * verified password leads to WeChat authorisation, whose code goes to a bind task. The fields
 * money, redPacketId, packetSent and pollCount carry state between these asynchronous callbacks:
 * sendPacket's success sets the id and flag that loopPayResult needs, and onPayFinished clears the
 * flag and counter. onCreate creates the RedPacketHandler that loopPayResult queries.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.send.single;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.RedPacket;
import com.dortefen.mobile.imkit.chat.redpacket.db.RedPacketDataMgr;
import com.dortefen.mobile.imkit.chat.redpacket.db.RedPacketHandler;
import com.dortefen.mobile.imkit.chat.redpacket.domain.SendRedPacket;
import com.dortefen.mobile.imkit.chat.redpacket.pay.PayManager;
import com.dortefen.mobile.imkit.chat.redpacket.pay.WeChatEntryManager;
import com.dortefen.mobile.imkit.chat.redpacket.pay.WeChatSignModel;
import com.dortefen.mobile.imkit.chat.redpacket.record.BspWechatsTask;
import com.dortefen.mobile.imkit.chat.redpacket.record.ValidatePasswordTask;
import com.dortefen.mobile.imkit.chat.redpacket.ui.send.SendRedPacketTask;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCaseHandler;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketPrivatePresenter extends RedPacketPrivateContract.Presenter {

    private static final String TAG = "RedPacketPrivatePresenter";

    /**
     * Both bounds are inclusive: 0.30 and 200.00 pass, while 0.29 and 200.01 do not.
     */
    private static final double MAX_MONEY = 200.00;
    private static final double MIN_MONEY = 0.30;

    /**
     * Each check method returns VALID_FLAG or one error bit. ANDing the two results equals
     * VALID_FLAG only when both checks passed, e.g. 0.20 gives 0x0001 & 0x0002 = 0.
     */
    public static final int VALID_FLAG = 0x0001;
    public static final int AMOUNT_TOO_SMALL = 0x0002;
    public static final int AMOUNT_TOO_LARGE = 0x0004;

    /**
     * Static and created at class load with the no-argument constructor, so it posts to the looper
     * of the thread that loaded the class.
     */
    private static Handler handler = new Handler();
    private static final int POLL_DELAY_MS = 5000;
    private BspWechatsTask bindWeChatTask;
    private String targetId,  redPacketId;
    private double money;
    private SendRedPacketTask sendPacketTask;
    private ValidatePasswordTask validatePasswordTask;
    private UseCaseHandler useCaseHandler;
    private String description;
    private RedPacketHandler redPacketHandler;
    /**
     * Set only after a send succeeds; loopPayResult does nothing while it is false.
     */
    private boolean packetSent;
    private int pollCount = 0;

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            loopPayResult();
        }
    };

    public RedPacketPrivatePresenter() {
        useCaseHandler = UseCaseHandler.provideUseCaseHandler();
    }

    private String getBlessing(String des) {
        // A blank or whitespace-only greeting is replaced by the default blessing string; any
        // other text is returned untrimmed.
        if (TextUtils.isEmpty(des.trim())) {
            return BaseApplication.getAppContext().getString(com.dortefen.mobile.imkit.R.string.redpacket_blessing_default);
        } else {
            return des;
        }
    }

    private String formatConfirmText() {
        // Always two decimals: 5 becomes "5.00" and 0.3 becomes "0.30". The result is substituted
        // into the confirm string resource.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String formatString = decimalFormat.format(money);
        return String.format(BaseApplication.getAppContext()
                .getString(com.dortefen.mobile.imkit.R.string.redpacket_confirm), formatString);
    }

    private String getAmountError(Context context) {
        // Returns an empty string for an in-range amount, which the view uses to hide the hint.
        if (money > MAX_MONEY) {
            return context.getResources().getString(com.dortefen.mobile.imkit.R.string.redpacket_max_money);
        } else if (money < MIN_MONEY) {
            return context.getResources().getString(com.dortefen.mobile.imkit.R.string.redpacket_min_money);
        } else {
            return "";
        }
    }

    private double parseMoney(String moneyStr) {
        double money = 0;
        try {
            // An empty field throws NumberFormatException here, so clearing the input gives 0 and
            // fails the minimum check.
            money = Double.parseDouble(moneyStr);
        } catch (Exception e) {
            // 无法解析时按0处理
        }
        return money;

    }

    /**
     * 调起微信支付
     * @param appParam json格式
     */
    private void startWeChatPay(String appParam) {
        try {
            // The JSON is parsed twice: Gson fills the model, then the "package" value is read by
            // key and copied into signPackage. If that key is absent, getString throws and the
            // payment app is not launched.
            WeChatSignModel weChatSignModel = new Gson().fromJson(appParam, WeChatSignModel.class);
            JSONObject mapObject = new JSONObject(appParam);
            String weChatPackage = mapObject.getString("package");
            weChatSignModel.signPackage = weChatPackage;
            PayManager.getInstance().weChatPay(BaseApplication.getAppContext(), weChatSignModel, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查微信是否存在，弹出验证密码的框
     */
    private void checkWeChatAndVerify() {
        // When WeChat is not installed nothing is shown, and sendPacket's error callback just
        // re-enables the button.
        if (isWeChatInstalled(BaseApplication.getAppContext())) {
            mView.showVerifyDialog();
        }
    }

    private void onPayFinished(final boolean payReuslt, final String errMsg) {
        // Clearing the flag, the counter and the pending runnable stops later onResume calls and
        // delayed posts from polling again.
        packetSent = false;
        pollCount = 0;
        handler.removeCallbacks(pollRunnable);
        if (null != mView) {
            // Puts the confirm text back in place of the waiting message, with the button enabled
            // only if the current amount is still in range.
            boolean isNormal = checkMaxAmount(money) == VALID_FLAG & checkMinAmount(money) == VALID_FLAG;
            String text = formatConfirmText();
            mView.moneyBtnEnable(isNormal, text);
            mView.showPayResult(payReuslt, errMsg);
        }
    }

    private void showWaitingPay() {
        mView.moneyBtnEnable(false, BaseApplication.getAppContext()
                .getString(com.dortefen.mobile.imkit.R.string.redpacket_waiting_pay));
    }

    /**
     * 检查微信是否已经安装
     *
     * @param context
     * @return 是否安装微信客户端
     */
    boolean isWeChatInstalled(Context context) {
        return WeChatEntryManager.getInstance().checkWXAppInstall(context);
    }

    @Override
    public void bindWeChat(String authCode) {
        if (bindWeChatTask == null) {
            bindWeChatTask = new BspWechatsTask();
        }
        final BspWechatsTask.RequestValues values = new BspWechatsTask.RequestValues(authCode);
        useCaseHandler.execute(bindWeChatTask, values, new UseCase.UseCaseCallback() {
            @Override
            public void onError(String taskName, String errCode, String errMsg, HashMap params) {
                mView.onBindResult(false);
            }

            @Override
            public void onSuccess(String taskName, Object response, HashMap params) {
                mView.onBindResult(true);
            }
        });
    }

    @Override
    public void inputMoney(Context context, String moneyStr) {
        money = parseMoney(moneyStr);

        String text = formatConfirmText();
        // Example: 250 gives 0x0004 from checkMaxAmount and 0x0001 from checkMinAmount. The AND is
        // 0, so the button is disabled, the max-amount hint shows and the text colour changes.
        int intFlag = checkMaxAmount(money) & checkMinAmount(money);
        mView.moneyBtnEnable(intFlag == VALID_FLAG, text);
        mView.showLimitDes(getAmountError(context));
        mView.moneyException(intFlag == VALID_FLAG);
    }

    @Override
    public void loopPayResult() {
        // Both values are set by sendPacket's success callback; before that, calls from onResume
        // are ignored.
        if (packetSent && redPacketId != null) {
            if (pollCount == 0) {
                // The waiting message replaces the confirm text only on the first check of a
                // round.
                showWaitingPay();
            }
            pollCount++;
            redPacketHandler.valideRedPacket(redPacketId, new RedPacketHandler.SendMsgEvent() {
                @Override
                public void onPayResult(boolean result, String errorMessage) {
                    if (result) {
                        //支付完成
                        onPayFinished(true, "");
                        report(BaseApplication.getAppContext(), "success");
                        if (null != mView) {
                            mView.backward();
                        }
                    }else if (pollCount < 3) {
                        handler.postDelayed(pollRunnable, POLL_DELAY_MS);
                    } else {
                        onPayFinished(false, errorMessage);
                        report(BaseApplication.getAppContext(), "failed");
                    }
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // targetId comes from the presenter's arguments; it is sent with every send request and
        // saved in the local record.
        targetId = mArgs.getString("redpacket_targetId");
        redPacketHandler = new RedPacketHandler();

        // Registers a callback on the shared WeChat entry manager that turns an authorisation
        // response into a bind request; onDestory replaces it with null.
        WeChatEntryManager.getInstance().setWeChatEntryCallback(new WeChatEntryManager.WeChatEntryCallBack() {
            @Override
            public void weChatEntryCallback(BaseResp resp) {
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                    String authCode = resp1.code;
                    bindWeChat(authCode);
                }
            }
        });
    }

    @Override
    public void onDestory() {
        super.onDestory();
        WeChatEntryManager.getInstance().setWeChatEntryCallback(null);
    }

    public void report(Context context, String result) {

        Properties props = new Properties();
        props.setProperty("type", "private");
        props.setProperty("money", String.valueOf(money));
        props.setProperty("nums", "1");
        props.setProperty("result", result);
        // Role and department are read from SpHelper under the dutyType and depart keys.
        props.setProperty("role", SpHelper.getInstance().getString("dutyType"));
        props.setProperty("dept", SpHelper.getInstance().getString("depart"));
        AnalysisCenter.onEvent(context,"redpacket_send_action",props);
    }

    @Override
    public void sendPacket(String moneyText, String des) {

        // The button stays unclickable until one of the callbacks below turns it back on, which
        // blocks a second send while the request is in flight.
        mView.sendClikable(false);

        description = getBlessing(des);
        sendPacketTask = new SendRedPacketTask();
        // The request carries the trimmed greeting, while the local record below stores it exactly
        // as getBlessing returned it.
        final SendRedPacketTask.RequestValues values = new SendRedPacketTask.RequestValues(
                money, 1, targetId,
                1,
                description.trim());

        useCaseHandler.execute(sendPacketTask, values, new UseCase.UseCaseCallback<SendRedPacket>() {
            @Override
            public void onError(String taskName, String errCode, String errMsg, HashMap params) {
                if (null == mView) {
                    return;
                }
                // Any code other than "-15" shows the server message as a toast; both paths
                // re-enable the button afterwards.
                if (TextUtils.equals(errCode, "-15")) {
                    //弹出验证密码的框
                    checkWeChatAndVerify();
                } else {
                    //报错的信息显示
                    mView.onSendRpFailed(errMsg);
                }
                mView.sendClikable(true);
            }

            @Override
            public void onSuccess(String taskName, SendRedPacket sendRedPacket, HashMap params) {
                //发送红包结果
                RedPacketDataMgr redPacketDataMgr = new RedPacketDataMgr();
                // The sent packet is saved locally with its server-assigned id before payment
                // starts.
                RedPacket redPacket = new RedPacket();
                redPacket.setDescription(description);
                redPacket.setMoney(money);
                redPacket.setNumber(1);
                redPacket.setToTargetId(targetId);
                redPacket.setToType(1);
                redPacket.setRedpacketId(sendRedPacket.redpacketId);
                redPacketDataMgr.save(redPacket);

                // These two fields arm loopPayResult, which runs when the screen resumes after the
                // payment app.
                redPacketId = sendRedPacket.redpacketId;
                packetSent = true;
                //调起微信支付
                startWeChatPay(sendRedPacket.appParam);

                mView.sendClikable(true);
            }
        });
    }

    @Override
    public void validatePassword(String password) {
        // Created once and reused across attempts, like the bind task.
        if (validatePasswordTask == null) {
            validatePasswordTask = new ValidatePasswordTask();
        }
        final ValidatePasswordTask.RequestValues values = new ValidatePasswordTask.RequestValues(password);
        useCaseHandler.execute(validatePasswordTask, values, new UseCase.UseCaseCallback() {
            @Override
            public void onError(String taskName, String errCode, String errMsg, HashMap params) {
                // The message is shown for every failure; code "-23" also closes the dialog and
                // triggers a logout event.
                mView.onSendRpFailed(errMsg);
                if (TextUtils.equals(errCode, "-23")) {
                    mView.dismissDialog();
                    MyEventBus.getInstance().logout();
                }
            }

            @Override
            public void onSuccess(String taskName, Object response, HashMap params) {
                mView.dismissDialog();
                // A correct password continues with WeChat authorisation through the view, which
                // calls bindWeChat(Context) with itself as context.
                mView.bindWeChat();
            }
        });
    }

    @Override
    public void bindWeChat(Context context) {
        // Starts authorisation with a callback that, like the one set in onCreate, forwards a
        // SendAuth response's code to bindWeChat(String).
        WeChatEntryManager.getInstance().bindWeChat(context, new WeChatEntryManager.WeChatEntryCallBack() {
            @Override
            public void weChatEntryCallback(BaseResp resp) {
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                    String authCode = resp1.code;
                    bindWeChat(authCode);
                }
            }
        });
    }

    private int checkMinAmount(double value) {
        if (value < MIN_MONEY) {
            return AMOUNT_TOO_SMALL;
        } else {
            return VALID_FLAG;
        }
    }

    private int checkMaxAmount(double value) {
        if (value > MAX_MONEY) {
            return AMOUNT_TOO_LARGE;
        } else {
            return VALID_FLAG;
        }
    }
}
