/*
 * Web plugin that URL-decodes the caller's data in onCreate, reads it as a SelectPeopleBean, and
 * opens the batch-select page under request code 1. Locked items go to that page as a JSON array
 * of ids, and removable items go as parcelables. onActivityResult then handles only that request
 * code. It parses the returned JSON into a map for callbackSuccess, or reports -101 when the user
 * cancels or the result fails to parse. The request code is the only thing linking the two calls.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.weblib.bean.RequestBean
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.MisDocSelectBean
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SelectPeopleBean
import java.net.URLDecoder
import org.json.JSONArray

/**
 * Opens the person/group selection page and returns the selected items to the web caller.
 */
@Route(path = "meishi://AddressBook/documentSelect")
class SelectPersonAndGroupPlugin : AbsWebPlugin() {

    /**
     * Mutates ids in place, appending each bean's selectId in list order.
     */
    private fun addItems(beans: ArrayList<MisDocSelectBean>, ids: ArrayList<String>) {
        for (bean in beans) {
            ids.add(bean.selectId)
        }
    }

    companion object {
        private val TAG: String = SelectPersonAndGroupPlugin::class.java.simpleName
        /**
         * Passed when the page is opened in onCreate and checked in onActivityResult; results with
         * any other code are ignored here.
         */
        const val selectExecutorRequestCode = 1
    }

    /**
     * Null userListStr or userList leaves out its key ("lockedJson" or "select_contact"); every
     * other option is put on each call.
     */
    private fun startSelectUserPage(context: Context?, title: String,reqCode: Int, userListStr: String? = null, userList: ArrayList<MisDocSelectBean>? = null, customAnim:Boolean) {
        val bundle = Bundle()
        userListStr?.let {
            bundle.putString("lockedJson", it)
        }
        userList?.let {
            bundle.putParcelableArrayList("select_contact", it)
        }
        bundle.putBoolean("canSelectMe", true)
        bundle.putBoolean("autoAddMe", false)
        bundle.putBoolean("showTopBarConfirm", false)
        bundle.putBoolean("kickYourself", false)
        bundle.putBoolean("filterNoChat", true)
        bundle.putBoolean("isFromMisDoc", true)
        bundle.putBoolean("customAnim", customAnim)
        bundle.putInt("capacity", 500)
        bundle.putString("title", title)
        Router.build("/im/batchSelectActivity")
            .with(bundle)
            .requestCode(reqCode)
            .go(context)
    }

    override fun onActivityResult(
        context: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ) {
        super.onActivityResult(context, requestCode, resultCode, data)
        if (requestCode == selectExecutorRequestCode) {
            try {
                // Any result code other than RESULT_OK counts as a user cancel ("用户取消").
                if (resultCode == Activity.RESULT_OK) {
                    val data = data.getStringExtra("select_items_json")
                    // Gson reads the JSON into a raw HashMap; a parse error jumps to the catch
                    // below.
                    val map = GSonHelper.getGSon().fromJson(data, HashMap::class.java)
                    callbackSuccess(map)
                } else {
                    MisLog.d(TAG, "onActivityResult() :requestCode=$selectExecutorRequestCode  用户取消")
                    callbackFail(-101, "用户取消")
                }
            } catch (e: Exception) {
                MisLog.e(TAG, "onActivityResult() :requestCode=$selectExecutorRequestCode  e.message=${e.message}")
                // Failures use the same -101 code as a cancel but pass a null message, so only the
                // message tells them apart.
                callbackFail(-101, null)
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(
        context: Activity,
        model: RequestBean,
        callBack: IRequestCallBack,
        delegateCallBack: DelegateCallBack
    ) {
        try {
            val data = model.data
            // With null data, no page opens and no callback is made.
            if (data != null) {
                // The data is URL-decoded before parsing, so "+" becomes a space and "%22" becomes
                // a quote.
                val decodeStr = URLDecoder.decode(data.toString(), "UTF-8")
                val tokenType = object : TypeToken<SelectPeopleBean>() {}.type
                val bean = GSonHelper.getGSon().fromJson<SelectPeopleBean>(decodeStr, tokenType)
                val ids = ArrayList<String>()
                // Only the locked items become ids, sent as a JSON array string such as ["a","b"];
                // removable items travel as the beans themselves.
                addItems(bean.noCancellablesIds, ids)
                val jsonArray = JSONArray(ids)
                MisLog.d(TAG,"onCreate: input  $jsonArray")
                startSelectUserPage(context, bean.title, selectExecutorRequestCode, jsonArray.toString(), bean.cancellablesIds, bean.customAnim)
            }
        }catch (e:Exception){
            // On any failure while decoding or parsing, the page still opens with an empty title,
            // no removable items and no animation, so onActivityResult still answers the caller.
            startSelectUserPage(context, "", selectExecutorRequestCode, "", null, false)
            MisLog.e(TAG, "onCreate() :requestCode=$selectExecutorRequestCode  e.message=${e.message}")
            e.printStackTrace()
        }
    }
}
