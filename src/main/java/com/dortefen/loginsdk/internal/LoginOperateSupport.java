package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;

/**
 * Whether a login operate can be offered now: 44 biometric needs the switch and the sensor,
 * 33 gateway needs a prefetched number; the others always can.
 */
public final class LoginOperateSupport {

    private LoginOperateSupport() {
    }

    public static boolean isSupported(int operate) {
        switch (operate) {
            case 44:
                return AppConfig2.getBoolean("biometric-status") && BiometricPresenter.INSTANCE.isCanDoBiometric();
            case 33:
                return GatewayManager.canUseGateway();
            default:
                return true;
        }
    }
}
