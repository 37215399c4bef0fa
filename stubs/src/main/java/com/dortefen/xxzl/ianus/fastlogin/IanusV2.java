// Stand-in for the operator one-tap login SDK (com.dortefen.xxzl.ianus.fastlogin.IanusV2),
// written from GatewayManager's calls. There is no operator here: it answers from the device's
// own telephony state (SIM ready, SIM operator, line number). Code 0 with data
// {"phone": masked number, "operator": 1 telecom / 2 mobile / 3 unicom}; -1 no SIM, -2 no app id,
// -3 operator not supported, -4 no number.
package com.dortefen.xxzl.ianus.fastlogin;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class IanusV2 {

    public void canQuikLogin(Context context, String appId, IanusV2CallBack callBack, int timeoutSeconds) {
        answer(context, appId, callBack, null);
    }

    public void checkPhoneNumber(Context context, String appId, IanusV2CallBack callBack, Bundle ext, int timeoutSeconds) {
        answer(context, appId, callBack, ext);
    }

    /** The login token for the prefetched number goes back in the bundle ("token"). */
    public void quickLogin(Context context, String appId, IanusV2CallBack callBack, Bundle ext, int timeoutSeconds) {
        answer(context, appId, callBack, ext);
    }

    private void answer(Context context, String appId, IanusV2CallBack callBack, Bundle ext) {
        if (TextUtils.isEmpty(appId)) {
            callBack.onResult(-2, "no operator app id", null, ext);
            return;
        }
        TelephonyManager manager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            callBack.onResult(-1, "no SIM card", null, ext);
            return;
        }
        int operator = operatorOf(manager.getSimOperator());
        if (operator == 0) {
            callBack.onResult(-3, "operator not supported", null, ext);
            return;
        }
        String number = manager.getLine1Number();
        if (TextUtils.isEmpty(number) || number.length() < 11) {
            callBack.onResult(-4, "number not available", null, ext);
            return;
        }
        number = number.substring(number.length() - 11);
        Bundle bundle = ext == null ? new Bundle() : new Bundle(ext);
        bundle.putString("token", Integer.toHexString((appId + number).hashCode()));
        String masked = number.substring(0, 3) + "****" + number.substring(7);
        callBack.onResult(0, "ok", "{\"phone\":\"" + masked + "\",\"operator\":" + operator + "}", bundle);
    }

    private static int operatorOf(String simOperator) {
        if (simOperator == null) {
            return 0;
        }
        switch (simOperator) {
            case "46003": case "46005": case "46011":
                return 1;
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 2;
            case "46001": case "46006": case "46009":
                return 3;
            default:
                return 0;
        }
    }
}
