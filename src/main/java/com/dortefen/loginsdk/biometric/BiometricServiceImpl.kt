/*
 * Implements the biometric service by passing capability checks to BiometricPresenter, stored-user
 * queries to BiometricUserStore and deletion to BiometricRequest. Query results arrive through
 * ICallback and are posted to the main thread before the caller's ILoginCallback is invoked, while
 * deletion passes its result straight to the callback. A null callback is accepted throughout
 * through safe calls.
 */
package com.dortefen.loginsdk.biometric

import com.dortefen.loginsdk.data.BiometricUserStore
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean
import com.dortefen.loginsdk.external.ILoginCallback
import com.dortefen.loginsdk.handler.NamedRunnable
import com.dortefen.loginsdk.handler.ThreadUtils
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.task.callback.ICallback

class BiometricServiceImpl : IBiometricService {

    /**
     * Returns 0 when biometrics are unsupported; otherwise it returns the second value of
     * canDoBiometric's pair, converted to Int.
     */
    override fun getBiometricSupportType(): Int {
        // 是否支持生物识别
        return if (isSupportBiometric()) {
            // 如果支持生物识别则获取具体支持的类型
            BiometricPresenter.canDoBiometric().second.toInt()
        } else {
            0
        }
    }

    override fun isSupportBiometric(): Boolean {
        return BiometricPresenter.isCanDoBiometric
    }

    override fun isBiometricLocked(code: Int?): Boolean {
        return BiometricPresenter.isBiometricLocked(code)
    }

    override fun getAllUserBiometricInfo(
        biometricSceneId: Int,
        callback: ILoginCallback<MutableList<UserBiometricBean>>?
    ) {
        LOGGER.d(TAG, "getAllUserBiometricInfo")
        BiometricUserStore.getInstance().queryAll(biometricSceneId, object : ICallback<List<UserBiometricBean>>() {
            override fun call(result: List<UserBiometricBean>?) {
                // Hands the result to the main thread before calling the caller's callback; a null
                // result is passed on as null.
                ThreadUtils.runOnMainThread(object : NamedRunnable() {
                    override fun run() {
                        callback?.onResult(result as MutableList<UserBiometricBean>?)
                    }
                })
            }
        })
    }

    override fun getUserBiometricByUid(
        userId: String?,
        biometricSceneId: Int,
        callback: ILoginCallback<UserBiometricBean>?
    ) {
        LOGGER.d(TAG, "getUserBiometricByUid: uid = ", userId)
        BiometricUserStore.getInstance().queryByUid(userId, biometricSceneId, object : ICallback<UserBiometricBean>() {
            override fun call(result: UserBiometricBean?) {
                ThreadUtils.runOnMainThread(object : NamedRunnable() {
                    override fun run() {
                        callback?.onResult(result)
                    }
                })
            }
        })
    }

    override fun deleteUserBiometricInfo(
        userBiometricBean: UserBiometricBean?,
        callback: ILoginCallback<PassportCommonBean>?
    ) {
        // A null bean only logs and returns, so the callback is not invoked in this case.
        if (userBiometricBean == null) {
            LOGGER.d(TAG, "deleteUserBiometricInfo: bean is null")
            return
        }

        // Any exception thrown while reading the bean or starting the delete is logged and
        // swallowed, again without invoking the callback.
        try {
            val uid = userBiometricBean.uid
            deleteUserBiometricInfo(uid, userBiometricBean.biometricSceneId, callback)
        } catch (e: Exception) {
            LOGGER.d(TAG, "deleteUserBiometricInfo:", e)
        }
    }

    override fun deleteUserBiometricInfo(
        userId: String,
        biometricSceneId: Int,
        callback: ILoginCallback<PassportCommonBean>?
    ) {
        // Runs the request with operation 1 and no extra argument, passing its result to the
        // callback as received, with no main-thread posting here.
        BiometricRequest().request(1, biometricSceneId, userId, null) {
            callback?.onResult(it)
        }
    }

    companion object {
        /**
         * Log tag shared by every LOGGER call in this class.
         */
        const val TAG = "BiometricBusinessImpl"
    }
}
