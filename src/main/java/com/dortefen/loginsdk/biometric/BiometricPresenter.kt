package com.dortefen.loginsdk.biometric

import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import com.dortefen.loginsdk.data.SdkData

/**
 * What the device's biometric sensor offers, as the system's BiometricManager reports it.
 */
object BiometricPresenter {

    val isCanDoBiometric: Boolean
        get() = canDoBiometric().first

    /** (usable, type): type 1 fingerprint, 2 face, 0 none. */
    fun canDoBiometric(): Pair<Boolean, Int> {
        val context = SdkData.context ?: return Pair(false, 0)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Pair(false, 0)
        }
        val manager = context.getSystemService(BiometricManager::class.java) ?: return Pair(false, 0)
        @Suppress("DEPRECATION")
        if (manager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
            return Pair(false, 0)
        }
        val packageManager = context.packageManager
        return when {
            packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) -> Pair(true, 1)
            packageManager.hasSystemFeature(PackageManager.FEATURE_FACE) -> Pair(true, 2)
            else -> Pair(true, 0)
        }
    }

    /** Too many failed tries lock the sensor for a while or until the device is unlocked. */
    fun isBiometricLocked(code: Int?): Boolean {
        return code == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT || code == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT
    }
}
