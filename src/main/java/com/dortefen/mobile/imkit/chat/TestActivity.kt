/*
 * Shows a screen of handlers that each open another activity. One handler opens a batch user
 * picker with a preset locked list and reads its JSON result back as a map. Each public handler
 * takes a View, which matches the signature Android uses for click handlers named in a layout.
 * startSelectUserPage and onActivityResult are paired through request code 1: the picker is
 * started with that code, and only a RESULT_OK reply carrying the same code is parsed.
 */
package com.dortefen.mobile.imkit.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.urgent.UrgentMessageConfirmActivity
import com.dortefen.mobile.imkit.chat.urgent.UrgentSelectReceiverActivity
import com.dortefen.mobile.imkit.chat.urgent.UrgentStackListActivity
import com.dortefen.mobile.imkit.chat.widget.dynamiccard.CardInPushHelper
import com.dortefen.mobile.middle.mis.base.route.Router

class TestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }


    fun test(view: View?){
        startActivity(Intent(this@TestActivity,UrgentStackListActivity::class.java))
    }

    fun test1(view: View?){
        startActivity(Intent(this@TestActivity, CardInPushHelper::class.java))
    }


    fun UrgentSelectReciver(view: View?){
        startActivity(Intent(this@TestActivity,UrgentSelectReceiverActivity::class.java))
    }

    fun confirmSendUrgent(view: View?){
        startActivity(Intent(this@TestActivity,UrgentMessageConfirmActivity::class.java))
    }


    fun addMessage(view: View?){

    }

    fun misDocSelectPeople(view: View?){
        // Passes request code 1, which onActivityResult checks for, and a JSON array of user id
        // strings that becomes the lockedJson extra.
        startSelectUserPage(this, "添加执行人",1,  "[\"201501241011465873e1ba\",\"20200813144524458cd383\",\"25515\"]",)
    }

    private fun startSelectUserPage(context: Context?, title: String?, reqCode: Int, userListStr: String? = null) {
        val bundle: Bundle? = Bundle()
        // The locked list is added only when a string is given, so with the default null the
        // bundle carries no lockedJson key.
        if (userListStr != null) {
            bundle?.putString(
                "lockedJson",
                userListStr
            )
        }
        bundle?.putBoolean("canSelectMe", true)
        // 自动添加自己
        bundle?.putBoolean("autoAddMe", false)
        // 顶部是否显示右侧确认button
        bundle?.putBoolean("showTopBarConfirm", false)
        bundle?.putBoolean("kickYourself", false)
        bundle?.putBoolean("filterNoChat", true)
        bundle?.putBoolean("isFromMisDoc", true)
        bundle?.putInt("capacity", 500)
        bundle?.putString("title", title)

        // Router resolves the path, attaches the bundle and starts the target for a result with
        // reqCode, so its reply comes back through onActivityResult.
        Router.build("/im/batchSelectActivity").with(bundle).requestCode(reqCode).go(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            val peopleResults = data?.getStringExtra("select_items_json")
            // Gson returns null for a null input string, so people is null when the reply has no
            // select_items_json extra.
            val people = GSonHelper.getGSon().fromJson(peopleResults, HashMap::class.java)
            "onActivityResult: jdoe  $people"
        }
    }
}
