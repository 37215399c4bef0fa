/*
 * Drives the group red packet send screen: it checks the typed amount and share count, builds the
 * request, launches WeChat pay and then polls the server to confirm payment. Each keystroke
 * updates money or nums, and both values are rechecked together because the amount limit depends
 * on the count. A successful send stores the packet locally, sets paying and redPacketId, and
 * starts WeChat pay, and loopPayResult does nothing until those two are set. A "-15" send error
 * leads to password verification and then WeChat binding, where the auth code from WeChat is
 * passed to the bind task.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.send.group;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.RedPacket;
import com.dortefen.mobile.imkit.R;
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

public class RedPacketGroupPresenter extends RedPacketGroupContract.Presenter {


    //保存起初输入的999或者0等情况
    private double money = -1;
    private int nums = -1;

    private String targetId;

    private static final int MAX_MONEY = 20000;
    private static final int MAX_NUMS_LIMIT = 500;

    /**
     * The group's own limit from the arguments, capped at MAX_NUMS_LIMIT in onCreate.
     */
    private int maxNums;
    private String blessing;
    /**
     * Counts balance checks for the current payment and is reset by onPayFinished, so the first
     * check (count 0) is the one that shows the waiting state.
     */
    private int retryCount = 0;
    private static final int RETRY_DELAY_MS = 5000;
    private static final int MAX_RETRY_COUNT = 3;


    /**
     * Set only after the send succeeds, and cleared by onPayFinished, which stops the poll loop.
     */
    private boolean paying;
    private String redPacketId;

    private UseCaseHandler useCaseHandler;
    private SendRedPacketTask sendTask;
    private ValidatePasswordTask validateTask;
    private BspWechatsTask bindWeChatTask;
    private RedPacketHandler redPacketHandler;


    private static final String TAG = "RedPacketGroupPresenter";

    private static Handler handler = new Handler();
    private boolean submitted = false;

    /**
     * Returns true on the first failed rule. Example: nums 10 and money 2.5 fail because 2.5 < 10
     * × 0.3 = 3.0. While nums is still -1 the per-share rule gives -0.3 and never fails.
     */
    private boolean isMoneyInvalid(double money) {
        boolean result = true;
        //总额不超过20000
        if (money > MAX_MONEY) {
            return result;
        }
        //检验总额是否超过份数与每份0.3的最低限制乘积
        if (money < nums * 0.3) {
            return result;
        }

        //单个红包金额不得超过200
        if (nums == 1 && money > MAX_MONEY / 100.0) {
            return result;
        }
        //检验最低3毛
        if (money < 0.3) {
            return result;
        }

        return false;
    }

    //处理群红包的逻辑
    @Override
    public void onCreate() {
        super.onCreate();
        // The cap keeps the count field's digit length and the validation within 500. For example,
        // an argument of 120 gives a 3-digit field.
        maxNums = mArgs.getInt("redpacket_max_nums");
        maxNums = maxNums < MAX_NUMS_LIMIT ? maxNums : MAX_NUMS_LIMIT;
        targetId = mArgs.getString("redpacket_targetId");

        mView.setNumLength(Integer.toString(maxNums).length());
        // This passes the uncapped argument value to the view, not maxNums.
        mView.showMaxNumsView(mArgs.getInt("redpacket_max_nums"));

        useCaseHandler = UseCaseHandler.provideUseCaseHandler();
        redPacketHandler = new RedPacketHandler();
        // Registers a shared WeChat callback so an auth response arriving at the entry activity
        // turns into a bind request. onDestory clears it.
        WeChatEntryManager.getInstance().setWeChatEntryCallback(new WeChatEntryManager.WeChatEntryCallBack() {


            @Override
            public void weChatEntryCallback(BaseResp resp) {
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    bindWeChat(code);
                }
            }
        });

    }


    @Override
    public void onDestory() {
        super.onDestory();
        // Removes the shared callback so WeChatEntryManager stops calling into this presenter
        // after the screen is gone.
        WeChatEntryManager.getInstance().setWeChatEntryCallback(null);
    }

    /**
     * Sends an analytics event with the current inputs. An unset amount is reported as "-1.0" and
     * an unset count as "-1".
     */
    public void report(Context context, String result) {

        Properties properties = new Properties();
        properties.setProperty("type", "group");
        properties.setProperty("money", String.valueOf(money));
        properties.setProperty("nums", String.valueOf(nums));
        properties.setProperty("result", result);
        properties.setProperty("role", SpHelper.getInstance().getString("dutyType"));
        properties.setProperty("dept", SpHelper.getInstance().getString("depart"));
        AnalysisCenter.onEvent(context, "redpacket_send_action", properties);

    }


    /**
     * Any parse failure, including empty text, gives -1, the same value as "unset", so
     * isNumsInvalid rejects it.
     */
    private int parseNums(String nums) {
        int result;
        try {
            result = Integer.parseInt(nums);
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Failure gives -1, which isMoneyInvalid rejects through the 0.3 minimum.
     */
    private double parseMoney(String money) {
        double result;
        try {
            result = Double.parseDouble(money);
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    private boolean isNumsInvalid(int nums) {
        return (nums > maxNums || nums > MAX_NUMS_LIMIT || nums <= 0);
    }


    /**
     * The order decides the message. A single share over 200 gets the per-packet message even when
     * it is also over 20000. Any other invalid value except -1 falls through to the minimum-amount
     * message, and that includes the total being under nums × 0.3.
     */
    private String getMoneyLimitMessage(Context context) {
        String limitMessage = "";
        if (money > 200.0 && this.nums == 1) {
            limitMessage = context.getString(R.string.redpacket_max_money);
        } else if (money > MAX_MONEY) {
            limitMessage = context.getString(R.string.redpacket_20000_per);
        } else if (money != -1) {
            limitMessage = context.getString(R.string.redpacket_min_money);
        }
        return limitMessage;
    }

    /**
     * A count of -1 (empty or unparseable) matches no branch and gives an empty message even
     * though it is invalid.
     */
    private String getNumsLimitMessage(Context context) {
        String limitMessage = "";
        if (nums > MAX_NUMS_LIMIT) {
            limitMessage = context.getString(R.string.redpacket_nums_500);
        } else if (nums > maxNums) {
            limitMessage = context.getString(R.string.redpacket_max_nums);
        } else if (nums == 0) {
            limitMessage = context.getString(R.string.redpacket_min_nums);
        }
        return limitMessage;
    }

    private String buildConfirmText() {
        // Formats to two decimals, for example 12.5 becomes "12.50" and unset becomes "0.00", and
        // inserts the result into the confirm button text.
        String moneyStr = money == -1 ? "0.00" : new DecimalFormat("#0.00").format(money);
        return String.format(BaseApplication.getAppContext().getString(R.string.redpacket_confirm), moneyStr);

    }


    @Override
    public void inputMoney(Context context, String moneyText) {

        money = parseMoney(moneyText);
        boolean moneyInvalid = isMoneyInvalid(money);
        boolean numsInvalid = isNumsInvalid(nums);
        // For an amount edit the amount message wins. inputNums reverses this, so the message
        // always concerns the field being edited.
        String limitMessage = moneyInvalid ? getMoneyLimitMessage(context) : (numsInvalid ? getNumsLimitMessage(context) : "");
        mView.showLimitDes(limitMessage);
        boolean startEnable = !moneyInvalid && !numsInvalid;
        mView.moneyBtnEnable(startEnable);
        mView.moneyException(!moneyInvalid);
        mView.numsException(!numsInvalid);

        String confirmText = buildConfirmText();
        mView.showBtnMoney(confirmText);
    }

    /**
     * Rechecks the amount as well, because a new count changes the nums × 0.3 floor and the
     * single-share 200 limit.
     */
    @Override
    public void inputNums(Context context, String numsText) {
        nums = parseNums(numsText);
        boolean moneyInvalid = isMoneyInvalid(money);
        boolean numsInvalid = isNumsInvalid(nums);
        String limitMessage = numsInvalid ? getNumsLimitMessage(context) : (moneyInvalid ? getMoneyLimitMessage(context) : "");
        mView.showLimitDes(limitMessage);
        String confirmText = buildConfirmText();
        mView.moneyBtnEnable(!moneyInvalid && !numsInvalid);
        mView.showBtnMoney(confirmText);
        mView.moneyException(!moneyInvalid);
        mView.numsException(!numsInvalid);
    }

    @Override
    void bindWeChat(Context context) {
        // Starts WeChat authorisation. Only a SendAuth response carries the code that is forwarded
        // to bindWeChat(String).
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

    private void showWaitingPay() {
        mView.showBtnMoney(BaseApplication.getAppContext().getString(R.string.redpacket_waiting_pay));
        mView.moneyBtnEnable(false);
    }

    /**
     * Re-enters the poll. It is posted on the static handler and removed in onPayFinished so no
     * check runs after a result.
     */
    private Runnable payPollRunnable = new Runnable() {
        @Override
        public void run() {
            loopPayResult();
        }
    };

    /**
     * Asks the server whether the packet has been paid. The count is incremented before the call,
     * so failures at counts 1 and 2 retry after 5 s. The failure at count 3 is final, giving at
     * most three checks.
     */
    @Override
    public void loopPayResult() {
        if (!paying) {
            return;
        }
        if (redPacketId == null) {
            return;
        }
        if (retryCount == 0) {
            showWaitingPay();
        }
        retryCount++;
        redPacketHandler.valideRedPacket(redPacketId, new RedPacketHandler.SendMsgEvent() {
            @Override
            public void onPayResult(boolean result, String error) {
                // Success closes the screen after resetting state and reporting.
                if (result) {
                    onPayFinished(true, "");
                    report(BaseApplication.getAppContext(), "success");
                    if (null != mView) {
                        mView.backward();
                    }
                } else {
                    if (retryCount < MAX_RETRY_COUNT) {
                        handler.postDelayed(payPollRunnable, RETRY_DELAY_MS);
                    } else {
                        //验证失败
                        onPayFinished(false, error);
                        report(BaseApplication.getAppContext(), "failed");
                    }
                }
            }
        });
    }

    /**
     * Resets the poll state before updating the view, so a late runnable or callback finds paying
     * false and stops. The button is restored from the current inputs, not simply re-enabled.
     */
    private void onPayFinished(boolean result, String info) {
        paying = false;
        retryCount = 0;
        handler.removeCallbacks(payPollRunnable);
        //验证结果,验证失败,金额颜色正常
        if (mView != null) {
            boolean moneyInvalid = isMoneyInvalid(money);
            boolean numsInvalid = isNumsInvalid(nums);
            mView.showPayResult(result, info);
            mView.moneyBtnEnable(!moneyInvalid && !numsInvalid);
            mView.showBtnMoney(buildConfirmText());
        }

    }

    /**
     * Whitespace-only text gets the default blessing. Otherwise the untrimmed text is kept here,
     * and sendPacket trims it for the request.
     */
    private String resolveBlessing(String blessing) {
        return TextUtils.isEmpty(blessing.trim()) ? BaseApplication.getAppContext().getString(R.string.redpacket_blessing_default) : blessing;
    }

    private void startWeChatPay(String json) {
        try {
            WeChatSignModel signModel = new Gson().fromJson(json, WeChatSignModel.class);
            // "package" can't be a Java field name, so that value is read with org.json and copied
            // into signPackage by hand. On a JSONException the stack trace is printed and no
            // payment is launched.
            JSONObject obj = new JSONObject(json);
            String vlue = obj.getString("package");
            signModel.signPackage = vlue;
            PayManager.getInstance().weChatPay(BaseApplication.getAppContext(), signModel, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendPacket(String desc, String rpTitle, String count) {

        blessing = resolveBlessing(rpTitle);
        // An empty count becomes 0. This value is stored on the local record, while the request
        // uses the validated nums.
        int cou = Integer.parseInt(TextUtils.equals(count, "") ? "0" : count);
        sendTask = new SendRedPacketTask();
        // The 2 here matches setToType(2) on the stored record.
        SendRedPacketTask.RequestValues requestValues = new SendRedPacketTask.RequestValues(money, 2, targetId, nums, blessing.trim());
        useCaseHandler.execute(sendTask, requestValues, new UseCase.UseCaseCallback<SendRedPacket>() {
            @Override
            public void onError(String UseCaseTaskName, String errorCode, String msg, HashMap otherValues) {
                // Error code "-15" goes to password verification instead of the failure message.
                // Without WeChat installed, nothing is shown.
                if (TextUtils.equals(errorCode, "-15")){
                    showVerifyDialogIfInstalled();
                    return;
                }
                if (mView != null) {
                    mView.onSendRpFailed(msg);
                }
            }

            @Override
            public void onSuccess(String UseCaseTaskName, SendRedPacket response, HashMap otherValues) {
                // The packet is saved locally before payment starts, keyed by the server's
                // redpacketId.
                RedPacketDataMgr mgr = new RedPacketDataMgr();
                RedPacket redPacket = new RedPacket();
                redPacket.setDescription(blessing);
                redPacket.setMoney(money);
                redPacket.setNumber(cou);
                redPacket.setToTargetId(targetId);
                redPacket.setToType(2);
                redPacket.setRedpacketId(response.redpacketId);
                mgr.save(redPacket);

                // These two must be set before payment begins, because loopPayResult returns early
                // without them.
                paying = true;
                redPacketId = response.redpacketId;
                startWeChatPay(response.appParam);
            }
        });
    }

    private void showVerifyDialogIfInstalled() {
        boolean weChatInstalled = isWeChatInstalled(BaseApplication.getAppContext());
        if (weChatInstalled) {
            mView.showVerifyDialog();
        }
    }

    boolean isWeChatInstalled(Context context) {
        return WeChatEntryManager.getInstance().checkWXAppInstall(context);
    }

    //验证支付密码
    @Override
    void validatePassword(String password) {
        // The task is created once and reused for later attempts.
        if (validateTask == null) {
            validateTask = new ValidatePasswordTask();
        }
        ValidatePasswordTask.RequestValues requestValues = new ValidatePasswordTask.RequestValues(password);
        useCaseHandler.execute(validateTask, requestValues, new UseCase.UseCaseCallback() {
            @Override
            public void onError(String useCaseTask, String errorCode, String msg, HashMap otherValues) {
                mView.onSendRpFailed(msg);
                // On "-23" the dialog is closed and the user is logged out, after the message has
                // been shown.
                if (TextUtils.equals(errorCode,"-23")){
                    mView.dismissDialog();
                    MyEventBus.getInstance().logout();
                }
            }

            @Override
            public void onSuccess(String useCaseTask, Object response, HashMap otherValues) {
                if (mView != null) {
                    mView.dismissDialog();
                    // A verified password moves on to WeChat binding through the view, which leads
                    // to bindWeChat(Context) and then the auth code.
                    mView.bindWeChat();
                }
            }
        });
    }

    @Override
    void bindWeChat(String code) {
        if (bindWeChatTask == null) {
            bindWeChatTask = new BspWechatsTask();
        }
        BspWechatsTask.RequestValues requestValues = new BspWechatsTask.RequestValues(code);
        useCaseHandler.execute(bindWeChatTask, requestValues, new UseCase.UseCaseCallback() {
            @Override
            public void onError(String useCaseTask, String errorCode, String msg, HashMap otherValues) {
                if (mView != null) {
                    mView.onBindResult(false);
                }
            }

            @Override
            public void onSuccess(String useCaseTask, Object response, HashMap otherValues) {
                if (mView != null) {
                    mView.onBindResult(true);
                }
            }
        });
    }
}
