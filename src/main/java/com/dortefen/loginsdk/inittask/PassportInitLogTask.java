/*
 * Writes a fixed banner of SDK build details and the RSA version to the debug log, on the
 * background task thread.
 */
package com.dortefen.loginsdk.inittask;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.uc.RsaCryptService;

/**
 * 打印登录sdk初始化信息
 */
public class PassportInitLogTask extends AbsInitProcessor {

    public PassportInitLogTask(LoginSdk.LoginConfig config) {
        // true means the logging happens in a posted task, so execute() returns before the banner
        // is written.
        super(config, true);
    }

    @Override
    protected void process() {
        String rsaVersionLine = "          RSA_VERSION: " + RsaCryptService.getRsaVersion();

        // All banner lines share the LOGIN_SDK tag, separate from the TAG used by the other init
        // steps.
        LOGGER.d("LOGIN_SDK", "******************PASSPORT INIT COMPLETED******************");
        LOGGER.d("LOGIN_SDK", "          VERSION_NAME:2.5.3.0");
        LOGGER.d("LOGIN_SDK", "          BUILD_TIME:  2022-05-19 10:20");
        LOGGER.d("LOGIN_SDK", "          IS_DEBUG:    false");
        LOGGER.d("LOGIN_SDK", "          RSA_VERSION: " + RsaCryptService.getRsaVersion());
        LOGGER.d("LOGIN_SDK", "******************PASSPORT  WLOG LOG******************");
    }
}
