/*
 * Posts to the addAttendee endpoint and turns a JSON array reply into a list of IMUser for the
 * caller's callback. The constructor fixes the method and URL, and execute hands every parameter
 * to the inherited getStringResponse. onResult checks the reply, maps each Attendee to one IMUser
 * in array order, and reports either success with that list or an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.plugin.contact.request.contact

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.lib.net.ParamsArrayList

class AddAttendee(callback: IRequestCallBack) : BaseRequest(callback) {
    init {
        mMethod = "POST"
        mUrl = AppConstant.NetConfig.IP + "/wms/users/addAttendee"
    }

    override fun execute(requestID: String?, tag: Any?, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }

    override fun onResult(requestID: String, result: Any?, extra: HashMap<*, *>) {
        // A null, non-JSON or non-array result is reported as EMPTY_RESULT, with the enum's
        // numeric value turned into a string by concatenation.
        if (result == null || result !is JsonElement || !result.isJsonArray) {
            reportFail(requestID, "" + ErrorCode.EMPTY_RESULT.value, ErrorCode.EMPTY_RESULT.message, null)
            return
        }

        val jsonArray = result.asJsonArray
        // The anonymous TypeToken keeps the generic ArrayList<Attendee> type, so Gson builds
        // Attendee elements rather than untyped maps.
        val list = GSonHelper.getGSon().fromJson<ArrayList<Attendee>>(jsonArray, object : TypeToken<ArrayList<Attendee>>() {}.type)
        // An empty array `[]` also fails, so success always carries at least one user.
        if (list == null || list.isEmpty()) {
            reportFail(requestID, "" + ErrorCode.EMPTY_RESULT.value, ErrorCode.EMPTY_RESULT.message, null)
            return
        }

        val userList = ArrayList<IMUser>()

        for (attendee in list) {
            val imUser = IMUser()
            imUser.id = attendee.bspId
            imUser.oaname = attendee.oaName
            imUser.username = attendee.name
            imUser.portraituri = attendee.headPicture

            userList.add(imUser)
        }

        reportSuccess(requestID, userList, null)


    }


    inner class Attendee {
        var bspId = ""
        var oaName = ""
        var name = ""
        var headPicture = ""
    }
}
