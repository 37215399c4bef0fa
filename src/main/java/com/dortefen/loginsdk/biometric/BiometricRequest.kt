package com.dortefen.loginsdk.biometric

import com.dortefen.loginsdk.data.BiometricUserStore
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.network.ApiUrls
import com.dortefen.loginsdk.network.ResponseCallback
import com.dortefen.loginsdk.network.WuBaRequest
import org.json.JSONObject

/**
 * Biometric requests to the passport server. Operate 1 turns biometric login off for a user:
 * once the server agrees, the user's local record goes too. A failed request answers null.
 */
class BiometricRequest {

    fun request(operate: Int, biometricSceneId: Int, userId: String, extra: String?, callback: (PassportCommonBean?) -> Unit) {
        val url = if (operate == 1) ApiUrls.fingerCloseUrl() else ApiUrls.fingerOpenUrl()
        WuBaRequest(url, WuBaRequest.Parser { body -> PassportCommonBean.decode(JSONObject(body)) },
            object : ResponseCallback<PassportCommonBean>() {
                override fun onSuccess(response: PassportCommonBean?) {
                    if (operate == 1 && response?.code == 0) {
                        BiometricUserStore.getInstance().delete(userId, biometricSceneId)
                    }
                    callback(response)
                }

                override fun onError(e: Exception?) {
                    callback(null)
                }
            }).addParam("userid", userId).addParam("sceneid", biometricSceneId.toString()).execute()
    }
}
