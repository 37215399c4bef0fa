/*
 * Shows the number and operator name the gateway manager holds, plus a login button. After
 * protocol consent, the manager fetches phone info, and the token and operator from that info go
 * to the gateway login request, which DialogLogin answers. The link switches to phone login.
 */
package com.dortefen.loginsdk.activity.dialogview;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.utils.ToastUtils2;

/**
 * One-tap login with the SIM's number: the operator confirms the number and its token logs in.
 */
public class GatewayLoginView extends BaseLoginView {

    public GatewayLoginView(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView() {
        LinearLayout layout = column();
        TextView number = new TextView(activity);
        number.setTextSize(22);
        // Read once when the view is built, so later changes in the manager do not update these
        // texts.
        number.setText(GatewayManager.getInstance().getPhone());
        layout.addView(number);
        TextView operator = new TextView(activity);
        operator.setText(GatewayManager.getInstance().getCurrentOperatorName());
        layout.addView(operator);
        button(layout, AppConfig2.getString("GateWayLoginBtn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withProtocol(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                });
            }
        });
        link(layout, "其他手机号登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIDialogLoginAction.switchPhoneLogin();
            }
        });
        return layout;
    }

    private void login() {
        loading(true);
        // Fetches using the gateway info the manager already holds.
        GatewayManager.getInstance().fetchPhoneInfo(GatewayManager.getInstance().getGatewayInfo(), new LoginClient.IGatewayCallBack() {
            @Override
            public void onGatewayCallBack(GatewayInfoBean bean) {
                // A nonzero code or a missing extra bundle means there is no token to send, so
                // loading ends and the bean's message is shown.
                if (bean.getCode() != 0 || bean.getExtBundle() == null) {
                    loading(false);
                    ToastUtils2.showToast(bean.getMsg());
                    return;
                }
                // The token comes from the bundle's "token" entry, which Bundle.getString returns
                // as null if it is absent. 33 is the operate code reported with the result.
                HttpRequester2.gatewayLogin(bean.getExtBundle().getString("token"), bean.getOperator(), new DialogLogin(GatewayLoginView.this, 33)).execute();
            }
        });
    }
}
